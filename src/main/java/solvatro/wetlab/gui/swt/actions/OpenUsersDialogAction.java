/*
 * Menu action labelled for entering a user name; run calls a private helper that writes a fixed
 * line to standard output and opens no window.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class OpenUsersDialogAction extends WetlabSwtAction
{
	public OpenUsersDialogAction(SwtGui gui)
	{
		super(gui);
		setText("Enter user name");
		setToolTipText("Add or remove users.");
	}

	public void run()
	{
		createUsersDialogBox();
	}

	private void createUsersDialogBox()
	{
		System.out.println("should be creating users dialog box.");
	}
}
