/*
 * Builds an SWT tab for viewing, creating, renaming, saving and deleting a user's reagents, and
 * keeps it in step with the User and Wetlab models as their Observer. The constructor registers
 * with both models and then builds the widgets. The name combo is a ComboViewer fed by the User's
 * Reagents collection through ReagContentProvider and ReagLabelProvider. Most button, selection
 * and key listeners change the User model: the selected reagent, the reagent list, or a save.
 * update() then pushes those model changes back into the combo and the description.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.Reagent;
import solvatro.wetlab.data.Reagents;
import solvatro.wetlab.data.User;
import solvatro.wetlab.util.Util;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ReagentTab implements Observer
{

	/**
	 * User whose reagents this tab lists and edits; it is also observed, so its notifications
	 * drive update().
	 */
	private User _usrModel;

	private UserDataWindow _usrDataWin;

	private Composite _win;

	/**
	 * Its items are Reagent objects shown by display name, while the editable combo text may also
	 * hold a typed name that is not in the list.
	 */
	private ComboViewer _reagNameComboVwr;

	private Text _reagDesc;

	/**
	 * @param parent
	 * @param model
	 */
	public ReagentTab(UserDataWindow parent, User model)
	{
		_usrDataWin = parent;
		_usrModel = model;
		// Both models notify this tab: the User for reagent list and selection changes, the Wetlab
		// for a change of user.
		_usrModel.addObserver(this);
		_usrDataWin.getWetModel().addObserver(this);
		createContents();
	}

	/**
	 * Reads the reagent through the viewer at the combo's selected index, so it reflects what the
	 * widget shows; it returns null when nothing is selected (index -1), even if a name was typed.
	 */
	private Reagent getSelectedReag()
	{

		Combo reagCombo = _reagNameComboVwr.getCombo();
		int index = reagCombo.getSelectionIndex();
		if (index >= 0)
			{
				return (Reagent) _reagNameComboVwr.getElementAt(index);
			}
		else
			{
				return null;
			}
	}

	/**
	 * Null clears the widget selection; otherwise items are matched by getIndex rather than object
	 * identity, so a different Reagent object with the same index is still found; if no item
	 * matches, the current selection is left as it was.
	 */
	private void setSelectedReag(Reagent reag)
	{

		Combo reagCombo = _reagNameComboVwr.getCombo();
		if (reag == null)
			{
				reagCombo.deselectAll();
				return;
			}
		int size = reagCombo.getItemCount();
		for (int i = 0; i < size; i++)
			{
				Reagent reagInCombo = (Reagent) _reagNameComboVwr.getElementAt(i);
				if (reagInCombo.getIndex() == reag.getIndex())
					{
						reagCombo.select(i);
						return;
					}
			}
	}

	/**
	 * @return the win
	 */
	public Composite getComposite()
	{
		return this._win;
	}

	/**
	 * @param text
	 *          the reagent description to set
	 */
	public void setReagentDesc(String text)
	{
		// setText runs only for a non-null value that differs from the current text; a null or
		// identical value just clears any highlighted text in the field.
		if (text != null && !this._reagDesc.getText().equals(text))
			{
				this._reagDesc.setText(text);
			}
		else
			{
				this._reagDesc.clearSelection();
			}
	}

	/**
	 * The combo text is blanked directly because a typed name is not part of the selection and
	 * would otherwise remain.
	 */
	public void clearReagentFields()
	{
		this._usrModel.setSelectedReag(null);
		this._reagNameComboVwr.getCombo().setText("");
		setReagentDesc("");
	}

	/**
	 * Initialize the tab's contents.
	 */
	private Control createContents()
	{

	// The tab is a one-column grid of two rows: container1, a three-column form, and container2,
	// the row holding the Save button.
	this._win = new Composite(this._usrDataWin.getComposite(), SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		this._win.setLayout(gridLayout);
		GridData data = new GridData();

		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		this._win.setLayoutData(data);
		
		Composite container1 = new Composite(this._win, SWT.NULL);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		container1.setLayoutData(data);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 15;
		gridLayout.marginWidth = 15;
		container1.setLayout(gridLayout);

		// The blank label spans the first two columns, so the Create button lands in the third
		// column of the first row.
		Label emptyfiller = new Label(container1, SWT.NULL);
		emptyfiller.setText("");
		data = new GridData();
		data.horizontalSpan = 2;
		data.verticalAlignment = GridData.FILL;
		emptyfiller.setLayoutData(data);
		
		Button newReagBttn = new Button(container1, SWT.PUSH);
		newReagBttn.setText("Create New Reagent");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		newReagBttn.setLayoutData(data);
		
		// 1st line
		Label label = new Label(container1, SWT.NULL);
		label.setText("Reagent Name:");
		
		data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);
		
		// The combo sits in its own FillLayout composite so the ComboViewer fills the middle
		// column.
		Composite ReagCombo = new Composite(container1, SWT.NULL);
		FillLayout fillLayout  = new FillLayout();
		// GridData(0, 10) sets the width and height hints; the width hint is then replaced by 400
		// below.
		data = new GridData(0, 10);
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 1;
		data.verticalSpan = 1;
		data.widthHint = 400;	
		ReagCombo.setLayout(fillLayout);
		ReagCombo.setLayoutData(data);
		createReagCombo(ReagCombo);
	
		// delete reagent button
		Button delProtBttn = new Button(container1, SWT.PUSH);
		delProtBttn.setText("Delete Reagent");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = false;
		data.widthHint= 100;
		delProtBttn.setLayoutData(data);
		
		// 2nd line
		Label label2 = new Label(container1, SWT.NULL);
		label2.setText("Description:");
		
		data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		label2.setLayoutData(data);
		
		// The description spans the last two columns and grabs extra space both ways, so it takes
		// the remaining height of the form.
		this._reagDesc = new Text(container1, SWT.MULTI | 
														SWT.BORDER | 
														SWT.WRAP |
														SWT.V_SCROLL);
		data = new GridData();

		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 2;
		this._reagDesc.setLayoutData(data);
		
		//New Container2
		Composite container2 = new Composite(this._win, SWT.NULL);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		container2.setLayoutData(data);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container2.setLayout(gridLayout);
				
		// The filler grabs the free width, which pushes the Save button in the second column to
		// the right edge.
		Label emptyfiller2 = new Label(container2, SWT.NULL);
		emptyfiller2.setText("");
		data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		emptyfiller2.setLayoutData(data);
		
		Button saveProtBttn = new Button(container2, SWT.PUSH);
		saveProtBttn.setText("Save Reagent");
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		saveProtBttn.setLayoutData(data);
		
		
		//Listeners
		delProtBttn.addSelectionListener(new DeleteReagButtonSelectionListener());
		newReagBttn.addSelectionListener(new NewReagButtonSelectionListener());
		saveProtBttn.addSelectionListener(new SaveReagentSelectionListener());
		
		_reagDesc.addModifyListener(new ReagDescModifiedListener());
		
		return this._win;
	}

	
	class ClearFieldsSelectionListener implements SelectionListener
	{

		public void widgetSelected(SelectionEvent e)
		{
			clearReagentFields();
		}

		public void widgetDefaultSelected(SelectionEvent e)
		{}

	}
	
	/** Saves the reagent named in the combo, creating it or overwriting the existing one's description.
	*/  
	class SaveReagentSelectionListener implements SelectionListener
	{

		public void widgetSelected(SelectionEvent e)
		{
			// Nothing is read or saved until the user is valid.
			if (_usrModel.isValid()== false)
				{
					Util.messageBox("Please select a valid user first");
					return;
				}
			// Name and version are derived from the trimmed combo text; when no version comes
			// back, the current date string from Util.dateToString is used as the version for the
			// lookup.
			String displayName = _reagNameComboVwr.getCombo().getText().trim();
			if (displayName != null && !displayName.equals(""))
				{
					String name = Reagent.getName(displayName);
					String version = Reagent.getVersion(displayName);
					if (version == null)
						{
							version = Util.dateToString();
						}
				String desc= _reagDesc.getText();
					if (desc == null)
						desc = "";
						
					// The lookup by name and version decides between creating a reagent and
					// updating an existing one's description.
					Reagent existReag = _usrModel.getReagents().getReagent(name, version);
					if (existReag == null)
					{
						// The version computed above is used only for the lookup; the constructor
						// receives just the name and the description.
						Reagent reag = new Reagent(name,desc);
						_usrModel.newReagent(reag);
						_usrModel.setSelectedReag(reag);
					}
					else
					{
						if (name == displayName && SwtUtil.confirmDialogBox("A reagent with the same name already exist, do you want to overwrite it?") != SWT.YES)
							return;
						// Only the description is overwritten; the existing reagent's name and
						// version stay as they were.
						existReag.setDesc(desc);
						_usrModel.setSelectedReag(existReag);
					}						
					// Both branches end with the same save and confirmation message.
					_usrModel.save();
					Util.messageBox("Reagent Saved");
					return;
				}
			// Reached only when the trimmed combo text is empty.
			Util.messageBox("Reagent Name empty, Please Input Reagent Name or Select an existing one first");
		}
		
		public void widgetDefaultSelected(SelectionEvent e)
		{
			// do nothing
		}

	}
	
	
	class ReagDescModifiedListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			return;
		}
	}
	
	class ReagSelectionListener implements SelectionListener{

		/**
		 * Copies a pick from the drop-down into the model; the description is filled in update()
		 * when the User reports a SELECTEDREAG change.
		 */
		public void widgetSelected(SelectionEvent e)
		{
			Combo reagCombo = _reagNameComboVwr.getCombo();                   
			int index = reagCombo.getSelectionIndex();
			if (index >= 0)
				{
						Reagent reag = (Reagent) _reagNameComboVwr.getElementAt(index);				
						if (reag != null)
							_usrModel.setSelectedReag(reag);							
						else
							try {
								// A null element only produces a stack trace, and the model keeps
								// its previous selection.
								throw new Exception("Reagent Selection Error");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
				}			
			else
				{
					SwtUtil.messageDialogBox("No reagent selected");
				}
		}		
		
		public void widgetDefaultSelected(SelectionEvent event){}	
	}
	
	/** Clears the selection and fields so a new reagent can be entered.
	 */  
	class NewReagButtonSelectionListener implements SelectionListener
	{

		/**
		 * Leaves the combo blank, so a name typed next and saved goes through Save's lookup and is
		 * created if it does not exist.
		 */
		public void widgetSelected(SelectionEvent e)
		{
			_usrModel.setSelectedReag(null);
			clearReagentFields();
		}
		
		
		public void widgetDefaultSelected(SelectionEvent event){}	
	}
	
	
	/**
	 * Renames the model's selected reagent to the name typed in the combo when Enter is released.
	 */
	class ReagEnterKeyPressListener implements KeyListener
	{
		public void keyReleased(KeyEvent e)
		{
			// SWT.CR is the character Enter produces; every other key is ignored.
			if (e.character == SWT.CR)
				{
					Reagent reag = _usrModel.getSelectedReag();
					if (reag==null)
						{
							Util.messageBox("No Reagent Selected");
							return;						
						}
					String text = _reagNameComboVwr.getCombo().getText().trim();
					// The combo shows the display name. The comparison ignores case, so changing
					// only the letter case counts as no change and nothing is renamed.
					if (text.equalsIgnoreCase(reag.getDisplayName()))
						return;
					else if (text == null || text.equalsIgnoreCase("") )
						{
							Util.messageBox("Reagent Name can't be empty");
							return;
						}
					// Only the name part of the typed text is used and the reagent keeps its
					// version. For example, renaming A to B is refused when a different reagent B
					// with A's version exists, but succeeds when the only match is the reagent
					// itself.
					String name = Reagent.getName(text);
					Reagent same = _usrModel.getReagents().getReagent(name, reag.getVersion());
					if (same != null && same != reag)
						{
							Util.messageBox("Reagent name duplicate");
							return;						
						}
					else
						{
							reag.setName(name);
							// The Reagent is changed in place, and the model is then told that a
							// reagent was modified.
							_usrModel.notifyReagentModified();
						}
				}
		}
		public void keyPressed(KeyEvent arg0)
		{
			return;			
		}
		
	}
	
	class DeleteReagButtonSelectionListener implements SelectionListener
	{

		/**
		 * Deletes the combo's selected reagent only if no protocol has it attached and the user
		 * answers YES.
		 */
		public void widgetSelected(SelectionEvent e)
		{
			Combo reagNameCombo = _reagNameComboVwr.getCombo();     
			int index = reagNameCombo.getSelectionIndex();
			if (index >= 0)
				{
					Reagent reag = (Reagent) _reagNameComboVwr.getElementAt(index); 
					//check if it's listed in protocol
					if(_usrModel.getProtocols().isReagentAttached(reag))
						{
							Util.messageBox("The reagent is attached to some protocols now,Please detach it first");
							return;
						}
					//prompt message deleting ----
					String name = reag.getDisplayName();
					// When the display name is null or empty, no prompt is shown and nothing is
					// deleted.
					if (name != null && !name.equals(""))
						{
							int confirm = SwtUtil
									.confirmDialogBox(new StringBuffer(
											"Are you sure you would like to remove the reagent \"")
											.append(name).append("\"?").toString());
							if (confirm == SWT.YES)
								{
									// Removal, clearing the selection and saving all run only
									// after a YES, and the description is blanked directly here.
									_usrModel.removeReagent(reag);
									_usrModel.setSelectedReag(null);
									_usrModel.save();
									_reagDesc.setText("");
								}
						}
				}
			else
				SwtUtil.messageDialogBox("No reagent selected");
		}
		public void widgetDefaultSelected(SelectionEvent event){}
		
	}
	
	/********************************************** Reagent Name Combo ***************************************************/	
	private void createReagCombo(Composite frame) 
	{		
		// SWT.DROP_DOWN makes the combo editable, which lets the user type a new name for Save or
		// a rename for Enter.
		this._reagNameComboVwr = new ComboViewer(frame, SWT.DROP_DOWN | SWT.BORDER);		
		this._reagNameComboVwr.setContentProvider(new ReagContentProvider());
		this._reagNameComboVwr.setLabelProvider(new ReagLabelProvider());
		Reagents reags = this._usrModel.getReagents();
		// The Reagents object is the viewer input, and ReagContentProvider turns it into the item
		// array.
		this._reagNameComboVwr.setInput(reags);
		this._reagNameComboVwr.getCombo().addSelectionListener(new ReagSelectionListener());
		this._reagNameComboVwr.getCombo().addKeyListener(new ReagEnterKeyPressListener());
	}

	/**
	 * arg must be an Integer bit mask; any other non-null type throws ClassCastException. Wetlab
	 * USER resets the tab. On User notifications, REAGENTS reloads the list and SELECTEDREAG syncs
	 * the selection and description. Both User bits can arrive in one mask, and each block then
	 * runs.
	 */
	public void update(Observable subject, Object arg)
	{	
		if (subject instanceof Wetlab && arg != null)
			{
				int typeMask = ((Integer) arg).intValue();
				if ((typeMask & Wetlab.USER) != 0)
					{
						// A change of user resets the selection, the combo text and the
						// description.
						this._usrModel.setSelectedReag(null);
						this._reagNameComboVwr.getCombo().setText("");
						setReagentDesc("");
					}
			}
		if (subject instanceof User && arg != null)
			{
				int typeMask = ((Integer)arg).intValue();
				// reagents list changed
				if (( typeMask & User.REAGENTS ) != 0)
					{
						// After the items are rebuilt from the new input, the model's selected
						// reagent is selected again by index.
						setReagents(_usrModel.getReagents());
						setSelectedReag(_usrModel.getSelectedReag());
					}	
				// selected reagent changed
				if (( typeMask & User.SELECTEDREAG ) != 0)
					{
						System.out.println("ReagentTab==> update(): SelectedReagent");
						// The model's reagent is selected first and then read back through the
						// widget; if it is not among the items, the description shows whichever
						// item stays selected.
						setSelectedReag(_usrModel.getSelectedReag());				
						Reagent reag = getSelectedReag();
						if (reag != null)
						{
							_reagDesc.setText(getSelectedReag().getDesc());
						}
						else
							_reagDesc.setText("");						
					}
				
			}					
	}

	/**
	 * Setting the input again makes the viewer ask ReagContentProvider for the elements afresh.
	 */
	private void setReagents(Reagents data)
	{
		this._reagNameComboVwr.setInput(data);
	}

	
	class ReagContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object element) {

			// The input must be a Reagents object; a null array from toArray becomes an empty one,
			// leaving the combo empty.
			Reagents dataList = (Reagents) element;			
			Object kids[] = dataList.toArray();
			return kids == null ? new Object[0] : kids;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	};

	// provide label
	class ReagLabelProvider implements ILabelProvider {

		public Image getImage(Object element) {
			return null;
		}

		public String getText(Object element) 
		{
			// Items are labelled by display name, the same text that the Save and rename listeners
			// read back from the combo.
			Reagent data = (Reagent) element;
			return data.getDisplayName();
		}

		public void addListener(ILabelProviderListener listener) {

		}

		public void dispose() {

		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {

		}
	};
}
