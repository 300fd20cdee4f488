/*
 * Exit menu item, with x marked as its mnemonic, that asks the SwtGui to exit.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class ExitAction extends WetlabSwtAction
{
	public ExitAction(SwtGui gui)
	{
		super(gui);
		setText("E&xit");
	}

	public void run()
	{
		getGui().exit();
	}
}
