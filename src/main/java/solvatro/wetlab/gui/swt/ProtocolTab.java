/*
 * Builds and drives an SWT tab for editing a user's protocols: a protocol name combo, a
 * description field, a checkbox table of the user's reagents, a reagent description and new,
 * delete and save buttons. The tab observes both the User model and the Wetlab model from its
 * parent window. Widget listeners write selections and edits into the User model. update()
 * refreshes the widgets from the bit mask each model sends. When the combo selection and the table
 * checks are restored, protocols and reagents are matched by their getIndex value rather than by
 * object identity.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.Protocol;
import solvatro.wetlab.data.Protocols;
import solvatro.wetlab.data.Reagent;
import solvatro.wetlab.data.Reagents;
import solvatro.wetlab.data.User;
import solvatro.wetlab.util.Util;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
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

public class ProtocolTab implements Observer{

	/**
	 * Observed user whose protocols and reagents feed both viewers and who receives every create,
	 * rename, delete and save made from this tab.
	 */
	private User _usrModel;
	/**
	 * Parent window; it supplies the composite this tab is built in and the Wetlab model observed
	 * alongside the user.
	 */
	private UserDataWindow _usrDataWin;
	private Composite _win;
	
	/**
	 * Drop-down combo whose typed text doubles as the name entry for saving and renaming, so its
	 * text can differ from the selected element.
	 */
	private ComboViewer _protNameComboVwr;
	private Text _protDesc;

	/**
	 * Check state here is what Save turns into the protocol's attached reagents.
	 */
	private CheckboxTableViewer _attachedReagTableVwr;
	/**
	 * Created read-only, so only code (a row selection) fills it.
	 */
	private Text _reagDesc;


	/**
	 * Registration happens before the widgets exist; any notice arriving before createContents
	 * finishes would reach update() with null widget fields.
	 */
	public ProtocolTab(UserDataWindow parent,User model)
	{
		_usrDataWin = parent;
		_usrModel = model;
		_usrModel.addObserver(this);
		_usrDataWin.getWetModel().addObserver(this);
		
		createContents();
	}

	public Composite getComposite()
	{
		return _win;
	}
	
	/**
	 * Text is replaced only when it differs, which avoids a needless setText, since that fires the
	 * modify listener and moves the caret; a null or equal value just drops the selection
	 * highlight.
	 */
	public void setProtocolDesc(String text)
	{
		if(text != null && !_protDesc.getText().equals(text))
			_protDesc.setText(text);
		else
			_protDesc.clearSelection();
	}

	public void setReagentDesc(String text)
	{
		if(text != null && !_reagDesc.getText().equals(text))
			_reagDesc.setText(text);
		else
			_reagDesc.clearSelection();
	}

	/**
	 * Replacing the input rebuilds the rows, so callers that need checks must reapply them
	 * afterwards, as update() does through checkAttachedReags.
	 */
	public void setReagents(Reagents data) {
		_attachedReagTableVwr.setInput(data);
	}
	
	public void setProtocols(Protocols data) {
		_protNameComboVwr.setInput(data);
	}
	
	/**
	 * Finds the combo row whose protocol has the same getIndex as prot, so a matching but distinct
	 * object is still found; null clears the selection, and no match leaves the current selection
	 * as it was.
	 */
	private void setSelectedProtocol(Protocol prot) {
		Combo protCombo = _protNameComboVwr.getCombo();
		if(prot == null)
		{
			protCombo.deselectAll();
			return;
		}
		int size = protCombo.getItemCount();
		for(int i=0;i< size;i++)
		{
			Protocol protInCombo = (Protocol)_protNameComboVwr.getElementAt(i);
			if( protInCombo.getIndex()== prot.getIndex())
			{
				protCombo.select(i);
				return;
			}
		}
	}
	
	/**
	 * Returns null when the combo text was typed rather than picked, because the selection index
	 * is then -1.
	 */
	private Protocol getSelectedProtocol() {
		Combo protCombo = _protNameComboVwr.getCombo();
		int index = protCombo.getSelectionIndex();
		if(index >= 0)
		{
			return (Protocol)_protNameComboVwr.getElementAt(index);
		}
		return null;
	}
	
	/**
	 * Checks are cleared first, so a null protocol leaves nothing checked. Each attached reagent
	 * is looked up by index among the user's reagents, and the available object is checked,
	 * because the viewer knows only the elements of its own input. If any attached reagent is not
	 * among them, the table and description become read-only until another protocol, or none, is
	 * picked.
	 */
	private void checkAttachedReags(Protocol prot) {
		_attachedReagTableVwr.setAllChecked(false);
		setEditable(true);
		if(prot == null)
			return;
		Reagents attachReags = prot.getReagents();
		Reagents availReags = _usrModel.getReagents();
		int size = attachReags.size();
		for(int i=0;i<size;i++)
		{
			Reagent attachedReag = attachReags.getReagent(i);
			Reagent availReag = availReags.getReagentbyIndex(attachedReag.getIndex());
			if(availReag == null)
			{
				// attached reagent no longer available: lock editing
				setEditable(false);
			}
			else
			{
				_attachedReagTableVwr.setChecked(availReag,true);
			}
		}
	}
	
	/**
	 * The reagent description needs no toggle because it is always read-only.
	 */
	private void setEditable(boolean editable) {
		Table table = _attachedReagTableVwr.getTable();
		table.setEnabled(editable);
		_protDesc.setEditable(editable);
	}
	
	/**
	 * Resets only the widgets; the model's selected protocol is left unchanged, so callers that
	 * also want it cleared must call setSelectedProtocol(null) themselves.
	 */
	public void clearProtocolFields() {
		setProtocolDesc("");
		_protNameComboVwr.getCombo().setText("");
		_reagDesc.setText("");
		
		_attachedReagTableVwr.setAllChecked(false);
	}
	
	private Control createContents()
	{
		
		// The window area is split 90/10 by FormAttachments: the detail grid fills the top 90
		// percent and the button row the bottom 10 percent, each inset by one pixel.
		_win = new Composite(_usrDataWin.getComposite(),SWT.NONE);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		_win.setLayout(layout);
		
		Composite detailContainer = new Composite(_win,SWT.NONE);
		FormData formData = new FormData();
	    formData.top = new FormAttachment(0, 1);
	    formData.bottom = new FormAttachment(90, -1);
	    formData.left = new FormAttachment(0, 1);
	    formData.right = new FormAttachment(100, -1);
	    detailContainer.setLayoutData(formData);
	    GridLayout gridLayout = new GridLayout();
	
		// Three columns: labels in column 0, fields spanning columns 1 and 2 or one field plus a
		// button in column 2. A row-spanning label keeps column 0 taken for the next row, which is
		// why the spans must stay in step.
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 15;
		gridLayout.marginWidth = 15;
		detailContainer.setLayout(gridLayout);

	    Composite endBtnContainer = new Composite(_win,SWT.NONE);
		formData = new FormData();
	    formData.top = new FormAttachment(90, 1);
	    formData.bottom = new FormAttachment(100, -1);
	    formData.left = new FormAttachment(0, 1);
	    formData.right = new FormAttachment(100, -1);
	    endBtnContainer.setLayoutData(formData);
	    gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		endBtnContainer.setLayout(gridLayout);

		// A blank label spanning two columns pushes the New button into the third column of the
		// first row.
		Label emptyfiller = new  Label(detailContainer,SWT.NONE);
		emptyfiller.setText("");
		GridData data = new GridData();
		data.horizontalSpan = 2;
		data.verticalAlignment = SWT.FILL;
		emptyfiller.setLayoutData(data);
		

		Button newProtBttn = new Button(detailContainer,SWT.PUSH);
		newProtBttn.setText("Create New Protocol");
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = false;
		newProtBttn.setLayoutData(data);

		Label protNameLabel = new  Label(detailContainer,SWT.NONE);
		protNameLabel.setText("Protocol Name:");
		data = new GridData();
		data.verticalAlignment = SWT.BEGINNING;
		protNameLabel.setLayoutData(data);
		
		Composite ProtocolCombo = new Composite(detailContainer,SWT.NONE);
		FillLayout fillLayout = new FillLayout(); 
		// GridData(0,10) sets width hint 0 and height hint 10; widthHint is then raised to 400, so
		// the combo asks for 400 pixels and can grow further through grabExcessHorizontalSpace.
		data = new GridData(0,10);
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 1;
		data.verticalSpan = 1;
		data.widthHint = 400;
		ProtocolCombo.setLayout(fillLayout);
		ProtocolCombo.setLayoutData(data);
		createProtocolCombo(ProtocolCombo);
		
		Button delProtBttn = new Button(detailContainer,SWT.PUSH);
		delProtBttn.setText("Delete Protocol");
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = false;
		delProtBttn.setLayoutData(data);
		
		Label descLabel = new  Label(detailContainer,SWT.NONE);
		descLabel.setText("Description:");
		data = new GridData();
		data.verticalAlignment = SWT.BEGINNING;
		// Spanning two rows, together with the description text's vertical span of 2, keeps column
		// 0 of the row below occupied, so the reagent label starts on the row after.
		data.verticalSpan = 2;
		descLabel.setLayoutData(data);
		
		_protDesc = new Text(detailContainer,SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);	
		_protDesc.setText("");		
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 2;
		data.verticalSpan = 2;
		_protDesc.setLayoutData(data);
		
		Label availReagsLabel = new  Label(detailContainer,SWT.NONE);
		availReagsLabel.setText("Available Reagents:");
		data = new GridData();
		data.verticalAlignment = SWT.BEGINNING;
		availReagsLabel.setLayoutData(data);
		
		Composite attachedDataWin = new Composite(detailContainer,SWT.NONE);
		fillLayout = new FillLayout(); 
		// Here heightHint 120 replaces the 10 from the constructor while widthHint stays 0, so the
		// table's width comes only from the fill and grab settings.
		data = new GridData(0,10);
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 2;
		data.verticalSpan = 1;
		data.heightHint = 120;
		attachedDataWin.setLayout(fillLayout);
		attachedDataWin.setLayoutData(data);
		createAttachedReagWindow(attachedDataWin);
		
		Label reagDescLabel = new  Label(detailContainer,SWT.NONE);
		reagDescLabel.setText("Reagent Description:");
		data = new GridData();
		data.verticalAlignment = SWT.BEGINNING;
		data.verticalSpan = 3;
		reagDescLabel.setLayoutData(data);
		
		_reagDesc= new Text(detailContainer,SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);	
		_reagDesc.setText("");		
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 2;
		data.verticalSpan = 3;
		data.heightHint = 80;
		_reagDesc.setLayoutData(data);
		
		
		// The filler grabs all spare width in the two-column button row, pushing Save to the right
		// edge.
		Label endBtnFiller = new  Label(endBtnContainer,SWT.NONE);
		endBtnFiller.setText("");
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		endBtnFiller.setLayoutData(data);

		Button saveProtBttn = new Button(endBtnContainer,SWT.PUSH);
		saveProtBttn.setText("Save Protocol");
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		data.verticalAlignment = SWT.BEGINNING;
		data.grabExcessVerticalSpace = true;
		saveProtBttn.setLayoutData(data);

		// Starts editable; checkAttachedReags may lock it later when a protocol references a
		// missing reagent.
		setEditable(true);
		
		delProtBttn.addSelectionListener(new DeleteProtocolButtonSelectionListener());
		newProtBttn.addSelectionListener(new NewProtocolButtonSelectionListener());
		saveProtBttn.addSelectionListener(new SaveProtocolSelectionListener());
		_protDesc.addModifyListener(new ProtDescModifiedListener());
		return _win;
	}
	
	class ProtDescModifiedListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e) {
			
		}

	}
	class NewProtocolButtonSelectionListener implements SelectionListener
	{
		public void widgetSelected(SelectionEvent e) {
			// Only the model selection is cleared here; the widgets are then emptied so the combo
			// text can be typed as a new name.
			_usrModel.setSelectedProtocol(null);
			clearProtocolFields();
		}
		
		public void widgetDefaultSelected(SelectionEvent event) {}
	}
	
	class DeleteProtocolButtonSelectionListener implements SelectionListener
	{
		public void widgetSelected(SelectionEvent e) {
			// Acts on the model's selected protocol, not on the combo text, so a typed but unsaved
			// name cannot be deleted.
			Protocol prot = _usrModel.getSelectedProtocol();
			if(prot == null)
			{
				Util.messageBox("Please Select Protocol First");
				return;
			}
			String name = prot.getName();
			// A protocol without a name is skipped silently, with no dialog shown.
			if(name == null || name.equals(""))
				return;
			int confirm = SwtUtil.confirmDialogBox("Are you sure you would like to remove the protocol \""+name+"\"?");
			if(confirm == SWT.YES)
			{
				// Remove, deselect and save run only on a YES answer; any other dialog result
				// leaves the model untouched.
				_usrModel.removeProtocol(prot);
				_usrModel.setSelectedProtocol(null);
				_usrModel.save();
			}
		}
		
		public void widgetDefaultSelected(SelectionEvent event) {}
	}
	
	class ProtocolSelectionListener implements SelectionListener
	{
		
		/**
		 * Only the model is changed here. The description and the checks are filled in by update()
		 * when the SELECTEDPROT bit arrives.
		 */
		public void widgetSelected(SelectionEvent e) {
			Combo _protCombo =  _protNameComboVwr.getCombo();
			int index = _protCombo.getSelectionIndex();
			if(index>=0)
			{
				Protocol prot = (Protocol)_protNameComboVwr.getElementAt(index);
				if(prot!= null)
				{
					_usrModel.setSelectedProtocol(prot);
				}
				else
				{
					try {
						throw new Exception("Protocol Selection Error");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		
		public void widgetDefaultSelected(SelectionEvent event) {}
	}

	class ReagentSelectionListener implements SelectionListener
	{
		
		/**
		 * Shows the description of the reagent at the table's selection index. An empty selection
		 * leaves the previous description text in place.
		 */
		public void widgetSelected(SelectionEvent e) {
			Table _reagTable = _attachedReagTableVwr.getTable();
			
			int index = _reagTable.getSelectionIndex();
			if(index>=0)
			{
				Reagent reag= (Reagent)_attachedReagTableVwr.getElementAt(index);
				if(reag!= null)
				{
					_reagDesc.setText(reag.getDesc());
				}
			}
			else
			{
				_reagTable.deselectAll();
			}

		}
		
		public void widgetDefaultSelected(SelectionEvent event) {}
		
	}
	
	/**
	 * arg must be an Integer bit mask. Each flag is tested on its own, so one notice can trigger
	 * several refreshes. For example, a mask with REAGENTS and SELECTEDPROT reloads the table
	 * first and then applies the checks to those new rows.
	 */
	public void update(Observable subject, Object arg) {

		if(subject instanceof Wetlab && arg != null)
		{
			// A Wetlab notice with the USER bit means the user may have changed, so the protocol
			// fields of the previous user are wiped.
			int typeMask = (Integer)arg;
			if( (typeMask & Wetlab.USER ) != 0 )
			{
				clearProtocolFields();
			}
		}
		
		if(subject instanceof User && arg != null)
		{
			int typeMask = (Integer)arg;
			if( (typeMask & User.REAGENTS ) != 0 )
			{
				setReagents(_usrModel.getReagents());
			}
			if( (typeMask & User.PROTOCOLS ) != 0 )
			{
				// Resetting the input rebuilds the combo items, so the model's selection is
				// applied again right after.
				setProtocols(_usrModel.getProtocols());
				setSelectedProtocol(_usrModel.getSelectedProtocol());
			}
			if( (typeMask & User.SELECTEDPROT) != 0 )
			{
				System.out.println("ProtocolTab==> update(): SelectedProtocol");
				setSelectedProtocol(_usrModel.getSelectedProtocol());
				Protocol prot = _usrModel.getSelectedProtocol();
				if(prot!= null)
				{
					// The description is filled before checkAttachedReags, which may then make it
					// read-only if an attached reagent is missing.
					_protDesc.setText(_usrModel.getSelectedProtocol().getDesc());
					checkAttachedReags(_usrModel.getSelectedProtocol());
				}
				else
				{
					_protDesc.setText("");
					checkAttachedReags(null);
				}
			}
		}
	}

	class ReagentCheckLister implements ICheckStateListener
	{
		
		public void checkStateChanged(CheckStateChangedEvent event) {
			Protocol prot = getSelectedProtocol();
			if(prot == null)
				return;
		}
	}
	
	class ClearFieldsSelectionListener implements SelectionListener
	{
		
		public void widgetSelected(SelectionEvent e) {
			clearProtocolFields();
		}
		
		public void widgetDefaultSelected(SelectionEvent e) {}
		
	}
	/**
	 * Renames the selected protocol when Enter is released. The name is trimmed, and text equal
	 * to the current display name, ignoring case, does nothing.
	 */
	class ProtEnterKeyPressListener implements  KeyListener
	{
		
		public void keyPressed(KeyEvent arg0) {}
		public void keyReleased(KeyEvent arg0) {
			// SWT reports Enter as the carriage-return character.
			if(arg0.character =='\r')
			{
				Protocol prot = _usrModel.getSelectedProtocol();
				if(prot == null)
				{
					Util.messageBox("No Protocol Selected");
					return;
				}
				String text = _protNameComboVwr.getCombo().getText().trim();
				if(text.equalsIgnoreCase(prot.getDisplayName()))
					return;
				if(text==null || text.equalsIgnoreCase(""))
				{
					Util.messageBox("Protocol Name can't be empty");
					return;
				}
				// The duplicate check uses the selected protocol's own version, and only the name
				// is set, so a rename never changes the version. A match that is the same object
				// is allowed, so renaming in place succeeds.
				String name = Protocol.getName(text);
				Protocol same = _usrModel.getProtocols().getProtocol(name, prot.getVersion());
				if(same != null && same != prot)
				{
					Util.messageBox("Protocol name duplicate");
					return;
				}
				prot.setName(name);
				// The model is told of the change but not saved; saving is left to the Save
				// button.
				_usrModel.notifyProtocolModified();
			}
		}
	}
	
	/**
	 * Needs a valid user and a non-empty trimmed name. The checked rows become the protocol's
	 * reagents. A new protocol is created and selected in the model. An existing one has its
	 * description and reagents replaced. The model is saved in both cases.
	 */
	class SaveProtocolSelectionListener implements SelectionListener
	{
		
		public void widgetSelected(SelectionEvent e) {
			if(!_usrModel.isValid())
			{
				Util.messageBox("Please select a valid user first");
				return;
			}
			// The combo text, not the combo selection, decides the target, so typing an existing
			// name plus version edits that protocol.
			String displayName = _protNameComboVwr.getCombo().getText().trim();
			if(displayName== null || displayName.equals(""))
			{
				Util.messageBox("Protocol name empty, please input protocol name or select an existing one first");
				return;
			}
			String name =  Protocol.getName(displayName);
			// When the typed text yields no version, the current date string from Util is used as
			// the version for the lookup.
			String version = Protocol.getVersion(displayName);
			if(version == null)
			{
				version = Util.dateToString();
			}
			String desc = _protDesc.getText();
			if(desc == null )
				desc = "";
			
			// Built from the checked rows, which are the objects in the user's reagent list that
			// is the table's input.
			Reagents attachReagents = new Reagents(_attachedReagTableVwr.getCheckedElements());
			
			// The name and version pair decides between creating a new protocol and updating an
			// existing one.
			Protocol existProt = _usrModel.getProtocols().getProtocol(name, version);
			
			if(existProt == null)
			{
				Protocol prot =  new Protocol(name,desc);
				prot.setReagents(attachReagents);
				_usrModel.newProtocol(prot);
				_usrModel.setSelectedProtocol(prot);
			}
			else
			{
				if(name == displayName)
				{
					if(SwtUtil.confirmDialogBox("A protocol with the same name already exist, do you want to overwrite it?") != SWT.YES)
						return;
				}
				
				existProt.setDesc(desc);
				existProt.setReagents(attachReagents);
				
				// Reselecting the edited protocol lets the model announce the change so update()
				// refreshes the form.
				_usrModel.setSelectedProtocol(existProt);
			}
			_usrModel.save();
			Util.messageBox("Protocol Saved");
		}
		
		public void widgetDefaultSelected(SelectionEvent arg0) {}
	}

	private void createAttachedReagWindow( Composite frame) {

		
		// SWT.CHECK gives each row the checkbox that CheckboxTableViewer reads and sets; SWT.MULTI
		// allows several rows to be selected at once.
		_attachedReagTableVwr = new CheckboxTableViewer(new Table(frame, SWT.BORDER
						| SWT.V_SCROLL | SWT.CHECK | SWT.MULTI));

		_attachedReagTableVwr.setContentProvider(new AttachedReagentTableContentProvider());
		_attachedReagTableVwr.setLabelProvider(new AttachedReagentTableLabelProvider());

		TableColumn column = new TableColumn(_attachedReagTableVwr.getTable(), SWT.LEFT);
		// A single wide column whose header doubles as the usage hint for the table.
		column.setText("Check reagents to attach them to protocol. Later modification on checked reagents doesn't apply to attached copies");
		column.setWidth(1200);
		column.setAlignment(SWT.RIGHT);
		column.setResizable(true);
		

		_attachedReagTableVwr.getTable().setHeaderVisible(true);
		_attachedReagTableVwr.getTable().setLinesVisible(false);
		
		
		// Loads the user's reagents once at build time; update() replaces this input on REAGENTS
		// notices.
		_attachedReagTableVwr.setInput(_usrModel.getReagents());
		_attachedReagTableVwr.getTable().addSelectionListener(new ReagentSelectionListener());
		_attachedReagTableVwr.addCheckStateListener(new ReagentCheckLister());

	}
	
	private void createProtocolCombo( Composite frame) {

		// SWT.DROP_DOWN lets the user type free text besides picking an item, which Save and the
		// Enter-key rename depend on.
		_protNameComboVwr = new ComboViewer(frame, SWT.BORDER|SWT.DROP_DOWN);
		
		_protNameComboVwr.setContentProvider(new ProtocolContentProvider());
		_protNameComboVwr.setLabelProvider(new ProtocolLabelProvider());
		
		_protNameComboVwr.setInput(_usrModel.getProtocols());
		
		// Picking an item updates the model selection; releasing Enter renames the selected
		// protocol to the typed text.
		_protNameComboVwr.getCombo().addSelectionListener(new ProtocolSelectionListener());
		_protNameComboVwr.getCombo().addKeyListener(new ProtEnterKeyPressListener());

	}
}
