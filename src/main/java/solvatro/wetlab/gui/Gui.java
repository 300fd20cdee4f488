/*
 * Abstract observer base for a user interface; the constructor ignores its shell, and each
 * subclass supplies update.
 */
package solvatro.wetlab.gui;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.widgets.Shell;

public abstract class Gui implements Observer {

    public Gui(Shell parentShell) { }
    public abstract void update(Observable subject, Object arg);
    
}
