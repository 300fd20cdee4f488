/*
 * Help menu action that builds a new HelpFileWindow and opens it on every run, without using the
 * SwtGui.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.HelpFileWindow;
import solvatro.wetlab.gui.swt.SwtGui;

public class HelpContentAction extends WetlabSwtAction
{
	public HelpContentAction(SwtGui gui)
	{
		super(gui);
		setText("Help Contents");
	}

	public void run()
	{
		HelpFileWindow helpWin = new HelpFileWindow();
		helpWin.open();
	}
}
