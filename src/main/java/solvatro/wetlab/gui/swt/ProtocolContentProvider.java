package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Protocols;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the protocol combo the Protocol objects of its Protocols input.
 */
class ProtocolContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object element) {

		// The input must be a Protocols. A null array from toArray shows no items.
		Protocols dataList = (Protocols) element;
		Object kids[] = dataList.toArray();
		return kids == null ? new Object[0] : kids;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
