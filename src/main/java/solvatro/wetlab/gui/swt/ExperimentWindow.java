/*
 * Builds the editing window for one experiment as a tab folder with four pages: summary, results,
 * discussion and references. Read-only mode is worked out once at construction and passed to every
 * page. initData then fills the pages from the experiment and, for a valid user in editable mode,
 * from the user's protocols and experiment types. The window observes the experiment. A change
 * flagged TITLE gives it a new file name from the parent folder, and a change flagged
 * ATTACHED_DATA saves it.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.User;
import solvatro.wetlab.search.SearchExperimentFilesFactory;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ExperimentWindow implements Observer {
    private Experiment _expModel;
    private User _usrModel;
    private ExperimentWindowFolder _parent;
    private TabFolder _tabFolder;
    private SummaryTab _sumTab;
    private ResultsTab _resTab;
    private DiscussionTab _disTab;
    private ReferencesTab _refTab;

    /**
     * Set once in the constructor from ownership and version checks; later changes to the
     * experiment do not recompute it.
     */
    private boolean _readOnly;

    ExperimentWindow(ExperimentWindowFolder parent, Experiment exp, User usr) {
        _parent = parent;
        _expModel = exp;
        _usrModel = usr;

        // Must be set before createContents, because every page takes this flag when it is built.
        _readOnly = isReadOnly();

        // Observer registration comes before the pages exist, so update must not depend on page
        // widgets.
        _expModel.addObserver(this);
        createContents();
    }

    public SwtGui getGui() {
        return _parent.getGui();
    }

    public Composite getComposite() {
        return _tabFolder;
    }

    public Experiment getExperimentModel() {
        return _expModel;
    }

    /***************************************************************************
     * Saves the experiment
     */
    public void save() {
        getGui().saveCurrentExperiment();
    }

    /**
     * A new experiment is always editable. An existing one is editable only when it is the latest
     * version and owned by the current user's author name; otherwise it is read-only.
     */
    private boolean isReadOnly() {

        if (_expModel.isNew())
            return false;

        // The version check runs first and searches through a fresh factory on each call.
        if (isExpLatest() && _expModel.isOwnedBy(_usrModel.getAuthorName()))
            return false;

        return true;

    }

    /***************************************************************************
     * If The Experiment is the latest version, this method returns true.
     * 
     * @return true if this is the latest version; false otherwise.
     */
    private boolean isExpLatest() {

        // A new factory is built from the user model for each check; nothing is cached between
        // calls.
        SearchExperimentFilesFactory searchFact = new SearchExperimentFilesFactory(
                _usrModel);
        return searchFact.isExpLatest(_expModel);

    }

    /***************************************************************************
     * This method sets the title of the experiment to be editable.
     */
    public void setTitleEditable(boolean Editable) {
        _sumTab.setTitleEditable(Editable);
    }

    /***************************************************************************
     * Initialization of the Composite.
     */
    public Control createContents() {
        // The page order below fixes the tab order: summary, results, discussion, references.
        this._tabFolder = new TabFolder(_parent.getComposite(), SWT.BORDER);

        this._sumTab = new SummaryTab(this, _expModel, _usrModel, _readOnly);
        TabItem tabitem = new TabItem(this._tabFolder, 8);
        tabitem.setText("Experiment Introduction");
        tabitem.setControl(this._sumTab.getComposite());

        // The title stays editable only for a new experiment.
        if (!_expModel.isNew()) {
            this._sumTab.setTitleEditable(false);
        }

        this._resTab = new ResultsTab(this, _expModel, _usrModel, _readOnly);
        tabitem = new TabItem(this._tabFolder, SWT.NONE);
        tabitem.setText("Results and Data");
        tabitem.setControl(this._resTab.getComposite());

        _disTab = new DiscussionTab(this, _expModel, _readOnly);
        tabitem = new TabItem(this._tabFolder, SWT.NONE);
        tabitem.setText("Discussion and Conclusion");
        tabitem.setControl(this._disTab.getComposite());

        this._refTab = new ReferencesTab(this, _expModel, _readOnly);
        tabitem = new TabItem(this._tabFolder, SWT.NONE);
        tabitem.setText("References");
        tabitem.setControl(this._refTab.getComposite());

        // Runs after all four pages exist, because initData writes into each of them.
        initData();

        this._tabFolder.addFocusListener(new ExperimentWindowFocusListener());
        return this._tabFolder;
    }

    /**
     * Page contents come from the experiment only when it is not new; author and date are always
     * set.
     */
    public void initData() {
        // set the data for the gui
        if (!_expModel.isNew()) {
            _sumTab.setTitle(_expModel.getTitle());
            // A READ_ONLY combo shows only one of its items, and read-only mode gives it no others.
            if (_readOnly)
                _sumTab.setExperimentTypesCombo(new String[] {_expModel.getExpType()});
            _sumTab.setExperimentType(_expModel.getExpType());
            _sumTab.setDesign(_expModel.getDesign());
            _sumTab.setHypothesis(_expModel.getHypothesis());

            _resTab.setResultsText(_expModel.getResultsText());
            _resTab.setAttachedData(_expModel.getAttachedData());

            _disTab.setDiscussionText(_expModel.getDiscussionText());

            _refTab.setReferencesText(_expModel.getReferencesText());
        }

        // These run for both new and existing experiments.
        _sumTab.selectAuthor(_expModel.getAuthor());
        _sumTab.setDate(_expModel.getStartDate());
        // For a valid user in editable mode the type combo is replaced by the user's types, so the
        // experiment type is selected again after the new list is in place.
        if (_usrModel.isValid() && !_readOnly) {
            _sumTab.setUserProtocolsList(_usrModel.getProtocolDisplayNames());
            _sumTab.setExperimentTypesCombo(_usrModel.getExperimentTypes());
            _sumTab.setExperimentType(_expModel.getExpType());
        }
    }

    /***************************************************************************
     * This is the observer method responding to changes in the experiment
     * object.
     */
    @Override
    public void update(Observable subject, Object arg) {
        // first see if this is the experiment that has been modified
        if (subject instanceof Experiment) {
            // A null argument means no change flags, so nothing happens.
            if (arg != null) {
                // The argument is read as an Integer bit mask. Example: TITLE | ATTACHED_DATA both
                // renames the file and saves.
                int typeMask = ((Integer) arg).intValue();
                // see if filename has been changed
                if ((typeMask & Experiment.TITLE) != 0) {
                    // The new file name is derived from the changed experiment by the parent
                    // folder.
                    _expModel.setFilename(_parent
                            .createExperimentFileName(_expModel));
                }
                // see if a save has been requested
                if ((typeMask & Experiment.ATTACHED_DATA) != 0) {
                    // Saving goes through the GUI's current-experiment save, not directly through
                    // this window's model.
                    save();
                }
            }
        }
    }

    /**
     * Both callbacks are empty, so the listener on the tab folder has no effect.
     */
    class ExperimentWindowFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
        }

    }

}
