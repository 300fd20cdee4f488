package solvatro.wetlab.util;

import solvatro.wetlab.gui.swt.SwtUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * MAIN UTILITY CLASS: Utility is what it sounds like, a general purpose method place
 * for pretty much anything needed by another class that isn't already
 * available in java eg. various sorts, time and date related functions, etc.
 */
public class Util {
	// Reference to the SWT ImageRegistry from which any and all program images
	//  are grabbed from.
	private static ImageRegistry s_imageRegistry;
	
	// path of logging, need to set on program startup
	public static String s_logFilepath = "";
/**
 * Sets the singleton path of logging
 * @param path Path to set
 */
public static void setLogFilePath(String path) {
	// Global for all LOGFILE output; set it before the first log call.
	s_logFilepath = path;
}
/**
 * reset the log file path back to nothing. This should not really be used
 */
public static void resetLogFilePath() {
	// With the empty path, appendToFile writes to "/wetlab.log".
	s_logFilepath = "";
}
/**
 * Utility date to string method
 * @return java.lang.String
 */
public static String dateToString() {
	
	// A fresh formatter per call, since SimpleDateFormat is not thread-safe.
	SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT);
	Calendar cal = Calendar.getInstance();
			
	return sdf.format(cal.getTime());

}
/**
 * Accepts letters, digits and whitespace, with at least one non-blank character; "Exp 2" passes,
 * "Exp-2" fails.
 */
public static boolean isValidTitle(String title) {

	// if empty string returns false
	if (title == null || title.trim().length() == 0) return false;

	for (int i=0; i< title.length();i++) {
		char c = title.charAt(i);
		if (!(Character.isLetterOrDigit(c) || Character.isWhitespace(c)))
			return false;
	}
	
	return true;
}
/**
 * Method specifically for test purposes
 */
public static void throwTestException(String hint) {
	// Thrown and caught here only so logException prints a stack trace.
	try {
		throw new Exception(hint);
	} catch (Exception ex) {
		Util.logException(ex);
}
}
/**
 * compareDate method expects two date strings in the format
 * yyyy.MM.dd in order to compare the dates in terms
 * of "days".
 * eg. 2006.03.02 should come before 2006.03.06
 * This method assumes strings are in this format, and will
 * return an integer -1 if before, 0 if same, and 1 if after
 * @param date1 java.lang.String
 * @param date2 java.lang.String
 * @return int
 */
