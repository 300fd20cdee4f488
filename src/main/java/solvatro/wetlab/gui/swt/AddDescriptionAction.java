/*
 * Menu action that edits the description of one attached data file in place, inside the table. It
 * opens an SWT TableEditor holding a Text over the description column of the selected row. Typing
 * mirrors the text into that cell. Enter or loss of focus writes the text to the experiment model
 * by row index, and Escape restores the old cell text without writing it. Every exit path disposes
 * both the Text and the editor.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.AttachedDataElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

class AddDescriptionAction extends Action {

	private TableViewer _parent;
	private ResultsTab _resTab;

	/**
	 * Zero-based table column that the in-place editor covers and that the listeners rewrite.
	 */
	private final int DESCRIPTION_COLUMN = 2;

	AddDescriptionAction(TableViewer parent, ResultsTab resTab) {
		this._parent = parent;
		this._resTab = resTab;
		setText("Change Description");
		setToolTipText("Change description in file viewer.");
	}

	/**
	 * Does nothing unless exactly one row is selected and its file still exists on disk.
	 */
	public void run() {
		IStructuredSelection selection = (IStructuredSelection) this._parent
				.getSelection();
		if (selection.size() != 1)
			return;

		final AttachedDataElement data = (AttachedDataElement) selection
				.getFirstElement();
		if (data.getFile().exists()) {
			final String oldDescription = data.getFileDescription();

			final Table table = this._parent.getTable();
			final TableEditor editor = new TableEditor(table);
			editor.horizontalAlignment = SWT.LEFT;
			editor.grabHorizontal = true;
			editor.minimumWidth = 50;

			Control oldEditor = editor.getEditor();
			if (oldEditor != null)
				oldEditor.dispose();

			// Fetch the selected row
			final int index = table.getSelectionIndex();
			// The row index from the table is also the index passed to the model, so table rows
			// and attached elements must stay in the same order.
			TableItem item = table.getItem(index);
			if (item == null)
				return;

			// The control that will be the editor must be a child of the
			// Table
			final Text descriptionText = new Text(table, SWT.NONE);
			// The editor starts with the current description, and the selection at the end lets
			// typing replace it at once.
			descriptionText.setText(oldDescription);
			// Copies each keystroke into the cell so the row shows the edit live; the model is not
			// touched until Enter or loss of focus.
			descriptionText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					Text text = (Text) editor.getEditor();
					editor.getItem().setText(
							AddDescriptionAction.this.DESCRIPTION_COLUMN,
							text.getText());
				}
			});

			descriptionText.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
				}

				// Acts on key release. Enter commits to the model, while Escape only puts the
				// saved text back into the cell, so the model keeps its old description.
				public void keyReleased(KeyEvent e) {
					switch (e.keyCode) {
					case SWT.CR:
						String type = descriptionText.getText();
						_resTab.getExpModel().setAttachedElementDesc(index, type);

						descriptionText.dispose();
						editor.dispose();
						break;
					case SWT.ESC:
						editor.getItem().setText(
								AddDescriptionAction.this.DESCRIPTION_COLUMN,
								oldDescription);

						descriptionText.dispose();
						editor.dispose();

						break;
					}
				}
			});

			descriptionText.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				// Clicking elsewhere commits the same way Enter does, so leaving the field never
				// throws an edit away.
				public void focusLost(FocusEvent e) {
					String type = descriptionText.getText();
					_resTab.getExpModel().setAttachedElementDesc(index, type);

					descriptionText.dispose();
					editor.dispose();
				}
			});

			// Focus must go to the Text before it is placed in the cell, so that typing lands in
			// the editor straight away.
			descriptionText.selectAll();
			descriptionText.setFocus();
			editor.setEditor(descriptionText, item,
					this.DESCRIPTION_COLUMN);
		}

	}
}
