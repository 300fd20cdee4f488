package solvatro.wetlab.data;

import java.io.File;
import java.util.StringTokenizer;

/**
 * This is a datatype class.  It holds the data 
 * type for attachments
 */
public class AttachedDataElement {
    public static final int NAME = 0;
    public static final int SIZE = 1;
    public static final int DESC = 2;

    /** The internal filename of the attachment */
    private String _filename;

    /** 
     * The internal description of the attachment providing
     * a brief summary of the file contents
     */
     private String _filedesc;
     
     /**
      * Number of trailing characters of the filename shown by getDisplayName. It must be between 0
      * and the filename length, or substring throws.
      */
     private int _displayLength;
         
     public String getDisplayName() {
     	// For example "C:\\lab\\run1.txt" with a display length of 8 gives "run1.txt".
     	return _filename.substring(_filename.length() - _displayLength );
     }
    
     public String toString() {
        String str = "";

        str += _filename + "\t" + _filedesc + "\n";
        
        return (str);
     }

    /**
     * Constuctor 
     */
    public AttachedDataElement() {
    	// Empty strings keep both fields non-null, which setFileName and setFileDescription
    	// require.
    	this("", "");
    }
    

    public AttachedDataElement(String filename, String filedesc) {
    	// By default the whole filename is shown. A null filename throws here.
    	this(filename, filedesc, filename.length());
    }

    /**
     * Constuctor 
     * Initiate the member variables with passed values
     * @param filename Filename of the attachment
     * @param filedesc Description of the attachment
     * @param displayLength Number of trailing filename characters shown as display name
     */
    public AttachedDataElement(String filename, String filedesc, int displayLength) {
        _filename = filename;
        _filedesc = filedesc;
        _displayLength = displayLength;
    }

    /**
     * Copy the fields of the passed object into this object
     * @param elem The AttachedDataElement object to be copied
     */
     public void copy( AttachedDataElement elem ) {
        setFileName( elem.getFileName() );
        setFileDescription( elem.getFileDescription() );
	// All three fields are copied, so the display name is cut the same way in the copy.
	setDisplayLength( elem.getDisplayLength() );
    }

    /**
     * Return the Internal Filename of the attachment
     * @return String Filename of the attachment
     */
    public String getFileName() {
        return (_filename);
    }
    
    public String getRelativeFileName() {
    	String rel_filename = null;
    	try {
    		// Cut at the last '/' or backslash; with neither the whole name is returned.
    		// "C:\\lab\\a.doc" and "/lab/a.doc" give "a.doc". A null name prints the trace and returns null.
    		rel_filename = _filename.substring( Math.max(_filename.lastIndexOf('/'), _filename.lastIndexOf('\\'))+1);
    	} catch( NullPointerException ex ) {
    		ex.printStackTrace();
    	}
    	return rel_filename;
    }
    
    public String getExtension() {
    	String name = getFileName();
    	
    	if (name != null && !name.equals("")) {
    		String temp = "" ;
    		
    		// Keeps the last dot-separated token: "a.tar.gz" gives "gz". A name with no dot
    		// returns the whole name, and "a." gives "a" because empty tokens are skipped.
    		StringTokenizer tokens = new StringTokenizer(name, ".");
    		
    		while (tokens.hasMoreTokens()) {
    			temp = tokens.nextToken();
    		}
    		
    		return temp;
    	} else {
    		return "";
    	}
    }

    /**
     * Return the Description of the attachment
     * @return String Description of the attachment
     */
    public String getFileDescription() {
        return (_filedesc);
    }

    /**
     * Set the Internal Filename of the attachment
     * @param String Filename of the attachment
     */
    public void setFileName(String filename) {
        // The current name must be non-null.
        if (!_filename.equals(filename)) {
            _filename = filename;
        }
    }

    /**
     * Set the Description of the attachment
     * @param String Description of the attachment
     */
    public void setFileDescription(String desc) {
        if (!_filedesc.equals(desc)) {
            _filedesc = desc;
        }
    }

    /**
     * Return the size of the attachment in bytes
     * @return long Length of the attachment
     */
    public long getAttachmentSize() {
    	// Read from disk on each call. File.length gives 0 for a missing file.
    	return (new File(_filename)).length();
    }

    /**
     * Return the actual file which is associated with the attachment
     * @return File File that is associated with the attachment
     */
    public File getFile() {
        return (new File(_filename));
    }
    
    public int getDisplayLength() {
    	return _displayLength;
    }
    
    public void setDisplayLength(int length) {
    	_displayLength = length;
    }
}
