/*
 * Builds and runs WETLAB's main JFace window: a horizontal SashForm holding a two-tab CTabFolder
 * (experiments, protocols and reagents) and a search pane, with File, Tool and Help menus whose
 * actions call back into the public methods here. Experiment operations pass through this class so
 * the Wetlab model and the experiment tabs stay in step: opening adds to the model and then to the
 * tab folder, and removing takes the experiment out of the tabs and then the model. The
 * constructor only registers the menu bar and status line. The widget fields are set in
 * createContents, so most methods work only once the window is open. As an Observer it retitles
 * the shell when the user's author name changes.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.ExperimentList;
import solvatro.wetlab.data.User;
import solvatro.wetlab.gui.swt.actions.AboutAction;
import solvatro.wetlab.gui.swt.actions.CloseExperimentAction;
import solvatro.wetlab.gui.swt.actions.ExitAction;
import solvatro.wetlab.gui.swt.actions.HelpContentAction;
import solvatro.wetlab.gui.swt.actions.NewExperimentAction;
import solvatro.wetlab.gui.swt.actions.OpenExperimentAction;
import solvatro.wetlab.gui.swt.actions.OpenPrintDialogAction;
import solvatro.wetlab.gui.swt.actions.OpenUserSelectionWindowAction;
import solvatro.wetlab.gui.swt.actions.SaveAsExperimentAction;
import solvatro.wetlab.gui.swt.actions.SaveExperimentAction;
import solvatro.wetlab.gui.swt.actions.ToggleSearchWindowAction;
import solvatro.wetlab.search.SearchExperimentFilesFactory;
import solvatro.wetlab.util.HardcopyWriter;
import solvatro.wetlab.util.Util;

import java.awt.Frame;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class SwtGui extends ApplicationWindow implements Observer {
  // the following num are used as Index of CTabItem in _dataFolder
  public static final int EXPERIMENTS_TAB = 0;
  /**
   * Must match the order in which createContents creates its CTabItems: experiments first, then
   * protocols and reagents.
   */
  public static final int USER_DATA_TAB = 1;

  //this is for SashForm Index
  public static final int DATA_WIN = 0;
  public static final int SASH_DIV = 1;
  public static final int SEARCH_WIN = 2;

  /**
   * Model shared with the sub-windows, dialogs and search factory; open experiments are tracked
   * here as well as in the experiment tab folder.
   */
  private Wetlab _wetModel;

  // Menu manager objects
  private MenuManager _fileMenu;
  private MenuManager _toolMenu;
  private MenuManager _helpMenu;

  private CTabFolder _dataFolder;
  /**
   * The sash form keeps one control maximized at a time: _dataFolder normally, and the search
   * window's composite while search is toggled on.
   */
  private SashForm _sashForm;

  private ExperimentWindowFolder _experimentsTab;
  private UserDataWindow _userDataTab;
  private SearchWindow _searchWin;
  /**
   * Kept so hideSearchWindow can uncheck the menu toggle when the pane is hidden from code, such
   * as from closeExperiment, rather than from the menu.
   */
  private ToggleSearchWindowAction _togglesearchAction;
  

  /**
   * Passes no parent shell, so the window is top-level. The menu bar and status line are only
   * registered here; JFace builds them when it creates the shell, by calling createMenuManager and
   * createStatusLineManager.
   */
  public SwtGui(Wetlab wetlab) {
    super(null);
    // Link this GUI with the business objects
    _wetModel = wetlab;
    addStatusLine();
    addMenuBar();

  }
  
  public Experiment getCurrentExperiment() {
    // Returns null once no experiment is open; close and saveAndCloseAllOpenExperiments rely on
    // that to end their loops.
    return _experimentsTab.getCurrentExperiment();
  }
  
  /**
   * Sub-windows call this to find their SWT parent: tab contents go into _dataFolder and side
   * panes into _sashForm. Any other object gets null.
   */
  public Composite getComposite(Object guiObject) {
  	if (guiObject instanceof UserDataWindow)
  		return _dataFolder;
  	if (guiObject instanceof ExperimentWindowFolder)
  		return _dataFolder;
  	if (guiObject instanceof SearchWindow)
  		return _sashForm;
    if (guiObject instanceof ExperimentReportFolder)
    	return _sashForm;
  	System.out.println("SwtGui::getComposite() returning null");
  	return null;
  }

  /**
   * Maps the path through Util.getLocalPath and loads it. The experiment is refused if its title
   * is blank or if one with the same title is already open. If load returns false, nothing is
   * shown. A NullPointerException while loading is reported to the user as an incompatible format,
   * while IO errors are only printed and logged.
   */
  public void openExperiment(String filename) {
    String localPath = Util.getLocalPath(filename);
    Experiment exp = new Experiment();
    try {
      if (exp.load(localPath)){
	if ((exp.getTitle()==null) || (exp.getTitle().trim().equals(""))){
	  Util.messageBox("Error: empty title, this experiment can't be opened");
	  return;
	}
	if (isExperimentOpen(exp.getTitle())) {			
	  Util.messageBox("An experiment with this title \""+ exp.getTitle() + "\" is already opened, please close this experiment first");
	  return;
	}
	openExperiment(exp);
      }
    } catch (IOException e) {
      e.printStackTrace();
        Util.logException(e);
    }catch(java.lang.NullPointerException e){
        Util.messageBox("The experiment was recorded in an incompatible format, it can't be opened");
    }
  }

  /**
   * A new experiment skips the duplicate-title check, so several untitled new experiments can be
   * open at once. The model is updated before the tab is added, and the experiments tab is then
   * selected.
   */
  public void openExperiment(Experiment exp) {
    //if exp is new without title string, there might be multiple new experiments been created
    //so it won't be regarded as duplicated.
    if ((!exp.isNew()) && (isExperimentOpen(exp.getTitle()))) {			
      Util.messageBox("An experiment with this title \""+ exp.getTitle() +"\" is already opened, please close this experiment first");
      return;
    }
    _wetModel.addExperiment(exp);		
    _experimentsTab.addExperimentTab(exp);
    _dataFolder.setSelection(EXPERIMENTS_TAB);
  }
	
  public void openExperiments(ExperimentList expList)
  {
    // Each item still goes through the duplicate check, so a duplicate is reported and skipped
    // without stopping the loop.
    for (int i = 0; i < expList.size(); i++) {
      openExperiment(expList.getExperiment(i));
    }
  }

  /**
   * Returns false only when the user cancels the save prompt or the save fails, and the experiment
   * then stays open. The save prompt appears only for a modified experiment owned by the current
   * author; changes to anyone else's experiment are dropped without asking.
   */
  public boolean closeExperiment(Experiment exp) {
    hideSearchWindow();
    //be sure to save the experiment before its removed
    //only when the modified exp is opened by its author, otherwise don't save it(not allow to modify others' experiment). 

    if (exp.isModified() && exp.isOwnedBy(_wetModel.getCurrentAuthorName())) {
      int val = SwtUtil.confirmDialogBoxWithCancel("The current experiment has been modified."
      		+"\nWould you like to save changes before closing?");
      if (val == SWT.YES) {
	if (!saveExperiment(exp))
	  return false;
      }else if (val == SWT.CANCEL) return false;
    }
    // Asked for every experiment that is closed, including each one closed in turn by close().
    int val = SwtUtil.confirmDialogBox("Would you also like to print a hardcopy?");
    if (val == SWT.YES)
      printExperiment(exp);
    removeExperiment(exp);
    return true;
  }

  /**
   * JFace calls this while creating the shell. The data folder is made the maximized control, so
   * the search pane stays hidden until it is toggled on.
   */
  protected Control createContents(Composite parent) {
    //need to get the real screen size and adjust the window size accordingly.
    _sashForm = new SashForm(parent, SWT.HORIZONTAL);
    _sashForm.setLayout(new FillLayout());
    _searchWin = new SearchWindow(this, _wetModel);
    _dataFolder = new CTabFolder(_sashForm, SWT.BORDER);
    _sashForm.setMaximizedControl(_dataFolder);

    CTabItem item = new CTabItem(_dataFolder, SWT.NONE);
    _experimentsTab = new ExperimentWindowFolder(this, _wetModel);
    item.setControl(_experimentsTab.getComposite());
    item.setText(" Experiments");

    item = new CTabItem(_dataFolder, SWT.NONE);
    _userDataTab = new UserDataWindow(this, _wetModel.getUser());
    item.setControl(_userDataTab.getComposite());
    item.setText(" Protocols and Reagents");

    Shell shell = getShell();
    shell.setText(" WETLAB");
    setStatus("WETLAB v0.8");
    
    //default size 800x600	
    int scrHeight = Display.getCurrent().getBounds().height;
    int scrWidth = Display.getCurrent().getBounds().width;
    if (scrWidth <= 900 && scrHeight <= 700)
	    shell.setBounds(0, 0, scrWidth, scrHeight);
    else
    	shell.setBounds(100, 100, 800, 600);
    
    // Runs after both tabs exist, because initData adds experiment tabs and may open a new
    // experiment.
    initData();

    _sashForm.redraw();
    return _sashForm;
  }

  /**
   * JFace calls this when it builds the menu bar; menu items appear in the order they are added.
   * It also sets _togglesearchAction, which hideSearchWindow uses.
   */
  protected MenuManager createMenuManager() {
    MenuManager _menuBar = new MenuManager("");
    _fileMenu = new MenuManager("&File");
    _toolMenu = new MenuManager("&Tool");
    _helpMenu = new MenuManager("&Help");
    _menuBar.add(_fileMenu);
    _menuBar.add(_toolMenu);
    _menuBar.add(_helpMenu);

    // add file menu items
    _fileMenu.add(new NewExperimentAction(this));
    _fileMenu.add(new OpenExperimentAction(this));
    _fileMenu.add(new SaveExperimentAction(this));
    _fileMenu.add(new SaveAsExperimentAction(this));
    _fileMenu.add(new CloseExperimentAction(this));
    _fileMenu.add(new OpenPrintDialogAction(this));
    _fileMenu.add(new OpenUserSelectionWindowAction(this)); 
    _fileMenu.add(new ExitAction(this));
    // add tool menu items
    _togglesearchAction = new ToggleSearchWindowAction(this);
    _toolMenu.add(_togglesearchAction);
    // add Help menu items
    _helpMenu.add(new HelpContentAction(this));
    _helpMenu.add(new AboutAction(this));
    return _menuBar;
  }

  protected StatusLineManager createStatusLineManager() {
    StatusLineManager slm = new StatusLineManager();
    slm.setMessage("");
    return slm;
  }

  /**
   * Loads the model's saved state and opens a user-creation window if no valid user results. It
   * then shows a tab for each experiment the model already holds, or opens a fresh experiment if
   * there are none, so the folder starts with at least one tab.
   */
  private void initData() {
    _wetModel.initData();
    
    //if after initData(), user name is still invalid, create one user.
    if (!_wetModel.isUserValid()) {
      NewUserWindow newUsrWin = new NewUserWindow(_wetModel);
      newUsrWin.open();
    }
    
    int numExp = _wetModel.getNumExperiments();
    if (numExp > 0) {
      // These experiments are already in the model, so only tabs are added here, not
      // openExperiment, which also calls _wetModel.addExperiment.
      for (int i = 0; i < numExp; i++)
	_experimentsTab.addExperimentTab(_wetModel.getExperiment(i));
      focusExperiment(getCurrentExperiment());
    } else
      createNewExperiment();
  }

  /**
   * Closes experiments one at a time, each with its save and print prompts. A cancel at any point
   * clears the last-modified marks, leaves the remaining experiments open and keeps the window.
   * Only after all are closed is the model written to init.xml and the window closed, and
   * _wetModel.exit runs only if JFace actually closes it.
   */
  public boolean close() {
    //the experiment to be saved are marked by using LastModified attribute.
    //only when the modified exp is opened by its author, otherwise don't save it(not allow to modify others' experiment). 
    _wetModel.setLastmodifiedExperiments();
    Experiment exp = getCurrentExperiment();
    while (exp != null) {
      // A successful closeExperiment removes the current experiment, so the next call returns
      // another one or null.
      if (closeExperiment(exp))exp = getCurrentExperiment();
      else {
      _wetModel.clearLastmodifiesExperiments();
      return false;
    }
    }
    try {
      _wetModel.save("init.xml");
    } catch (IOException e) {
        Util.logException(e);
    }
    
    if (super.close()) {
      _wetModel.exit();
      return true;
    }
    return false;
  }
  public void displayInvalidUserMessage()
  {
    SwtUtil.alertDialogBox("Please select a user before completing this action.");
  }
  /**
   * Choosing the current author again, ignoring case, does nothing. For an existing author, YES
   * saves and closes everything, switches the user and opens a fresh experiment. Any other answer
   * keeps the open experiments but marks them as new and gives them the new author. If the current
   * user has no user name, no prompt is shown and NO is used.
   */
  public void setSelectedAuthor(String authorname){
    User usrModel = _wetModel.getUser();		  
    if (authorname.equalsIgnoreCase(usrModel.getAuthorName())) return;
      if(_wetModel.existUser(authorname)){
        int valSave;
		  //Create a SAVE dialog
        if ((usrModel == null) || (usrModel.getUserName()==null) || (usrModel.getUserName().equals(""))) 
			    valSave = SWT.NO;
        else valSave = SwtUtil.confirmDialogBox("Would you like to Save the experiments for \""+usrModel.getAuthorName()+"\"?");
        if (valSave == SWT.YES) {
          saveAndCloseAllOpenExperiments();
          _wetModel.setUser(authorname);
          createNewExperiment();
        }
        else { //means no
       //change the author field in Wetlab.java
          setAllOpenedExperimentsAsNew();
          getWetModel().setUser(authorname);	
        _wetModel.setOpenExperimentsAuthor(authorname);	
        }
      } else 
       Util.throwTestException("Author Name "+authorname+" does not exist");
  }
