/*
 * Shows one experiment's report as read-only styled text inside a tab of the report folder, with
 * Print and Open buttons above it. The grid holds three columns: the label and the two buttons in
 * the first row, and the report text spanning all three below. A line style listener highlights
 * every case-insensitive occurrence of the stored keyword in yellow. Print and Open hand the
 * experiment to the shared GUI object, and Open also hides the search window.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Experiment;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ExpReportTab implements Observer {

    private ExperimentReportFolder _parent;
    private SwtGui _gui;
    private Composite _win;

    private Experiment _exp;

    /**
     * Decides only whether the Open button is visible.
     */
    private boolean _openable;

    private StyledText _reportText;
    
    private Button _openBtn;
    private Button _printBtn;

    /**
     * Search term to highlight; null or empty turns highlighting off.
     */
    private String _keyword;

    public ExpReportTab(ExperimentReportFolder parent, SwtGui gui,
            Experiment exp, boolean openable, String keyword) {
        _parent = parent;
        _gui = gui;
        _exp = exp;
        _keyword = keyword;

        _openable = openable;

        createContents();
    }

    public Composite getComposite() {
        return _win;
    }

    public String getExpTitle() {
        return _exp.getTitle();
    }

    public Experiment getExperimentModel() {
        return _exp;
    }

    /**
     * Yellow background range at a document offset, so the caller must add the line's start offset
     * to an in-line position.
     */
    private StyleRange getHighlightStyle(int startOffset, int length) {
        StyleRange styleRange = new StyleRange();
        styleRange.start = startOffset;
        styleRange.length = length;
        styleRange.background = _gui.getSystemColor(SWT.COLOR_YELLOW);
        return styleRange;
    }

    @Override
    public void update(Observable arg0, Object arg1) {
    }

    /**
     * The composite is created under the folder's composite, so the folder must be built before
     * any tab.
     */
    public Control createContents() {
        _win = new Composite(_parent.getComposite(), SWT.NONE);
        _win.setLayout(new GridLayout());

        GridData layoutData = new GridData();
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.verticalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;
        _win.setLayoutData(layoutData);

        Composite container = new Composite(_win, SWT.NONE);

        layoutData = new GridData();
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.verticalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;
        container.setLayoutData(layoutData);

        // Three columns so that the label, Print and Open sit side by side in one row.
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        gridLayout.marginHeight = 15;
        gridLayout.marginWidth = 15;
        container.setLayout(gridLayout);

        Label label = new Label(container, SWT.NONE);
        label.setText("Experiment Report:");
        layoutData = new GridData();
        layoutData.verticalAlignment = SWT.BEGINNING;
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        label.setLayoutData(layoutData);

        _printBtn = new Button(container, SWT.PUSH);
        _printBtn.setText("Print");
        
        layoutData = new GridData();
        layoutData.verticalAlignment = GridData.END;
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        _printBtn.setLayoutData(layoutData);

        _openBtn = new Button(container, SWT.PUSH);
        _openBtn.setText("Click to Open Experiment");
        layoutData = new GridData();
        layoutData.verticalAlignment = GridData.END;
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        _openBtn.setLayoutData(layoutData);
        // A hidden button still holds its grid cell, because its layout data does not exclude it,
        // so the row layout is the same in both cases.
        _openBtn.setVisible(_openable);

        // horizontalSpan 3 below puts the report on a row of its own at full width.
        _reportText = new StyledText(container, SWT.V_SCROLL
                | SWT.MULTI | SWT.BORDER | SWT.WRAP);
        layoutData = new GridData();
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.verticalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;
        layoutData.horizontalSpan = 3;
        _reportText.setLayoutData(layoutData);
        _reportText.setText(_exp.getReport());
        // Read-only report: the text is set once at creation from the model and cannot be edited.
        _reportText.setEditable(false);

        _printBtn.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                _gui.printExperiment(_exp);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        _openBtn.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The experiment is opened before the search window is hidden.
                _gui.openExperiment(_exp);
                _gui.hideSearchWindow();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // Called for each line as it is styled. Example: keyword "ab", line "Abcab" starting at
        // document offset 10 gives ranges at 10 and 13, each of length 2.
        _reportText.addLineStyleListener(new LineStyleListener() {
            @Override
            public void lineGetStyle(LineStyleEvent event) {

                // An empty style array clears any highlight left over from an earlier keyword.
                if (_keyword == null || _keyword.length() == 0)
                    event.styles = new StyleRange[0];
                else {
                    String line = event.lineText;
                    int cursor = -1;
                    LinkedList<StyleRange> list = new LinkedList<StyleRange>();

                    // case insensitive!
                    String lowercaseLine = line.toLowerCase();
                    String lowercaseKeyword = _keyword.toLowerCase();

                    // The search restarts one character after the last match, so overlapping
                    // matches are all found: "aa" in "aaa" matches at 0 and 1.
                    while ((cursor = lowercaseLine.indexOf(lowercaseKeyword,
                            cursor + 1)) >= 0) {
                        list.add(getHighlightStyle(
                                event.lineOffset + cursor, _keyword.length()));
                    }
                    // Ranges come out in ascending offset order, as the search moves forward
                    // through the line.
                    event.styles = list
                            .toArray(new StyleRange[list.size()]);
                }
            }
        });

        return _win;
    }

    public String getKeyword() {
        return _keyword;
    }

    /**
     * Only stores the keyword; the line style listener reads it whenever it styles a line.
     */
    public void setKeyword(String keyword) {
        _keyword = keyword;
    }
}
