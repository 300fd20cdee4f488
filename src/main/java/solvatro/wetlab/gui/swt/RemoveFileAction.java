/*
 * A JFace action on the results table that detaches one attached file from the experiment and
 * deletes it from disk. It runs only for a single selected row after the user confirms. An
 * existing file is deleted first, and only a successful delete removes the entry and saves the
 * experiment to its filename. A file already missing from disk is only detached, without saving.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.AttachedDataElement;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

class RemoveFileAction extends Action{

	private TableViewer _parent;
	private ResultsTab _resTab;

	RemoveFileAction(TableViewer parent, ResultsTab resTab){
		this._parent = parent;
		this._resTab = resTab;
		this.setText("Remove");
		this.setToolTipText("Remove file from experiment.");
	}

	public void run(){
		IStructuredSelection selection = (IStructuredSelection)_parent.getSelection();
		// Zero or several selected rows do nothing.
		if (selection.size() !=1)
			return;
		int res = SwtUtil.confirmDialogBox("This will disassociate file from experiment and\ndelete file from user's data directory. Proceed?");
		if(res == SWT.YES)
		{
			AttachedDataElement  data = (AttachedDataElement)selection.getFirstElement();

			File file = data.getFile();
			if (file.isFile())
			{
				if (file.delete()) {
					this._resTab.getExpModel().getAttachedData().remove(data);
					try
					{
						String filepath =  _resTab.getExpModel().getFilename();
						_resTab.getExpModel().save(filepath);
					} catch (IOException e)
					{
						e.printStackTrace();
						// If saving fails, the file stays deleted and the entry removed in memory,
						// and the table is still refreshed.
						SwtUtil.warningDialogBox("The file was deleted, but the experiment could not be saved.");
					}
					this._parent.setInput(_resTab.getExpModel().getAttachedData());
					return;
				}
				else
					SwtUtil.warningDialogBox(new StringBuffer("Unable to delete \"").append(data.getFileName()).append("\"").toString());
			}
			else
			{
				// file no longer on disk, only detach it
				this._resTab.getExpModel().getAttachedData().remove(data);
				// Resetting the input rebuilds the table from the updated list.
				this._parent.setInput(_resTab.getExpModel().getAttachedData());
			}
		}
	}
}