/**
 * Saves through the model, without the checks in saveExperiment, every open experiment that is not
 * new or has a non-empty title; untitled new ones are dropped. Every open experiment is removed,
 * and the loop ends when no current experiment is left.
 */
public void saveAndCloseAllOpenExperiments() {
  
	 Experiment exp = getCurrentExperiment();
	 while(exp != null) {
	  	if ((!exp.isNew()) || ((exp.getTitle()!=null) && !exp.getTitle().equals(""))){
	  	  _wetModel.saveExperiment(exp);
	  	}
	    removeExperiment(exp);
	    exp=getCurrentExperiment();
	  }
  }
public void setAllOpenedExperimentsAsNew(){
  _experimentsTab.setAllOpenedExperimentsAsNew();
  }
  public void exit() {
    close();
  }
  
  /**
   * Both date fields get Util.dateToString, and the author and user come from the model's current
   * user. Because the experiment is new, it passes openExperiment's duplicate check.
   */
  public void createNewExperiment() {
  	System.out.println("SwtGui=>createNewExperiment: current UserName"+_wetModel.getCurrentUserName());
    Experiment exp = new Experiment(_wetModel.getCurrentAuthorName(), _wetModel.getCurrentUserName(), Util.dateToString(), Util.dateToString());
    openExperiment(exp);
  }
  
  //this function is used to test open functionality
  public int open() {
    int ret = super.open();
    Util.messageBox("Add User Test");
    return ret;
  }
  
  /**
   * Requires a valid user, then lets the user pick an .xml file, starting in the model's
   * experiment directory. A cancelled dialog returns null, and nothing happens.
   */
  public void openExperiment() {
    if (!_wetModel.isUserValid()){
      displayInvalidUserMessage(); return;
    }
    Shell shell = Display.getCurrent().getActiveShell();
    FileDialog fd = new FileDialog(shell);
    fd.setFilterPath(_wetModel.getExpDirName());
    String [] filterExt = {"*.xml"};
    fd.setFilterExtensions(filterExt);
    fd.setText("Please select an experiment file to open.");
    String filename = fd.open();
    if (filename == null) 
      return;
    if (filename.trim() == ""){
      return;
    } else 		
    openExperiment(filename);
  }
  
  /**
   * Removes the tab before the model entry; both steps are needed so the folder and the model
   * agree on what is open.
   */
  private void removeExperiment(Experiment exp) {
    _experimentsTab.removeExperimentTab(exp);
    _wetModel.removeExperiment(exp);		
  }
  
  public void closeCurrentExperiment() {
    Experiment exp = getCurrentExperiment();
    if(exp!=null)closeExperiment(exp);
  }
  
  public void saveCurrentExperiment() {
    // With no experiment open, saveExperiment receives null and reports it through
    // Util.throwTestException.
    Experiment exp = getCurrentExperiment();
    saveExperiment(exp);
  }

  /**
   * Returns true only when the model save succeeds. Checks run in this order: valid user, non-null
   * experiment, non-empty title, title accepted by Util.isValidTitle, then, for a new experiment,
   * no saved file with that title. A new experiment gets the current author and user just before
   * it is saved.
   */
  public boolean saveExperiment(Experiment exp){
    if (!_wetModel.isUserValid()){
      displayInvalidUserMessage(); 
      return false;
    }
    if(exp==null) {
      Util.throwTestException("Experiment is Null");
      return false;
    }
    if(exp.getTitle()!= null && !exp.getTitle().equals("")){
      if(!Util.isValidTitle(exp.getTitle())){ 
  	Util.messageBox("Invalid Title. Only English letters and digit 0-9 are valid characters for an experiment title");
	return false;
      }
      //the following check is only valid before saving, after saving the user is allowed to change title
      if (exp.isNew() && isTitleDuplicate()){
	SwtUtil.alertDialogBox("An experiment with this title already exists. Please choose a different title");
	return false;
      }
      if (exp.isNew()) {
	exp.setAuthor(_wetModel.getCurrentAuthorName());
	exp.setUser(_wetModel.getCurrentUserName());
      }
      return _wetModel.saveExperiment(exp);
    } else
      SwtUtil.alertDialogBox("Please make sure a title has been entered before attempting\nto save the experiment. Returning user to experiment window."); 	
    return false;	
  }
  
  /**
   * Writes the current experiment straight to the chosen file with exp.save, without the title
   * checks or model updates done by saveExperiment.
   */
  public void saveAsExperiment() {
    if (_wetModel.isUserValid()) { 
      Experiment exp = getCurrentExperiment();
      if (exp != null) {
	Shell shell = Display.getCurrent().getActiveShell();
	FileDialog fd = new FileDialog(shell, SWT.SAVE);
	fd.setFilterPath(_wetModel.getExpDirName());
        String [] filterExt = {"*.xml"};
        fd.setFilterExtensions(filterExt);
	fd.setText("Save Experiment As...");
	String filename = fd.open();
	if ((filename == null) || (filename.trim() == ""))
	  return;
	try {
	  exp.save(filename);
	} catch (IOException e) {
	  SwtUtil.messageDialogBox("Sorry,File Copy can't be saved,unexpected error");
	  e.printStackTrace();
	}
      }
    } else
      displayInvalidUserMessage();
  }

  public void printExperiment() {
    if (_wetModel.isUserValid()) { 
      Experiment exp = getCurrentExperiment();
      if (exp != null) {
	printExperiment(exp);
      } else //exp is null
	Util.messageBox("Please Open an Experiment First");
    } else //User is not valid
      displayInvalidUserMessage();
  }

  /**
   * A temporary AWT Frame owns the HardcopyWriter and is disposed on both paths, so cancelling the
   * print dialog returns quietly. A null experiment is reported through Util.throwTestException.
   */
  public void printExperiment(Experiment exp) {
    if (exp != null) {
      Frame f = new Frame();
      HardcopyWriter hw;
      try {
	hw = new HardcopyWriter(f, exp.getTitle().trim(), 8, .75, .75, .75, .75);
      } catch (HardcopyWriter.PrintCanceledException e) {
	f.dispose();
	return;
      }
      exp.print(hw);
      f.dispose();
    }// exp is null
    else
      Util.throwTestException("null Experiment, print fail");
  }

  public void openUserSelectionWindow() {
    UserSelectionWindow win = new UserSelectionWindow(_wetModel);
    win.open();
  }
  
  /**
   * Takes the toggle's state before the click and returns the new one: a showing pane is hidden
   * and false returned, otherwise the pane is shown and true returned.
   */
  public boolean toggleSearchWindow(boolean showing) {
    if (showing) {
      hideSearchWindow();
      return false;
    }
    else { //switch to search window
      showSearchWindow();
      return true;
    }
  }
 
  private void showSearchWindow() {
    _sashForm.setMaximizedControl(_searchWin.getComposite());
  }
  
  public void hideSearchWindow() {
    _sashForm.setMaximizedControl(_dataFolder);
    _togglesearchAction.setChecked(false);
  }
  
  public void focusExperiment(Experiment exp) {
    if (exp != null) {
      _dataFolder.setSelection(EXPERIMENTS_TAB);
      _experimentsTab.focusExperimentTab(exp);
    }
  }
  
  public void focusExperimentsWindow() {
    _dataFolder.setSelection(EXPERIMENTS_TAB);
	}

  public void focusUserWindow() {
    _dataFolder.setSelection(USER_DATA_TAB);
  } 

  /**
   * Reacts only to User notifications that carry an Integer bit mask. For example, a mask with the
   * User.AUTHOR_NAME bit set retitles the shell with the new author name, and other bits are
   * ignored.
   */
  public void update(Observable subject, Object arg) {
  	if (subject instanceof User && arg != null ) {
  		int tp = ((Integer)arg).intValue();
  		
  		// current user changed
  		if ((tp & User.AUTHOR_NAME) != 0) {
  			getShell().setText(" WETLAB : logged in as "+_wetModel.getUser().getAuthorName());
  		}
  	}
  	  	  	
  }
  
  /**
   * Requires an open experiment; its title is checked against saved experiment files.
   */
  public boolean isTitleDuplicate() {
    return isTitleDuplicate(getCurrentExperiment().getTitle());
  }
  
  public boolean isTitleDuplicate(String title) {
    // The factory is built from the model's current user and matches the title against the "title"
    // field.
    SearchExperimentFilesFactory searchFactory = new SearchExperimentFilesFactory(_wetModel.getUser());
    return searchFactory.match(title, "title");
  }
  
  public boolean isExperimentOpen(String expTitle) {
  	return _wetModel.isExperimentOpen(expTitle);
  }
  
  public UserDataWindow getUserDataTab() {
    return _userDataTab;
  }
  
  public Color getSystemColor(int colorIndex) {
    return getShell().getDisplay().getSystemColor(colorIndex);
  }
  
  public Wetlab getWetModel()
  {
  	return _wetModel;
  }
} //SwtGui class
