/*
 * Exercises the protocol and reagent editors and the summary lists of the user-data tabs, working
 * on the User model that setup fills before the first pump. Widgets are found by what they show: a
 * combo by an item's display name, a text field by its text, a button by its label. Selections and
 * Enter presses are sent as events by hand, and a message box that a step opens is answered by an
 * Enter posted just before that step. Results are checked on the model objects, and in one test on
 * a User read fresh from disk.
 */
package solvatro.wetlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import solvatro.wetlab.data.Protocol;
import solvatro.wetlab.data.Reagent;
import solvatro.wetlab.data.Reagents;
import solvatro.wetlab.data.User;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/**
 * The Protocols, Reagents and Summary tabs, with reagents R1, R2 and protocols P1 (R1 attached),
 * P2, and P3, which holds reagents the user no longer has, one of them with no index.
 */
public class ProtocolsReagentsTest extends GuiFixture {

	private User user;
	private Reagent r1, r2;
	private Protocol p1, p2, p3;

	@Before
	public void startWithProtocolsAndReagents() throws Exception {
		writeInit(0, "Alice Smith");
		start();
		user = wetlab.getUser();
		user.newReagent(r1 = new Reagent("R1", "first reagent"));
		user.newReagent(r2 = new Reagent("R2", "second reagent"));
		user.newProtocol(p1 = new Protocol("P1", "first protocol"));
		p1.setReagents(new Reagents(new Object[] { r1 }));
		user.newProtocol(p2 = new Protocol("P2", "second protocol"));
		user.newProtocol(p3 = new Protocol("P3", "third protocol"));
		// The index 99 matches none of the user's reagents.
		p3.addReagent(new Reagent("Gone", "deleted", 99));
		p3.addReagent(new Reagent("Old", "unindexed"));
		pump();
	}

	/** The editable combo whose items include this display name. */
	private Combo comboListing(String displayName) {
		for (Combo combo : find(gui.getShell(), Combo.class))
			if (Arrays.asList(combo.getItems()).contains(displayName))
				return combo;
		throw new AssertionError("no combo lists " + displayName);
	}

	private static void pick(Combo combo, String displayName) {
		combo.select(combo.indexOf(displayName));
		// Combo.select sends no event, so the Selection event the GUI listens for is sent here.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	private static void pressEnter(Combo combo) {
		Event enter = new Event();
		enter.character = SWT.CR;
		// The key-up carries CR as its character, which is what the combo's handler reacts to,
		// with no real key press.
		combo.notifyListeners(SWT.KeyUp, enter);
	}

	/** The text field that shows this text. */
	private Text textShowing(String text) {
		for (Text field : find(gui.getShell(), Text.class))
			if (field.getText().equals(text))
				return field;
		throw new AssertionError("no text field shows " + text);
	}

	private Button button(String text) {
		for (Button button : find(gui.getShell(), Button.class))
			if (button.getText().equals(text))
				return button;
		throw new AssertionError("no button " + text);
	}

	@Test
	public void pickingAProtocolChecksItsReagentsAndEditingFollowsIt() {
		Combo protocols = comboListing(p1.getDisplayName());
		Table reagents = null;
		for (Table table : find(gui.getShell(), Table.class))
			if ((table.getStyle() & SWT.CHECK) != 0)
				reagents = table;
		assertEquals(r1.getDisplayName(), reagents.getItem(0).getText());
		assertEquals(r2.getDisplayName(), reagents.getItem(1).getText());

		pick(protocols, p3.getDisplayName());
		// P3's reagents are not all among the user's, so the check table is switched off while P3
		// is picked.
		assertFalse(reagents.isEnabled());
		pick(protocols, p1.getDisplayName());
		assertTrue(reagents.isEnabled());
		// Only R1 is checked, matching P1's reagents, and picking P2, which has none, clears that
		// check.
		assertTrue(reagents.getItem(0).getChecked());
		assertFalse(reagents.getItem(1).getChecked());
		pick(protocols, p2.getDisplayName());
		assertFalse(reagents.getItem(0).getChecked());

		pick(protocols, p3.getDisplayName());
		Text description = textShowing(p3.getDesc());
		assertFalse(description.getEditable());
		// Starting a new protocol makes both the table and the description editable again.
		button("Create New Protocol").notifyListeners(SWT.Selection, new Event());
		assertTrue(reagents.isEnabled());
		assertTrue(description.getEditable());
	}

