package solvatro.wetlab.data;

import solvatro.wetlab.util.HardcopyWriter;
import solvatro.wetlab.util.Util;

import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;
import java.util.Observable;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Each constant is a distinct single bit, passed to observers wrapped in an Integer to say which
 * part changed. A new flag needs the next unused power of two.
 */
public class Experiment extends Observable
{
	//Constants
	public static final int AUTHOR = 0x1;
	public static final int DESIGN = 0x2;
	public static final int DISCUSSION_TEXT = 0x4;
	public static final int EXPERIMENT_TYPE = 0x8;
	public static final int HYPOTHESIS = 0x10;
	public static final int REFERENCES_TEXT = 0x20;
	public static final int RESULTS_TEXT = 0x40;
	public static final int START_DATE = 0x80;
	public static final int SAVE_DATE = 0x100;
	public static final int TITLE = 0x200;
	public static final int PROTOCOLS = 0x400;
	public static final int ATTACHED_DATA = 0x800;
	public static final int MODIFIED = 0x1000;
	public static final int FILENAME = 0x2000;
	public static final int ISNEW = 0x4000;
	public static final int USER = 0x8000;
	
    //------------------
    //Summary Data
    private String _title;
	private String _author;
	private String _user;
    private String _startDate;
    private String _saveDate;
    private String _expType;
    private String _hypothesis;
	private String _design;
	private final Protocols _protocols = new Protocols();
    
    //------------------
    //Results Data
	private String _resultsText;
    private final AttachedData _attachedData = new AttachedData();

    //------------------
    //Discussion Data 
    private String _discussionText;
    
    //------------------
    //References Data
    private String _referencesText;
    
    //Internal Data
    private String _filename = null;
    private boolean _modified;
    private boolean _isNew;

    
    
    
    
	/**
	 * Starts with null author, user and dates. The text fields start as "", but the results text
	 * stays null until set.
	 */
	public Experiment()
	{
		this(null, null, null, null);		
	}
	
	/**
	 * The text fields start as "", except the results text, which stays null. A new experiment
	 * counts as both new and modified until it is saved or loaded.
	 */
	public Experiment(String author, String user, String startDate, String saveDate)
	{
		_title          = "";
		_design         = "";
		_discussionText = "";
		_expType        = "";
		_hypothesis     = "";
		_referencesText = "";
		
		_startDate = startDate;
		_saveDate  = saveDate;
		_author = author;
		_user = user;
		_isNew = true;
		_modified = true;		
	}
	

	
	public AttachedData getAttachedData()
	{
		return _attachedData;
	}
	
	/**
	 * Returns the experiment's author
	 */
	public String getAuthor() {	return _author; }
	
	/**
	 * Returns the experiment's user
	 */
	public String getUser() { return _user; }
	
	/**
	 * Returns the experiment's design
	 */
	public String getDesign() { return _design; }
	
	/**
	 * Returns the experiment's discussion text
	 */
	public String getDiscussionText() { return _discussionText; }
    
	/**
	 * Returns the experiment's save date
	 */
	public String getSaveDate() {	return _saveDate; }

	/**
	 * Returns the experiment's type
	 */
	public String getExpType() { return _expType; }

	/**
	 * Returns the experiment's hypothesis
	 */
	public String getHypothesis() { return _hypothesis; }

	/**
	 * Returns the experiment's references text
	 */
	public String getReferencesText() {	return _referencesText;	}

	/**
	 * Returns the experiment's results text
	 */
	public String getResultsText() { return _resultsText; }

	/**
	 * Returns the experiment's start date
	 */
	public String getStartDate() { return _startDate; }
	
	/**
	 * Returns the title of an experiment.
	 * @return The name of the experiment.
	 */
	public String getTitle() { return _title; }
	
	/**
	   Returns the complete filename (including full path and file extension) of the current experiment. */
	public String getFilename() { return _filename; }

	/** 
	    Returns the filename of this experiment
	 * */
	public String getRelativeFilename(boolean extension)
	{
		String rel_name = null;
		try 
		{
			// Cuts at the last '/' and then at the last '\', so both separators work. For example
			// "C:\data/exp1.xml" gives "exp1.xml", and "exp1" when extension is false.
			rel_name = _filename.substring(_filename.lastIndexOf('/') + 1);
			rel_name = rel_name.substring(rel_name.lastIndexOf('\\')+1);

			if (!extension && rel_name.lastIndexOf('.') >= 0)
			{
				rel_name = rel_name.substring(0, rel_name.lastIndexOf('.'));
			}
		}
		catch(NullPointerException ex)
		{
			// With no filename set, the exception is printed and null is returned.
			ex.printStackTrace();
		} 
		
		return rel_name;
	}
	
