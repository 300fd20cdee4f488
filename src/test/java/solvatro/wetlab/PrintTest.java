/*
 * Prints an experiment that fills every section through gui.printExperiment and checks the PDF
 * that appears. printExperiment blocks while its print dialog is open, so a background thread
 * searches the AWT windows for the dialog's button and clicks it. The new PDF is found by
 * comparing folder listings taken before and after, and its text and fonts are read with the
 * pdftotext and pdffonts command-line tools.
 */
package solvatro.wetlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import solvatro.wetlab.data.AttachedDataElement;
import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.Protocol;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * File > Print... through the print dialog to the default printer, a PDF printer that writes
 * into ~/PDF (see README).
 */
public class PrintTest extends GuiFixture {

	private static final File PDF_DIR = new File(System.getProperty("user.home"), "PDF");

	private Experiment exp;

	@Before
	public void startWithAFullExperiment() throws Exception {
		writeInit(0, "Alice Smith");
		start();
		exp = gui.getCurrentExperiment();
		exp.setTitle("Print Run");
		exp.setExpType("Gel");
		exp.setHypothesis("It migrates");
		Protocol gel = new Protocol("Gel", "run a gel");
		gel.addReagent("Tris", "buffer");
		exp.addProtocol(gel);
		StringBuilder results = new StringBuilder();
		// 120 result lines are more than one page holds, so the results cross a page break.
		for (int i = 1; i <= 120; i++)
			results.append("result line " + i + "\n");
		exp.setResultsText(results.toString());
		exp.setDiscussionText("It did migrate");
		exp.setReferencesText("Sambrook 1989");
		assertTrue(gui.saveExperiment(exp));
		File data = new File("users/asmith/rez/data.csv");
		try (FileWriter out = new FileWriter(data)) {
			out.write("1,2\n");
		}
		exp.attachFile(new AttachedDataElement(data.getPath(), "", 8));
		pump();
	}

	/** Clicks this button of the print dialog once it shows. */
	private static void clickInPrintDialogSoon(String label) {
		new Thread(() -> {
			// Polls up to 300 times, 100 ms apart, which is about 30 seconds; the click runs on
			// the Swing event thread through invokeLater.
			for (int tries = 0; tries < 300; tries++) {
				for (Window window : Window.getWindows()) {
					AbstractButton button = window.isShowing() ? button(window, label) : null;
					if (button != null) {
						SwingUtilities.invokeLater(button::doClick);
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	/**
	 * Searches nested containers depth first; the first button whose text equals the label exactly
	 * is returned.
	 */
	private static AbstractButton button(Container container, String label) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static List<String> printed() {
		String[] names = PDF_DIR.list();
		// A missing folder counts as empty, so the before and after lists can still be compared.
		return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
	}

	private static String run(String... command) throws Exception {
		// Error output is merged in, and all output is read before waitFor so that a full pipe
		// cannot stall the tool.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return out;
	}

	@Test
	public void printGivesEverySectionWithBoldHeadingsOnPaper() throws Exception {
		List<String> before = printed();
		exp.setDiscussionText("It did migrate, not yet saved");
		clickInPrintDialogSoon("Print");
		gui.printExperiment(exp);
		// Printing must not save the experiment.
		assertTrue("the edit is still unsaved", exp.isModified());

		File pdf = null;
		// Waits up to 600 times 100 ms, one minute, for a new PDF whose name carries the title
		// with its space turned into an underscore.
		for (int tries = 0; pdf == null && tries < 600; tries++) {
			for (String name : printed())
				if (!before.contains(name) && name.contains("Print_Run") && name.endsWith(".pdf"))
					pdf = new File(PDF_DIR, name);
			Thread.sleep(100);
		}
		Thread.sleep(1000);// cups-pdf may still be writing it
		String text = run("pdftotext", "-layout", pdf.getPath(), "-");
		int at = 0;
		for (String heading : new String[] { "SUMMARY", "TITLE: Print Run", "EXPERIMENT TYPE: Gel",
				"HYPOTHESIS: It migrates", "PROTOCOLS", "PROTOCOL NAME: Gel_", "REAGENT_NAME: Tris",
				"RESULTS", "result line 120", "ATTACHED FILES", "FILE_NAME: users/asmith/rez/data.csv",
				"DISCUSSION", "It did migrate", "REFERENCES", "Sambrook 1989" }) {
			// Each search starts where the previous heading was found, so the headings must appear
			// in this order.
			int found = text.indexOf(heading, at);
			assertTrue(heading + " in order", found >= 0);
			at = found;
		}
		// pdftotext separates pages with a form feed, so a first form feed before the last result
		// line puts that line on a later page.
		assertTrue("a second page", text.indexOf('\f') < text.indexOf("result line 120"));
		// A bold Courier font in the PDF shows that the headings were printed bold.
		assertTrue(run("pdffonts", pdf.getPath()).contains("Courier-Bold"));
	}

	@Test
	public void cancelPrintsNothing() throws Exception {
		List<String> before = printed();
		clickInPrintDialogSoon("Cancel");
		gui.printExperiment(exp);
		// Gives the print system three seconds; after that the folder listing must be unchanged
		// and the window must still show the experiment.
		Thread.sleep(3000);
		assertEquals(before, printed());
		assertEquals("Print Run", gui.getCurrentExperiment().getTitle());
	}
}
