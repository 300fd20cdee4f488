package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.util.Util;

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

/**A tab folder with tab items corresponding to Experiments*/
public class ExperimentWindowFolder implements Observer {

	/**
	 * Notifications from this model reach update(), which ignores every Wetlab notification.
	 */
	private Wetlab _wetModel;

	private SwtGui _gui;
	private CTabFolder _expTabFolder;

	// experiment windows currently opened within this object,
	// kept in a structure for quickly finding tab items
	private final Vector _expWindows;
	//"_expTabFolder" contains corresponding items, not exactly same as _expWindows

	/**
	 * ExperimentWindowFolder constructor
	 * @param gui the SwtGui instance used in this application
	 * @param wetlab Wetlab model for retrieving archive file name
	 */
	public ExperimentWindowFolder( SwtGui gui, Wetlab wetlab) {
		_gui = gui;
		
		// The initial capacity of 15 is only a starting size; the Vector grows as more experiments
		// are opened.
		_expWindows = new Vector(15);
		
		_wetModel = wetlab;
		// Registering here means update() is called for model changes as well as for experiment
		// changes.
		_wetModel.addObserver(this);

		//build experiment window
		createContents();
	}

	/**
	 * Gui object getter
	 * @return the Gui object associated with this container
	 */
	public SwtGui getGui() {
		return _gui;
	}

	/**
	 * Composite that contains experiments windows.
	 * @return composite
	 */
	public Composite getComposite() {
		return _expTabFolder;
	}

	/**
	 * Build experiment window's(main table) content
	 * @return control
	 */
	private Control createContents() {
		// This needs _gui to be set already, so the constructor assigns it before calling
		// createContents().
		_expTabFolder = new CTabFolder( _gui.getComposite( this ), SWT.NONE);
		_expTabFolder.setSimple(false);
		_expTabFolder.setUnselectedCloseVisible(false);
		
		// Every tab close passes through CloseFolderListener, which can veto the close.
		_expTabFolder.addCTabFolder2Listener(new CloseFolderListener(this));
		return _expTabFolder;
	}
	
	/**请调用WetModel的同名方法*/
	public String createExperimentFileName(Experiment exp) {
		return _wetModel.createExperimentFileName(exp);
	}
	
	/**
	 * Finds the window whose composite is this tab's control. Returns null for a null tab or when
	 * no window matches.
	 */
	private ExperimentWindow getExperimentWindow(CTabItem tab) {
		if ( tab != null) {
			Composite comp = (Composite) tab.getControl();

			int size = _expWindows.size();
			for (int i = 0; i < size; i++) {
				ExperimentWindow win = (ExperimentWindow) _expWindows.elementAt(i);

				if ( win.getComposite().equals( comp)) return win;

			}
		}
		return null;
		
	}

	/**Current selected experiment window*/
	private ExperimentWindow getCurrentExperimentWindow() {
		CTabItem currentTab = _expTabFolder.getSelection();
		return getExperimentWindow( currentTab);
	}


	/**
	 * Scans the folder's items instead of _expWindows. Returns null for a null window or when no
	 * tab holds its composite.
	 */
	private CTabItem getExperimentTab(ExperimentWindow win) {
		if ( win != null) {
			int size = _expTabFolder.getItemCount();
			for(int i = 0; i < size; i++)
			{
				CTabItem tab = _expTabFolder.getItem(i);

				Composite comp = (Composite) tab.getControl();

				if ( win.getComposite().equals( comp)) return tab;
			}// end loop i

		}// end if

		return null;		
	}
	
	private ExperimentWindow getExperimentWindow(Experiment exp) {
		int size = _expWindows.size();
		for (int i = 0; i < size; i++) {
			ExperimentWindow win = (ExperimentWindow) _expWindows.elementAt(i);

			// Compares with equals, so the first window whose experiment is equal to exp is
			// returned.
			if ( win.getExperimentModel().equals( exp)) return win;

		}
		
		return null;
	}
	
	private CTabItem getExperimentTab(Experiment exp) {
		
		ExperimentWindow win = getExperimentWindow( exp);
		if( win != null)
			return getExperimentTab( win);
		else
			return null;
		
		
	}

	private Experiment getExperiment(CTabItem tab) {
		ExperimentWindow win = getExperimentWindow(tab);

		if ( win != null) return win.getExperimentModel();

		return null;
	}

	public Experiment getCurrentExperiment() {
		CTabItem currentTab = _expTabFolder.getSelection();

		if ( currentTab != null) {
			return getExperiment( currentTab);
		}else {
			return null;
		}

	}

	/**
	 * Given an experiment, bring its tab to front. Does not do anything if tab not found.
	 * @param exp
	 */
	public void focusExperimentTab(Experiment exp) {
        CTabItem tabItem = getExperimentTab( exp);
        if ( tabItem != null) _expTabFolder.setSelection( tabItem);
	}

