/*
 * Shows an experiment's references in a multi-line text box and keeps it in sync with the
 * Experiment model in both directions. Edits go to the model on every modification, and again on
 * focus loss if the text changed since focus was gained. The model's REFERENCES_TEXT notifications
 * come back through update(), which copies the model text into the box only when it differs. The
 * readOnly flag only adds SWT.READ_ONLY to the box style; the listeners are attached either way.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.Experiment;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ReferencesTab implements Observer
{
	private Experiment _expModel;

	private ExperimentWindow _parent;

	private Composite _win;

	private Text _referencesText;

	/**
	 * Fixed at construction and read only by createContents.
	 */
	private boolean _readOnly;

	public ReferencesTab(ExperimentWindow parent, Experiment exp)
	{
		this(parent, exp, false);
	}

	public ReferencesTab(ExperimentWindow parent, Experiment exp, boolean readOnly)
	{
		this._parent = parent;
		this._expModel = exp;
		this._readOnly = readOnly;
		this._expModel.addObserver(this);
		createContents();
	}

	/**
	 * @return the win
	 */
	public Composite getComposite()
	{
		return this._win;
	}

	public Text getReferencesText()
	{
		return this._referencesText;
	}

	public void setReferencesText(String text)
	{
		// The equality check keeps a notification caused by the box's own edit from calling
		// setText with the same value and firing the modify listener again; null is ignored.
		if (text != null && !this._referencesText.getText().equals(text))
			{
				this._referencesText.setText(text);
			}
	}

	/**
	 * Initialize the tab's contents.
	 */
	public Control createContents()
	{

		this._win = new Composite(this._parent.getComposite(), SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		this._win.setLayout(gridLayout);

		Label label = new Label(this._win, SWT.NULL);
		label.setText("References:");

		this._referencesText = new Text(this._win, (this._readOnly ? SWT.READ_ONLY : 0)
				| SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		this._referencesText.setLayoutData(data);

		// listeners
		this._referencesText.addFocusListener(new ReferencesTextFocusListener());
		this._referencesText.addModifyListener(new ReferencesTextModifiedListener());

		return this._win;
	}

	class ReferencesTextFocusListener implements FocusListener
	{

		private String oldText;

		private String newText;

		public void focusGained(FocusEvent e)
		{
			// Snapshot taken on focus gain so that focusLost can tell whether the text was edited.
			this.oldText = ReferencesTab.this._referencesText.getText();
		}

		public void focusLost(FocusEvent e)
		{
			this.newText = ReferencesTab.this._referencesText.getText();
			if (!this.oldText.equals(this.newText))
				{
					ReferencesTab.this._expModel.setReferencesText(this.newText);
				}
		}

	}

	class ReferencesTextModifiedListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			// Sends the box's full text to the model on every modification.
			ReferencesTab.this._expModel.setReferencesText(ReferencesTab.this._referencesText
					.getText());
		}
	}

	public void update(Observable subject, Object arg)
	{
		if (subject instanceof Experiment && arg != null)
			{
				// The argument must be an Integer bit mask, and only the REFERENCES_TEXT bit is
				// handled.
				int typeMask = ((Integer) arg).intValue();
				// references changed
				if ((typeMask & Experiment.REFERENCES_TEXT) != 0)
					{
						setReferencesText(this._expModel.getReferencesText());
					}
			}
	}
}
