/*
 * Supplies table rows by casting the viewer input to an array of search results. A null input
 * gives an empty array, so the table shows no rows.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.search.SearchResultElement;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class SearchResultsTableContentProvider implements
		IStructuredContentProvider {
  public Object[] getElements(Object element) {
  	SearchResultElement [] kids = (SearchResultElement [])element;
	  return (kids == null)  ? new Object [0] : kids;
  }

  public void dispose() {
  }

  public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
  }
}
