/*
 * Checkable Search menu action that starts unchecked; run requests the opposite of its check
 * state, then shows whatever state the SwtGui reports back.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class ToggleSearchWindowAction extends WetlabSwtAction
{
	public ToggleSearchWindowAction(SwtGui gui)
	{
		super(gui);
		this.setText("Search");
		this.setToolTipText("Opens the Search window pane.");
		this.setChecked(false);
	}

	public void run()
	{
		boolean flag = getGui().toggleSearchWindow(!isChecked());
		this.setChecked(flag);
	}
}
