/*
 * Shows a fixed user manual in a read-only, scrolling text dialog with an OK button. open() first
 * builds the manual text in load(), then creates the shell. A FormLayout splits the shell's inner
 * composite into a text area over the top 90% and a button row below it. open() then runs its own
 * event loop until the shell is disposed, so it blocks its caller. Pressing OK disposes the shell,
 * which ends that loop. getShell() returns null until open() has run.
 */
package solvatro.wetlab.gui.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class HelpFileWindow {

	/** the root display object */
	private Shell _shell;
	private Text _helpText;
	/**
	 * Filled by load() and read once by open() when the text area is created.
	 */
	private String _helpContent;
	private Composite _win;

	/**
	 * The Shell object associated with this window. Should only be used when absolutely required, such as when attaching a dialog box with the PRIMARY_MODAL
	 * attribute.
	 */
	public Shell getShell() {
		return _shell;
	}

	/**
	 * Starts with a plain assignment before appending, so each call rebuilds the text instead of
	 * adding another copy to it.
	 */
	private void load() {
		_helpContent = "\t\t\t\tWETLAB User Manual\n";
		_helpContent += "\nWETLAB is an open-source lab notebook intended for biomedical bench investigators. It is designed to operate on a single PC, but can support multiple users.  Although we have built in safeguards to prevent people from accidentally modifying or deleting entries, this software does NOT contain security or back-up protection and WE STRONGLY RECOMMEND THAT YOU PRINT OUT A HARD-COPY OF EACH EXPERIMENT AS IT IS COMPLETED.\n\n"
				+ "The architecture of WETLAB is relatively simple:\n\n"
				+ "First, all functions require that there be an active USER logged in; experiments are archived separately for each user, and the search function is restricted to those experiments corresponding to the active user.\n\n"
				+ "Second, the basic unit of the notebook is the EXPERIMENT, which is defined as having a file with a unique title and creation date.  If the same experiment is opened and modified on subsequent days, each day's version is archived in READ-ONLY format and the title reflects the date of last modification. Only the most recent version is active and can be modified.  If the notebook is closed while an experiment is open, it will automatically re-open this experiment the next time the program is turned on.\n\n"
				+ "Experiments contain a number of templated text fields, including experiment type, hypothesis, experimental design, results, discussion, and references.  In addition, the user has the option of creating and attaching one or more text files that describe PROTOCOLS - this allows the same information to be recycled from experiment to experiment without needing to re-enter it or cut-and-paste each time.  If a protocol file is modified on different days, each version is saved, but given a different name that specifies the date that it was last modified.  Finally, one can also attach any type of file to the experiment as an attached \"DATA FILE\".\n\n"
				+ "PLEASE NOTE:  When a protocol or data file is attached to an experiment, a copy of the file is created in READ-ONLY format and placed within the user folder.  If subsequent changes are made to these files, the changes will NOT be linked to the experiment unless the user attaches the new version to the experiment.\n\n"
				+ "Finally, one can also create text files that describe REAGENTS used commonly.  Reagents are attached to protocols (not directly to experiments), though one can attach a reagent file to multiple protocols if desired.\n\n"
				+ "SEARCH.  An experiment is stored as a XML text file that contains the full text of attached protocols and reagents, but only the name of attached data files.  The search function will find and display experiments (restricted to the current user folder) that contain an exact match to the query.   PLEASE NOTE that protocols and reagent files cannot be searched unless they are attached to at least one experiment.\n\n"
				+ "PRINT.  The print function prints out a hard-copy of the experiment file, including the full text of attached protocols and reagents, but only the name of attached data files.  (Because of the potential diversity and formats of data files, the user will need to open and print them separately, as desired.)\n\n"
				+ "SHARING EXPERIMENTS.  Under the File tool, the Open Experiment command displays a list of all versions of experiments corresponding to the active user.  A person wishing to share experiments can simply copy and email specific entries (or the entire folder) to other people.  The recipient can open and view the files in READ-ONLY format.  Alternatively, to have full functionality, e.g. to be able to search through these transferred experiments, the recipient should have the WETLAB program.  The recipient must first create a new user profile with the same user name as the sender, and then place the files in the Exp folder within the sender's user folder.\n";
	}

	/**
	 * Open the window and wait for it to be closed.
	 * 
	 */
	public void open() {

		load();

		Display display = Display.getDefault();
		// DIALOG_TRIM gives a title bar with a close box. Closing through that box disposes the
		// shell, which ends the loop in open() just as OK does.
		_shell = new Shell( display, SWT.DIALOG_TRIM | SWT.MULTI);
		_shell.setText( "WETLAB: Help File");

		// set the basic layout for this window.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		_shell.setLayout( gridLayout);

		_win = new Composite( _shell, SWT.NONE);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		_win.setLayout( layout);

		Composite detailContainer = new Composite( _win, SWT.NONE);
		FormData formData = new FormData();
		// The detail area runs from the top edge to the 90% line, inset by one pixel. The button
		// row below starts one pixel past that line, so the two never overlap.
		formData.top = new FormAttachment( 0, 1);
		formData.bottom = new FormAttachment( 90, -1);
		formData.left = new FormAttachment( 0, 1);
		formData.right = new FormAttachment( 100, -1);
		detailContainer.setLayoutData( formData);

		gridLayout = new GridLayout();
		// Three columns are declared, but the only child spans two of them.
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		detailContainer.setLayout( gridLayout);

		Composite endBtnContainer = new Composite( _win, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment( 90, 1);
		formData.bottom = new FormAttachment( 100, -1);
		formData.left = new FormAttachment( 0, 1);
		formData.right = new FormAttachment( 100, -1);
		endBtnContainer.setLayoutData( formData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		endBtnContainer.setLayout( gridLayout);

		// Add the read-only help text area

		_helpText = new Text( detailContainer, SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP | SWT.BORDER);
		// load() runs at the start of open(), so the manual text is normally present here.
		// Otherwise a short placeholder message is shown.
		if ((_helpContent != null) && (_helpContent != "empty"))
			_helpText.setText( _helpContent);
		else
			_helpText.setText( "No Help File Found");
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 2;
		data.verticalSpan = 3;
		// These hints set the preferred size that pack() uses. Longer content wraps horizontally
		// and scrolls vertically instead of enlarging the window.
		data.heightHint = 80;
		data.widthHint = 300;
		_helpText.setLayoutData( data);

		// empty filler placeholder

		Label emptyfiller2 = new Label( endBtnContainer, SWT.NONE);
		// The empty label grabs the spare width of the two-column row, which pushes the OK button
		// to the right end.
		emptyfiller2.setText( "");
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		emptyfiller2.setLayoutData( data);

		// Add a button for closing the window
		Button closeBttn = new Button( endBtnContainer, SWT.PUSH);
		closeBttn.setText( "OK");
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		data.verticalAlignment = GridData.BEGINNING;
		data.grabExcessVerticalSpace = true;
		closeBttn.setLayoutData( data);

		closeBttn.addSelectionListener( new CloseBtnListener( this));

		// now let's get busy...

		_shell.pack();
		_shell.open();
		while ( !_shell.isDisposed()) {
			if ( !display.readAndDispatch()) {
				// readAndDispatch() returns false when no events are pending, so the thread sleeps
				// until the next event rather than spinning.
				display.sleep();
			}
		}
	}

	/**
	 * A static nested class holding the window, so it can reach the window's private shell
	 * directly.
	 */
	static class CloseBtnListener extends SelectionAdapter {

		final HelpFileWindow win;

		CloseBtnListener(HelpFileWindow window) {
			super();
			this.win = window;
		}

		public void widgetSelected(SelectionEvent e) {
			// Disposing the shell makes isDisposed() true, which ends the event loop in open() and
			// lets open() return.
			win._shell.dispose();

		}
	}

	class ShellDisposeListener implements DisposeListener {

		public ShellDisposeListener(HelpFileWindow win) {

		}

		public void widgetDisposed(DisposeEvent e) {

		}
	}

}
