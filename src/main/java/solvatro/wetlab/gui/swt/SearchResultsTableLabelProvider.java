/*
 * Gives the text for each cell of the search results table. Columns 0 to 3 show title, start date,
 * end date and type, the same order the sorter's criteria use. No images are shown, listeners are
 * ignored, and no property change asks for a relabel.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.search.SearchResultElement;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

class SearchResultsTableLabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object arg0, int arg1) {
		return null;
	}

	public String getColumnText(Object element, int column_index) 
	{
		SearchResultElement result = (SearchResultElement) element;
		
		if (column_index == 0) { 			
			return result.getTitle();
		} else if (column_index == 1) {
			return result.getStartDate();			
		} else if (column_index == 2) {
			return result.getEndDate();
		} else if (column_index == 3) {
			return result.getType();
		}		
		// Any other column index gets an empty string rather than null.
		return "";		
	}

	public void addListener(ILabelProviderListener arg0) {		
	}

	public void dispose() {		
	}

	public boolean isLabelProperty(Object arg0, String arg1) {
		return false;
	}

	public void removeListener(ILabelProviderListener arg0) {
		
	}
}
