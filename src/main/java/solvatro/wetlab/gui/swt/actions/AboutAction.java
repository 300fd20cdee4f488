package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;
import solvatro.wetlab.util.Util;

/**
 * Menu action that shows a fixed about text in a message box.
 */
public class AboutAction extends WetlabSwtAction
{
	public AboutAction(SwtGui gui)
	{
		super(gui);
		this.setText("About");
	}

	public void run()
	{
		Util.messageBox("WETLAB v0.8\n\nAll content copyright Example Institute, 2005.");
	}
}
