/*
 * Drives the main window as one logged-in author and checks both the widgets and what reaches disk
 * for experiments. Each test gets a freshly started window from the fixture, and helpers find
 * widgets by type and by shape, such as a column header or an item count, rather than by
 * reference. A window that a call opens is handled by a timer set before the call or by keys
 * posted from another thread. attachedCsv is the shared setup for the attached-file tests: it
 * saves an experiment, writes a small file into the author's results folder and attaches it.
 */
package solvatro.wetlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import solvatro.wetlab.data.AttachedData;
import solvatro.wetlab.data.AttachedDataElement;
import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.Protocol;
import solvatro.wetlab.output.ExperimentToXML;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/**
 * Experiments: saving and reopening, attached files and their descriptions, read-only views, the
 * File menu and convertToXML.
 */
public class ExperimentsTest extends GuiFixture {

	@Before
	public void startAsAlice() throws Exception {
		// Index 0 makes the only listed author the current one, so start() opens the window as
		// that author.
		writeInit(0, "Alice Smith");
		start();
	}

	private Experiment titled(String title) {
		Experiment exp = gui.getCurrentExperiment();
		exp.setTitle(title);
		return exp;
	}

	/** The attached-files table of the experiment shown now. */
	private Table filesTable() {
		// The attached-files table is told apart by shape: three columns, the third headed
		// "Description". Throwing here makes a missing table fail with a clear message.
		for (Table table : find(gui.getShell(), Table.class))
			if (table.getColumnCount() == 3 && table.getColumn(2).getText().equals("Description"))
				return table;
		throw new AssertionError("no attached-files table");
	}

	private Experiment attachedCsv() throws Exception {
		Experiment exp = titled("Calib");
		assertTrue(gui.saveExperiment(exp));
		// The file is named calib.data.csv, and the table is expected to show only its last 8
		// characters, data.csv, the same count passed as the third argument below.
		File data = new File("users/asmith/rez/calib.data.csv");
		try (FileWriter out = new FileWriter(data)) {
			out.write("1,2,3\n");
		}
		exp.attachFile(new AttachedDataElement(data.getPath(), "", "data.csv".length()));
		pump();
		return exp;
	}