	/**
	 * Sets the title of an experiment tab, asking the Experiment object
	 * for its title. If null or zero-length title, the tab will read &lt;New Experiment&gt;.
	 * If title too long will cut off and add an ellipse. Puts a asterisk character at the
	 * end if Experiment is modified and has not been saved.
	 */
	private void setTabTitle( Experiment exp) {

		// Titles of 15 characters or fewer are kept whole. A 20-character title becomes its first
		// 12 characters plus "...", which is 15 characters.
		String title = exp.getTitle();
		String label = "";
		
		if ( ( title == null) || ( title.equals( ""))) label = "<New Experiment>";
		else if ( title.length() > 15) label = title.substring( 0, 12).concat("...");
		else label = title;
			
		if ( exp.isModified())
			label = label + "*";
		
		// The lookup goes through _expWindows and the tab controls, so the window must be listed
		// and its tab must hold its composite before this runs.
		CTabItem tab = getExperimentTab( exp);
		//on Label name, add two space at right
		tab.setText( label.concat("  ") );
	}

	public void SetExperimentTitleEditable( ExperimentWindow expWin, boolean Editable) {
		expWin.setTitleEditable( Editable);
	}
	
	public void SetExperimentTitleEditable( Experiment exp, boolean Editable) {
		ExperimentWindow expWin = getExperimentWindow( exp);
		expWin.setTitleEditable( Editable);
	}
	
	public void SetCurrentExperimentTitleEditable( boolean Editable) {
		SetExperimentTitleEditable( getCurrentExperimentWindow(), Editable);
	}
	
	public void setAllOpenedExperimentsAsNew() {
		// Walks the tab items, so each item is expected to map to a window in _expWindows.
		CTabItem[] items =  _expTabFolder.getItems();
		for(int i = 0; i < items.length; i++) {
			Experiment exp = this.getExperiment( items[i] );
			exp.setNew(true);
		}
		
	}
	
	/**
	 * Add a new tab with its experiment window for experiment exp and select it.
	 * @param exp -- exp should be a opened experiment. 
	 */
	public void addExperimentTab( Experiment exp) {
		if ( exp == null) Util.throwTestException("Null Experiment");
		// Lets experiment changes reach update(), which refreshes the tab title.
		exp.addObserver(this);

		org.eclipse.swt.custom.CTabItem tabItem = new CTabItem(_expTabFolder, SWT.CLOSE);
		
		ExperimentWindow expWin = new ExperimentWindow(this, exp, _wetModel.getUser());
		// The window is added before setTabTitle() because the title lookup finds the tab through
		// _expWindows.
		_expWindows.add(expWin);
		
		// The control must be set before setTabTitle(), because tabs are matched to windows by
		// this composite.
		tabItem.setControl(expWin.getComposite());

		setTabTitle( exp);

		_expTabFolder.setSelection( tabItem);

	}

	public void removeExperimentTab( Experiment exp) {
		// The window must still be in _expWindows when its tab is looked up, so the tab is
		// disposed before the window is removed.
		exp.deleteObserver(this);
		
		ExperimentWindow win = getExperimentWindow( exp);
		CTabItem tab = getExperimentTab( win);
		
		tab.dispose();
		_expWindows.remove(win);
		
	}
	
	

	/**
	 * An Experiment sends an Integer bit mask as arg. Both the TITLE and the MODIFIED bits refresh
	 * the tab title. A null arg is ignored.
	 */
	public void update(Observable subject, Object arg) {
		if ( ( subject instanceof Wetlab) == false) //not Wetlab
		{
			if ( ( subject instanceof Experiment) && ( arg != null))
			{
				int typeMask = ((Integer) arg).intValue();
				Experiment exp = ( Experiment) subject;

				if ( ( typeMask & Experiment.TITLE) != 0) {
					//status change that affects the tab name
					setTabTitle( exp);
				}
				
				if ( ( typeMask & Experiment.MODIFIED) != 0) {
					//Change tab name
					setTabTitle( exp);
				}
				
				
			}

		}//end of if
	}//end of update
	
	static class CloseFolderListener extends CTabFolder2Adapter  {

		final ExperimentWindowFolder folder;
		CloseFolderListener(ExperimentWindowFolder folder)
		{
			super();
			this.folder = folder;
		}
		
		/**
		 * Setting doit to false keeps the tab open. The gui's closeExperiment result decides
		 * whether the tab closes.
		 */
		public void close(CTabFolderEvent event)  {
			Experiment exp = folder.getExperiment( ( CTabItem) event.item);
			event.doit = folder._gui.closeExperiment( exp);
		}
	}


}
