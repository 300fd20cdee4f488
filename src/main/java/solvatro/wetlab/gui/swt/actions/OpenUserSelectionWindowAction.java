/*
 * Manage User menu action; run asks the SwtGui to open its user selection window, and the tooltip
 * is built from two joined string literals.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class OpenUserSelectionWindowAction extends WetlabSwtAction
{
	public OpenUserSelectionWindowAction(SwtGui gui)
	{
		super(gui);
		setText("Manage User");
		setToolTipText("Allows you to create a new user or" +
						"select and already existing user");
	}

	public void run()
	{
		getGui().openUserSelectionWindow();
	}
}
