/*
 * Menu action for opening an experiment session; run passes straight through to the SwtGui's
 * openExperiment method.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class OpenExperimentAction extends WetlabSwtAction
{
	public OpenExperimentAction(SwtGui gui)
	{
		super(gui);
		this.setText("Open Experiment...");
		this.setToolTipText("Opens an experiment session.");
	}

	public void run()
	{
		getGui().openExperiment();
	}
}
