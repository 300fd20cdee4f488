/*
 * Builds the discussion page of an experiment window: a label and a multi-line, wrapping text area
 * that fills the page. Each change to the text is written to the experiment model through a modify
 * listener. A focus listener also writes the text when focus leaves, if it differs from the text
 * held when focus arrived. The update method is empty, so model changes are not pushed back into
 * the widget.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Experiment;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DiscussionTab implements Observer {

    private Experiment _expModel;
    private ExperimentWindow _parent;
    private Composite _win;
    private Text _discussionText;

    /**
     * Fixed at construction; it only chooses the widget style, so it cannot be toggled later.
     */
    private boolean _readOnly;

    public DiscussionTab(ExperimentWindow parent, Experiment exp) {
        this(parent, exp, false);
    }

    /**
     * Builds the widgets at once, so the parent window's composite must already exist.
     */
    public DiscussionTab(ExperimentWindow parent, Experiment exp,
            boolean readOnly) {
        _expModel = exp;
        _parent = parent;
        _readOnly = readOnly;
        createContents();
    }

    public Text getDiscussionText() {
        return _discussionText;
    }

    /**
     * A null value shows as empty text. SWT raises a modify event on setText, so the listener
     * below also passes this value to the model.
     */
    public void setDiscussionText(String text) {
        if (text != null) {
            _discussionText.setText(text);
        } else {
            _discussionText.setText("");
        }
    }

    public Composite getComposite() {
        return _win;
    }

    /**
     * Grid data with fill and grab in both directions makes the text area take all space left
     * below the label.
     */
    public Control createContents() {
        // Initialization of the Composite.
        _win = new Composite(_parent.getComposite(), SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        _win.setLayout(gridLayout);

        Label label = new Label(_win, SWT.NONE);
        label.setText("Discussion:");
        // READ_ONLY is added to the style bits only in read-only mode; the other flags give a
        // bordered, wrapping, vertically scrolling multi-line field.
        _discussionText = new Text(_win, (_readOnly ? SWT.READ_ONLY : SWT.NONE)
                | SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
        GridData layoutData = new GridData();
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.verticalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;
        _discussionText.setLayoutData(layoutData);

        // Both listeners write to the model, so an edit reaches it once per keystroke and possibly
        // again when focus leaves.
        _discussionText.addFocusListener(new DiscussionTextFocusListener());
        _discussionText
                .addModifyListener(new DiscussionTextModifiedListener());

        return _win;
    }

    @Override
    public void update(Observable subject, Object arg) {
    }

    /**
     * Keeps the text as it was when focus arrived, so focus loss can tell whether anything
     * changed.
     */
    class DiscussionTextFocusListener implements FocusListener {
        private String oldText;
        private String newText;

        @Override
        public void focusGained(FocusEvent e) {
            oldText = _discussionText.getText();
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Equal text means nothing is written, so giving focus and then taking it away without
            // editing leaves the model alone.
            newText = _discussionText.getText();
            if (!oldText.equals(newText)) {
                _expModel.setDiscussionText(newText);
            }
        }

    }

    /**
     * Sends the whole current text to the model after every change, including changes made by
     * setDiscussionText.
     */
    class DiscussionTextModifiedListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            _expModel.setDiscussionText(_discussionText.getText());
        }
    }
}
