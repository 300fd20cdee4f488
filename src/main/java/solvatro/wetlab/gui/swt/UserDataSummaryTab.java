/*
 * Builds the summary tab of a user's data window: a three-column grid listing the user's protocols
 * and reagents, each with Create, Edit and Remove buttons and a read-only description box.
 * Selecting a list entry looks the item up in the User model by its displayed name and shows its
 * full description. Create switches the parent UserDataWindow to the protocol or reagent tab, and
 * Edit first hands the selected item to that window. Remove asks for confirmation, removes the
 * item by name and saves the model. The constructor registers the tab as an observer of the User,
 * and the lists are filled by update or the public setters, not when the widgets are built.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Protocol;
import solvatro.wetlab.data.Reagent;
import solvatro.wetlab.data.User;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class UserDataSummaryTab implements Observer {

	/**
	 * The same User is passed to the parent window's other tabs; every lookup, removal and save in
	 * the listeners goes through it, and its notifications drive update.
	 */
	private User _usrModel;

	// associations
	private UserDataWindow _usrDataWin;

	// children
	private Composite _win;
	/**
	 * The displayed text of the selected entry is passed back as the key to getProtocol and
	 * removeProtocol.
	 */
	private List _protList;
	private Text _protDesc;
	private List _reagList;
	private Text _reagDesc;

	public UserDataSummaryTab(UserDataWindow usrDataWin, User model) {
		super();

		_usrDataWin = usrDataWin;
		_usrModel = model;
		_usrModel.addObserver(this);

		// _win must exist before createContents, which parents every widget on it; its parent is
		// the UserDataWindow's tab folder, which that window creates before constructing this tab.
		_win = new Composite(_usrDataWin.getComposite(), SWT.NONE);
		createContents();
	}

	// Getters and Setters

	private UserDataWindow getUserDataWindow() {
		return _usrDataWin;
	}

	public Composite getComposite() {
		return _win;
	}

	/**
	 * Replaces the whole list with items, and null empties it; the description box is left as it
	 * is either way, so it can still show an item no longer listed.
	 */
	public void setProtocolsList(String[] items) {
		if (items != null)
			_protList.setItems(items);
		else
			_protList.removeAll();
	}

	/**
	 * Writes text only when it is non-null and differs from what is shown; for null or identical
	 * text the box keeps its content and only its selection is cleared, so a second call with the
	 * same text changes nothing but the selection.
	 */
	public void setProtocolDesc(String text) {
		if (text != null && !_protDesc.getText().equals(text))
			_protDesc.setText(text);
		else
			_protDesc.clearSelection();
	}

	/**
	 * Same rules as setProtocolsList, applied to the reagent list.
	 */
	public void setReagentsList(String[] items) {
		if (items != null)
			_reagList.setItems(items);
		else
			_reagList.removeAll();
	}

	/**
	 * Same rules as setProtocolDesc, applied to the reagent description box.
	 */
	public void setReagentDesc(String text) {
		if (text != null && !_reagDesc.getText().equals(text))
			_reagDesc.setText(text);
		else
			_reagDesc.clearSelection();
	}

	// Class methods

	private Control createContents() {
		
		// layout properties:
		GridLayout gridLayout = new GridLayout();
		// Column one holds the labels and every list, button row and description spans the other
		// two columns, so each label and its control make one row.
		gridLayout.numColumns = 3;
        gridLayout.marginHeight = 15;
        gridLayout.marginWidth = 15;
		_win.setLayout(gridLayout);
		
		/**
		 * Protocols Area
		 */

		// COLUMN ONE
		Label label = new Label(_win, SWT.NONE);
		label.setText("Available Protocols:");
		GridData data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);

		// COLUMN TWO
		_protList = new List(_win, SWT.V_SCROLL | SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		// The list keeps a fixed 50-pixel height hint while the description boxes grab the extra
		// vertical space, so resizing the window grows the descriptions, not the lists.
		data.heightHint = 50;
		_protList.setLayoutData(data);

		// COLUMN ONE
		label = new Label(_win, SWT.NONE);
		// This label has no text and only fills column one, so the button row lines up under the
		// list instead of starting in the label column.
		data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);
		
		// col2 ROW 1 - buttons
		Composite container = new Composite(_win, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 2;
		container.setLayoutData(data);
		// FillLayout gives the three buttons equal widths across the two spanned columns.
		FillLayout fillLayout = new FillLayout();
		container.setLayout(fillLayout);

		Button newProtBttn = new Button(container, SWT.PUSH);
		newProtBttn.setText("Create Protocol");
		Button editProtBttn = new Button(container, SWT.PUSH);
		editProtBttn.setText("Edit Protocol");
		Button delProtBttn = new Button(container, SWT.PUSH);
		delProtBttn.setText("Remove Protocol");

		// COLUMN ONE
		label = new Label(_win, SWT.NONE);
		label.setText("Description:");

		// COLUMN TWO
		_protDesc = new Text(_win, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI
				| SWT.WRAP | SWT.V_SCROLL);
		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		_protDesc.setLayoutData(data);

		// COLUMN ONE
		label = new Label(_win, SWT.NONE);
		label.setText("Available Reagents:");
		data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);

		// COLUMN TWO
		_reagList = new List(_win, SWT.CHECK | SWT.V_SCROLL | SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		data.heightHint = 50;
		_reagList.setLayoutData(data);

		// COLUMN ONE
		label = new Label(_win, SWT.NONE);
		data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);
		
		// col2 ROW 1 - buttons
		container = new Composite(_win, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 2;
		container.setLayoutData(data);
		fillLayout = new FillLayout();
		container.setLayout(fillLayout);

		Button newReagBttn = new Button(container, SWT.PUSH);
		newReagBttn.setText("Create Reagent");
		Button editReagBttn = new Button(container, SWT.PUSH);
		editReagBttn.setText("Edit Reagent");
		Button delReagBttn = new Button(container, SWT.PUSH);
		delReagBttn.setText("Remove Reagent");
		

		// COLUMN ONE
		Label descLabel = new Label(_win, SWT.NONE);
		descLabel.setText("Description:");

		// COLUMN TWO
		_reagDesc = new Text(_win, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI
				| SWT.WRAP | SWT.V_SCROLL);
		data = new GridData();
		data.horizontalSpan = 2;
		data.verticalSpan = 2;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		_reagDesc.setLayoutData(data);

		// ADD SELECTION LISTENERS
		_protList.addSelectionListener(new ProtocolSelectionListener());
		_protList.addFocusListener(new ProtocolListFocusListener());

		newProtBttn
				.addSelectionListener(new NewProtocolButtonSelectionListener());
		editProtBttn
				.addSelectionListener(new EditProtocolButtonSelectionListener());
		delProtBttn
				.addSelectionListener(new DeleteProtocolButtonSelectionListener());

		_reagList.addSelectionListener(new ReagentSelectionListener());

		newReagBttn
				.addSelectionListener(new NewReagentButtonSelectionListener());
		editReagBttn
				.addSelectionListener(new EditReagentButtonSelectionListener());
		delReagBttn
				.addSelectionListener(new DeleteReagentButtonSelectionListener());

		return _win;
	}

	class ProtocolSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			// getSelectionIndex returns -1 when nothing is selected, so the guard skips the
			// lookup; a name getProtocol does not resolve leaves the previous description in
			// place.
			int index = _protList.getSelectionIndex();
			if (index >= 0) {
				String name = _protList.getItem(index);
				Protocol prot = _usrModel.getProtocol(name);
				if (prot != null)
					_protDesc.setText(prot.getFullDesc());
			}
		}

		/**
		 * A double-click or Enter on an item shows its description, as a selection does.
		 */
		public void widgetDefaultSelected(SelectionEvent event) {
			widgetSelected(event);
		}
	}

	class ProtocolListFocusListener implements FocusListener {

		public void focusGained(FocusEvent e) {

		}

		public void focusLost(FocusEvent e) {

		}

	}

	class NewProtocolButtonSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			// focusProtocolTab selects index 0, the protocol tab that UserDataWindow adds first.
			getUserDataWindow().focusProtocolTab();
		}

		public void widgetDefaultSelected(SelectionEvent event) {

		}
	}

	class EditProtocolButtonSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			// Does nothing without a selection or when the name no longer resolves; otherwise
			// editProtocol stores the protocol as the user's selected one and then shows the
			// protocol tab.
			int index = _protList.getSelectionIndex();
			if (index >= 0) {
				String name = _protList.getItem(index);
				Protocol prot = _usrModel.getProtocol(name);
				if (prot != null)
					getUserDataWindow().editProtocol(prot);
			}
		}

		public void widgetDefaultSelected(SelectionEvent event) {

		}
	}

	class DeleteProtocolButtonSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			int index = _protList.getSelectionIndex();
			if (index >= 0) {
				String name = _protList.getItem(index);
				// Empty entries are skipped, and only a YES answer removes the protocol and saves
				// the user; this listener does not touch the list, which changes only when update
				// receives the PROTOCOLS bit.
				if (name != null && !name.equals("")) {
					int confirm = SwtUtil.confirmDialogBox("Are you sure you "
							+ "would like to remove the protocol \"" + name
							+ "\"?");
					if (confirm == SWT.YES) {
						_usrModel.removeProtocol(name);
						_usrModel.save();
					}
				}
			}

		}

		public void widgetDefaultSelected(SelectionEvent event) {

		}
	}

	// reagents

	class ReagentSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			// Unlike the protocol listener, an empty selection explicitly clears the list's
			// selection.
			int index = _reagList.getSelectionIndex();
			if (index >= 0) {
				String name = _reagList.getItem(index);
				Reagent reag = _usrModel.getReagent(name);
				if (reag != null)
					_reagDesc.setText(reag.getFullDesc());
			} else {
				_reagList.deselectAll();
			}
		}

		/**
		 * A double-click or Enter on a reagent does nothing, whereas the protocol list repeats
		 * widgetSelected.
		 */
		public void widgetDefaultSelected(SelectionEvent event) {

		}
	}

	class NewReagentButtonSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			// focusReagentTab selects ADD_REAGENT_TAB, the reagent tab that UserDataWindow adds
			// second.
			getUserDataWindow().focusReagentTab();
		}

		public void widgetDefaultSelected(SelectionEvent event) {

		}
	}

	class EditReagentButtonSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {

			int index = _reagList.getSelectionIndex();
			if (index >= 0) {
				String name = _reagList.getItem(index);
				Reagent reag = _usrModel.getReagent(name);
				// editReagent stores the looked-up reagent as the user's selected one and switches
				// to the reagent tab.
				getUserDataWindow().editReagent(reag);
			}
		}

		public void widgetDefaultSelected(SelectionEvent event) {

		}
	}

	class DeleteReagentButtonSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			int index = _reagList.getSelectionIndex();
			if (index >= 0) {
				String name = _reagList.getItem(index);
				// Mirrors protocol removal: only YES removes and saves, and the reagent list is
				// refreshed through update, not here.
				if (name != null && !name.equals("")) {
					int confirm = SwtUtil.confirmDialogBox("Are you sure you "
							+ "would like to remove the reagent \"" + name
							+ "\"?");
					if (confirm == SWT.YES) {
						_usrModel.removeReagent(name);
						_usrModel.save();
					}
				}
			}
		}

		public void widgetDefaultSelected(SelectionEvent event) {

		}
	}

	/**
	 * Called by the User this tab registered with in the constructor; other subjects and a null
	 * arg are ignored, and each list is rebuilt whole from the model.
	 */
	public void update(Observable subject, Object arg) {
		if (subject instanceof User && arg != null) {
			// arg must be an Integer bit mask; any other non-null type throws ClassCastException.
			// The bits are tested separately, so a mask of PROTOCOLS | REAGENTS refreshes both lists.
			int typeMask = ((Integer) arg).intValue();
			// protocols changed
			if ((typeMask & User.PROTOCOLS) != 0) {
				// Prints a trace line to standard output on every protocol refresh.
				System.out
				.println("UserDataSummaryTab ==> USER::update Protocols");
				setProtocolsList(_usrModel.getProtocolDisplayNames());
			}
			// reagents changed
			if ((typeMask & User.REAGENTS) != 0) {
				System.out
				.println("UserDataSummaryTab ==> USER::update Reagents");
				// Reagent names come from the reagent collection's display names, the same strings
				// the reagent listeners pass back to getReagent and removeReagent.
				setReagentsList(_usrModel.getReagents().getDisplayNamesArray());
			}
		}
	}
}
