/*
 * Builds one user's tab folder on a composite the SwtGui provides, adding Protocols, Reagents and
 * Summary tabs in that order, all sharing the same User model. The focus methods select tabs by
 * index, so ADD_PROTOCOL_TAB and ADD_REAGENT_TAB hold only while that order stays. The edit
 * methods first store the item as the user's selection and then switch to its tab.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.Protocol;
import solvatro.wetlab.data.Reagent;
import solvatro.wetlab.data.User;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Tab folder that holds the protocol and reagent tabs and their summary for one user.
 */
public class UserDataWindow implements Observer {

	private User _usrModel;
	
	private SwtGui _parent;

	private TabFolder _tabFolder;
	private TabItem _protTabItem;
	private TabItem _reagTabItem;

	private ProtocolTab _addProtTab;
	private ReagentTab _addReagTab;

	/**
	 * Equal to the positions at which createContents adds the protocol and reagent tabs.
	 */
	public final static int ADD_PROTOCOL_TAB = 0;
	public final static int ADD_REAGENT_TAB = 1;

	public UserDataWindow(SwtGui parent, User user) {
		_parent = parent;
		_usrModel = user;
		createContents();
	}
	
	/**
	 *  Getters and Setters
	 */
	
	public Composite getComposite() {
		return _tabFolder;
	}
	
	public Wetlab getWetModel() {
		return _parent.getWetModel();
	}
	
	public void focusProtocolTab() {
		_tabFolder.setSelection(ADD_PROTOCOL_TAB);
	}
	
	public void focusReagentTab() {
		_tabFolder.setSelection(ADD_REAGENT_TAB);
	}
	
	public void editProtocol(Protocol prot) {
		_usrModel.setSelectedProtocol(prot);
		focusProtocolTab();
	}
	
	public void editReagent(Reagent reag){
		_usrModel.setSelectedReag(reag);
		focusReagentTab();
	}
	
	/**
	 *  Create Window Contents and Labels
	 */

	private Control createContents() {

		// The folder is created first because the tabs build their composites on getComposite(),
		// which returns it; UserDataSummaryTab does this in its constructor.
		_tabFolder = new TabFolder(_parent.getComposite(this), SWT.BORDER);

		_addProtTab = new ProtocolTab(this, _usrModel);
		_protTabItem = new TabItem(_tabFolder, SWT.NONE);
		_protTabItem.setText("Protocols");
		_protTabItem.setControl(_addProtTab.getComposite());

		_addReagTab = new ReagentTab(this, _usrModel);
		_reagTabItem = new TabItem(_tabFolder, SWT.NONE);
		_reagTabItem.setText("Reagents");
		_reagTabItem.setControl(_addReagTab.getComposite());

		UserDataSummaryTab summaryTab = new UserDataSummaryTab(this, _usrModel);
		TabItem summaryTabItem = new TabItem(_tabFolder, SWT.NONE);
		summaryTabItem.setText("Summary");
		summaryTabItem.setControl(summaryTab.getComposite());
		return _tabFolder;
	}

	/**
	 * Appends an asterisk when isModified is true, e.g. true gives "Protocols*" and false restores
	 * "Protocols".
	 */
	public void setProtocolTabTitle(boolean isModified) {

		String title = "Protocols";

		if (isModified) {
			title += "*";
		}

		_protTabItem.setText(title);
	}

	public void setReagTabTitle(boolean isModified) {

		String title = "Reagents";

		if (isModified) {
			title += "*";
		}

		_reagTabItem.setText(title);
	}
	
	public void initData(){
		
	}
	
	public void update(Observable arg0, Object arg1) {
		
	}

}
