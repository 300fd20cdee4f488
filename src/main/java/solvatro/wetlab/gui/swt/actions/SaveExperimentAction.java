/*
 * Menu action that asks the SwtGui to save the current experiment session whenever it runs.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class SaveExperimentAction extends WetlabSwtAction
{
	public SaveExperimentAction(SwtGui gui)
	{
		super(gui);
		this.setText("Save Experiment");
		this.setToolTipText("Saves current experiment session.");
	}

	public void run()
	{
		getGui().saveCurrentExperiment();
	}
}
