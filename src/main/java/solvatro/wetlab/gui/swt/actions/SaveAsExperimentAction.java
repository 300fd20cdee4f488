/*
 * Save As menu action; each run delegates to the SwtGui's saveAsExperiment method.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class SaveAsExperimentAction extends WetlabSwtAction
{
	public SaveAsExperimentAction(SwtGui gui)
	{
		super(gui);
		setText("Save As...");
		setToolTipText("Save a copy of the experiment.");
	}

	public void run()
	{
		getGui().saveAsExperiment();
	}
}