public static int compareDate(String date1, String date2) {
	
	// Callers must check for COMPAREDATE_INVALID (-999) before reading the result as an order.
	if (date1 == null || date2 == null) {
		
		throwTestException("Invalid Date Comparison");
		return Constants.COMPAREDATE_INVALID;
		
	} else {

		SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT);
		
		Calendar cal1 = Calendar.getInstance();
		// The string must start with a yyyy.MM.dd date. Otherwise parse returns null and setTime
		// throws. Trailing text is ignored, and lenient parsing rolls "2006.13.01" to 2007.01.01.
		cal1.setTime(sdf.parse(date1,new ParsePosition(0)));
	
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(sdf.parse(date2,new ParsePosition(0)));
	
		// Both parse to midnight, so the comparison is by day.
		if (cal1.before(cal2)) {
			return Constants.COMPAREDATE_BEFORE;
		} else if (cal1.after(cal2)) {
			return Constants.COMPAREDATE_AFTER;
		} else {
			return Constants.COMPAREDATE_EQUAL;
		}
	}
}
	/**
	 * Always prints to stderr, ignoring any output routing.
	 */
	public static void logException(Exception e) {
		
		e.printStackTrace();
	}
	/**
	 * Routes only e.toString(), with no stack trace.
	 */
	public static void logException(Exception e, int output) {
		textOutput(output, ">> EXCEPTION:\n" + e.toString());
	}
	public static void logError(String msg) {
		textOutput(Constants.CONSOLE, ">> ERROR:\n" + msg);
	}
	public static void logError(String msg, int output) {
		textOutput(output, ">> ERROR:\n" + msg);
	}
	public static void logWarning(String msg) {
		textOutput(Constants.CONSOLE, ">> WARNING:\n" + msg);
	}
	public static void logWarning(String msg, int output) {
		textOutput(output, ">> WARNING:\n" + msg);
	}
	public static void logOutput(String msg) {
		textOutput(Constants.CONSOLE, ">> OUTPUT:\n" + msg);
	}
	public static void logOutput(String msg, int output) {
		textOutput(output, ">> OUTPUT:\n" + msg);
	}
	private static void textOutput(int output, String msg) {
		switch (output) {
		case Constants.NONE:
			break;
		case Constants.CONSOLE:
				System.out.println(msg);
			break;
		case Constants.LOGFILE:
			appendToFile(msg, s_logFilepath, "wetlab.log");
			break;
		default:
			break;
		}
	}
	// Throw up a messagebox with default styling
	public static void messageBox(String msg) {
		messageBox(msg, SwtUtil.getParentShell());
	}
	public static void messageBox(String msg, Shell shell) {
		
		//show a message box
		try
		{
			MessageBox box = 
				new MessageBox(shell, SWT.OK);
			box.setText("WETLAB: Message");
			box.setMessage(msg);
			box.open();
		}
		catch(NullPointerException npe)
		{
			// print it to the console too
			System.err.println("Message Box: " + msg);
		}
		
	}
	/**
	 * Append text to a file, given a filename
	 * @param msg java.lang.String
	 * @param filepath java.lang.String
	 * @param filename java.lang.String
	 */
	public static void appendToFile(String msg, String filepath, String filename) {
	
		File dir = new File(filepath);

		if (!dir.exists()) {
			// mkdir creates only the last directory; parents must already exist.
			dir.mkdir();
		}
		
		appendToFile(msg,filepath + "/" + filename);

	}
	/**
	 * Append text to a file, given a fullfilename
	 * @param msg java.lang.String
	 * @param filename java.lang.String
	 */
	public static void appendToFile(String msg, String filename) {
				
		BufferedWriter bw = null;
		
		try {
					
			// Open the file for writing
			bw = new BufferedWriter(new FileWriter(filename,true));

			// Write the msg to the file
			bw.write(msg);
			// Each message ends with a platform line separator. The FileWriter opens with append
			// set to true, so earlier entries are kept.
			bw.newLine();
			bw.flush();
			
		// log error
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally {
			
			// close the file in any event, not matter what happens
			try {
				
				// bw stays null when opening the file failed.
				if (bw != null) {
					bw.close();
				}
				
			} catch (IOException e) {
				Util.logException(e);
			}
			
		}
		
			
	}
	
	public static URL newURL(String url_name) {
		try {
			return new URL(url_name);
		} catch (MalformedURLException e) {
			// Wraps the checked exception so callers such as getImageRegistry need no try block.
			throw new RuntimeException("Malformed URL " + url_name , e);
		}
	}
	
	/**
	 * Method used to print strings in a printing locale.
	 * If an empty string is passed in. it returns the word "none".
	 * @param str
	 * @return Returns "none" 
	 */
	public static String getPrintString(String str)
	{
		// Whitespace-only input also yields "none"; other input is returned untrimmed.
		if(null == str || str.trim().length() == 0)
		{
			return "none";
		}
		else
		{
			return str;
		}
		
	}
	public static ImageRegistry getImageRegistry()
	{
		if(null == s_imageRegistry)
		{
			s_imageRegistry = new ImageRegistry();
			// Built on first call. The file: URLs resolve against the working directory.
			s_imageRegistry.put("folder", ImageDescriptor.createFromURL(newURL("file:rez/icons/FolderFull64.gif")));
			s_imageRegistry.put("file", ImageDescriptor.createFromURL(newURL("file:icons/file.gif")));
		}
		return s_imageRegistry;
	}
	
	/**
	 * Checks the format of the file path and tries to construct a local path
	 * for it. This is used when displaying the file path to the user.
	 * Returns null for a null file path.
	 * @param absolutePath
	 * @return the last path components joined with '/'
	 */
	public static String getLocalPath(String absolutePath)
	{
		if(null == absolutePath)
		{
			return null;
		}
		else
		{
			// Check for two different file formats, in Windows the format is 
			// '\' and in Solaris it is '/'
			String localpath = "";
			StringTokenizer tokens;
			
			// Any backslash makes backslash the only separator.
			if(absolutePath.indexOf("\\")>=0)
			{
				tokens = new StringTokenizer(absolutePath, "\\");
			}
			else
			{
				tokens = new StringTokenizer(absolutePath, "/");
			}
			
			int size = tokens.countTokens();
			int count = 0;
			
			while(tokens.hasMoreTokens())
			{
				String str = tokens.nextToken();
				// Keeps the last four tokens: "C:\a\b\c\d\e.txt" gives six tokens and yields
				// "b/c/d/e.txt". Empty tokens are skipped, so "/a/b" yields "a/b".
				if(count>=(size-4))
				{
					localpath = localpath.concat("/").concat(str);
				}
				count++;
			}
			// Drops the leading "/". Input with no tokens, such as "" or "/", makes substring
			// throw StringIndexOutOfBoundsException.
			localpath = localpath.substring(1);
			return localpath;
			
		}
	}
	public static void main(String[] args) 
	{
	}
	
	
	
	/**
	 * Method returns Document from a given file path
	 * if it fails it returns null which shoul taken care
	 * in appropriate manner.
	 * @param filename to read
	 * @return Document parsed from the file.
	 */
	public static Document getJDOMFromFile(String filename)
	{
		if(null == filename || "" == filename.trim())
		{
			return null;
		}
		
		// Create the doc variable 
		Document doc = null;
		
		// Create a builder
		SAXBuilder builder = new SAXBuilder();
		
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		try
		{
			// Check if the user file exists
			File file = new File(filename);
			
			// A missing file returns null, and so does any read or parse failure of an existing
			// one.
			if(file.exists()) 
			{
				// Load in the users xml file
				FileInputStream fileInputStream = new FileInputStream(file);
				
				// Decoded as UTF-8 whatever the XML declaration says, because a Reader is passed
				// to the parser.
				try (InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8"))
				{
					InputSource inputSource = new InputSource(inputStreamReader);
					
					// Get the root element from the xml file
					doc = builder.build(inputSource);
				}
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(JDOMException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
		}
		return doc;
	}
	
	/**
	 * Overwrites an existing destination. All checks throw FileCopyException before either file is
	 * opened.
	 */
	public static void fileCopy(String sourceName, String destName)
	 throws IOException {
	    File sourceFile = new File(sourceName);
	    File destFile = new File(destName);
	    FileInputStream source = null;
	    FileOutputStream dest = null;
	    try {
	      if (!sourceFile.exists() || !sourceFile.isFile())
	        throw new FileCopyException("FileCopy: no such source file: "
	          + sourceName);
	      if (!sourceFile.canRead())
	        throw new FileCopyException("FileCopy: source file is unreadable: "
	          + sourceName);
	      if (destFile.exists()) {
	        if (!destFile.isFile())
	          throw new FileCopyException(
	            "FileCopy: destination is not a file: " + destName);
	        if (!destFile.canWrite())
	          throw new FileCopyException(
	            "FileCopy: destination file is unwriteable: " + destName);
	      }
	      else {
	        File parentdir = parent(destFile);
	        if (!parentdir.exists())
	          throw new FileCopyException(
	            "FileCopy: destination directory doesn't exist: " + destName);
	        if (!parentdir.canWrite())
	          throw new FileCopyException(
	            "FileCopy: destination directory is unwriteable: " + destName);
	      }
	   
	      source = new FileInputStream(sourceFile);
	      dest = new FileOutputStream(destFile);
	      int zwIntTmp;
	      // Copies one byte per read with no buffer; read returns -1 at end of file.
	      while ((zwIntTmp = source.read()) > -1) {
	        dest.write(zwIntTmp);
	      }
	    }
	    finally {
	      // Close failures are ignored, so an error while closing dest is not reported.
	      if (source != null) {
	        try {
	          source.close();
	        }
	        catch (java.io.IOException e) {
	        	// ignore close failure
	        }
	      }
	      if (dest != null) {
	        try {
	          dest.close();
	        }
	        catch (java.io.IOException e) {
	        	// ignore close failure
	        }
	      }
	    }
	  }

	/**
	 * "out.txt" maps to user.dir, and an absolute path with no parent maps to the root separator.
	 */
	private static File parent(File f) {
	    String dirname = f.getParent();
	    if (dirname == null) {
	      if (f.isAbsolute()) {
	        return new File(File.separator);
	      }
	      return new File(System.getProperty("user.dir"));
	    }
	    return new File(dirname);
	  }
	
}//END CLASS
