/*
 * Menu action with a tooltip that, when run, asks the shared SwtGui to close the current
 * experiment session.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class CloseExperimentAction extends WetlabSwtAction
{
	public CloseExperimentAction(SwtGui gui)
	{
		super(gui);
		this.setText("Close Experiment");
		this.setToolTipText("Closes current experiment session.");
	}

	public void run()
	{
		getGui().closeCurrentExperiment();
	}
}
