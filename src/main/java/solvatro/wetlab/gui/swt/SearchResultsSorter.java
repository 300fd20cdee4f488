/*
 * Orders search result rows for a JFace table viewer. The criteria index picks title, start date,
 * end date or type. A true sort-order flag swaps the two rows before comparing, which reverses the
 * order.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.search.SearchResultElement;
import solvatro.wetlab.util.Util;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

class SearchResultsSorter extends ViewerSorter {
	private int _criteria;
	private boolean _flip;

	public SearchResultsSorter(int criteria, boolean sortOrder) {
		_criteria = criteria;
		_flip = sortOrder;
	}

	public int compare(Viewer viewer, Object o1, Object o2) {
		SearchResultElement el1 = (SearchResultElement) o1;
		SearchResultElement el2 = (SearchResultElement) o2;
		if (_flip) {
			SearchResultElement temp = el1;
			el1 = el2;
			el2 = temp;
		}
		// Titles and types use the collator inherited from ViewerSorter. Any criteria value
		// outside 0 to 3 treats all rows as equal.
		switch (_criteria) {
		case 0: // Title
			return collator.compare(el1.getTitle(), el2.getTitle());
		case 1:
			return Util.compareDate(el1.getStartDate(), el2.getStartDate());
		case 2:
			return Util.compareDate(el1.getEndDate(), el2.getEndDate());
		case 3:
			return collator.compare(el1.getType(), el2.getType());
		}
		return 0;
	}
}