	@Test
	public void aReopenedExperimentShowsItsProtocolWithItsReagents() throws Exception {
		Experiment exp = titled("Gel Run");
		Protocol gel = new Protocol("Gel", "run a gel");
		gel.addReagent("Tris", "buffer");
		gel.addReagent("Agarose", "gel");
		exp.addProtocol(gel);
		assertTrue(gui.saveExperiment(exp));
		// Removing the experiment from the model makes the next call load it back from its file
		// instead of reusing the object.
		wetlab.removeExperiment(exp);

		gui.openExperiment(exp.getFilename());
		pump();
		org.eclipse.swt.widgets.List attached = null;
		for (org.eclipse.swt.widgets.List list : find(gui.getShell(), org.eclipse.swt.widgets.List.class))
			if (list.isVisible() && list.getItemCount() == 1)
				attached = list;
		List<String> shown = new ArrayList<>();
		// The double click opens a window, and the call does not return until that window closes.
		// So the reading is set up beforehand on a timer that copies the window's table rows and
		// then disposes the window.
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells())
				if (shell.getText().startsWith("WETLAB: Gel")) {
					for (TableItem item : find(shell, Table.class).get(0).getItems())
						shown.add(item.getText());
					shell.dispose();
				}
		});
		attached.select(0);
		attached.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals(2, shown.size());
		// Rows keep the order in which the reagents were added, and each starts with the reagent's
		// name and an underscore.
		assertTrue(shown.get(0).startsWith("Tris_"));
		assertTrue(shown.get(1).startsWith("Agarose_"));
	}

	@Test
	public void reSavingKeepsADottedTitleAndAFailedWriteIsNoSave() {
		Experiment exp = titled("Gel 1.2");
		assertTrue(wetlab.saveExperiment(exp));// as Yes to saving on a user switch does
		assertEquals(new File(exp.getFilename()).getName(), wetlab.createExperimentFileName(exp));

		exp.setResultsText("bands");
		File file = new File(exp.getFilename());
		file.delete();
		// A directory at the file's path makes the write fail; the save then reports false and the
		// experiment still counts as modified.
		file.mkdir();
		assertFalse(wetlab.saveExperiment(exp));
		assertTrue(exp.isModified());
	}

	@Test
	public void closingAModifiedExperimentAsksToSaveThenToPrint() {
		Experiment exp = titled("Gel Run");
		// Tab moves focus off the default button before the first Enter.
		pressSoon(SWT.TAB, SWT.CR, SWT.CR);// No to saving, then No to printing
		assertTrue(gui.closeExperiment(exp));
		assertEquals(-1, wetlab.getExperimentIndex(exp));
		assertEquals(0, new File("users/asmith/exp").list().length);
	}

	@Test
	public void attachedFilesAreTheCopiesNamedAfterTheExperiment() throws Exception {
		attachedCsv();
		TableItem row = filesTable().getItem(0);
		assertEquals("data.csv", row.getText(0));
		// The six-byte file is shown as 1 KB, and an empty description shows the placeholder text.
		assertEquals("1 KB", row.getText(1));
		assertEquals("click to add description", row.getText(2));

		AttachedData files = new AttachedData();
		// A second file whose name differs only in case is refused even from another folder, and
		// the relative name keeps just the last path part.
		assertTrue(files.add(new AttachedDataElement("/tmp/a/data.csv", "")));
		assertFalse(files.add(new AttachedDataElement("/tmp/b/DATA.csv", "")));
		assertEquals("data.csv", files.getData(0).getRelativeFileName());
	}

	@Test
	public void theDescriptionCellStartsFromTheDescriptionAndIsSaved() throws Exception {
		Experiment exp = attachedCsv();
		for (TabFolder tabs : find(gui.getShell(), TabFolder.class))
			if (tabs.getItemCount() == 4)
				tabs.setSelection(1);// Results and Data
		pump();
		Table table = filesTable();
		Event click = new Event();
		click.x = table.getItem(0).getBounds(2).x + 2;
		click.y = table.getItem(0).getBounds(2).y + 2;
		table.notifyListeners(SWT.MouseDown, click);
		Text editor = find(table, Text.class).get(0);
		// The editor starts from the stored description, empty here, not from the placeholder
		// shown in the cell.
		assertEquals("", editor.getText());
		editor.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("", exp.getAttachedData().getData(0).getFileDescription());

		table.setSelection(0);
		table.getMenu().notifyListeners(SWT.Show, new Event());// JFace fills the menu as it opens
		for (MenuItem item : table.getMenu().getItems())
			if (item.getText().equals("Change Description"))
				item.notifyListeners(SWT.Selection, new Event());
		editor = find(table, Text.class).get(0);
		assertEquals("", editor.getText());
		editor.setText("calibration run");
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		editor.notifyListeners(SWT.KeyUp, enter);
		pump();

		// Loading into a fresh Experiment shows that the description reached the file, not only
		// the model.
		Experiment reopened = new Experiment();
		reopened.load(exp.getFilename());
		assertEquals("calibration run", reopened.getAttachedData().getData(0).getFileDescription());
	}

	@Test
	public void anotherAuthorsExperimentOpensReadOnlyWithItsType() throws Exception {
		Experiment bobs = new Experiment("Bob Burns", "bburns", "2026.01.05", "2026.01.05");
		bobs.setTitle("Bob Assay");
		bobs.setExpType("PCR");
		new File("users/bburns/exp").mkdirs();
		bobs.save("users/bburns/exp/bburns.bobassay.01-05-26.xml");

		gui.openExperiment("users/bburns/exp/bburns.bobassay.01-05-26.xml");
		pump();
		Combo type = null;
		// The type combo is picked as the visible read-only combo with one item, since a read-only
		// view offers only the saved type.
		for (Combo combo : find(gui.getShell(), Combo.class))
			if (combo.isVisible() && (combo.getStyle() & SWT.READ_ONLY) != 0 && combo.getItemCount() == 1)
				type = combo;
		assertEquals("PCR", type.getText());
	}

	@Test
	public void theFileMenuOffersSaveAsAfterSave() {
		List<String> labels = new ArrayList<>();
		for (IContributionItem item : ((MenuManager) gui.getMenuBarManager().getItems()[0]).getItems())
			labels.add(((org.eclipse.jface.action.ActionContributionItem) item).getAction().getText());
		// If "Save Experiment" were missing, indexOf would give -1, and the check would then
		// expect "Save As..." at index 0.
		assertEquals(labels.indexOf("Save Experiment") + 1, labels.indexOf("Save As..."));
	}

	@Test
	public void convertToXMLWritesTheExperiment() throws Exception {
		Experiment exp = titled("Western");
		exp.setResultsText("bands at 50 kDa");
		exp.setReferencesText("Towbin 1979");
		new ExperimentToXML().convertToXML(exp, "western.xml");

		Experiment read = new Experiment();
		read.load("western.xml");
		// Comparing the three values as one array reports all of them when any one differs.
		assertArrayEquals(new String[] { "Western", "bands at 50 kDa", "Towbin 1979" },
				new String[] { read.getTitle(), read.getResultsText(), read.getReferencesText() });
	}
}
