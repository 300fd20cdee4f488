/*
 * Checks what happens at startup with and without a saved init.xml: the window asking for a user
 * name, the blank first experiment, and the user and experiments restored on the next start. A run
 * is ended with exit() instead of the menu so that start() can run again in the same process and
 * read what the previous run wrote. Damaged files, removing and switching authors, and the user
 * list's rules for user names are covered too.
 */
package solvatro.wetlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.User;
import solvatro.wetlab.data.UserList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Job 1, the start: the user name window, the blank experiment, and what init.xml brings back.
 */
public class StartTest extends GuiFixture {

	/**
	 * Set from the timer callback while the user-name window is open, and read after start()
	 * returns.
	 */
	private boolean _askedForUser;
	private String[] _listedAuthors;

	/** Answers the "create your user name" window with this name, or closes it when null. */
	private void answerNewUserWindow(String name) {
		// Timers run only while events are dispatched, so this one fires inside the window's own
		// loop during start(); it re-arms every 300 ms until that window shows.
		display.timerExec(300, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getText().equals("WETLAB: Create User Name")) {
					_askedForUser = true;
					_listedAuthors = find(shell, org.eclipse.swt.widgets.List.class).get(0).getItems();
					if (name == null) {
						shell.close();
						return;
					}
					find(shell, Text.class).get(0).setText(name);
					find(shell, Button.class).get(0).notifyListeners(SWT.Selection, null);
					return;
				}
			}
			answerNewUserWindow(name);
		});
	}

	/** What File > Exit writes, without ending the process. */
	private void exit() {
		// Records the experiments last open, saves the user, then writes init.xml, which the next
		// start reads.
		wetlab.setLastmodifiedExperiments();
		wetlab.getUser().save();
		try {
			wetlab.save("init.xml");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		gui.getShell().dispose();
	}

	@Test
	public void firstStartCreatesTheUserAndNextStartBringsItBack() throws Exception {
		answerNewUserWindow("Alice Smith");
		start();
		assertTrue(_askedForUser);
		assertTrue(new File("users/asmith/exp").isDirectory());
		assertTrue(new File("users/asmith/rez").isDirectory());
		CTabFolder experiments = null;
		for (CTabFolder folder : find(gui.getShell(), CTabFolder.class))
			if (folder.getItemCount() > 0 && folder.getItem(0).getText().equals(" Experiments"))
				experiments = (CTabFolder) folder.getItem(0).getControl();
		assertEquals(1, experiments.getItemCount());
		assertTrue(experiments.getItem(0).getText().startsWith("<New Experiment>"));

		Experiment exp = gui.getCurrentExperiment();
		exp.setTitle("Gel Run");
		assertTrue(gui.saveExperiment(exp));
		exit();

		_askedForUser = false;
		answerNewUserWindow(null);
		start();
		// With a current user in init.xml, the second start does not ask for a name and reopens
		// the saved experiment.
		assertFalse(_askedForUser);
		assertEquals("Alice Smith", wetlab.getCurrentAuthorName());
		assertEquals("Gel Run", gui.getCurrentExperiment().getTitle());
	}

	@Test
	public void aRunWithNoUserStartsAgainAndAllowsSelectingOne() {
		answerNewUserWindow(null);
		start();
		// Adds an author while none is current, so the saved init.xml lists an author but selects
		// none.
		wetlab.addUser("Alice Smith");
		exit();

		_askedForUser = false;
		answerNewUserWindow(null);
		start();
		assertTrue(_askedForUser);
		assertArrayEquals(new String[] { "Alice Smith" }, _listedAuthors);
		assertNull(wetlab.getCurrentAuthorName());

		gui.setSelectedAuthor("Alice Smith");
		assertEquals("Alice Smith", wetlab.getCurrentAuthorName());
	}

	@Test
	public void unreadableFilesAreSkippedAndTheProgramGoesOn() throws Exception {
		writeInit(0, "Alice Smith");
		String cut = "users/asmith/exp/asmith.cut.01-05-26.xml";
		new File("users/asmith/exp").mkdirs();
		// Both files are cut off mid-tag, so neither parses.
		Files.writeString(Paths.get("users/asmith/user.xml"), "<USER><DATA");
		Files.writeString(Paths.get(cut), "<EXPERIMENT><SUMMARY_DATA>");
		Path init = Paths.get("init.xml");
		// Lists the cut experiment in the init.xml that writeInit made, by replacing its empty
		// experiment list.
		Files.writeString(init, Files.readString(init).replace("<EXPERIMENT_LIST/>",
				"<EXPERIMENT_LIST><EXPERIMENT><EXP_FILENAME>" + cut + "</EXP_FILENAME></EXPERIMENT></EXPERIMENT_LIST>"));
		start();
		assertEquals("Alice Smith", wetlab.getCurrentAuthorName());
		// The unreadable experiment is skipped, which leaves only the blank one.
		assertEquals(1, wetlab.getNumExperiments());

		pressEnterSoon();// "incompatible format"
		gui.openExperiment(cut);
		// After the message box the count is unchanged, and the window still saves normally.
		assertEquals(1, wetlab.getNumExperiments());
		Experiment exp = gui.getCurrentExperiment();
		exp.setTitle("Gel Run");
		assertTrue(gui.saveExperiment(exp));
	}

	@Test
	public void removingAnEarlierUserKeepsTheCurrentOne() throws Exception {
		writeInit(2, "Ann Ames", "Bob Burns", "Cy Cole");
		start();
		Experiment exp = gui.getCurrentExperiment();
		exp.setTitle("Assay");

		// Removing an earlier author shifts the list, yet the current author stays the third one;
		// removing the current author is refused.
		assertTrue(wetlab.removeUser("Ann Ames", false));
		assertEquals("Cy Cole", wetlab.getCurrentAuthorName());
		assertTrue(gui.saveExperiment(exp));
		assertTrue(new File(exp.getFilename()).isFile());
		assertFalse(wetlab.removeUser("Cy Cole", false));
	}

	@Test
	public void selectingAnotherUserKeepsTheFirstUsersTypes() throws Exception {
		writeInit(0, "Ann Ames", "Bob Burns");
		start();
		wetlab.getUser().addExperimentType("Electrophoresis");
		wetlab.getUser().addExperimentType("Cloning");
		pressEnterSoon();// No to saving Ann's experiments
		gui.setSelectedAuthor("Bob Burns");
		assertEquals("Bob Burns", wetlab.getCurrentAuthorName());

		// A fresh User for the first author, read after the switch, still has both types in the
		// order they were added.
		User ann = new User();
		ann.setUser("aames", "Ann Ames");
		assertArrayEquals(new String[] { "Electrophoresis", "Cloning" }, ann.getExperimentTypes());
	}

	@Test
	public void aTakenUserNameIsNumbered() {
		UserList users = new UserList();
		assertTrue(users.add("asmith", "Alice Smith"));
		// The same user name with a different author is accepted, the exact pair again is refused,
		// and the second author is stored under the name with 1 appended.
		assertTrue(users.add("asmith", "Al Smith"));
		assertFalse(users.add("asmith", "Alice Smith"));
		assertEquals("asmith1", users.getUserName("Al Smith"));
	}
}
