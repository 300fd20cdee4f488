/*
 * Builds the SWT search window for the current user's experiment files: a sash whose first side
 * holds the query form and results table and whose second side holds an experiment report folder.
 * runSearch maps the chosen field to a field name, asks the search factory for matches and puts
 * them into the table viewer. Double-clicking a row builds the file's path from the user's
 * experiment directory and opens it as a report tab. The window observes both the User and the
 * Wetlab model, enabling controls when user validity changes and clearing results and tabs when
 * the user changes.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.User;
import solvatro.wetlab.search.SearchExperimentFilesFactory;
import solvatro.wetlab.search.SearchResultElement;
import solvatro.wetlab.util.Util;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * This class implements the GUI (swt) for the search window.
 * 
 * There are two parts: the search panel and the experiment reports folder
 */
public class SearchWindow implements IDoubleClickListener, Observer{
    /**
     * Supplies the user and the experiment directory, and is observed for USER change
     * notifications.
     */
    private Wetlab _wetModel;
    private SwtGui _parent;
    /**
     * Captured once in the constructor from _wetModel.getUser(); the search factory and setEnabled
     * use this same object.
     */
    private User _usrModel;
    
    private Composite _win;
    
    private SashForm _sashForm; //inbetween the search panel and the exp tab folders
    private Composite _searchPanel;
    /**
     * Created in createContents with this window as owner, so it can obtain _sashForm through
     * getComposite(Object).
     */
    private ExperimentReportFolder _expReportFolder;
    
    private Text _keywordText;
    private Button _searchBtn, _hideBtn;
    private Combo _fieldsCombo;
    private Label _title;
    
    /**
     * Input is either a SearchResultElement array from runSearch or null, which shows an empty
     * table.
     */
    TableViewer _tableViewer;
	boolean[] _columnSortFlags; //sort direction flag per column, toggled on each header click

    
    /**
     * Order matters to runSearch: indexes 2 and 3 are translated to other field names, and every
     * other index passes its item text through unchanged.
     */
    static final String[] FIELDS_COMBO_STR_AR = 
    	{"all","title","start date","end date", "experiment_type"};

    
    /**
     * Array position is the column index passed to SearchResultsSorter, so 0 is title and 3 is
     * type.
     */
    static final String[] TABLE_COLUMNS =
    	{"Title","Start Date","End Date","Type"};
    static final int NUM_TABLE_COLUMNS = TABLE_COLUMNS.length;
    
	/**
	 * Bound to the user model at construction; every search goes through it.
	 */
	private SearchExperimentFilesFactory _searchFactory;
	
    
    /**
     * Fields must be set before createContents runs, because it reads _usrModel for setEnabled and
     * hands _wetModel and _parent to ExperimentReportFolder.
     */
    public SearchWindow(SwtGui parent, Wetlab wetlab){
    	_parent = parent;
        _wetModel = wetlab;
        _usrModel = _wetModel.getUser();
		_searchFactory = new SearchExperimentFilesFactory(_usrModel);
		_usrModel.addObserver(this);
		_wetModel.addObserver(this);
        createContents();
    }
    
    /**
     * Hiding is delegated to the owning SwtGui; this window keeps its state, so results and tabs
     * remain.
     */
    private void hideSearchWindow(){
    	_parent.hideSearchWindow();
    }
    
    /**
     * Shows the experiment reports beside the search panel, or shows only the search panel.
     * 
     * @param show true to show the reports side
     */
    public void showReportsTab(boolean show){
    	// Weights are 40 for the search panel and 60 for the report folder.
    	int[] ratio = {40,60};
    	
    	if(show){
			// Clearing the maximized control shows both sash children again so the weights take
			// effect.
			_sashForm.setMaximizedControl(null);
			_sashForm.setWeights(ratio);
    	}else{
			// Only the search panel fills the sash; the report folder is hidden but not disposed.
			_sashForm.setMaximizedControl(_searchPanel);
    	}
    	
    }