	/**
	 * Only an experiment that has never been given a filename counts as empty.
	 */
	public boolean isEmpty()
	{
		if (_filename == null)
			return true;
		return false;
	}
	
	/** 
	    Sets the name of the xml file
	 * 
	 * */
	public void setFilename(String xmlFilename)
	{
		// Unlike the other setters, this one always marks the experiment modified and notifies,
		// even when the name is unchanged.
		_filename = xmlFilename;
		setModified();	
				
		setChanged();
		notifyObservers(new Integer(FILENAME));
	}
	
	
	/**
	 * Sets the experiment's author
	 */
	public void setAuthor(String author)
	{
		// A null current value always counts as a change. While the experiment is new, the author
		// changes without raising the modified flag.
		if (_author == null || !_author.equals(author))
		{
			_author = author;
			if (!isNew())
			{
				setModified();
			}
			
			setChanged();
			notifyObservers(new Integer(AUTHOR));			
		}
	}
	
	
	/**
	 * Sets the experiment's user
	 */
	public void setUser(String user)
	{
		// The comparison ignores case, so a change in case alone is dropped. Like the author, this
		// does not mark a new experiment modified.
		if (_user == null || !_user.equalsIgnoreCase(user))
		{
			_user = user;
			if (!isNew())
			{
				setModified();
			}

			setChanged();
			notifyObservers(new Integer(USER));
		}
	}

	public void setAttachedElementDesc(int index, String desc) {
		AttachedDataElement el = _attachedData.getData(index);
		// The stored description is trimmed and compared without case before the check. A null
		// desc throws here.
		if(!desc.equalsIgnoreCase(el.getFileDescription().trim())){
			el.setFileDescription(desc);
			setModified();
			
			setChanged();
			notifyObservers(new Integer(ATTACHED_DATA));
		}
	}
	
