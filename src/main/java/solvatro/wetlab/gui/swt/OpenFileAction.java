/*
 * A JFace action labelled "Open" that takes the single selected row of a table viewer and launches
 * its file with the program the operating system associates with it.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.AttachedDataElement;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.program.Program;

class OpenFileAction extends Action
{
	private TableViewer _parent;
	
	OpenFileAction(TableViewer parent)
	{
		_parent = parent;
		setText("Open");
		setToolTipText("Opens file using associated program.");
	}
	
	/**
	 * Runs the action
	 */
	public void run()
	{
		IStructuredSelection selection = (IStructuredSelection) _parent.getSelection();
		
		// Does nothing unless exactly one row is selected.
		if(selection.size() != 1) return;
		
		AttachedDataElement data = (AttachedDataElement) selection.getFirstElement();
		
		File file = data.getFile();
		
		// Launches only an existing regular file. A missing path or a directory is ignored without
		// any message.
		if (file.isFile())
			Program.launch(file.getAbsolutePath());

	}//end of method run

}
