package solvatro.wetlab;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.UserList;
import solvatro.wetlab.gui.swt.SwtGui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;

/**
 * Starts WETLAB's window in the test's working directory (target/test-run), as Wetlab.run() does
 * but without blocking, and gives the tests ways to reach its widgets and answer its dialogs.
 */
public abstract class GuiFixture {

	protected static final Display display = new Display();
	protected Wetlab wetlab;
	protected SwtGui gui;

	@Before
	public void cleanWorkingDirectory() {
		delete(new File("users"));
		new File("init.xml").delete();
	}

	@After
	public void closeWindow() {
		// SwtGui.close() ends the process, so the shell is disposed directly.
		if (gui != null && gui.getShell() != null)
			gui.getShell().dispose();
		pump();
	}

	/** Writes init.xml with these authors; current is the index of the logged-in one, or -1. */
	protected static void writeInit(int current, String... authors) throws IOException {
		UserList names = new UserList();
		StringBuilder xml = new StringBuilder("<WETLAB version=\"0.8\"><USER_LIST>");
		for (String author : authors) {
			String user = names.createUserName(author);
			names.add(user, author);
			xml.append("<USER><USERNAME>" + user + "</USERNAME><AUTHORNAME>" + author + "</AUTHORNAME></USER>");
		}
		xml.append("</USER_LIST><CURRENT_USER><USER_INDEX>" + current + "</USER_INDEX></CURRENT_USER>");
		xml.append("<GUI><EXPERIMENT_LIST/></GUI><SETTINGS/></WETLAB>");
		try (FileWriter out = new FileWriter("init.xml")) {
			out.write(xml.toString());
		}
	}

	/** Builds and shows the main window as SwtGui.open() does, without waiting for it to close. */
	protected void start() {
		wetlab = new Wetlab();
		gui = wetlab.getGui();
		gui.create();
		gui.getShell().open();
		pump();
	}

	protected static void pump() {
		while (display.readAndDispatch()) {
		}
	}

	/** Presses Enter a little later, to answer the modal message box that is about to open. */
	protected static void pressEnterSoon() {
		pressSoon(SWT.CR);
	}

	/**
	 * Presses these keys a second apart, to answer the boxes that are about to open one after
	 * another: Enter takes the focused button, Tab moves to the next one.
	 */
	protected static void pressSoon(int... keys) {
		new Thread(() -> {
			for (int code : keys) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					Event key = new Event();
					key.type = type;
					key.character = (char) code;
					key.keyCode = code;
					display.post(key);
				}
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Control> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child))
				found.add((T) child);
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	protected static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
