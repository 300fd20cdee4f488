/*
 * Print menu action whose run asks the SwtGui to print the current experiment; label and tooltip
 * are set once at construction.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

public class OpenPrintDialogAction extends WetlabSwtAction
{
	public OpenPrintDialogAction(SwtGui gui)
	{
		super(gui);
		this.setText("Print...");
		this.setToolTipText("Prints the selected features of current experiment for archiving.");
	}

	public void run()
	{
		getGui().printExperiment();

	}
}
