package solvatro.wetlab.gui.swt;

import solvatro.wetlab.data.AttachedData;
import solvatro.wetlab.data.AttachedDataElement;
import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.User;
import solvatro.wetlab.util.Util;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * ResultsTab class contains definitions of the widgets and
 * functionality of the Result tab in the ExperimentWindow.
 *
 */
public class ResultsTab implements Observer {
	
	private static final String SHOW = "Show Data";
	private static final String HIDE = "Hide Data";
	/**
	 * Index of the Description column, the third column created in createAttachedDataWindow; only
	 * clicks in this column open the in-place editor.
	 */
	private static final int DESCCOLUMN = 2;

	// data model
	private Experiment _expModel;
	private User _usrModel;
	
	private ExperimentWindow _parent;

	// top window: results
	private SashForm _sashForm;
	private Text _resultsText;

	// bottom window: table viewer
	private TableViewer _tableVwr;

	private Button _toggleButton;
	
	private boolean _readOnly;
	
	public ResultsTab(ExperimentWindow parent, Experiment exp, User user)
	{
		this(parent, exp, user, false);
	}

	/**
	 * When readOnly is true the results text is created with SWT.READ_ONLY and no editing
	 * listeners or attach action are wired up, but the Show/Hide toggle still works.
	 */
	public ResultsTab(ExperimentWindow parent, Experiment exp, User user, boolean readOnly)
	{
		_parent = parent;				
		_expModel = exp;
		_usrModel = user;
		_readOnly = readOnly;

		// get notified when data model changes
		_expModel.addObserver(this);

		// Widgets must exist before any other method runs, since showDataWindow, setResultsText
		// and update all touch them.
		createContents();
	}
	
	public Composite getComposite()
	{
		return _sashForm;
	}

	/**
	 * @return Returns the _expModel.
	 */
	public Experiment getExpModel()
	{
		return _expModel;
	}
	
	/**
	 * @return Returns the _usrModel.
	 */
	public User getUser()
	{
		return _usrModel;
	}

	/**
	 * @return Returns the _resultsText.
	 */
	public Text getResultsText()
	{
		return _resultsText;
	}

	public TableViewer getTableVwr()
	{
		return _tableVwr;
	}

	public Button getToggleButton()
	{
		return _toggleButton;
	}
	
	/**
	 * Sets the text in the corresponding text widget.
	 * 
	 * @param text field text pass in 
	 */
	public void setResultsText(String text)
	{
		// A null text clears the widget instead of passing null to setText.
		if ( text != null )
		{
			_resultsText.setText(text);
		}
		else
		{
			_resultsText.setText("");
		}
	}

	/**
	 * Sets input to the attached elements table viewer;
	 *  
	 * @param data attached data object
	 */
	public void setAttachedData(AttachedData data)
	{
		_tableVwr.setInput(data);
	}

