/*
 * Menu action with a tooltip that asks the SwtGui to create a new experiment each time it runs.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class NewExperimentAction extends WetlabSwtAction
{
	public NewExperimentAction(SwtGui gui)
	{
		super(gui);
		this.setText("New Experiment");
		this.setToolTipText("Opens a new experiment window");
	}

	public void run()
	{
		getGui().createNewExperiment();
	}
}
