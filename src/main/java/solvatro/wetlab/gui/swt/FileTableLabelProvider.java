/*
 * Supplies the text for each column of a JFace table of attached data files: the display name, a
 * size in kilobytes and a description, and no images. Its listener, disposal and property methods
 * keep no state and report no label property changes.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.AttachedDataElement;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

class FileTableLabelProvider implements ITableLabelProvider {
	
	/**
	 * @see ITableLabelProvider#getColumnImage
	 */
    
	public Image getColumnImage(Object element, int column_index) {
		return null;
	}
	
	/**
	 * @see ITableLabelProvider#getColumnText
	 */
    
	public String getColumnText(Object element, int column_index) {
		AttachedDataElement data = (AttachedDataElement) element;
        
        if (column_index == AttachedDataElement.NAME) {
            return data.getDisplayName();
        }else if (column_index == AttachedDataElement.SIZE) {
        	// Divides the byte length by 1000 and rounds up, so 1 byte shows as "1 KB", 1500 bytes
        	// as "2 KB", and an empty or missing file as "0 KB".
        	long size = (long) Math.ceil(data.getFile().length() / 1000.0);
        	return size + " KB";
        }else if (column_index == AttachedDataElement.DESC) {
			String string = data.getFileDescription();
            // A null, empty or whitespace-only description is replaced by a prompt, so the cell is
            // never blank.
            if (string == null || string.trim().length() == 0) {
            	string = "click to add description";
            }

            return string;
        }else {
        	// Any column index other than the three known ones gets an empty cell.
        	return "";
        }
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}
	
	public void removeListener(ILabelProviderListener listener) {
	}
}
