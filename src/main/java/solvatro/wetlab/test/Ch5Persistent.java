/*
 * Shows a text editor that fills its parent and loads UserManual.txt at construction. F1 switches
 * a bold mode on or off: while bold mode is on, each insertion is styled bold, and each press also
 * restyles any current selection to match the new mode. save() writes the editor's plain text back
 * to the same file, so bold styling is not kept between runs.
 */
package solvatro.wetlab.test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class Ch5Persistent extends Composite
{
	private static final String FILE_NAME = "UserManual.txt";

	/**
	 * Only toggleBold flips this, and the modify listener reads it on every edit.
	 */
	private boolean doBold = false;
	private StyledText styledText;
		
	public Ch5Persistent(Composite parent)
	{
		super(parent, SWT.NONE);
		buildControls();
	}
	
	protected void buildControls()
	{
		setLayout( new FillLayout() );
		
		styledText = new StyledText(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.FULL_SELECTION);
		
		// Loading runs before the modify listener is registered, so the appended file text never
		// passes through that listener.
		load();
		
		styledText.addExtendedModifyListener
		(
			new ExtendedModifyListener()
			{
				public void modifyText(ExtendedModifyEvent event)
				{
					// start and length describe only the text just inserted, so typing one
					// character at offset 10 styles offset 10 with length 1.
					if(doBold)
					{
						StyleRange style = new StyleRange
						(
							event.start,
							event.length,
							null,
							null,
							SWT.BOLD
						);
						
						styledText.setStyleRange(style);
					}
				}
			}
		);
		
		styledText.addKeyListener
		(
			new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					switch(e.keyCode)
					{
						case SWT.F1:
							toggleBold();
							break;
					}
				}
			}
		);
	}
	
	final
	void toggleBold()
	{
		// The flag flips before the selection is styled, so a selection made while bold mode is
		// off becomes bold on the press that turns bold mode on.
		doBold = !doBold;
		
		if(styledText.getSelectionCount() > 0)
		{
			// x holds the start offset and y the length, so selecting 3 characters from offset 5
			// gives x=5, y=3.
			Point selectionRange = styledText.getSelectionRange();
			
			StyleRange style = new StyleRange
			(
				selectionRange.x,
				selectionRange.y,
				null,
				null,
				doBold ? SWT.BOLD : SWT.NONE
			);
			
			styledText.setStyleRange(style);
		}
	}
	
	private void load()
	{
		// The relative name resolves against the process working directory.
		File file = new File(FILE_NAME);
		
		if(file.exists())
		{
			try
			{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				
				String currLine = reader.readLine();
				
				while(currLine != null)
				{
					System.out.println(currLine);
					// readLine drops each line terminator, so one "\n" is added per line and the
					// editor always uses "\n" whatever the file had.
					styledText.append(currLine);
					styledText.append("\n");
					
					currLine = reader.readLine();
				}
				reader.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public
	void save()
	{
		try
		{
			// FileWriter replaces the whole file rather than appending.
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(FILE_NAME)));
			
			String text = styledText.getText();
			
			// load ended every line with "\n" already, so the text is written as it is.
			writer.print(text);
			
			writer.flush();
			writer.close();
			
			System.out.println("Help File Saved");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
