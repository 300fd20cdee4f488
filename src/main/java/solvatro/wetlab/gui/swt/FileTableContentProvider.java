package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.AttachedData;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the attached-files table the AttachedDataElements of its AttachedData input.
 */
class FileTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object element) {
		// A null array from toArray shows no rows.
		Object kids[] = ((AttachedData) element).toArray();
		return kids == null ? new Object[0] : kids;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
