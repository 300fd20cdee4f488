/*
 * Implements the JFace selection-changed callback with an empty body, so selection changes trigger
 * nothing.
 */
package solvatro.wetlab.gui.swt;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class ProtNameSelectionChangedListener 
    implements ISelectionChangedListener
{
    public void selectionChanged(SelectionChangedEvent event)
    {
        
    }
}