    /**
     * This method initializes the window
     * 
     * @return the search panel
     */
    protected Control createContents(){
    	
    	FormData formData;
    	GridLayout gridLayout;
        GridData gridData;
        FillLayout fillLayout;
    	
        // The parent composite is requested from SwtGui, passing this window so the GUI can tell
        // which caller is asking.
        _win = new Composite(_parent.getComposite(this), SWT.LEFT_TO_RIGHT);
        _win.setLayout(new FillLayout());
        
        //The sash form has two portions
        _sashForm = new SashForm(_win, SWT.HORIZONTAL);
        // The search panel is created first, so it is the sash's first child and sits on the left.
        _sashForm.setLayout(new FillLayout());
        
        
        //The left side sash form of the search window
		//************************************************************
        _searchPanel = new Composite(_sashForm, SWT.NONE);
		formData = new FormData();
		formData.right = new FormAttachment(100, -3);
		formData.left = new FormAttachment(0, 3);
		formData.top = new FormAttachment(0, 1);
		formData.bottom = new FormAttachment(100, -3);
		_searchPanel.setLayoutData(formData);

		// All flags start false, so the first header click on any column passes false to its
		// sorter.
		_columnSortFlags = new boolean[NUM_TABLE_COLUMNS];
		for (int i = 0; i < _columnSortFlags.length; i++)
			_columnSortFlags[i] = false;
		
		// No margins or horizontal spacing on the panel; the inner container adds its own 3-pixel
		// margins.
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 1;
		_searchPanel.setLayout(gridLayout);

		
		//Sash's right side: the experiment report folder
		//********************************************************
		_expReportFolder = new ExperimentReportFolder(this, _wetModel, _parent);
		
		// The window opens with only the search panel visible until showReportsTab(true) is
		// called.
		_sashForm.setMaximizedControl(_searchPanel);
		
		
		//Separate between search panel and table view ports
		//                   container
		//*****************************************************        
        Composite container = new Composite(_searchPanel, SWT.NONE);
		// The container fills and grabs both directions so it takes the whole panel.
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		container.setLayoutData(gridData);
        
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 3;
		gridLayout.marginWidth = 3;
		gridLayout.horizontalSpacing = 3;
		gridLayout.verticalSpacing = 3;
		container.setLayout(gridLayout);
		
	    
		//Separate into the query panel and result panel 
		//                   queryContainer 
		//*****************************************************
		Composite queryContainer = new Composite(container, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		// Grabs only horizontal space, so the query form keeps its natural height and the results
		// area gets the rest.
		queryContainer.setLayoutData(gridData);
		gridLayout = new GridLayout();
		// Four columns: row one is title (span 3) plus Exit, row two is label, text (span 2) and
		// Search, rows three and four are a label plus a span-3 control, each totalling 4.
		gridLayout.numColumns = 4;
		gridLayout.marginHeight = 3;
		gridLayout.marginWidth = 3;
		gridLayout.horizontalSpacing = 3;
		gridLayout.verticalSpacing = 3;
		queryContainer.setLayout(gridLayout);
		
		//                   resultsContainer 
		//*****************************************************
		Composite resultsContainer = new Composite(container, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		// Grabbing vertical space gives the table all height left below the query form.
		resultsContainer.setLayoutData(gridData);
		fillLayout = new FillLayout();
		resultsContainer.setLayout(fillLayout);


		//The query panel
		//**************************************************
		
		_title = new Label(queryContainer, SWT.NONE);
		// Replaced by setEnabled at the end of createContents with a text that depends on user
		// validity.
		_title.setText("Search experiments of current user:");
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		_title.setLayoutData(gridData);
		
		// Exit is the only control setEnabled always leaves enabled, so the window can be hidden
		// without a valid user.
		_hideBtn = new Button(queryContainer, SWT.PUSH);
		_hideBtn.setText("Exit");
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.END;
		gridData.widthHint = 30;
		_hideBtn.setLayoutData(gridData);
		
		
		Label keywordLabel = new Label(queryContainer, SWT.NONE);
		keywordLabel.setText("Keyword:");
		gridData = new GridData();
		gridData.widthHint = 50;
		keywordLabel.setLayoutData(gridData);

		_keywordText = new Text(queryContainer, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		_keywordText.setLayoutData(gridData);

		_searchBtn = new Button(queryContainer, SWT.PUSH);
		_searchBtn.setText("Search");
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 30;
		_searchBtn.setLayoutData(gridData);

		
		// An empty label fills the first column so the hint lines up under the keyword field.
		Label keywordLabel2 = new Label(queryContainer, SWT.NONE);
		keywordLabel2.setText("");
		gridData = new GridData();
		gridData.widthHint = 50;
		keywordLabel2.setLayoutData(gridData);
		Label removeLabel = new Label(queryContainer, SWT.NONE);
		removeLabel
				.setText("(Exact string search: case insensitive, SPACE between letters would be accounted as part of the keyword)");
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 3;
		removeLabel.setLayoutData(gridData);

		Label fieldsLabel = new Label(queryContainer, SWT.NONE);
		fieldsLabel.setText("Fields:");
		gridData = new GridData();
		gridData.widthHint = 50;
		fieldsLabel.setLayoutData(gridData);

		// Read-only with item 0 selected, so runSearch starts with a selection among the five
		// items.
		_fieldsCombo = new Combo(queryContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
		_fieldsCombo.setItems(FIELDS_COMBO_STR_AR);
		_fieldsCombo.select(0);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 3;
		_fieldsCombo.setLayoutData(gridData);

		
		//Setup the table panel
		//*****************************************************
		_tableViewer = new TableViewer(resultsContainer, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.SINGLE);
		_tableViewer.setContentProvider(new SearchResultsTableContentProvider());
		_tableViewer.setLabelProvider(new SearchResultsTableLabelProvider());
		_tableViewer.setInput(null);
		_tableViewer.addDoubleClickListener(this);
		
		Table table = _tableViewer.getTable();
		table.setHeaderVisible(true); // we have columns
		table.setLinesVisible(false); // no lines between rows

		TableColumn tc = new TableColumn(table, SWT.LEFT);
		tc.setText(TABLE_COLUMNS[0]);
		// Column 0 is widest because it holds titles.
		tc.setWidth(500);
		
		/* Selection adapter to sort by experiment title */
        
        	 tc.addSelectionListener(new SelectionAdapter() {
        	 	public void widgetSelected(SelectionEvent e) {
        	 		boolean sortFlag = _columnSortFlags[0];
        	 		_tableViewer.setSorter(new SearchResultsSorter(0,sortFlag));
        	 		_columnSortFlags[0] = !_columnSortFlags[0]; 
        	 	}
        	 });

		// Start date column, sorter index 1.
		tc = new TableColumn(_tableViewer.getTable(), SWT.LEFT);
		tc.setText(TABLE_COLUMNS[1]);
		tc.setWidth(100);
		
		/* Selection adapter to sort by experiment start date */
		tc.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean sortFlag = _columnSortFlags[1];
				_tableViewer.setSorter(new SearchResultsSorter(1, sortFlag));
				_columnSortFlags[1] = !_columnSortFlags[1];
			}	
		});

		// End date column, sorter index 2.
		tc = new TableColumn(_tableViewer.getTable(), SWT.LEFT);
		tc.setText(TABLE_COLUMNS[2]);
		tc.setWidth(100);
		/* Selection adapter to sort by experiment end date */
		tc.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean sortFlag = _columnSortFlags[2];
				_tableViewer.setSorter(new SearchResultsSorter(2, sortFlag));
				_columnSortFlags[2] = !_columnSortFlags[2];
			}
		});

		// Type column, sorter index 3.
		tc = new TableColumn(_tableViewer.getTable(), SWT.LEFT);
		tc.setText(TABLE_COLUMNS[3]);
		tc.setWidth(50);;
		/* Selection adapter to sort by experiment type */
		tc.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean sortFlag = _columnSortFlags[3];
				_tableViewer.setSorter(new SearchResultsSorter(3, sortFlag));
				_columnSortFlags[3] = !_columnSortFlags[3];
			}
		});	
		
		
		//************************************************************
		// When the "Search" button is pressed the runSearch() method is run.

		_searchBtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				runSearch();
			}
			// Default selection is ignored; only a normal click searches.
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		//When the "Exit" button is pressed, an entire search window hides from user sight
		_hideBtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				hideSearchWindow();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			
		});
		

		_keywordText.addKeyListener(new KeyListener() {
						
			public void keyPressed(KeyEvent e) {}

			// Searching on key release of SWT.CR lets Enter in the keyword field act like the
			// Search button.
			public void keyReleased(KeyEvent e) {
				//run the search when the user pressing the "Enter" key
				if (e.keyCode == SWT.CR){
					runSearch();
				}
			}
		});

		//****************************************************************
		//Controls are usable only while a valid user is selected
		setEnabled(_usrModel.isValid());
		
		// Returns the search panel, not the root _win, which callers get from getComposite().
		return _searchPanel;
	}

    
	/**
	 * Exit stays enabled regardless of the argument; only query controls and the table follow it,
	 * and the title explains why searching is unavailable.
	 */
	private void setEnabled(boolean enable) {
		_keywordText.setEnabled(enable);
		_hideBtn.setEnabled(true);
		_searchBtn.setEnabled(enable);
		_fieldsCombo.setEnabled(enable);
		_tableViewer.getTable().setEnabled(enable);
			
		if(enable){
			_title.setText("Search experiments of current user");
		}else{
			_title.setText("Please select a valid user before start searching");
		}
	}
    
	
    /**
     * search query string with criteria in Combo "_fieldsCombo" 
     * The search results will be displayed in the table viewer
     */
    public void runSearch(){
    	String query = _keywordText.getText();
    	String field;
    	
    	// Trace: index 2 ("start date") gives "start_date", index 3 ("end date") gives
    	// "save_date", and 0, 1 and 4 give "all", "title" and "experiment_type" unchanged.
    	int index = _fieldsCombo.getSelectionIndex();
    	if(index==2){
    		field="start_date";
    	}else if (index==3){
    		field="save_date";
    	}else{
    		field=_fieldsCombo.getItem(index);
    	}
        
    	// Only an exactly empty string is rejected; a query of spaces is sent to the factory as
    	// is, matching the hint that spaces are part of the keyword.
    	if(!query.equals("")){
        	SearchResultElement[] searchResults = _searchFactory.search(query,field,true);
    		// A null or empty result both report no matches and clear the table, so results of an
    		// earlier search do not stay on screen.
    		if((searchResults==null) || (searchResults.length==0)){
    			Util.messageBox("No Matching Results");
    			_tableViewer.setInput(null);
    		}else{
    			_tableViewer.setInput(searchResults);
    		}
    		
    	}else{
    		Util.messageBox("Please Input the search keyword");
    	}
    }

	
    /**
     * Root composite holding the sash, for the owning GUI to place or hide.
     */
    public Composite getComposite(){
    	return _win;
    }
    
    /**
     * Only the report folder gets a parent, the sash; any other caller gets null after a console
     * message.
     */
    public Composite getComposite(Object guiObject){
    	if (guiObject instanceof ExperimentReportFolder){
    		return _sashForm; //switch between the search panel (left) and the report tab view (right)
    	}else{
    		System.out.println("SearchWindow::getComposite() returning null");
    		return null;
    	}
    }
    
	/**
	 * Opens the selected result as a tab in the report folder, passing whether it is the latest
	 * version and the trimmed keyword.
	 */
	public void doubleClick(DoubleClickEvent e) {
		// Create a new tab (in folder view) for selection
		String absFilename;
		// A double-click with no selected row does nothing.
		if (!_tableViewer.getSelection().isEmpty()) {
			IStructuredSelection ss = (IStructuredSelection) _tableViewer
					.getSelection();
			SearchResultElement el = (SearchResultElement) ss
					.getFirstElement();
			// The path is the experiment directory name and the element's filename joined with no
			// separator added, using the user fetched from _wetModel at click time.
			absFilename = new StringBuffer().append(
					_wetModel.getUser().getExpDirName()).append(
					el.getFilename()).toString();
			_expReportFolder.addExpReportTab(absFilename, el.isLatest(),
					_keywordText.getText().trim());
		}
	}
    
	/**
	 * Arguments are expected to be Integer bitmasks; null arguments are ignored, and a non-Integer
	 * argument would throw ClassCastException on the cast.
	 */
	public void update(Observable subject, Object arg0) {
		if (subject instanceof User) {
			if (arg0 != null) {
				int typeMask = ((Integer) arg0).intValue();
				// Only notifications carrying the VALID bit re-evaluate the controls, e.g. a mask
				// with just other bits leaves them unchanged.
				if ((typeMask & User.VALID) != 0) {
					setEnabled(_usrModel.isValid());
				}
			}
		}
		if (subject instanceof Wetlab) {
			if (arg0 != null) {
				int typeMask = ((Integer) arg0).intValue();
				
				// On a user change every report tab is closed and the table emptied, so nothing
				// from the previous user stays visible.
				if (((typeMask & Wetlab.USER) != 0)) {
					_expReportFolder.closeAll();
					_tableViewer.setInput(null);
				}
			}
			
		}
	}

}