	@Test
	public void enterRenamesAProtocolOnlyWhenTheNameChangedAndIsFree() throws Exception {
		Combo protocols = comboListing(p1.getDisplayName());
		pick(protocols, p1.getDisplayName());
		// Enter with the name unchanged leaves the protocol as it was.
		pressEnter(protocols);
		assertEquals("P1", p1.getName());

		// The combo text has the form name_version; with the version kept as the suffix, the part
		// before it becomes the new name.
		protocols.setText("Gel_" + p1.getVersion());
		pressEnter(protocols);
		assertEquals("Gel", p1.getName());
		protocols.setText("P2");
		pressEnterSoon();// "Protocol name duplicate"
		// The name is taken, so the box opens; the posted Enter closes it and the protocol keeps
		// its name.
		pressEnter(protocols);
		assertEquals("Gel", p1.getName());
		user.save();
		// A new User read for the same author shows that the rename reached the saved file.
		User restarted = new User();
		restarted.setUser("asmith", "Alice Smith");
		assertTrue(Arrays.asList(restarted.getProtocolNames()).contains("Gel"));
	}

	@Test
	public void enterRenamesAReagentUnlessTheNameIsTaken() {
		Combo reagents = comboListing(r2.getDisplayName());
		pick(reagents, r2.getDisplayName());
		reagents.setText("Buffer_" + r2.getVersion());
		pressEnter(reagents);
		assertEquals("Buffer", r2.getName());
		reagents.setText("R1");
		pressEnterSoon();// "Reagent name duplicate"
		pressEnter(reagents);
		assertEquals("Buffer", r2.getName());
		// Only the trailing version is cut from Tris_HCl_ and the version, so the underscore
		// inside the name survives.
		reagents.setText("Tris_HCl_" + r2.getVersion());
		pressEnter(reagents);
		assertEquals("Tris_HCl", r2.getName());
	}

	@Test
	public void savingAnOlderProtocolOrReagentUpdatesIt() {
		// An older version string is set on p2 and r2, and the notify calls let the GUI pick up
		// the change.
		p2.setVersion("2026.01.05");
		user.notifyProtocolModified();
		r2.setVersion("2026.01.05");
		user.notifyReagentModified();
		pump();
		pick(comboListing(p2.getDisplayName()), p2.getDisplayName());
		textShowing(p2.getDesc()).setText("second protocol, edited");
		pressEnterSoon();// "Protocol Saved"
		button("Save Protocol").notifyListeners(SWT.Selection, new Event());
		// The counts stay at three protocols and two reagents, because saving updates the existing
		// objects instead of adding new ones.
		assertEquals(3, user.getProtocols().size());
		assertEquals("second protocol, edited", p2.getDesc());

		pick(comboListing(r2.getDisplayName()), r2.getDisplayName());
		textShowing(r2.getDesc()).setText("second reagent, edited");
		pressEnterSoon();// "Reagent Saved"
		button("Save Reagent").notifyListeners(SWT.Selection, new Event());
		assertEquals(2, user.getReagents().size());
		assertEquals("second reagent, edited", r2.getDesc());
	}

	@Test
	public void aSavedNewProtocolAndReagentAreSelectedInTheModel() {
		Combo protocols = comboListing(p1.getDisplayName());
		button("Create New Protocol").notifyListeners(SWT.Selection, new Event());
		protocols.setText("P4");
		pressEnterSoon();// "Protocol Saved"
		button("Save Protocol").notifyListeners(SWT.Selection, new Event());
		// After saving, the new protocol is the user's selected one, and the new reagent below is
		// likewise selected.
		assertEquals("P4", user.getSelectedProtocol().getName());

		Combo reagents = comboListing(r1.getDisplayName());
		button("Create New Reagent").notifyListeners(SWT.Selection, new Event());
		reagents.setText("R3");
		pressEnterSoon();// "Reagent Saved"
		button("Save Reagent").notifyListeners(SWT.Selection, new Event());
		assertEquals("R3", user.getSelectedReag().getName());
	}

	@Test
	public void theSummaryListsDescribesAndEditsByDisplayName() {
		List protocols = null;
		// The summary list is the plain list that holds P1's display name, and it lists all three
		// protocols.
		for (List list : find(gui.getShell(), List.class))
			if (list.indexOf(p1.getDisplayName()) >= 0)
				protocols = list;
		assertEquals(3, protocols.getItemCount());
		protocols.select(protocols.indexOf(p1.getDisplayName()));
		protocols.notifyListeners(SWT.Selection, new Event());
		boolean described = false;
		for (Text text : find(protocols.getParent(), Text.class))
			described |= text.getText().equals(p1.getFullDesc());
		assertTrue(described);

		button("Edit Protocol").notifyListeners(SWT.Selection, new Event());
		assertSame(p1, user.getSelectedProtocol());
		// The list's grandparent is the user-data tab folder, and Edit Protocol switches it to its
		// first tab.
		TabFolder userData = (TabFolder) protocols.getParent().getParent();
		assertEquals(0, userData.getSelectionIndex());
	}
}
