/*
 * Builds and runs one SWT tab that shows an experiment's summary: title, author, start date,
 * experiment type, hypothesis, design, the user's protocols and the protocols attached to the
 * experiment. The tab observes three models: the experiment, the user and the Wetlab model reached
 * through the GUI. update() refreshes only the widgets whose bit is set in the Integer mask sent
 * with each notification. Unless the tab is read-only, listeners send edits back: text edits are
 * written to the experiment on every change, type edits go to the user model, and user and
 * protocol actions go to the GUI or the models. The setters skip setText when the widget already
 * holds the value, so a model echo of the user's own edit does not fire another modify event and
 * write the same value back.
 */
package solvatro.wetlab.gui.swt;

import solvatro.wetlab.core.Wetlab;
import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.Protocol;
import solvatro.wetlab.data.User;
import solvatro.wetlab.data.UserList;
import solvatro.wetlab.util.Util;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SummaryTab implements Observer {
	/**
	 * Experiment shown and edited here; it is observed, and its text fields are written on every
	 * keystroke.
	 */
	private Experiment _expModel;
	/**
	 * User whose protocols fill the left list and whose experiment types fill the type combo; also
	 * observed.
	 */
	private User _usrModel;
	/**
	 * Supplies both the composite this tab is built in and the GUI object that getGui() returns.
	 */
	private ExperimentWindow _parent;
	/**
	 * Root composite created by createContents() and handed out by getComposite().
	 */
	private Composite _win;

	private Text _title;
	/**
	 * Viewer whose input is the Wetlab's UserList; its elements are plain Strings, which
	 * selectAuthor() and getAuthorName() cast directly.
	 */
	private ComboViewer _authorNameComboVwr;
	private Text _date;
	private Combo _typeCombo;
	private Text _hypothesis;
	private Text _design;
    private List _userProtocolsList;
	private List _experimentProtocolsList;
	private Text _protocolDescription;
	/**
	 * Fixed at construction. When true, text fields get SWT.READ_ONLY, the author combo is
	 * disabled and no edit listeners are attached.
	 */
	private boolean _readOnly;

	/**
	 * Editable by default; same as passing readOnly false.
	 */
	public SummaryTab(ExperimentWindow parent, Experiment exp, User usr) {
		this(parent, exp, usr, false);
	}

	/**
	 * _parent must be set before getGui() is called, because getGui() goes through it. The models
	 * and _readOnly must be set before createContents(), which reads all of them.
	 */
	public SummaryTab(ExperimentWindow parent, Experiment exp, User usr, boolean readOnly) {
	    _parent = parent;
        _expModel = exp;
        _usrModel = usr;
        _expModel.addObserver(this);
        _usrModel.addObserver(this);
        getGui().getWetModel().addObserver(this);
        _readOnly = readOnly;
		createContents();
	}

	/**
	 * Stores the type on the user, then reloads the combo from the user's full type list rather
	 * than appending the single item.
	 */
	private void addNewType(String type) {
		_usrModel.addExperimentType(type);
		updateTypeCombo();
	}

	/**
	 * The combo is reloaded even when there is no user. Because updateTypeCombo() only sets items
	 * when at least one type remains, removing the last type leaves the combo's items as they were
	 * here.
	 */
	private void removeType(String type) {
		if (_usrModel != null)
			_usrModel.removeExperimentType(type);
		updateTypeCombo();
	}

	/**
	 * Opens a small dialog and runs its own event loop until the shell is disposed. The caller is
	 * therefore blocked until the user presses OK or Enter with non-empty text, presses Cancel or
	 * closes the window.
	 */
	private void createNewExpTypeWindowBox() {
		Display display = Display.getCurrent();
		final Shell shell = new Shell(display, SWT.DIALOG_TRIM);
		shell.setText("Add New Experiment Type");
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 3;
		formLayout.marginWidth = 3;
		shell.setLayout(formLayout);

		//label
		Label label = new Label(shell, SWT.NONE);
		label.setText("Please enter a new experiment type.");
		FormData data = new FormData();
		label.setLayoutData(data);

		//text field
		final Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
		// Form offsets are in pixels from the shell's left and top edges: the text spans 0–200 at
		// y 15, and the buttons sit below it at y 40.
		data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(0, 200);
		data.top = new FormAttachment(0, 15);
		text.setLayoutData(data);

		//OK button
		final Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText("OK");
		data = new FormData();
		// OK spans 97–147 and Cancel spans 150–200, so the two buttons end flush with the
		// 200-pixel text field.
		data.left = new FormAttachment(0, 97);
		data.right = new FormAttachment(0, 147);
		data.top = new FormAttachment(0, 40);
		okButton.setLayoutData(data);

		//Cancel button
		Button cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText("Cancel");
		data = new FormData();
		data.left = new FormAttachment(0, 150);
		data.right = new FormAttachment(0, 200);
		data.top = new FormAttachment(0, 40);
		cancelButton.setLayoutData(data);

		//add listeners
		okButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String type = text.getText();
				// Only the exact empty string is rejected and keeps the dialog open; a type made
				// only of spaces is accepted as typed.
				if (!type.equals("")) {
					addNewType(type);
					shell.dispose();
				}

			}
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		text.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
				// Enter in the text field does the same as OK, with the same empty-text check.
				if (e.keyCode == SWT.CR) {
					String type = text.getText();
					if (!type.equals("")) {
						addNewType(type);
						shell.dispose();
					}
				}
			}
		});

		text.setFocus();
		shell.pack();
		shell.open();
		// Nested dispatch loop: it keeps the rest of the UI responsive and returns only after one
		// of the handlers above disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public SwtGui getGui() {
        return _parent.getGui();
    }
    
    public Composite getComposite() {
        return _win;
    }

	public Text getTitle() {
		return _title;
	}

	public Text getDate() {
		return _date;
	}

	public Combo getTypeCombo() {
		return _typeCombo;
	}

	public Text getHypothesis() {
		return _hypothesis;
	}

	public Text getDesign() {
		return _design;
	}
    public Text getProtocolsDescription() {
    	return _protocolDescription;
    }
    public List getUserProtocolsList() {
        return _userProtocolsList;
    }

    public List getExperimentProtocolsList() {
    	return _experimentProtocolsList;
    }

    /**
     * With null, only the selection is cleared and the current text stays. Equal text is skipped
     * so that the ModifyListener does not fire and write the same title back to the experiment.
     */
    public void setTitle(String text) {
		if (text == null) {
			_title.clearSelection();
		} else if (!_title.getText().equals(text)) {
			_title.setText(text);
		}
	}

	public void setTitleEditable(boolean editable) {
		_title.setEditable(editable);
	}

    /**
     * Finds the combo item by a case-insensitive linear search over the viewer's elements and
     * selects the first match; for example "smith" selects "Smith". Null deselects everything. A
     * name with no match returns without changing the current selection.
     */
    public void selectAuthor(String text) {
        Combo authorCombo = _authorNameComboVwr.getCombo();
        if (text == null) {
            authorCombo.deselectAll();
        } else {   
            int size = authorCombo.getItemCount();
            for (int i = 0; i < size; ++i) {
                // Reads the viewer element rather than the combo's label, although both are the
                // same String through AuthorComboLabelProvider.
                String nameInCombo = (String) _authorNameComboVwr.getElementAt(i);
                if (nameInCombo.equalsIgnoreCase(text)) {
                    authorCombo.select(i);
                    return; // if found
                }
            }
        }
	}
	
    
	/**
	 * Same rules as setTitle: null clears only the selection, and an equal value is skipped so
	 * that no modify event is fired.
	 */
	public void setDate(String text) {
		if (text == null) {
			_date.clearSelection();
		} else if (!_date.getText().equals(text)) {
			_date.setText(text);
		}
	}
	
	public void setExperimentType(String text) {
		if(text == null) {
			_typeCombo.clearSelection();
		} else if(!_typeCombo.getText().equals(text)){
			_typeCombo.setText(text);
		}
	}
	
	/**
	 * Null empties the combo; otherwise the given array replaces all current items.
	 */
	public void setExperimentTypesCombo(String[] items) {
		if(items == null) {
			_typeCombo.removeAll();
		} else {
			_typeCombo.setItems(items);
		}
		
	}

	public void setHypothesis(String text) {
		if (text == null) {
			_hypothesis.clearSelection();
		} else if (!_hypothesis.getText().equals(text)) {
			_hypothesis.setText(text);
		}
	}

	public void setDesign(String text) {
		if (text == null) {
			_design.clearSelection();
		} else if (!_design.getText().equals(text)) {
			_design.setText(text);
		}
	}
	
	
	/**
	 * Null empties the list; otherwise the array replaces every item, so the list always mirrors
	 * the latest array it was given.
	 */
	public void setUserProtocolsList(String[] items) {
		if (items == null) {
			_userProtocolsList.removeAll();
		} else {
			_userProtocolsList.setItems(items);
		}
	}

	public void setExperimentProtocolsList(String[] items) {
		if(items == null) {
			_experimentProtocolsList.removeAll();
		} else {
			_experimentProtocolsList.setItems(items);
		}
	}

	public void setProtocolDescription(String text) {
		if(text == null) {
			_protocolDescription.clearSelection();
		} else if(!_protocolDescription.getText().equals(text)) {
			_protocolDescription.setText(text);
		}
	}

	/**
	 * Returns the viewer element at the combo's selection index. When nothing is selected, the
	 * index is -1 and the result is null.
	 */
	public String getAuthorName() {
	    Combo authorCombo = _authorNameComboVwr.getCombo();
        int index = authorCombo.getSelectionIndex();
        if (index >= 0)
        {
            return (String) _authorNameComboVwr.getElementAt(index);
        }
        else
            return null;
    }

	/**
	 * Stacks three frames in a one-column grid. The summary frame on top takes extra width only,
	 * the hypothesis/design frame takes extra width and height, and the protocols frame sits at
	 * the bottom. Listeners are attached last, after every widget exists.
	 */
	public Control createContents() {	
		_win = new Composite(_parent.getComposite(), SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		_win.setLayout(gridLayout);

		//summary Frame
		Composite summaryFrame = new Composite(_win, SWT.NONE);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.BEGINNING;
		data.grabExcessHorizontalSpace = true;
		summaryFrame.setLayoutData(data);

		//hypothesis and design frame
		Composite hypothDesignFrame = new Composite(_win, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		hypothDesignFrame.setLayoutData(data);

		//Protocols frame
		Composite protocolsFrame = new Composite(_win, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.END;
		data.grabExcessHorizontalSpace = true;
		protocolsFrame.setLayoutData(data);

		//general details
		//summary grid
		gridLayout = new GridLayout();
		// Eight columns. Row 1 is the Title label plus the title field spanning 7, so 1 + 7 = 8.
		// Row 2 holds eight single cells: User label, author composite, Manage Users button, Start
		// Date label, date field, type label, type combo and types toolbar.
		gridLayout.numColumns = 8;
		summaryFrame.setLayout(gridLayout);

		//title
		Label label = new Label(summaryFrame, SWT.NONE);
		label.setText("Title:");
		data = new GridData();
		label.setLayoutData(data);

		_title = new Text(summaryFrame, (_readOnly?SWT.READ_ONLY:SWT.NONE) | SWT.BORDER);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.horizontalSpan = 7;
		data.grabExcessHorizontalSpace = true;
		_title.setLayoutData(data);

	    //author name
	    label = new Label(summaryFrame, SWT.NONE);
	    label.setText("User:");
	    
        Composite authorComposite = new Composite(summaryFrame, SWT.NONE);
        FillLayout fillLayout = new FillLayout();
        // Width hint 0 and height hint 10, so the author composite's width comes only from the
        // spare horizontal space it grabs.
        data = new GridData(0, 10);
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 1;
        data.verticalSpan = 1;
        authorComposite.setLayout(fillLayout);
        authorComposite.setLayoutData(data);
        
        createAuthorCombo(authorComposite);
	    
		final Button selectUserButton = new Button(summaryFrame, SWT.PUSH);
		selectUserButton.setText("Manage Users");
		
	    //start date
	    label = new Label(summaryFrame, SWT.NONE);
	    label.setText("Start Date:");
	    _date = new Text(summaryFrame, (_readOnly?SWT.READ_ONLY:SWT.NONE) | SWT.BORDER);
	    data = new GridData();
	    data.widthHint = 65;
	    _date.setLayoutData(data);
	    // The date field is never user-editable, even when the tab is editable. It only changes
	    // through setDate(), and DateModifiedListener then writes that value back to the
	    // experiment.
	    _date.setEditable(false);
	    
		//experiment type
	    label = new Label(summaryFrame, SWT.NONE);
		label.setText("Experiment Type:");
		// Read-only combo: its text is always one of its items or empty, which RemoveTypeListener
		// relies on to tell whether a type is selected.
		_typeCombo = new Combo(summaryFrame, SWT.DROP_DOWN | SWT.READ_ONLY);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        _typeCombo.setLayoutData(data);
		
		final ToolBar manageTypesBar = new ToolBar(summaryFrame, SWT.FLAT);
		final Menu typesMenu = new Menu(_win.getShell(), SWT.POP_UP);
	    final MenuItem addTypeItem = new MenuItem(typesMenu, SWT.PUSH);
		addTypeItem.setText("Add New Type");

	    final MenuItem removeTypeItem = new MenuItem(typesMenu, SWT.PUSH);
	    removeTypeItem.setText("Remove Selected Type");
		
	    final ToolItem typeItem = new ToolItem(manageTypesBar, SWT.DROP_DOWN);
	    typeItem.setText("Manage Types");
	    // Only a click on the drop-down arrow opens the menu; clicking the item body has no
	    // effect.
	    typeItem.addListener (SWT.Selection, new Listener () {
	    	public void handleEvent(Event event) {
	    		// show the menu below the item when its arrow is clicked
	    		if (event.detail == SWT.ARROW) {
	    			Rectangle rect = typeItem.getBounds ();
	    			// Takes the item's lower-left corner in toolbar coordinates and converts it to
	    			// display coordinates, because the menu is positioned on the screen.
	    			Point pt = new Point (rect.x, rect.y + rect.height);
	    			pt = manageTypesBar.toDisplay (pt);
	    			typesMenu.setLocation (pt.x, pt.y);
	    			typesMenu.setVisible (true);
	    		} 
	    	}
	    });
	    
	    manageTypesBar.pack ();	    
	    data = new GridData();
		data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        manageTypesBar.setLayoutData(data);
		
		//hypothesis and design frames
		gridLayout = new GridLayout();
		hypothDesignFrame.setLayout(gridLayout);
		
		//hypothesis
		label = new Label(hypothDesignFrame, SWT.NONE);
		label.setText("Experiment Hypothesis:");
		_hypothesis = new Text(hypothDesignFrame, (_readOnly?SWT.READ_ONLY:SWT.NONE) | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
	    data = new GridData();
	    data.horizontalAlignment = GridData.FILL;
	    data.grabExcessHorizontalSpace = true;
	    data.heightHint = 80;
	    _hypothesis.setLayoutData(data);
	    
	    // design
	    label = new Label(hypothDesignFrame, SWT.NONE);
	    label.setText("Experiment Design:");
	    _design = new Text(hypothDesignFrame, (_readOnly?SWT.READ_ONLY:SWT.NONE) | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
	    data = new GridData();
	    data.horizontalAlignment = GridData.FILL;
	    data.verticalAlignment = GridData.FILL;
	    data.grabExcessHorizontalSpace = true;
	    data.grabExcessVerticalSpace = true;
	    _design.setLayoutData(data);

	    //protocols frame
	    gridLayout = new GridLayout();
	    // Three columns. The first header spans the user list and the button column, and the
	    // second header sits over the attached list. The row below holds the user list, the
	    // stacked buttons and the experiment list.
	    gridLayout.numColumns = 3;
	    protocolsFrame.setLayout(gridLayout);
	    
	    //label
	    label = new Label(protocolsFrame, SWT.NONE);
	    label.setText("Protocols Available to Experiment:\n" +
				"(double click to view protocol contents)");
	    data = new GridData();
	    data.horizontalSpan = 2;
	    label.setLayoutData(data);
	    
	    label = new Label(protocolsFrame, SWT.NONE);
	    label.setText("Protocols Attached to Experiment:\n" +
	    		"(double click to view protocol contents)");
	    data = new GridData();	    
	    label.setLayoutData(data);
	    
	    //list
	    _userProtocolsList = new List(protocolsFrame, SWT.BORDER | SWT.V_SCROLL);
		// Both lists are filled directly from the models once here. Later changes arrive through
		// update() and the PROTOCOLS bits.
		_userProtocolsList.setItems(_usrModel.getProtocolDisplayNames());
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		_userProtocolsList.setLayoutData(data);
	    
	    //button
	    Composite buttonContainer = new Composite(protocolsFrame, SWT.NONE);
	    fillLayout = new FillLayout();
	    fillLayout.type = SWT.VERTICAL;
	    buttonContainer.setLayout(fillLayout);
	    Button addProtocolButton = new Button(buttonContainer, SWT.PUSH);
	    addProtocolButton.setText("Attach Protocol-->");
	    
	    Button removeProtocolButton = new Button(buttonContainer, SWT.PUSH);
	    removeProtocolButton.setText("<--Detach Protocol");
	    
	    Button editProtocolsButton = new Button(buttonContainer, SWT.PUSH);
	    editProtocolsButton.setText("Edit Protocols");
	    
	    _experimentProtocolsList = new List(protocolsFrame, SWT.BORDER | SWT.V_SCROLL);
	    _experimentProtocolsList.setItems(_expModel.getProtocolDisplayNames());
	    data = new GridData();
	    data.horizontalAlignment = GridData.FILL;
	    data.verticalAlignment = GridData.FILL;
	    data.grabExcessHorizontalSpace = true;
	    data.grabExcessVerticalSpace = true;
	    _experimentProtocolsList.setLayoutData(data);

		summaryFrame.pack();
		hypothDesignFrame.pack();
		protocolsFrame.pack();

		// In read-only mode none of these listeners are attached, so every widget only displays
		// model values, and double-clicks do not open protocol windows.
		if(!_readOnly) {
			_title.addModifyListener(new TitleModifiedListener());
		
			selectUserButton.addSelectionListener(new SelectUserBtnListener());
		    _date.addModifyListener(new DateModifiedListener());
			_typeCombo.addSelectionListener(new TypeSelectionListener());
		    addTypeItem.addSelectionListener(new AddTypeListener());
			removeTypeItem.addSelectionListener(new RemoveTypeListener());
			_hypothesis.addModifyListener(new HypothesisModifiedListener());
			_design.addModifyListener(new DesignModifiedListener());
	
			addProtocolButton.addSelectionListener(new AddProtocolSelectionListener());
			removeProtocolButton.addSelectionListener(new RemoveProtocolSelectionListener());
			editProtocolsButton.addSelectionListener(new EditProtocolsSelectionListener());
			
			_userProtocolsList.addMouseListener(new AvailProtocolMouseEventListener());
			_experimentProtocolsList.addMouseListener(new AttachedProtocolMouseEventListener());
		}
		
		return _win;
	}
	
	/**
	 * Sets the content and label providers before the input, so the Wetlab's user list is turned
	 * into String items as soon as it is set. The experiment's author is then preselected, and the
	 * combo is disabled in read-only mode.
	 */
	private void createAuthorCombo(Composite frame)
	{
	    _authorNameComboVwr = new ComboViewer(frame, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        _authorNameComboVwr.setContentProvider(new AuthorComboContentProvider());
        _authorNameComboVwr.setLabelProvider(new AuthorComboLabelProvider());
        UserList userList = getGui().getWetModel().getAvailableUsers();
        _authorNameComboVwr.setInput(userList);
        _authorNameComboVwr.getCombo().addSelectionListener(new AuthorSelectionListener());
        
        selectAuthor(_expModel.getAuthor());
        if(_readOnly)
        	_authorNameComboVwr.getCombo().setEnabled(false);
            
	}

	// arg is a bit mask telling which parts of the observed model changed
	@Override
	public void update(Observable subject, Object arg) {
		// A non-null arg is cast to Integer, so any other object type throws ClassCastException.
		// Each bit is tested on its own, so for example a mask of TITLE|DESIGN refreshes both the
		// title and the design.
		if(subject instanceof Experiment && arg != null) {
			int typeMask = ((Integer)arg).intValue();

			if((typeMask & Experiment.AUTHOR) != 0x0) {
			    selectAuthor(_expModel.getAuthor());
			}

			if((typeMask & Experiment.DESIGN) != 0x0) {
				setDesign(_expModel.getDesign());
			}
			
			if((typeMask & Experiment.HYPOTHESIS) != 0x0) {
				setHypothesis(_expModel.getHypothesis());
			}
			
			if((typeMask & Experiment.PROTOCOLS) != 0x0) {
				setExperimentProtocolsList(_expModel.getProtocolDisplayNames());
			}
			
			if((typeMask & Experiment.START_DATE) != 0x0) {
				setDate(_expModel.getStartDate());
			}
			
			if((typeMask & Experiment.TITLE) != 0x0) {
				setTitle(_expModel.getTitle());
			}
			
			if((typeMask & Experiment.ISNEW) != 0x0) {
				// The title stays editable only while the experiment reports itself as new.
				_title.setEditable(_expModel.isNew());
			}
			
			if((typeMask & Experiment.EXPERIMENT_TYPE) != 0x0) {
				setExperimentType(_expModel.getExpType());
			}
					
		}
		
		if(subject instanceof User && arg != null) {
			int typeMask = ((Integer)arg).intValue();
		    
			if((typeMask & User.PROTOCOLS) != 0x0) {
				setUserProtocolsList(_usrModel.getProtocolDisplayNames());
		    }
			
			if((typeMask & User.EXPERIMENT_TYPES) != 0x0) {
				setExperimentTypesCombo(_usrModel.getExperimentTypes());
			}

	        if((typeMask & User.AUTHOR_NAME) != 0x0) {
	            // This selects the user's author name, whereas the Wetlab branches below reselect
	            // the experiment's author.
	            selectAuthor(_usrModel.getAuthorName());
	        }

		}
		
		// Wetlab.USERLIST means the available users changed. Replacing the viewer input rebuilds
		// the combo items, so the experiment's author is selected again afterwards.
		if(subject instanceof Wetlab && arg != null) {
            int typeMask = ((Integer)arg).intValue();
            
            if((typeMask & Wetlab.USERLIST) != 0x0) {
                _authorNameComboVwr.setInput(getGui().getWetModel().getAvailableUsers());
                selectAuthor(_expModel.getAuthor());
            }
            
            if((typeMask & Wetlab.USER) != 0x0) {
                System.out.println("SummaryTab ==> Set User");
                // A change of current user only reselects the experiment's author in the existing
                // items; the item list is rebuilt only by the USERLIST bit.
                selectAuthor(_expModel.getAuthor());
            }     
        }
	}
	
    /** Reloads the type combo from the user's experiment types, if the user is valid and has any. */
    public void updateTypeCombo() {
    	// An invalid user, or a null or empty type list, leaves the current combo items as they
    	// are.
    	if(_usrModel.isValid()) {
    		String[] types = _usrModel.getExperimentTypes();
        	if(types!=null && types.length > 0) {
        		_typeCombo.setItems(types);
        	}
        }
    }
	/***********************inner classes*****************************************/
	
	class TitleFocusListener implements FocusListener {
		private String oldText;
		private String newText;
		public void focusGained(FocusEvent e) {
			oldText = _title.getText();

		}

		public void focusLost(FocusEvent e) {
			newText = _title.getText();
			if(!oldText.equals(newText)) {
				_expModel.setTitle(newText);
			}
		}
	}
	/**
	 * Writes to the experiment on every keystroke. The resulting notification calls setTitle(),
	 * which finds the text equal and does nothing.
	 */
	class TitleModifiedListener implements ModifyListener {
    	public void modifyText(ModifyEvent e) {
    		_expModel.setTitle(_title.getText());
    	}
    }
	
	/**
	 * Hands user management to the GUI, which opens its own window.
	 */
	class SelectUserBtnListener implements SelectionListener {
	    public void widgetSelected(SelectionEvent e) {
	        getGui().openUserSelectionWindow();
	    }
	    
	    public void widgetDefaultSelected(SelectionEvent e) {
	        
	    }
	}

	class RemoveTypeListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			// A valid user is required first, because experiment types are stored on the user.
			if(!_usrModel.isValid()) {
				Util.messageBox("Please select a valid user first");
				return;
			}
			String type = _typeCombo.getText();
			// Because the combo is read-only, a blank text means no type is selected. Removal also
			// needs a YES answer in the confirmation box.
			if(type != null && !type.trim().equals("")) {
				if(SwtUtil.confirmDialogBox("Are you sure that you want to remove \" "+type+"\"") == SWT.YES) {
					removeType(type);
				}
			} else {
				Util.messageBox("No valid type selected, please select a experiment type from drop-down list first");
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	}

	class AddTypeListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			// Checks for a valid user before opening the dialog; the dialog blocks this handler
			// until it closes.
			if(!_usrModel.isValid()) {
				Util.messageBox("Please select a valid user first");
				return;
			}
			createNewExpTypeWindowBox();

		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	}

	/**
	 * Pushes every edit of the hypothesis straight to the experiment, in the same way as the
	 * title.
	 */
	class HypothesisModifiedListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			_expModel.setHypothesis(_hypothesis.getText());
		}
	}
	class HypothesisFocusListener implements FocusListener {
		private String oldText;
		private String newText;

		public void focusGained(FocusEvent e) {
			oldText = _hypothesis.getText();
		}

		/**
		 * Compares against the text captured on focus gain and writes only a changed value.
		 */
		public void focusLost(FocusEvent e) {
			newText = _hypothesis.getText();
			if(!oldText.equals(newText)) {
				_expModel.setHypothesis(newText);
			}

		}
	}

	/**
	 * Pushes every edit of the design straight to the experiment.
	 */
	class DesignModifiedListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			_expModel.setDesign(_design.getText());
		}
	}

	class DesignFocusListener implements FocusListener {
		private String oldText;
		private String newText;

		public void focusGained(FocusEvent e) {
			oldText = _design.getText();
		}

		/**
		 * Compares against the text captured on focus gain and writes only a changed value.
		 */
		public void focusLost(FocusEvent e) {
			newText = _design.getText();
			if(!oldText.equals(newText)) {
				_expModel.setDesign(newText);
			}

		}

	}

	class DateModifiedListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			// Because the field is non-editable, this runs only when setDate() replaces the text.
			_expModel.setStartDate(_date.getText());
		}
	}
	
	class DateFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			System.out.println("TODO: Date Focus Lost");
		}
	}
    
	class TypeSelectionListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			// The read-only combo's text is the selected item, so the chosen type name is stored
			// on the experiment.
			_expModel.setExpType(_typeCombo.getText());
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	}
    
    class AuthorSelectionListener implements SelectionListener {
        public void widgetSelected(SelectionEvent e) {
            // Passes the selected name, or null, to the GUI instead of writing the author to the
            // experiment here.
            getGui().setSelectedAuthor(getAuthorName());
        }
        
        public void widgetDefaultSelected(SelectionEvent e) {}   
    }

	class UserProtocolSelectionListener  implements SelectionListener {
    	public void widgetSelected(SelectionEvent e) {
    		int index = _userProtocolsList.getSelectionIndex();
    		if(index >= 0) {
	    		String name = _userProtocolsList.getItem(index);
	    		Protocol prot = _expModel.getProtocol(name);
	    		if(prot != null) {
	    			_protocolDescription.setText(prot.getFullDesc());
	    		}
    		} else {
    			Util.messageBox("No protocol selected, please select a protocol first");
    			_userProtocolsList.deselectAll();
    		}
    	}

    	public void widgetDefaultSelected(SelectionEvent e) {

    	}
    }

    class ExperimentProtocolSelectionListener  implements SelectionListener {

    	public void widgetSelected(SelectionEvent e) {
    		int index = _experimentProtocolsList.getSelectionIndex();
    		if(index < 0) {
    			Util.messageBox("Please select a protocol first");
    			return;
    		}
    		String name = _experimentProtocolsList.getItem(index);
    		_protocolDescription.setText((_expModel.getProtocol(name)).getFullDesc());
    	}

    	public void widgetDefaultSelected(SelectionEvent e) {

    	}

    }


    /**
     * Attaches the selected user protocol, matched by display name. A name that is already
     * attached is rejected with a message, and so is a name the user model cannot resolve.
     */
    class AddProtocolSelectionListener implements SelectionListener {

    	public void widgetSelected(SelectionEvent e) {
    		int index = _userProtocolsList.getSelectionIndex();
    		if(index >= 0) {
        		String displayName = _userProtocolsList.getItem(index);
        		if(!_expModel.existsProtocol(displayName)) {
        			Protocol sourceProt = _usrModel.getProtocol(displayName);
        			if(sourceProt == null) {
        				Util.messageBox("Selected protocol is empty");
        				return;
        			}
        			// A new Protocol is filled from the source through copy(), and that new
        			// object, not the user's, is added to the experiment.
        			Protocol newProt = new Protocol();
        			newProt.copy(sourceProt);
        			// The attached list is not updated here; it is refreshed when the experiment
        			// notifies with the PROTOCOLS bit.
        			_expModel.addProtocol(newProt);
        			Util.messageBox("A read-only copy of the selected protocol has been attached.");
        		} else {
        			Util.messageBox("The protocol has already been added to the experiment.");
        		}
    		} else {
    			Util.messageBox("Please select a protocol first!");
    		}
    	}

    	public void widgetDefaultSelected(SelectionEvent event) {
    	}
    }

    /**
     * Detaches by display name, and only if the experiment still holds that name; the list refresh
     * again comes through update().
     */
    class RemoveProtocolSelectionListener implements SelectionListener {
    	public void widgetSelected(SelectionEvent e) {
    		int index = _experimentProtocolsList.getSelectionIndex();
    		if(index >= 0) {
        		String displayName = _experimentProtocolsList.getItem(index);
        		if(_expModel.existsProtocol(displayName)) {
        			_expModel.removeProtocol(displayName);
        		}
    		} else {
    			Util.messageBox("No protocol selected, please select protocol first");
    		}
    	}

    	public void widgetDefaultSelected(SelectionEvent e) {
    	}
    }

    class EditProtocolsSelectionListener implements SelectionListener {
    	public void widgetSelected(SelectionEvent e) {
    		// Protocol editing itself happens in the user window that the GUI brings to the front.
    		getGui().focusUserWindow();
    	}

    	public void widgetDefaultSelected(SelectionEvent event) {

    	}
    }

    class AvailProtocolMouseEventListener implements MouseListener {
    	/**
    	 * Looks the name up in the user model. An unresolved name opens nothing and shows no
    	 * message; an empty selection shows a message.
    	 */
    	public void  mouseDoubleClick(MouseEvent e) {
    		int index = _userProtocolsList.getSelectionIndex();
    		if(index >= 0) {
	    		String name = _userProtocolsList.getItem(index);
	    		Protocol prot = _usrModel.getProtocol(name);
	    		if(prot != null) {
	        		ProtDescWindow protWindow = new ProtDescWindow(prot, _usrModel);
	        		protWindow.open();
	    		}
    		} else {
    			_userProtocolsList.deselectAll();
    			Util.messageBox("No protocol selected");
    			return;
    		}
    	}

    	public void mouseDown(MouseEvent e) {

    	}

    	public void mouseUp(MouseEvent e) {

    	}
    }

    class AttachedProtocolMouseEventListener implements MouseListener {
    	/**
    	 * Same steps as the user list, but the protocol is resolved from the experiment, so the
    	 * window shows the attached instance.
    	 */
    	public void  mouseDoubleClick(MouseEvent e) {
    		int index = _experimentProtocolsList.getSelectionIndex();
    		if(index >= 0) {
        		String name = _experimentProtocolsList.getItem(index);
        		Protocol prot = _expModel.getProtocol(name);
        		if(prot != null) {
            		ProtDescWindow protWindow = new ProtDescWindow(prot, _usrModel);
            		protWindow.open();
        		}
    		} else {
    			_experimentProtocolsList.deselectAll();
    			Util.messageBox("No protocol selected");
    			return;
    		}
    	}

    	public void mouseDown(MouseEvent e) {

    	}

    	public void mouseUp(MouseEvent e) {

    	}
    }
    
    
    class AuthorComboContentProvider implements IStructuredContentProvider {

        /**
         * The viewer input must be a UserList, or the cast throws. A null result from toArray()
         * becomes an empty array, so the combo is left with no items.
         */
        public Object[] getElements(Object element) {
            
            UserList dataList = (UserList)element;
            
            Object[] kids = dataList.toArray();
            return kids == null ? new Object[0] : kids;
        }

        public void dispose() {}

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
    }

    class AuthorComboLabelProvider implements ILabelProvider {

        public Image getImage(Object element) {
            return null;
        }

        /**
         * Elements are Strings and are shown as they are, with no image; the content provider
         * therefore has to supply Strings.
         */
        public String getText(Object element) {
            return (String)element;
        }

        public void addListener(ILabelProviderListener listener) {}

        public void dispose() {}

        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        public void removeListener(ILabelProviderListener listener) {}
    }
}