	/**
	 * Sets the experiment's design
	 */
	public void setDesign(String design)
	{
		if (_design == null || !_design.equals(design))
		{
			_design = design;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(DESIGN));
		}
	}
	
	/**
	 * Set the discussion text of an experiment.
	 * @param text The new discussion text.
	 */
	public void setDiscussionText(String text) 
	{
		if (_discussionText == null || !_discussionText.equals(text))
		{
			_discussionText = text;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(DISCUSSION_TEXT));
		}
	}
	
	/**
	 * Sets the type of the current experiment.
	 * @param type The new Experiment Type.
	 */
	public void setExpType( String type )
	{ 
		if (_expType == null || !_expType.equals(type))
		{
			_expType = type;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(EXPERIMENT_TYPE));
		}
	}
	
	/**
	 * Sets the hypothesis of the current experiment.
	 * @param hypothesis The new experiment hypothesis.
	 */
	public void setHypothesis(String hypothesis)
	{
		if (_hypothesis == null || !_hypothesis.equals(hypothesis))
		{
			_hypothesis = hypothesis;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(HYPOTHESIS));
		}
	}
	
	/**
	   Sets the text of references for the current experiment. */
	public void setReferencesText( String text )
	{
		if (_referencesText == null || !_referencesText.equals(text))
		{
			_referencesText = text;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(REFERENCES_TEXT));
		}				
	}
	
	/**
	   Sets the text of the results of the current experiment. */
	public void setResultsText(String text)
	{
		if (_resultsText == null || !_resultsText.equals(text))
		{
			_resultsText = text;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(RESULTS_TEXT));
		}
	}
	
    
	/**
	 * Sets the start date of the experiment.
	 * @param date The new experiment start date.
	 */
	public void setStartDate(String date)
	{
		if (_startDate == null || !_startDate.equals(date))
		{
			_startDate = date;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(START_DATE));
		}		
	}
	
	/**
	 * Sets the experiment's save date
	 */
	public void setSaveDate(String date)
	{
		if (_saveDate == null || !_saveDate.equals(date))
		{
			_saveDate = date;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(SAVE_DATE));
		}
	}

	/**
	 * Sets the title of the current experiment.
	 * @param title The new experiment title.
	 */
	public void setTitle(String title)
	{
        // Trimming first means a title differing only in surrounding spaces is not a change. A
        // null title throws here.
        title = title.trim();
		if (_title == null || !_title.equals(title))
		{
            _title = title;
            setModified();
            
            setChanged();
            notifyObservers(new Integer(TITLE));
		}
	}

	/**
	 * Sets the protocols of the current experiment.
	 * @param prots The new experiment protocols.
	 */
	public void setProtocols(Protocols prots) 
    {
		// The field is final and never null, so only the equals check decides. The same Protocols
		// instance is kept and refilled by copy, so references handed out earlier keep pointing at
		// it.
		if (_protocols == null || !_protocols.equals(prots))
		{		
			_protocols.copy(prots);
			setModified();
			
			setChanged();
			notifyObservers(new Integer(PROTOCOLS));
		}
	}

	/**
	   Sets the attached data of the current experiment. */
	public void setAttachedData(AttachedData data)
	{
		// As with protocols, the final instance is refilled by copy rather than replaced.
		if (_attachedData == null || !_attachedData.equals(data))
		{
			_attachedData.copy(data);	
			setModified();
			
			setChanged();
			notifyObservers(new Integer(ATTACHED_DATA));
		}
	}
	
	public void addProtocol(Protocol prot)
	{
		if (_protocols.add(prot))
		{
			setModified();
			
			setChanged();
			notifyObservers(new Integer(PROTOCOLS));
		}
	}

	public void removeProtocol(Protocol prot)
	{
		if(_protocols.remove(prot))
		{
			setModified();

			setChanged();
			notifyObservers(new Integer(PROTOCOLS));
		}		
	}
    
	public void removeProtocol(String name)
	{
		if(_protocols.remove(name))
		{
			setModified();
			
			setChanged();
			notifyObservers(new Integer(PROTOCOLS));
		}		
    }      
	
	public Protocol getProtocol(String name)
	{
		return _protocols.getProtocol(name);
	}
    
    public String[] getProtocolNames()
    {
        return _protocols.getNamesArray();
    }

	public String[] getProtocolDisplayNames()
	{
		return _protocols.getDisplayNamesArray();
	}

    public boolean existsProtocol(String name)
    {
        return _protocols.exists(name);
    }
    
	/**
	 * Attaches the specified file.
	 * @param elem The attached data element to add.
	 */
	public void attachFile(AttachedDataElement elem)
	{	
		if (_attachedData.add(elem))
		{
			setModified();
			
			setChanged();
			notifyObservers(new Integer(ATTACHED_DATA));
		}
	}
	
	public void detachFile(AttachedDataElement elem)
	{
		if (_attachedData.remove(elem))
		{
			setModified();
			
			setChanged();
			notifyObservers(new Integer(ATTACHED_DATA));
		}		
	}
	
	/** 
	    Access attached data by file name. */
	public AttachedDataElement getAttachedData(String name)
	{
		return _attachedData.getData(name);
    }    

	/** 
	    Access attached data by index. */
	public AttachedDataElement getAttachedData(int i)
	{
		return _attachedData.getData(i);
	}	
	
	public boolean existsAttachedData(String name)
	{
		return _attachedData.exists(name);
	}

	/**
	 * MODIFIED is sent only on the change from unmodified to modified. The setters also send their
	 * own flag each time.
	 */
	private void setModified()
	{
		if (!_modified)
		{
			_modified = true;

			setChanged();
			notifyObservers(new Integer(MODIFIED));			
		}
	}
	
	/**
	 * Unlike setModified, this always notifies, even when the flag was already false.
	 */
	public void resetModified()
	{
		_modified = false;
		
		setChanged();
		notifyObservers(new Integer(MODIFIED));
	}
	
	public boolean isModified()
	{
		return _modified;
	}
	
	
	/**
	 * Protocols match by getIndex, not by equality. A null prot is printed as an error and gives
	 * false.
	 */
	public boolean isProtocolAttached(Protocol prot)
	{
		try
		{
			if (prot == null)
				throw new Exception("Protocol Null Error");
			
			int size = _protocols.size();
			for (int i = 0; i<size; i++)
			{
				if (_protocols.getProtocol(i).getIndex() == prot.getIndex())
					return true;
			}			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
		}
		
		return false;
	}	

	public boolean isNew()
	{
		return _isNew;
	}
	
	public boolean isTitleEmpty()
	{
        
        // A title of only whitespace counts as empty.
        if (_title != null && !_title.trim().equals(""))
			return false;
        return true;
	}		
	
	public boolean isAttachmentExist(String rel_filename)
	{
		return _attachedData.exists(rel_filename);
	}
	
	/**
	 * The match is exact and case-sensitive, unlike the case-insensitive check in setUser. With no
	 * author, nobody owns the experiment.
	 */
	public boolean isOwnedBy(String author)
	{
		if (_author != null)
		{
			return _author.equals(author);
		}
	   return false;         
	}

	/** Loads an experiment from an XML file.
	 * @param xmlFilename The file name or path to xml file 
	 * @throws NullPointerException if fields were missing*/
	public boolean load(String xmlFilename) throws IOException, NullPointerException
	{
		// A null or empty name returns false and leaves the experiment untouched.
		if (xmlFilename != null && !xmlFilename.equals(""))
		{
			Document doc = Util.getJDOMFromFile(xmlFilename);
			// The filename is set before parsing, so if a required element is missing the
			// experiment keeps the new name with only part of the content loaded.
			setFilename(xmlFilename);
			
			// This must match the version attribute that save(OutputStreamWriter) writes.
			final String version = "0.8";
			loadFromJDOM(doc, version);
            return true;
		}
        return false;
	}


	/** Loads an experiment from a reader.
	 * @param reader the reader
	 * @throws NullPointerException if fields were missing */
	public void load(Reader reader) throws IOException, NullPointerException
	{
		try
		{
            // Build the Document, then pull apart the elements.
			SAXBuilder Builder = new SAXBuilder();
			// External general and parameter entities are turned off, so the parser does not pull
			// in content from outside the document.
			Builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			Builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = Builder.build(reader);
            
			final String version = "0.8";
			loadFromJDOM(doc, version);
		}		
		catch (JDOMException e)
		{
            // A parse error is logged, not thrown, so the caller cannot tell that nothing was
            // loaded. This path never sets the filename.
            Util.logException(e);
        }
    }

	
	/** 
	    Builds an experiment from an XML document of the given format version.
	 * @param doc the JDOM document
	 * @param version the format version (not used yet)
	 * @throws NullPointerException if fields were missing*/
	private void loadFromJDOM(Document doc, String version) throws NullPointerException
	{
		// The version is ignored; every document is read with the single existing format.
		loadFromJDOM(doc);
	}

	

	/** 
	 Builds an experiment from an XML document. Version 0.8.
	 * @param doc the JDOM document
	 * @throws NullPointerException if fields were missing */
	private void loadFromJDOM(Document doc) throws NullPointerException
	{
		// Declare variables for parsing
		List SubElements, nestedElement; 
		
		Element root = doc.getRootElement(); 
		
		// Parse the summary data for the experiment
		Element sumElem = root.getChild( "SUMMARY_DATA" );         
		
		// These setters fire observer notifications and set the modified flag one by one. The flag
		// is cleared again at the end.
		setTitle      ( sumElem.getChildText( "TITLE"            ));
		setAuthor     ( sumElem.getChildText( "AUTHOR"           ));
		setUser       ( sumElem.getChildText( "USER"             ));
		setStartDate  ( sumElem.getChildText( "START_DATE"       ));
		setSaveDate   ( sumElem.getChildText( "SAVE_DATE"        ));
		setExpType    ( sumElem.getChildText( "EXPERIMENT_TYPE"  ));
		setHypothesis ( sumElem.getChildText( "HYPOTHESIS"       ));
		setDesign     ( sumElem.getChildText( "DESIGN"           ));
		 
		// Extract protocols 1st level of children.
		Element protListElem = sumElem.getChild("PROTOCOLS" );
		Protocols protocols = new Protocols();
		
		SubElements = protListElem.getChildren("PROTOCOL"); 
		for (int i = 0; i<SubElements.size(); i++ )
		{
			Element protElem = (Element)SubElements.get(i);
			Protocol protocol = new Protocol();
			
			// Just pull out the first level of the protocol.
			protocol.setName(protElem.getChildText("PROTOCOL_NAME"));
			protocol.setDesc(protElem.getChildText("PROTOCOL_DESC"));
			
			// Read the reagents
			Element reagListElem = protElem.getChild("REAGENTS");
			Reagents reagents =new Reagents();
			nestedElement = reagListElem.getChildren("REAGENT");
			
			for(int j = 0; j<nestedElement.size(); j++)
			{
				Element reagElem = (Element)nestedElement.get(j);
				
				Reagent reagent =new Reagent();
				reagent.setName(reagElem.getChildText("REAGENT_NAME"));
				reagent.setDesc(reagElem.getChildText("REAGENT_DESC"));
				
				reagents.add(reagent);
			}
			protocol.setReagents(reagents);
			
			protocols.add(protocol);
		}
		
		// Assign the protocols to the experiment summary
		this.setProtocols(protocols);
        
		// Extract the result data for the experiment
		Element resElem = root.getChild( "RESULTS_DATA" );
		
		setResultsText(resElem.getChildText( "RESULTS_TEXT" ));
		 
		// Extract elements of attached data
		Element dataListElem = resElem.getChild("ATTACHED_DATA");
        
		// Rebuild attached data structure with XML content
		AttachedData data = new AttachedData();
		SubElements = dataListElem.getChildren("ATTACHED_DATA_ELEMENT"); 
		for (int i = 0; i<SubElements.size(); i++ )
		{
			Element dataElem = (Element)SubElements.get(i);    
			AttachedDataElement dataItem = new AttachedDataElement();
            
			dataItem.setFileName(dataElem.getChildText( "FILE_NAME" ));
            dataItem.setFileDescription(dataElem.getChildText( "FILE_DESC" ));
			dataItem.setDisplayLength(Integer.parseInt(dataElem.getChildText( "DISPLAY_LEN" ))); 
            
			data.add(dataItem);
		}
		
		setAttachedData(data);
		
		// Parse the discussion data 
		Element discElem = root.getChild( "DISCUSSION_DATA" );
		
		setDiscussionText(discElem.getChildText( "DISCUSSION_TEXT" ));
		
		// Parse the references data 
		Element refElem = root.getChild("REFERENCES_DATA");
		
		setReferencesText(refElem.getChildText( "REFERENCES_TEXT" ));
		
		// Mark the loaded experiment as not new and unmodified.
		setNew(false);
		resetModified();
	}
	

	/** 
	 * Saves the experiment as UTF-8 XML to the given file, creating it if needed.
	 * I/O errors are logged, then thrown.
	 * @param xmlFilename The name of the file to save to.
	 * @throws IOException
	 */
	public void save(String xmlFilename) throws IOException
	{
		
		try
		{
			// The field is set directly, so no FILENAME notification is sent here. Unlike load,
			// the name is kept even if the write then fails.
			this._filename = xmlFilename;
			
			File file = new File(xmlFilename);
			
			if (!file.exists())
				file.createNewFile();
			
			// Output stream writer for XML document
			try (OutputStreamWriter writer = 
					new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
				save(writer);
			}
			// Only reached when the write did not throw, so a failed save leaves the modified flag
			// as it was.
			resetModified();

		}
		catch (FileNotFoundException e) {Util.logException(e); throw e;}
		catch (IOException ioe) {Util.logException(ioe);
			throw ioe;
		}
		
	
		
	}
	
	/** 
	    Assign new flag on the experiment. */
	public void setNew(boolean isNew) 
	{ 
		// Changing the flag marks the experiment modified, so callers that want it clean
		// afterwards must call resetModified.
		if (_isNew != isNew)
		{
			_isNew = isNew;
			setModified();
			
			setChanged();
			notifyObservers(new Integer(ISNEW));
		}
	}

	
	/** 
	    Writes the experiment as XML to the given writer.
	 * @param writer the output stream writer
	 * @throws IOException */
	public void save(OutputStreamWriter writer) throws IOException
	{
		// Build the root element
		Element root = new Element( "EXPERIMENT" );   
		Document doc = new Document( root );

		// load passes "0.8" as well; the two must change together.
		root.setAttribute("version", "0.8");
        
		// Export the summary data for the experiment
		// Build each of the children at the level below
		Element summaryElem = new Element( "SUMMARY_DATA" );
		summaryElem.addContent( new Element( "TITLE"           ).setText( getTitle() ));
		summaryElem.addContent( new Element( "AUTHOR"           ).setText( getAuthor() ));
		summaryElem.addContent( new Element( "USER"           ).setText( getUser() ));		
		summaryElem.addContent( new Element( "START_DATE"       ).setText( getStartDate() ));
		
		// The saved file always gets the current date, not the stored save date.
		summaryElem.addContent( new Element( "SAVE_DATE"       ).setText( Util.dateToString() ));
		// This marks the experiment modified. resetModified at the end of this method clears it.
		this.setSaveDate(Util.dateToString());

		summaryElem.addContent( new Element( "EXPERIMENT_TYPE" ).setText( getExpType() ));
		summaryElem.addContent( new Element( "HYPOTHESIS"      ).setText( getHypothesis() ));
		summaryElem.addContent( new Element( "DESIGN"          ).setText( getDesign() ));
                
		// Start exporting the protocol information
		// Build each of the children at the level below		
		Element protListElem = new Element("PROTOCOLS");
        
		// Build list of children for protocols as needed
		for (int i = 0; i<_protocols.size(); i++)
		{
            Element protElem = new Element("PROTOCOL");
			Protocol prot = _protocols.getProtocol(i);
			protElem.addContent(new Element( "PROTOCOL_NAME" ).setText( prot.getName() ));
			protElem.addContent(new Element( "PROTOCOL_DESC" ).setText( prot.getDesc() ));
                        
			// Add the list of reagents
			Element reagentListElem = new Element("REAGENTS");
			
			// Export the reagents
			Reagents reagents = prot.getReagents();
			
			for(int j = 0; j<reagents.size(); j++)
			{
			// Extract the data for each reagent
				Element reagElem = new Element("REAGENT");
				Reagent reag = reagents.getReagent(j);
				reagElem.addContent(new Element("REAGENT_NAME").setText(reag.getName()));                                
				reagElem.addContent(new Element("REAGENT_DESC").setText(reag.getDesc()));
				reagentListElem.addContent(reagElem);
			}
            
			// Add the reagents to the protocol and the protocol to the protocol list
			protElem.addContent(reagentListElem);
			protListElem.addContent(protElem);
		}
        
		// Add the entire protocol list of children to the summary data.
        summaryElem.addContent(protListElem);
        
		// Export the summary data to the root for the file
		root.addContent(summaryElem);
		
		// Export the result data for the experiment
		Element resElem = new Element( "RESULTS_DATA" );
		
		resElem.addContent( new Element( "RESULTS_TEXT" ).setText( getResultsText() ));

		// Write attach data into the xml file.
		Element dataListElem = new Element("ATTACHED_DATA");
        
		// Build list of children for attached data as needed
		for (int i = 0; i<_attachedData.size(); i++)
		{
			Element dataElem = new Element("ATTACHED_DATA_ELEMENT"); 
			AttachedDataElement data = _attachedData.getData(i);                
            
			dataElem.addContent(new Element( "FILE_NAME" ).setText(data.getFileName()));
			dataElem.addContent(new Element( "FILE_DESC" ).setText(data.getFileDescription()));
			
			dataElem.addContent(new Element( "DISPLAY_LEN" ).setText(Integer.toString(data.getDisplayLength()) ));
			dataListElem.addContent(dataElem);
		}
        
		resElem.addContent(dataListElem);
		
		// Export the results data to the root for the file          
		root.addContent(resElem);
                
		// Export the discussion data for the experiment
		Element discElem = new Element("DISCUSSION_DATA");
		discElem.addContent( new Element( "DISCUSSION_TEXT" ).setText( getDiscussionText() ));
		
		// Export the discussion data to the root for the file
		root.addContent(discElem);
        
		// Export the references data for the experiment
		Element refElem = new Element("REFERENCES_DATA");
		refElem.addContent( new Element("REFERENCES_TEXT").setText( getReferencesText() ));
		
		// Export the references data to the root for the file
		root.addContent(refElem);

		// Use pretty format outputter
 		XMLOutputter serializer = new XMLOutputter(Format.getPrettyFormat());
		serializer.output(doc,writer);	
		
		// Reset the status variables
		setNew(false);
		resetModified();
	}

	

	/** 
	    Print the summary information for the experiment.
	 * @param out the print stream
	 * @param hw hardcopy writer */
	public void printSummary(PrintWriter out, HardcopyWriter hw)
	{	
		hw.setFontStyle(Font.BOLD);		
 		out.println("SUMMARY");
        hw.setFontStyle(Font.PLAIN);
		out.println("------------------------------------------------------------------------");
			   
		hw.setFontStyle(Font.BOLD);
		out.print("TITLE: ");
		hw.setFontStyle(Font.PLAIN);
		out.println(Util.getPrintString(getTitle()));
			   
		hw.setFontStyle(Font.BOLD);		
		out.print("AUTHOR: ");
		hw.setFontStyle(Font.PLAIN);
		out.println(Util.getPrintString(getAuthor()));
        
		hw.setFontStyle(Font.BOLD);		
		out.print( "START DATE: ");
		hw.setFontStyle(Font.PLAIN);
		out.println(Util.getPrintString(getStartDate()));
        
		hw.setFontStyle(Font.BOLD);
		out.print("SAVE DATE: ");
		hw.setFontStyle(Font.PLAIN);
		out.println(Util.getPrintString(getSaveDate()));
           
		hw.setFontStyle(Font.BOLD);		
		out.print("EXPERIMENT TYPE: ");
		hw.setFontStyle(Font.PLAIN);
		out.println(Util.getPrintString(getExpType()));
        
		hw.setFontStyle(Font.BOLD);
		out.print("HYPOTHESIS: ");
		hw.setFontStyle(Font.PLAIN);
		out.println(Util.getPrintString(getHypothesis()));
        
		hw.setFontStyle(Font.BOLD);
		// println puts the design on the line below its label, as summaryReport does with "DESIGN:
		// \n".
		out.println("DESIGN: ");
		hw.setFontStyle(Font.PLAIN);
		out.println(Util.getPrintString(getDesign()));
        
		out.println("------------------------------------------------------------------------");
	}
	
	/**
	 * Return a string representing the summary information for the experiment.
	 * @return Returns the summary information of the experiment as a string.
	 */
	public String summaryReport()
	{
		String report = "";
		
		report += "SUMMARY\n";
		report += "------------------------------------------------------------------------\n";
	   
		report += "TITLE: ";
		report += Util.getPrintString(getTitle()) + "\n";
	   
		report += "AUTHOR: ";
		report += Util.getPrintString(getAuthor()) + "\n";

		report +="START DATE: ";
		report += Util.getPrintString(getStartDate()) + "\n";
        
		report += "SAVE DATE: ";
		report += Util.getPrintString(getSaveDate()) + "\n";
       
		report += "EXPERIMENT TYPE: ";
		report += Util.getPrintString(getExpType()) + "\n";
        
		report += "HYPOTHESIS: ";
		report += Util.getPrintString(getHypothesis()) + "\n";
        
		report += "DESIGN: \n";
		report += Util.getPrintString(getDesign()) + "\n";
        
		report += "------------------------------------------------------------------------\n";
		return report;
	}
	

	/** 
	    Prints the protocols of the experiment.
	 * @param out the print stream
	 * @param hw hardcopy writer */
	public void printProtocols(PrintWriter out, HardcopyWriter hw)
	{
		hw.setFontStyle(Font.BOLD);
		out.println("PROTOCOLS");
		hw.setFontStyle(Font.PLAIN);
		out.println("------------------------------------------------------------------------");
		for (int i = 0; i < _protocols.size(); i++)
		{
			out.println("PROTOCOL"); 
			
			Protocol prot = _protocols.getProtocol(i);
			
			// The printed copy uses the display name, but protocolsReport uses the plain name.
			out.println("PROTOCOL NAME: " + prot.getDisplayName());
			out.println("PROTOCOL DESCRIPTION: " + prot.getDesc());
			
			out.println("REAGENTS"); 
			Reagents reagents = prot.getReagents();
			for(int j = 0; j < reagents.size(); j++)
			{
				out.println("REAGENT"); 
				Reagent reag = reagents.getReagent(j);
				out.println("REAGENT_NAME: " + reag.getName());                                
				out.println("REAGENT_DESC: " + reag.getDesc());
			}
		}
		// An empty list prints "none" so the section is never blank.
		if(_protocols.size() == 0)
			out.println("none");
		out.println("------------------------------------------------------------------------");		
	}
	
	/**
	 * Return a string representing the protocols for the experiment.
	 * @return Returns the protocol information of the experiment as a string.
	 */
	public String protocolsReport()
	{
		String report = "";
		
		report += "PROTOCOLS\n";
		report += "------------------------------------------------------------------------\n";
		for (int i = 0; i < _protocols.size(); i++)
		{
			report += "PROTOCOL\n"; 		
			Protocol prot = _protocols.getProtocol(i);
			
			report += "PROTOCOL NAME: " + prot.getName() + "\n";
			report += "PROTOCOL DESCRIPTION: " + prot.getDesc() + "\n";
			
			report += "REAGENTS\n"; 
			Reagents reagents = prot.getReagents();
			for(int j = 0; j < reagents.size(); j++)
			{
				report += "REAGENT\n"; 
				Reagent reag = reagents.getReagent(j);
				report += "REAGENT_NAME: " + reag.getName() + "\n";                                
				report += "REAGENT_DESC: " + reag.getDesc() + "\n";
			}
		}
		if(_protocols.size() == 0)
			report += "none\n";
		// Unlike the other reports, this closing line ends with a space before the newline.
		report += "------------------------------------------------------------------------ \n";		
		return report;
	}
	
	
	/**
	 * Prints the results of an experiment.
	 * @param out The current output stream
	 * @param hw Hardcopy writer containing formatting information
	 */
	public void printExperimentResults(PrintWriter out, HardcopyWriter hw)
	{
		hw.setFontStyle(Font.BOLD);
		out.println("RESULTS");
		hw.setFontStyle(Font.PLAIN);
		out.println("------------------------------------------------------------------------");
		out.println(Util.getPrintString(getResultsText()));
		hw.setFontStyle(Font.BOLD);
		out.println("ATTACHED FILES");
		hw.setFontStyle(Font.PLAIN);

		for(int i = 0; i < _attachedData.size(); i++)
		{
			out.println("ATTACHED_DATA_ELEMENT"); 
			 
			AttachedDataElement data = _attachedData.getData(i);
		
			out.println("FILE_NAME: " + data.getFileName());				
			out.println("FILE_SIZE: " + data.getAttachmentSize());
			out.println("FILE_DESC: " + data.getFileDescription());
		}
		if(_attachedData.size() == 0)
			out.println("none");
		out.println( "------------------------------------------------------------------------");
	}
	
		
	/**
	 * Return a string representing the results of an experiment.
	 * @return Returns information from the results portion of the experiment as a string.
	 */
	public String experimentResultsReport()
	{
		String report = "";
		
		report += "RESULTS\n";
		report += "------------------------------------------------------------------------\n";
		report += Util.getPrintString(getResultsText()) + "\n";
		report += "ATTACHED FILES\n";
		for(int i = 0; i < _attachedData.size(); i++)
		{
			report += "ATTACHED_DATA_ELEMENT\n"; 
			 
			AttachedDataElement data = _attachedData.getData(i);
		
			report += "FILE_NAME: " + data.getFileName() + "\n";				
			report += "FILE_SIZE: " + data.getAttachmentSize() + "\n";
			report += "FILE_DESC: " + data.getFileDescription() + "\n";
		}
		if(_attachedData.size() == 0)
			report += "none\n";
		report += "------------------------------------------------------------------------\n";
		return report;
	}
		
        
	/**
	 * Prints the discussion information of an experiment.
	 * @param out The current output stream
	 * @param hw Hardcopy writer containing formatting information
	 */
	public void printDiscussions(PrintWriter out, HardcopyWriter hw)
	{	
		hw.setFontStyle(Font.BOLD);
		out.println("DISCUSSION");
		hw.setFontStyle(Font.PLAIN);
		out.println("------------------------------------------------------------------------");
		out.println(Util.getPrintString(getDiscussionText()));
		out.println("------------------------------------------------------------------------");
	}
	
	/**
	 * Return a string representing the discussion information for the experiment.
	 * @return Returns information from discussion portion of the experiment as a string.
	 */
	public String discussionReport()
	{
		String report = "";		
		
		report += "DISCUSSION\n";
		report += "------------------------------------------------------------------------\n";
		report += Util.getPrintString(getDiscussionText()) + "\n";
		report += "------------------------------------------------------------------------\n";
		return report;
	}
		
		
	/**
	 * Prints reference information of an experiment.
	 * @param out The current output stream
	 * @param hw Hardcopy writer containing formatting information
	 */
	public void printReference(PrintWriter out, HardcopyWriter hw)
	{
		hw.setFontStyle(Font.BOLD);
		out.println("REFERENCES");
		hw.setFontStyle(Font.PLAIN);
		out.println("------------------------------------------------------------------------");
		out.println(Util.getPrintString(getReferencesText()));
		out.println("------------------------------------------------------------------------");
	}

	/**
	 * Return a string representing the reference information for the experiment.
	 * @return Returns information from reference portion of the experiment as a string.
	 */
	public String referenceReport()
	{
		String report = "";		
		
		report += "REFERENCES\n";
		report += "------------------------------------------------------------------------\n";
		report += Util.getPrintString(getReferencesText()) + "\n";
		report += "------------------------------------------------------------------------\n";
		return report;
	}

    
	/** 
	    Prints the information for this experiment. */
	public void print(HardcopyWriter hw)
	{ 		
		// Autoflush is on, so each println is pushed to hw under the font style set at that
		// moment.
		PrintWriter out = new PrintWriter(hw, true);
        
		printSummary(out, hw);
		printProtocols(out, hw);
		printExperimentResults(out, hw);
		printDiscussions(out, hw);
		printReference(out, hw);
		
		// Closing the PrintWriter also closes hw, so hw cannot be used after this.
		out.close();
	}
		
	/**
	 * The sections come in the same order as print() uses.
	 */
	public String getReport()
	{
		String report = "";
		
		report +=	summaryReport() +
					protocolsReport() +
					experimentResultsReport() +
					discussionReport() +
					referenceReport();					
		
		return report;		
	}	
}
