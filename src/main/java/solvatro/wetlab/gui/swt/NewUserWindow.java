package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A modal window that asks for a user name, then adds that user and makes it the current one.
 */
public class NewUserWindow {
	
	/** The model that stores the available user names */
	private Wetlab _wetModel;
	
	/** the root display object*/
	private org.eclipse.swt.widgets.Shell _shell;
    private Text _nameText;
    private List _authorList;
	
    /**
     * New User Window constructor
     * @param wetlab The Wetlab model for getting current user information
     */
	public NewUserWindow( Wetlab wetlab) {
		_wetModel = wetlab;
	}	

	/**
	 * The Shell object associated with this window.  Should only be used when
	 * absolutely required, such as when attaching a dialog box with the 
	 * PRIMARY_MODAL attribute.
	 */
	public Shell getShell() {
		return _shell;
	}
	
	/**
	 * Set a list of authors in the visible list
	 * @param items The list of items
	 */
	public void setAuthorList( String[] items) {
        if ( items != null)
        	_authorList.setItems( items);
	}

	/**
	 * Open the window and wait for it to be closed.
	 * 
	 */
	public void open() {
		
		Display display = Display.getDefault();
		// APPLICATION_MODAL blocks input to the other windows. With only TITLE and BORDER the
		// title bar has no close button, so OK with a valid name is the one way this code closes
		// the shell.
		_shell = new Shell( display, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		_shell.setText("WETLAB: Create User Name");
		
		//set the basic layout for this window.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		_shell.setLayout(gridLayout);
		
		//set a label
		Label label = new Label( _shell, SWT.NONE);
		label.setText( "Welcome to WETLAB! Please create your user name.");
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		label.setLayoutData( data);
		
		//start constructing the first line text
		Group group = new Group( _shell, SWT.NONE);
		group.setText("Type in your name here");
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		group.setLayoutData(data);
		
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		group.setLayout(gridLayout);	
		
		_nameText = new Text( group, SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		_nameText.setLayoutData( data);
		
		//Add a button for making a new user name
		Button newButton = new Button( group, SWT.PUSH );
		newButton.setText("OK");
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;	
		data.grabExcessHorizontalSpace = true;
		newButton.setLayoutData( data);
		newButton.addSelectionListener( new NewUserListener() );

		// the authors already known
		_authorList = new List( _shell, SWT.V_SCROLL | SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		_authorList.setLayoutData( data);
		setAuthorList( _wetModel.getAuthorsArray());

		//now let's get busy...

		_shell.pack();
		_shell.open();
		// open() returns only after the shell has been disposed.
		while ( !_shell.isDisposed()) {
			if ( !display.readAndDispatch())
				display.sleep();
		}
	}

	class NewUserListener implements SelectionListener {
		public void widgetSelected (SelectionEvent e) {
			String name = _nameText.getText();
			// Whitespace-only names are rejected. An accepted name is passed on untrimmed.
			if (name != null && name.trim().length() > 0) {
				// The name is added as a user first and then made the current user.
				_wetModel.addUser( name);
				_wetModel.setUser( name);
				
				// Disposing the shell ends the event loop in open().
				_shell.dispose();
			} else {
				Util.messageBox("User Name can't be empty", _shell);
			}//end of if-else
		}
		
		public void widgetDefaultSelected (SelectionEvent e) {			
		}
	}

	class ShellDisposeListener implements DisposeListener {
		
		public ShellDisposeListener(NewUserWindow win) {
			
		}
		
		public void widgetDisposed (DisposeEvent e) {
			
		}
	}
	
}
