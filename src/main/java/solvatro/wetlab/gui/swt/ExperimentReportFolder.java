/*
 * Manages the closable tab folder of experiment report tabs in the search window. It keeps a
 * vector of ExpReportTab objects next to the folder's CTabItems and pairs them by the tab's
 * control composite. Adding a report rejects duplicate titles, shows the reports area when the
 * first tab arrives, observes the experiment and selects the new tab. Removing one, whether by
 * code, by the close button or by closeAll, disposes the tab, drops its entry and hides the
 * reports area once none remain.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.util.Util;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ExperimentReportFolder implements Observer {

    private Wetlab _wetModel;
    private SwtGui _gui;
    private SearchWindow _parent;
    private CTabFolder _expTabFolder;
    /**
     * Holds one ExpReportTab per open tab, added after the tab is built and removed when it
     * closes, so size() counts open reports.
     */
    private final Vector _expReports;

    public ExperimentReportFolder(SearchWindow parent, Wetlab wetlab,
            SwtGui gui) {
        _parent = parent;
        _gui = gui;

        // Initial capacity of 15; the vector grows past it when needed.
        _expReports = new Vector(15);

        _wetModel = wetlab;
        // Registers with the Wetlab model, but update is empty, so notifications have no effect.
        _wetModel.addObserver(this);

        createContents();
    }

    public SwtGui getGui() {
        return _gui;
    }

    public int size() {
        return _expReports.size();
    }

    public Composite getComposite() {
        return _expTabFolder;
    }

    /**
     * Titles are compared ignoring case. A null title, or a tab whose title is null, never counts
     * as a duplicate.
     */
    public boolean isTitleDuplicate(String title) {
        int size = _expReports.size();
        ExpReportTab reportTab;
        for (int i = 0; i < size; i++) {
            reportTab = (ExpReportTab) _expReports.get(i);
            if (title != null && title.equalsIgnoreCase(reportTab.getExpTitle()))
                return true;
        }
        return false;
    }

    private Control createContents() {
        // The parent hands back the composite to host this folder, passing itself as the
        // requester.
        _expTabFolder = new CTabFolder(_parent.getComposite(this), SWT.NONE);
        _expTabFolder.setSimple(false);
        _expTabFolder.setUnselectedCloseVisible(false);
        // Closing a tab with its close button goes through removeExpReportTab, so the vector stays
        // in step with the folder.
        _expTabFolder.addCTabFolder2Listener(new CloseFolderListener(this));
        return _expTabFolder;
    }

    public void focusExperimentTab(Experiment exp) {
        CTabItem tabItem = getReportTab(exp);

        if (tabItem != null) {
            _expTabFolder.setSelection(tabItem);
        }
    }

    /***************************************************************************
     * This method gets the tab object from the experiment given.
     * 
     * @param exp
     *            the experiment the tab belongs to
     * @return a CTabItem object containing the experiment tab
     */
    private CTabItem getReportTab(Experiment exp) {
        ExpReportTab win = getReportWindow(exp);

        if (win != null) {
            return getReportTab(win);
        }
        return null;
    }

    /**
     * Linear search that matches the experiment with equals; returns null when no tab shows it.
     */
    private ExpReportTab getReportWindow(Experiment exp) {
        int size = _expReports.size();
        ExpReportTab win;
        for (int i = 0; i < size; i++) {
            win = (ExpReportTab) _expReports.elementAt(i);

            if (win.getExperimentModel().equals(exp)) {
                return win;
            }
        }
        return null;
    }

    /**
     * Finds the tab whose control is the report window's composite, or returns null.
     */
    private CTabItem getReportTab(ExpReportTab win) {
        if (win != null) {

            int size = _expTabFolder.getItemCount();
            CTabItem tab;
            Composite comp;
            for (int i = 0; i < size; i++) {
                tab = _expTabFolder.getItem(i);
                comp = (Composite) tab.getControl();

                if (win.getComposite().equals(comp))
                    return tab;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * The label is the title, cut to 12 characters plus "..." when longer than 15, with "*" added
     * while the experiment is modified and two spaces always appended.
     */
    private void setTabTitle(Experiment exp, CTabItem tab) {
        String title = exp.getTitle();
        String label = "";

        if (exp.isNew()) {
            label = "<New Experiment>";
        }

        // An empty or null title gives "<New Experiment>", and this choice replaces the label set
        // by the isNew check above.
        if (title == null || title.equals("")) {
            label = "<New Experiment>";
        } else if (title.length() > 15) {
            label = title.substring(0, 12).concat("...");
        } else {
            label = title;
        }

        // A StringBuffer here gives the same result as plain concatenation with "*".
        if (exp.isModified()) {
            label = new StringBuffer(label).append("*").toString();
        }

        // The two trailing spaces pad the label text.
        tab.setText(label.concat("  "));
    }

    /***************************************************************************
     * Adds a tab to this experiment window based on current experiment model
     * data.
     * 
     * @param filename
     *            the filename of the experiment
     * @return boolean, wether or not the report was successfully added
     */
    public boolean addExpReportTab(String filename, boolean openable,
            String keyword) {
        // Returns false when load reports failure or throws IOException; the exception is printed
        // and logged, not passed on.
        Experiment exp = new Experiment();
        try {
            if (exp.load(filename)) {
                return addExpReportTab(exp, openable, keyword);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Util.logException(e);
        }
        return false;
    }

    public boolean addExpReportTab(Experiment exp, boolean openable,
            String keyword) {
        // Checked before any widget is created, so a rejected duplicate leaves the folder
        // unchanged and only a message box appears.
        if (isTitleDuplicate(exp.getTitle())) {
            Util.messageBox("The experiment with this title has been opened");

            return false; // failed to add
        }

        // The reports area is shown only on the change from zero tabs to one.
        if (size() == 0) {
            _parent.showReportsTab(true);
        }

        // The folder observes each shown experiment until removeExpReportTab(Experiment)
        // deregisters it.
        exp.addObserver(this);

        CTabItem tabItem = new CTabItem(_expTabFolder, SWT.CLOSE);
        ExpReportTab expWin = new ExpReportTab(this, getGui(), exp, openable,
                keyword);
        tabItem.setControl(expWin.getComposite());
        setTabTitle(exp, tabItem);
        _expTabFolder.setSelection(tabItem);

        // Added last, so size() is still 0 during the first-tab check above.
        _expReports.add(expWin);

        return true;
    }

    public void removeExpReportTab(Experiment exp) {

        // Deregistration happens first, before the tab is looked up.
        exp.deleteObserver(this);

        CTabItem tab = getReportTab(exp);

        removeExpReportTab(tab);
    }

    /**
     * The report window is looked up before dispose, because the match uses the tab's control.
     */
    public void removeExpReportTab(CTabItem tab) {
        ExpReportTab win = getReportWindow(tab);
        tab.dispose();
        // Removal uses the object found above; if none was found, the vector keeps its size.
        _expReports.remove(win);

        // Hides the reports area once the last report is gone, mirroring the check in
        // addExpReportTab.
        if (size() == 0) {
            _parent.showReportsTab(false);
        }
    }

    /**
     * Removes the selected tab repeatedly and stops when the folder no longer reports a selection
     * after a removal.
     */
    public void closeAll() {
        CTabItem tab = _expTabFolder.getSelection();
        while (tab != null) {
            removeExpReportTab(tab);
            tab = _expTabFolder.getSelection();
        }
    }

    @Override
    public void update(Observable arg0, Object arg1) {
    }

    /**
     * Pairs a tab with its report window by comparing control composites; a null tab gives null.
     */
    private ExpReportTab getReportWindow(CTabItem tab) {

        if (tab != null) {
            Composite comp = (Composite) tab.getControl();
            ExpReportTab win;
            int size = _expReports.size();
            for (int i = 0; i < size; i++) {
                win = (ExpReportTab) _expReports.elementAt(i);

                if (win.getComposite().equals(comp)) {
                    return win;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    static class CloseFolderListener extends CTabFolder2Adapter {
        final ExperimentReportFolder folder;

        CloseFolderListener(ExperimentReportFolder folder) {
            super();

            this.folder = folder;
        }

        /**
         * The tab is disposed by removeExpReportTab itself, so the folder and the vector drop it
         * together.
         */
        public void close(CTabFolderEvent event) {
            CTabItem tab = (CTabItem) event.item;
            folder.removeExpReportTab(tab);
        }
    }
    
}
