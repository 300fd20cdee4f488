/*
 * Supplies a JFace structured viewer with the elements of a Reagents input. A null array from
 * toArray becomes an empty one, so the table then shows no rows.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Reagents;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Lists the reagents of a Reagents input, for the attached-reagent tables.
 */
public class AttachedReagentTableContentProvider
    implements IStructuredContentProvider
{
    public Object[] getElements(Object element)
    {
        // The viewer's input must be a Reagents, or this cast throws.
        Reagents dataList = (Reagents)element;

        Object[] kids;
        kids = dataList.toArray();

        if (kids == null)
            return new Object[0];

        return kids;
    }

    public void dispose()
    {
        
    }
    
    public void inputChanged(Viewer viewer,
                             Object oldInput,
                             Object newInput)
    {
    }
}