	/**
	 * Creates the SWT controls for this tab item.
	 *
	 * @return Control control for this tab item
	 */
	public Control createContents()
	{
		// The sash gets exactly two children, the results container on top and the attached data
		// table below, which is what the two-element weight arrays rely on.
		_sashForm = new SashForm(_parent.getComposite(), SWT.VERTICAL);

		// composite for result text area and attach data button
		Composite container = new Composite(_sashForm, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);

		// create result text
		Label label = new Label(container, SWT.NONE);
		label.setText("Results:");

		_resultsText = new Text(container, (_readOnly ? SWT.READ_ONLY : SWT.NONE) | SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		_resultsText.setLayoutData(data);

		// create composite for Attach Data button 
		Composite buttonFrame = new Composite(container, SWT.NONE);
		data = new GridData();
		data.widthHint = 150;
		buttonFrame.setLayoutData(data);
		buttonFrame.setLayout(new FillLayout());
		
		Button attachDataButton = new Button(buttonFrame, SWT.PUSH);
		attachDataButton.setText("Attach Data...");
		
		// Its label is set by showDataWindow below, and that label is what the toggle listener
		// reads as the current state.
		_toggleButton = new Button(buttonFrame,SWT.PUSH);

		// Attached element table viewer
		Composite attachedDatadWin = new Composite(_sashForm, SWT.NONE);
		FillLayout fillLayout = new FillLayout();
		attachedDatadWin.setLayout(fillLayout);
		createAttachedDataWindow(attachedDatadWin);
		
		// This has to come after both sash children exist, because SashForm.setWeights needs one
		// weight per child.
		showDataWindow();

		// editing listeners are only added when the tab is not read only
		if (!_readOnly) {
			_resultsText.addFocusListener(new ResultsTextFocusListener());
			_resultsText.addModifyListener(new ResultsTextModifiedListener());		
			attachDataButton.addSelectionListener(new AttachDataSelectionListener());
		}
		_toggleButton.addSelectionListener(new ToggleButtonSelectionListener());
		return _sashForm;
	}

	class FileDoubleClickListener implements IDoubleClickListener {

		public void mouseUp(MouseEvent e)
		{
		}

		public void mouseDown(MouseEvent e)
		{
		}

		/**
		 * Only a single selected row opens anything, and only when its path is an existing regular
		 * file, so directories and missing files are ignored.
		 */
		public void doubleClick(DoubleClickEvent event)
		{
			IStructuredSelection selection = (IStructuredSelection) _tableVwr
					.getSelection();
			if (selection.size() != 1)
				return;
			AttachedDataElement data = (AttachedDataElement) selection
					.getFirstElement();
			File file = data.getFile();
			if (file.isFile())
				Program.launch(file.getAbsolutePath());
		}
	}

	/**
	 * Creates the attached data window. 
	 * 
	 * @param comp Parent composite
	 */
	public void createAttachedDataWindow(Composite comp)
	{
		// Column order must stay Name, Size, Description to match DESCCOLUMN and the sorter
		// criteria 0 and 1.
		_tableVwr = new TableViewer(comp, SWT.BORDER | SWT.V_SCROLL);

		_tableVwr.setContentProvider(new FileTableContentProvider());
		_tableVwr.setLabelProvider(new FileTableLabelProvider());

		/* Name column */
		TableColumn column = new TableColumn(_tableVwr.getTable(), SWT.LEFT);
		column.setText("Name");
		column.setWidth(200);

		/* Size column */
		column = new TableColumn(_tableVwr.getTable(), SWT.RIGHT);
		column.setText("Size");
		column.setWidth(50);

		/* Description column */
		column = new TableColumn(_tableVwr.getTable(), SWT.LEFT);
		column.setText("Description");
		column.setWidth(280);

		/* render table */
		_tableVwr.getTable().setHeaderVisible(true);

		/*
		 * create pop up menu for this table
		 */
		MenuManager menuManager = new MenuManager("");
		menuManager.createContextMenu(_tableVwr.getTable());
		_tableVwr.getTable().setMenu(menuManager.getMenu());

		menuManager.add(new OpenFileAction(_tableVwr));
		menuManager.add(new RemoveFileAction(_tableVwr, this));
		menuManager.add(new AddDescriptionAction(_tableVwr, this));

		/* double click to open a file */
		_tableVwr.addDoubleClickListener(new FileDoubleClickListener());

		/* click on the description column to edit the description */
		AddFileDescEditor();
	}

	/**
	 * AddFileDescEditor adds the ability to click on the description
	 * column of the table and edit it.
	 * 
	 */
	private void AddFileDescEditor()
	{
		// A click inside the Description cell of a row opens a borderless Text over that cell. The
		// row index is passed on as the model's element index, so table rows must be in the
		// model's order.
		final Table table = _tableVwr.getTable();
		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event)
			{
				Rectangle clientArea = table.getClientArea();
				Point pt = new Point(event.x, event.y);
				// The scan starts at the first visible row and stops at the first row whose
				// description cell lies outside the client area.
				int index = table.getTopIndex();
				while (index < table.getItemCount())
				{
					boolean visible = false;
					final TableItem item = table.getItem(index);
					int i = DESCCOLUMN;
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt))
					{
						final int column = i;
						final Text text = new Text(table, SWT.NONE);
						// Two separate listener instances are used, one for losing focus and one
						// for traversal keys.
						text.addListener(SWT.FocusOut, new textListener(index, item, column, text));
						text.addListener(SWT.Traverse, new textListener(index, item, column, text));
						editor.setEditor(text, item, i);
						text.setText(((AttachedDataElement) item.getData()).getFileDescription());
						text.selectAll();
						text.setFocus();
						return;
					}
					if (!visible && rect.intersects(clientArea))
					{
						visible = true;
					}
					if (!visible)
						return;
					index++;
				}
			}
		});
	}

	/**
	 * _flip swaps the operands to reverse the order. Criteria NAME compares names with the inherited
	 * collator, SIZE compares file lengths in bytes, and any other value treats all rows as equal.
	 */
	static class AttachmentSorter extends ViewerSorter
	{
		private int _criteria;
		private boolean _flip;
		final ResultsTab _tab;

		public AttachmentSorter(ResultsTab tab, int criteria, boolean sortOrder)
		{
			_tab = tab;
			_criteria = criteria;
			_flip = sortOrder;
		}

		public int compare(Viewer viewer, Object o1, Object o2)
		{
			AttachedDataElement el1 = (AttachedDataElement) o1;
			AttachedDataElement el2 = (AttachedDataElement) o2;
			if (_flip)
			{
				AttachedDataElement temp = el1;
				el1 = el2;
				el2 = temp;
			}
			switch (_criteria)
			{
				case AttachedDataElement.NAME:
					return collator.compare(el1.getFileName(), el2.getFileName());
				case AttachedDataElement.SIZE:
					long length1 = el1.getFile().length();
					long length2 = el2.getFile().length();
					if (length1 < length2)
						return -1;
					if (length1 > length2)
						return 1;
					if (length1 == length2)
						return 0;
			}
			return 0;
		}
	}

	class textListener implements Listener {
		int _index;

		final TableItem _item;

		final int _column;

		final Text _text;

		textListener(int index, TableItem item, int column, Text text)
		{
			_index = index;
			_item = item;
			_column = column;
			_text = text;
		}

		/**
		 * Focus loss and Return both save the edit, Escape discards it, and all three dispose the
		 * editor. The table cell keeps the untrimmed text while the model stores the trimmed one.
		 */
		public void handleEvent(final Event e)
		{
			switch (e.type)
			{
				case SWT.FocusOut:
					_item.setText(_column, _text.getText());
					_expModel.setAttachedElementDesc(_index, _text
							.getText().trim());
					_text.dispose();
					break;
				case SWT.Traverse:
					switch (e.detail)
					{
						case SWT.TRAVERSE_RETURN:
							_item.setText(_column, _text.getText());
							_expModel.setAttachedElementDesc(_index,
									_text.getText().trim());
							// FALL THROUGH
						case SWT.TRAVERSE_ESCAPE:
							_text.dispose();
							// This stops Return or Escape from also traversing to another control.
							e.doit = false;
					}
					break;
				default:
					break;
			}
		}
	}

	public void showDataWindow()
	{
		_toggleButton.setText(HIDE);
		// Splits the space 70 to 30 between the results and the table.
		_sashForm.setWeights(new int[] { 70, 30});
	}
	
	public void hideDataWindow()
	{
		_toggleButton.setText(SHOW);
		// A zero weight collapses the table while leaving it in place.
		_sashForm.setWeights(new int[] { 100, 0});
	}

	/**
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable subject, Object arg)
	{
		// Only notifications from an Experiment are handled, and arg must be an Integer mask or
		// the cast fails. When ATTACHED_DATA is set, the table is reloaded and revealed.
		if (!(subject instanceof Experiment)) {
			return;
		}
		// Cast the Object arg to an int mask and test.
		if (arg != null) {
			int typeMask = ((Integer) arg).intValue();
			if ((typeMask & Experiment.ATTACHED_DATA) != 0) {
				setAttachedData(_expModel.getAttachedData());
				showDataWindow();
			}
		}		
	}

	/**
	 * ResultsTextFocusListener 
	 */
	class ResultsTextFocusListener implements FocusListener 
	{
		/**
		 * Writes the results to the model on focus loss only when the text differs from what it
		 * held when focus was gained.
		 */
		private String oldText;
		private String newText;

		public void focusGained(FocusEvent e) 
		{
			oldText = _resultsText.getText();
		}

		public void focusLost(FocusEvent e) 
		{
			newText = _resultsText.getText();
			// replace experiment results text if it's changed
			if (!oldText.equals(newText)) {
				_expModel.setResultsText(newText);
			}
		}
	}

	/**
	 * ResultsTextModifiedListener
	 */
	class ResultsTextModifiedListener implements ModifyListener
	{
		/**
		 * This pushes the text to the model on every change, in addition to the focus listener.
		 */
		public void modifyText(ModifyEvent e) 
		{
			_expModel.setResultsText(_resultsText.getText());
		}
	}

	/**
	 * AttachDataSelectionListener
	 */
	class AttachDataSelectionListener implements SelectionListener
	{
		public void widgetDefaultSelected(SelectionEvent e) 
		{
			// not used
		}

		/**
		 * A file is attached only with a valid user and a non-empty experiment title. The name
		 * after the last '/' or backslash is used, so "C:\data\run1.csv" and "/data/run1.csv"
		 * give "run1.csv".
		 */
		public void widgetSelected(SelectionEvent e) 
		{
			if (!_usrModel.isValid()) {
				Util.messageBox("Please select a valid user first");
				return;
			}

			if ( _expModel.isTitleEmpty() ) {
				SwtUtil.messageDialogBox("Please create the title of the experiment first");
				return;
			}

			// get the current shell and open the file dialog
			Shell shell = Display.getCurrent().getActiveShell();
			FileDialog fd = new FileDialog(shell);
			fd.setText("Please select file to attach to experiment.");
			
			String filename = fd.open();
			if (filename != null && !filename.equals(""))
			{
				String rel_filename = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);

				/* save a new experiment first */
				if (_expModel.isNew())
				{
					// A new experiment is saved before the copy and attach below, so it has its
					// file name.
					_parent.save();
				}

				// The copy is named from the experiment's relative filename, a dot, then the file
				// name, and it is placed in the user's rez directory.
				String attachedFilename = _expModel.getRelativeFilename(false) + "." + rel_filename;

				/* now we are done checking, copy the file */
				String destfile = _usrModel.getRezDirName() + attachedFilename;

				// check for dup filename, confirm overwrite
				File srcFile = new File(filename);
				if (srcFile.isFile()) {
					File localFile = new File(destfile);
					if (localFile.exists()) {
						int ret = SwtUtil.confirmDialogBox("A file of the same name"
								+ " already exists. Would you like to overwrite this ");
						// Any answer other than YES cancels without copying.
						if (ret != SWT.YES) return;
					}

					try {
						Util.fileCopy(filename, destfile);
					} catch (Exception ex) {
						ex.printStackTrace();
						SwtUtil.warningDialogBox("The file could not be copied, so it was not attached.\n" + ex.getMessage());
						return;
					}

					AttachedDataElement attachedData = new AttachedDataElement(
							destfile, "", rel_filename.length());
					_expModel.attachFile(attachedData);

					Util.messageBox("A copy of file has been attached in readme format");
					showDataWindow();
				}
			}
		}
	}
	
	/**
	 * ToggleButtonSelectionListener to listen to button selection.
	 *  
	 */
	class ToggleButtonSelectionListener implements SelectionListener 
	{
		public void widgetSelected(SelectionEvent arg0) 
		{
			String label = _toggleButton.getText();
			// The button label is the only record of whether the table is shown.
			if (label.equals(SHOW)) {
				showDataWindow();
			} else {
				hideDataWindow();
			}
		}

		public void widgetDefaultSelected(SelectionEvent arg0) 
		{
		}
	}
} // end ResultsTab
