/*
 * Static SWT dialog helpers for the GUI. The message-box methods open a MessageBox on the shell
 * from getParentShell with a WETLAB title, and the confirm methods return the button that was
 * pressed. A NullPointerException while building or showing a box is logged rather than passed on,
 * and the confirm methods then return SWT.CANCEL. customTwoButtonDialogBox instead builds its own
 * modal shell and runs an event loop until a button or the window trim disposes it.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.util.Constants;
import solvatro.wetlab.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Static dialog helpers. Most use getParentShell() as the parent.
 */
public class SwtUtil {
  
  /**
   * The active shell, else WETLAB's main window: on GTK the display has no active shell for a
   * moment after a dialog closes.
   */
  public static Shell getParentShell() {
    // Display.getCurrent is null off the UI thread, so the next line then throws a
    // NullPointerException, which reaches the callers' catch blocks.
    Display display = Display.getCurrent();
    Shell shell = display.getActiveShell();
    if (shell != null) return shell;
    // JFace windows store themselves as their shell's data, so this finds the shell of the main
    // SwtGui window; with none, the result is null.
    for (Shell s : display.getShells())
      if (s.getData() instanceof SwtGui) return s;
    return null;
  }

  public static void warningDialogBox(String msg) {		
    try{
      MessageBox box = new MessageBox(getParentShell(), SWT.ICON_WARNING | SWT.OK);

      box.setText("WETLAB: Alert");	
      box.setMessage(msg);
      box.open();		
    } catch (NullPointerException npe) {
       Util.logException(npe);
    }
	}
  
	public static void alertDialogBox(String msg) {		
    try{
      MessageBox box = new MessageBox(getParentShell(), SWT.ICON_WARNING | SWT.OK);
  
      box.setText("WETLAB: Alert");	
      box.setMessage(msg);
      box.open();		
    } catch (NullPointerException npe) {
        Util.logException(npe);
    }
	}	
  public static void errorDialogBox(String msg) {
    try{
      MessageBox box = new MessageBox(getParentShell(), SWT.ICON_ERROR | SWT.OK);
  
      box.setText("WETLAB: Error");	
      box.setMessage(msg);
      box.open();
    } catch (NullPointerException npe) {
        Util.logException(npe);
    }    
	}
  
  public static void messageDialogBox(String msg) {
    try {
      MessageBox warningBox = new MessageBox(getParentShell(), SWT.ICON_INFORMATION | SWT.OK);
      warningBox.setText("WETLAB: Success");		
      warningBox.setMessage(msg);
      warningBox.open();
    } catch (NullPointerException npe) {
        Util.logException(npe);
    }  
	}
  
	public static void workingDialogBox(String msg) {
    try {
      MessageBox warningBox = new MessageBox(getParentShell(), SWT.ICON_WORKING | SWT.OK);
      warningBox.setText("WETLAB: Success");		
      warningBox.setMessage(msg);
      warningBox.open();
    } catch (NullPointerException npe) {
        Util.logException(npe);
    }  
	}
  
	/**
	 * Returns SWT.YES or SWT.NO from the box, or SWT.CANCEL if it could not be shown. Callers that
	 * test only for SWT.YES therefore treat a failure as no.
	 */
	public static int confirmDialogBox(String msg) {
    try {
      MessageBox confirmBox = new MessageBox(getParentShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			confirmBox.setText("WETLAB: Confirmation");
			confirmBox.setMessage(msg);
			return confirmBox.open();
    } catch (NullPointerException npe) {
        Util.logException(npe);
        return SWT.CANCEL;
    }      
	}

	/**
	 * A failure also gives SWT.CANCEL, which closeExperiment treats as the user cancelling, so the
	 * experiment stays open.
	 */
	public static int confirmDialogBoxWithCancel(String msg) {
    try {
      MessageBox confirmBox = new MessageBox(getParentShell(), SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
			confirmBox.setText("WETLAB: Confirmation");
			confirmBox.setMessage(msg);
			return confirmBox.open();
    } catch (NullPointerException npe) {
        Util.logException(npe);
        return SWT.CANCEL;
    }      
	}
  
	/**
	 * Blocks the caller by running its own event loop. The shell comes from Display.getDefault
	 * with no parent.
	 */
	public static int customTwoButtonDialogBox(String title, String msg, String btn1, String btn2){
    // 0 when the window trim closes it, else the button's Constants.BUTTON_ONE or BUTTON_TWO
    final int[] retVal = {0};
    
    // Shell needed for the dialog window
    Display display = Display.getDefault();
    // APPLICATION_MODAL blocks input to WETLAB's other windows while this dialog is open.
    final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	  shell.setText("WETLAB: " + title);
    
    // Dialog layout built from grids
    GridLayout gridLayout = new GridLayout();
    gridLayout.marginHeight = 10;
    gridLayout.marginWidth = 10;
    gridLayout.verticalSpacing = 10;
    shell.setLayout(gridLayout);
	  
    // Message Label
    Label label = new Label(shell, SWT.NONE);
    label.setText(msg + "");
   	GridData data = new GridData(); 
    data.horizontalAlignment = GridData.FILL;
    label.setLayoutData(data);
    
    // Buttons section
    final Composite container = new Composite(shell, SWT.NONE);
    data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    container.setLayoutData(data);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    container.setLayout(gridLayout);
        
    // First Button
    Button button1 = new Button(shell, SWT.PUSH);
    // A label longer than 30 characters is cut to its first 29: a 31-character label shows 29
    // characters, while one of exactly 30 is kept whole.
    button1.setText(btn1.length() > 30 ? btn1.substring(0,29):btn1);  // Prevent long string problems	  
    data = new GridData();
    data.horizontalAlignment = GridData.END; 
    data.grabExcessHorizontalSpace = true;
    button1.setLayoutData(data);
	   
    
    // Second Button
    Button button2 = new Button(shell, SWT.PUSH);
    button2.setText(btn2.length() > 30 ? btn2.substring(0,29)  :btn2);
    data = new GridData();
    data.horizontalAlignment = GridData.END;
    button2.setLayoutData(data);
	   
    // Button listeners and handlers
    button1.addSelectionListener( new SelectionListener(){
      public void widgetSelected( SelectionEvent e ){
        // The choice is stored before disposing, because disposal ends the loop below and the
        // array is read right after it.
        retVal[0] = Constants.BUTTON_ONE;
        shell.dispose();
      }
      public void widgetDefaultSelected( SelectionEvent e ){}
    } );
    button2.addSelectionListener( new SelectionListener(){
      public void widgetSelected( SelectionEvent e ){
        retVal[0] = Constants.BUTTON_TWO;
        shell.dispose();
      }
      public void widgetDefaultSelected( SelectionEvent e ){}
    } );
	  
    // get everything ready
    shell.pack();	
    shell.open();
	  
	  // Dispatches events until the shell is disposed, sleeping when idle so the loop does not
	  // spin.
	  while( !shell.isDisposed() ){
	    if( !display.readAndDispatch() ){
	      display.sleep();
	    }
	  }
	  
    return retVal[0];
	}
}
