/*
 * Abstract JFace Action base that stores the SwtGui passed at construction, so each subclass's run
 * can forward its work through getGui.
 */
package solvatro.wetlab.gui.swt.actions;

import solvatro.wetlab.gui.swt.SwtGui;

import org.eclipse.jface.action.Action;

public abstract class WetlabSwtAction extends Action
{
	private SwtGui _gui;

	public WetlabSwtAction(SwtGui gui)
	{
		super();
		_gui = gui;
	}

	protected SwtGui getGui()
	{
		return _gui;
	}

	public abstract void run();
}
