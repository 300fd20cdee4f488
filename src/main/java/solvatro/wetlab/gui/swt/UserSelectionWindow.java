/*
 * Shows a modal dialog in which a name is typed in, or an existing user of the Wetlab model is
 * picked or removed. The constructor registers the window as an observer of the model. open() then
 * builds the shell, fills the list from getAuthorsArray and runs its own event loop, so the call
 * returns only after the shell is disposed. Typed names, from the Save User button or the Enter
 * key, go through setSelectedUser; list actions work on the selected entry. Disposing the shell by
 * any route unregisters the observer, and list refreshes arrive through update when the model
 * reports a USERLIST change.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.User;
import solvatro.wetlab.util.Util;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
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

public class UserSelectionWindow implements Observer {

	// model
	private Wetlab _wetModel;
	
	// View components
	private Shell _shell;
	/**
	 * _nameText and _authorList exist only once open() has built them; setAuthorList and update
	 * write to the list.
	 */
	private Text _nameText;
	private List _authorList;

	/** Public Constructor **/
	public UserSelectionWindow(Wetlab wetlab) {
		super();

		_wetModel = wetlab;
		_wetModel.addObserver(this);
	}

	/**
	 * Public Methods:
	 */

	/***************************************************************************
	 * Getters
	 **************************************************************************/

	public Shell getShell() {
		return _shell;
	}

	/***************************************************************************
	 * Setters
	 **************************************************************************/

	public void setAuthorList(final String[] items) {
		// A null array leaves the current entries in place; otherwise the list is replaced whole.
		if (items != null) {
			_authorList.setItems(items);
		}
	}

	/**
	 * Creates the dialog's contents, opens it and runs its event loop
	 * until it is disposed.
	 */

	public void open() {
		/** Create shell and set layout etc **/
		Display display = Display.getDefault();
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open.
		_shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		_shell.setText("WETLAB: User Selection");
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		_shell.setLayout(gridLayout);

		/** Header **/

		// Label
		Label label = new Label(_shell, SWT.NONE);
		label.setText("Please type in your name or select a name from the list of existing users.");
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		label.setLayoutData(data);

		/** Group 1: Type in new user **/

		// Create group
		Group group = new Group(_shell, SWT.NONE);
		group.setText("Type in your name here");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		group.setLayoutData(data);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		group.setLayout(gridLayout);

		// Create textfield
		_nameText = new Text(group, SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		_nameText.setLayoutData(data);

		// Create button
		final Button newButton = new Button(group, SWT.PUSH);
		newButton.setText("Save User");

		/** Group 2: Select existing user **/

		// Create group
		group = new Group(_shell, SWT.NONE);
		group.setText("Select an existing user here");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		group.setLayoutData(data);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		group.setLayout(gridLayout);

		// Create list
		_authorList = new List(group, SWT.V_SCROLL | SWT.BORDER);
		data = new GridData();
		// The list spans four rows of the two-column grid, so the three buttons stack beside it in
		// column two, aligned to the top.
		data.verticalSpan = 4;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		_authorList.setLayoutData(data);

		// Create buttons
		final Button selectButton = new Button(group, SWT.PUSH);
		selectButton.setText("Select User");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.BEGINNING;
		selectButton.setLayoutData(data);

		final Button removeButton = new Button(group, SWT.PUSH);
		removeButton.setText("Remove User");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.BEGINNING;
		removeButton.setLayoutData(data);

		final Button cancelButton = new Button(group, SWT.PUSH);
		cancelButton.setText("Cancel");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.BEGINNING;
		cancelButton.setLayoutData(data);

		/** Add Listeners **/
		_nameText.addKeyListener(new UserSelectKeyPressedListener(this));

		newButton.addSelectionListener(new NewUserListener());
		selectButton.addSelectionListener(new SelectUserListener());
		removeButton.addSelectionListener(new RemoveUserListener());
		cancelButton.addSelectionListener(new CancelListener(this));
		// Registered on the shell so the observer is removed whichever path closes the dialog:
		// Cancel, a successful selection or the window's close box.
		_shell.addDisposeListener(new ShellDisposeListener(this));

		// The list is filled before pack, so the shell is sized with the names already in place.
		initData();
		_shell.pack();
		_shell.open();

		// readAndDispatch returns false when no event is waiting, and sleep then waits for the
		// next one; the loop ends once the shell is disposed.
		while (!_shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

	}

	private void initData() {
		String[] names = _wetModel.getAuthorsArray();
		setAuthorList(names);
	}

	// NOTIFICATION UPDATES
	public void update(Observable subject, Object arg) {
		if (subject instanceof Wetlab && arg != null) {
			// arg must be an Integer bit mask. A mask without USERLIST, such as USER, leaves the list
			// unchanged.
			int typeMask = ((Integer) arg).intValue();
			// users changed
			if ((typeMask & Wetlab.USERLIST) != 0) {
				// The list is rebuilt from the model's full author array rather than patched.
				String[] names = _wetModel.getAuthorsArray();
				setAuthorList(names);
			}
		}
	}

	/**
	 * 
	 * delegate methods:
	 * 
	 */

	/*
	 * Handles a typed-in user name: an existing user is rejected, otherwise
	 * the user is asked whether to create a new profile.
	 */
	public void setSelectedUser(String name) {
		/* If a name has been given */
		if (name != null && !name.equals("")) {
			// Null or empty names are ignored; a name the model already knows only gets a message,
			// and the dialog stays open.
			if (_wetModel.existUser(name)) {
				Util.messageBox("This user already exists");
			}
			/* If the selected name is the current user */
			else if (name.equalsIgnoreCase(_wetModel.getCurrentAuthorName())) {
				Util.messageBox("The selected user is already the current\n"
						+ "user.");
				_authorList.deselectAll();
			}
			/* If the selected user file is found */
			else if (_wetModel.existUser(name)) {
				int val = SwtUtil
						.confirmDialogBox("Would you like to load the profile for \""+ name + "\"?");
				/* If the user hit the "YES" button */
				if (val == SWT.YES) {

					User oldUser = _wetModel.getUser();
					/* user should not be null but put null check to be safe */
					if (oldUser != null && oldUser.getUserName() != null && oldUser.getUserName() != "")  {
						val = SwtUtil
								.confirmDialogBox("Would you like to Save the experiments for \"" 
					+ oldUser.getUserName() + "\"?");
					}
					else {
						val = SWT.NO;
					}

					if (val == SWT.YES) {
						_wetModel.getGui().saveAndCloseAllOpenExperiments();
						_wetModel.setUser(name);
						_wetModel.getGui().createNewExperiment();

					} else {
						_wetModel.getGui().setAllOpenedExperimentsAsNew();
						_wetModel.setUser(name);
						_wetModel.setOpenExperimentsAuthor(name);
					}
					_shell.dispose();
				} else
					_authorList.deselectAll();
			} else {
				// For a name not yet known, YES adds it with addUser and any other answer clears
				// the list selection; the dialog stays open either way.
				int val = SwtUtil
						.confirmDialogBox("Would you like to create a new profile for \""
								+ name + "\"?");
				if (val == SWT.YES)
					_wetModel.addUser(name);
				else
					_authorList.deselectAll();
			}
		}
	}

	/***************************************************************************
	 * A U T H O R - S E L E C T I O N - C M D - B U S S
	 **************************************************************************/

	class NewUserListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			// The field is cleared after every attempt, whatever setSelectedUser decided; the
			// Enter-key path leaves the text in place.
			String name = _nameText.getText();
			setSelectedUser(name);
			_nameText.setText("");
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

	}

	class SelectUserListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			int index = _authorList.getSelectionIndex();
			// -1 means nothing is selected and falls through to the message; the upper bound
			// rejects an index beyond the current items.
			if (index >= 0 && index < _authorList.getItemCount()) {
				String authorname = _authorList.getItem(index);
				User usrModel = _wetModel.getUser();
				// Picking the current user only shows a message and keeps the dialog open; any
				// other name is handed to the GUI's setSelectedAuthor and the shell is disposed,
				// which ends open()'s loop and unregisters the observer.
				if (authorname.equals(usrModel.getAuthorName())) {
					Util.messageBox("The selected user is already the current\n"
							+ "user.");
					return;
				}

				_wetModel.getGui().setSelectedAuthor(authorname);
				_shell.dispose();

			} else {
				Util.messageBox("No user has been selected");
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	}

	/**
	 * Static, so it holds the window explicitly and reaches its private _nameText through that
	 * reference.
	 */
	static class UserSelectKeyPressedListener extends KeyAdapter {

		final UserSelectionWindow selectionWindow;

		UserSelectKeyPressedListener(UserSelectionWindow window) {
			selectionWindow = window;
		}

		public void keyReleased(KeyEvent e) {
			// Only a released Enter key (SWT.CR) acts; every other key is ignored.
			switch (e.keyCode) {
			case SWT.CR: {
				String name = selectionWindow._nameText.getText();
				selectionWindow.setSelectedUser(name);
			}
				break;
			}
		}
	}

	class RemoveUserListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			int index = _authorList.getSelectionIndex();
			if (index >= 0 && index < _authorList.getItemCount()) {
				String name = _authorList.getItem(index);
				// Names the model no longer knows are ignored without a message.
				if (_wetModel.existUser(name)) {
					/* The current user cannot be removed */
					if (name.equals(_wetModel.getCurrentAuthorName())) {
						Util.messageBox("Current user can't be removed, please change user first");
					} else {
						// Two confirmations: the first decides whether the profile is removed at
						// all, the second only whether its files go too, e.g. YES then NO calls
						// removeUser(name, false), while NO first just clears the selection.
						int val = SwtUtil
								.confirmDialogBox("Would you like to remove the user profile for \""
										+ name + "\"?");
						if (val == SWT.YES) {
							val = SwtUtil
									.confirmDialogBox("Would you also like to remove the files associated with\""
											+ name + "\"?");
							if (val == SWT.YES)
								_wetModel.removeUser(name, true);
							else
								_wetModel.removeUser(name, false);
						} else {
							_authorList.deselectAll();
						}
					}
				}
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	}

	static class CancelListener extends SelectionAdapter {

		final UserSelectionWindow selectionWindow;

		CancelListener(UserSelectionWindow window) {
			selectionWindow = window;
		}

		/**
		 * Closes the dialog without touching the model; disposal still fires ShellDisposeListener.
		 */
		public void widgetSelected(SelectionEvent e) {
			selectionWindow._shell.dispose();
		}
	}

	class ShellDisposeListener implements DisposeListener {

		private final UserSelectionWindow _win;

		public ShellDisposeListener(UserSelectionWindow win) {
			_win = win;
		}

		public void widgetDisposed(DisposeEvent e) {
			// Once the shell is disposed its widgets can no longer be changed, so the window stops
			// observing the model here.
			_wetModel.deleteObserver(_win);
		}
	}

}
