/*
 * Shows one protocol's description and its attached reagents in a dialog-trimmed window, and lets
 * the user read a reagent's description by clicking it in a table. The constructor only stores the
 * protocol. open() builds the shell and widgets, fills the protocol text and the reagent table
 * from that protocol, then runs an event loop that blocks until the shell is disposed. Selecting a
 * table row makes the selection listener look up the reagent in that row and copy its description
 * into the lower text box. The OK button disposes the shell, which ends the loop in open().
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Protocol;
import solvatro.wetlab.data.Reagent;
import solvatro.wetlab.data.User;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ProtDescWindow
{
    /**
     * Source of the window title, the description text and the reagent list, all read while open()
     * builds the widgets.
     */
    private final Protocol _prot;
    
    /**
     * Stays null until open() creates it, and disposing it ends the event loop in open().
     */
    private Shell _shell;
    
    private Text _protDesc;
    private TableViewer _attachedReagTableVwr;
    /**
     * Starts empty and is written only by the reagent selection listener.
     */
    private Text _reagDesc;
    
    private Composite _win;
    
    public ProtDescWindow(Protocol prot,
                          User usrModel)
    {
        super();
        
        _prot = prot;
    }

    /**
     * Returns null before open() has run, and the disposed shell once the window has closed.
     */
    public Shell getShell()
    {
        return _shell;
    }

    /**
     * Must run on the display's UI thread, and does not return until the shell is disposed,
     * because it pumps events itself.
     */
    public void open()
    {
        Display display = Display.getDefault();
        
        _shell = new Shell(display,
                           SWT.DIALOG_TRIM | SWT.MULTI);

        // For example, a protocol whose display name is "Lysis" gives the title "WETLAB: Lysis".
        _shell.setText(new StringBuffer("WETLAB: ")
                              .append(_prot.getDisplayName())
                              .toString());
        
        GridLayout gridLayout;
        FormLayout formLayout;
        
        gridLayout = new GridLayout();
        gridLayout.marginHeight = 10;
        gridLayout.marginWidth = 10;
        gridLayout.verticalSpacing = 10;
        _shell.setLayout(gridLayout);

        //
        //Create the composite that will contain all widgets displayed in this
        //window.
        //
        _win = new Composite(_shell,
                             SWT.NONE);
        
        //General layout consists of two parts:
        //   - 1) GUI Widgets that display selectable data (90% vertical space)
        //   - 2) Buttons  (10% vertical space)
        
        formLayout = new FormLayout();
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        _win.setLayout(formLayout);
        
        //
        //Composite list of reagents and description of user selection
        //
        Composite detailContainer = new Composite(_win,SWT.NONE);
                
        FormData formData;
        formData = new FormData();
        // The top sits 1 pixel below the top edge and the bottom 1 pixel above the 90% line, so
        // details fill the upper 90%. The button strip, attached from 90% to 100%, takes the rest.
        formData.top = new FormAttachment(0, 1);
        formData.bottom = new FormAttachment(90, -1);
        formData.left = new FormAttachment(0, 1);
        formData.right = new FormAttachment(100, -1);
        detailContainer.setLayoutData(formData);
        
        gridLayout = new GridLayout();
        // Every child added below sets horizontalSpan to 2, so no two fit side by side in three
        // columns and they stack vertically.
        gridLayout.numColumns = 3;
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        detailContainer.setLayout(gridLayout);
     
        //
        //Composite for the OK button
        //
        Composite endBtnContainer = new Composite(_win,SWT.NONE);
        formData = new FormData();
        formData.top = new FormAttachment(90, 1);
        formData.bottom = new FormAttachment(100, -1);
        formData.left = new FormAttachment(0, 1);
        formData.right = new FormAttachment(100, -1);
        endBtnContainer.setLayoutData(formData);
        
        gridLayout = new GridLayout();
        // The left column holds a filler label that grabs spare width, which pushes the OK button
        // into the right column at the far edge.
        gridLayout.numColumns = 2;
        endBtnContainer.setLayout(gridLayout);
        
        GridData data;
        
        //
        //Protocol description label
        //
        Label label2 = new Label(detailContainer,SWT.NONE);
        label2.setText("Description:");
        data = new GridData();
        data.verticalAlignment = SWT.BEGINNING;
        data.horizontalSpan = 2;
        data.verticalSpan = 2;
        label2.setLayoutData(data);
        
        //
        //Protocol description text
        //
        _protDesc = new Text(detailContainer,
                             SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
        _protDesc.setText(_prot.getDesc());
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalSpan = 2;
        data.verticalSpan = 3;
        // These hints are the preferred size that pack() uses for this text box: 80 pixels tall
        // and 300 wide.
        data.heightHint = 80;
        data.widthHint = 300;
        _protDesc.setLayoutData(data);
        
        
        //
        //Attached reagents table
        //
        Label label4 = new Label(detailContainer,SWT.NONE);
        label4.setText("Attached Reagents:");
        data = new GridData();
        data.horizontalSpan = 2;
        data.verticalAlignment = SWT.BEGINNING;
        label4.setLayoutData(data);
        
        Composite attachedDataWin = new Composite(detailContainer,
                                                  SWT.NONE);
        FillLayout fillLayout = new FillLayout();
       
        // GridData(0, 10) sets a width hint of 0 and a height hint of 10, and the height hint is
        // overwritten with 120 below. The zero width hint keeps the table's 1200-pixel column from
        // setting the preferred width of this cell.
        data = new GridData(0, 10);
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 2;
        data.verticalSpan = 1;
        data.heightHint = 120;
        
        attachedDataWin.setLayout(fillLayout);
        attachedDataWin.setLayoutData(data);
        
        // Runs after the FillLayout is set, so the table created inside fills the whole composite.
        createAttachedReagWindow(attachedDataWin);
        
        
        //
        //Reagent description label
        //
        Label label6 = new Label(detailContainer,SWT.NONE);
        label6.setText("Reagent Description:");
        data = new GridData();
        data.verticalAlignment = SWT.BEGINNING;
        data.horizontalSpan = 2;
        data.verticalSpan = 2;
        label6.setLayoutData(data);
        
        //
        //Reagent description text
        //
        _reagDesc = new Text(detailContainer,
                             SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
        _reagDesc.setText("");
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 2;
        data.verticalSpan = 3;
        data.heightHint = 80;
        _reagDesc.setLayoutData(data);
        
        //
        //Empty widget to push the OK button to the right
        //
        Label emptyfiller2 = new Label(endBtnContainer,SWT.NONE);
        emptyfiller2.setText("");
        data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        emptyfiller2.setLayoutData(data);
        
        //
        //Close button
        //
        Button closeBttn = new Button(endBtnContainer,SWT.PUSH);
        closeBttn.setText("OK");
        data = new GridData();
        data.horizontalAlignment = GridData.END;
        data.verticalAlignment = SWT.BEGINNING;
        data.grabExcessVerticalSpace = true;
        closeBttn.setLayoutData(data);
        // The listener receives this window and reads _shell only when clicked, which is after
        // open() has assigned it.
        closeBttn.addSelectionListener(new CloseBtnListener(this));
        
        
        // Sizes the shell to the preferred sizes from the layout hints above before it is shown.
        _shell.pack();
        _shell.open();
        
        // readAndDispatch returns false when no event is pending, and sleep then waits for the
        // next one. The loop exits once the OK button or the window's close control disposes the
        // shell.
        while( !_shell.isDisposed() )
        {
            if( !display.readAndDispatch() )
                display.sleep();
        }
    }
    
    /**
     * Called once from open() to build the reagent table viewer inside frame and load it with the
     * protocol's reagents.
     */
    private void createAttachedReagWindow(Composite frame)
    {
        _attachedReagTableVwr = new TableViewer(new Table(frame,
                                                         SWT.BORDER | 
                                                         SWT.V_SCROLL | 
                                                         SWT.MULTI));
        
        _attachedReagTableVwr.setContentProvider(
                new AttachedReagentTableContentProvider());

        _attachedReagTableVwr.setLabelProvider(
                new AttachedReagentTableLabelProvider());
        
        // A single column with empty header text; because headers are made visible below, a blank
        // header row appears above the reagents.
        TableColumn column = new TableColumn(
                _attachedReagTableVwr.getTable(), SWT.LEFT);
        
        column.setText("");
        column.setWidth(1200);
        column.setAlignment(SWT.RIGHT);
        column.setResizable(true);

        _attachedReagTableVwr.getTable().setHeaderVisible(true);
        _attachedReagTableVwr.getTable().setLinesVisible(false);

        // Set after both providers, so the content provider turns the protocol's reagent list into
        // rows and the label provider renders them.
        _attachedReagTableVwr.setInput(_prot.getReagents());
        _attachedReagTableVwr.getTable().addSelectionListener(
                new ReagentSelectionListener());
    }
    
    
    /**
     * An inner class, so it can reach the window's viewer and reagent text box, and it fills that
     * box with the clicked reagent's description.
     */
    class ReagentSelectionListener
        implements SelectionListener
    {
        public void widgetSelected(SelectionEvent e)
        {
            Table _reagTable = _attachedReagTableVwr.getTable();
            
            // Returns -1 when no row is selected.
            int index = _reagTable.getSelectionIndex();
            
            if(index >= 0)
            {
            
                // The viewer returns the element shown at that row; with no sorter set, row 2
                // gives the third reagent supplied by the content provider.
                Reagent reag = (Reagent)_attachedReagTableVwr.getElementAt(
                        index);
            
                // When no element is found, the description box keeps whatever text it showed
                // before.
                if(reag != null)
                    _reagDesc.setText(reag.getDesc());
            }
            else
                _reagTable.deselectAll();
        } 

        /**
         * Double-click or Enter on a row triggers nothing beyond the plain selection handling
         * above.
         */
        public void widgetDefaultSelected(SelectionEvent event)
        {
            
        } 
    }
    
    /**
     * A static nested class, so it holds no implicit link to the window and reaches the shell only
     * through the window passed in.
     */
    static class CloseBtnListener
        extends SelectionAdapter
    {
        final ProtDescWindow win;
        
        CloseBtnListener(ProtDescWindow win_)
        {
            super();
            
            win = win_;
        }
        
        public void widgetSelected(SelectionEvent e)
        {
            // Disposing the shell ends the event loop, so open() returns to its caller.
            win._shell.dispose();
        }
    }
    
    class ShellDisposeListener
    implements DisposeListener
    {
        public ShellDisposeListener(ProtDescWindow win_)
        {
            super();
        }
        
        public void widgetDisposed(DisposeEvent e)
        {
        }    
    }
}
