/*
 * Gives a table viewer the text for each Reagent row: its display name in column 0 and an empty
 * string in any other column. It gives no images and keeps no listeners.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Reagent;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a reagent by its display name in the single column of the attached-reagent tables.
 */
public class AttachedReagentTableLabelProvider
    implements ITableLabelProvider
{
    public Image getColumnImage(Object element,
                                int column_index)
    {
        return null;
    }

    public String getColumnText(Object element,
                                int column_index)
    {
        Reagent data;
        // Each row element must be a Reagent, or this cast throws.
        data = (Reagent)element;

        if(column_index == 0)
            return data.getDisplayName();
        
        return "";
    }
    
    public void addListener(ILabelProviderListener listener)
    {
    }

    public void dispose()
    {
    }

    public boolean isLabelProperty(Object element, 
                                   String property)
    {  
        // Returning false tells the viewer that no property change needs a label update.
        return false;
    }

    public void removeListener(ILabelProviderListener listener)
    { 
    }
}
