/*
 * Gathers shared constants: the date pattern, date comparison results, output targets for Util's
 * logging, version and file names, status codes, dialog text and message box button numbers.
 */
package solvatro.wetlab.util;

/**
 * Constants is a class which contains constants for wetlab.
 */
public class Constants {

	/**
	 * Dot-separated four-digit year, then two-digit month and day; Util.dateToString formats with
	 * it and Util.compareDate parses both its inputs with it.
	 */
	public static final String DATE_FORMAT = "yyyy.MM.dd";
	public static final int VECTOR_OVERHEAD_BUFFER = 10;
	public static final int INVALID_USER = -1;

	/**
	 * Util.compareDate returns one of these in comparator style: negative when the first date is
	 * earlier, zero when equal, positive when later.
	 */
	public static final int COMPAREDATE_BEFORE = -1;
	public static final int COMPAREDATE_EQUAL = 0;
	public static final int COMPAREDATE_AFTER = 1;
	/**
	 * Lies far outside -1..1 so it cannot be mistaken for a result; compareDate returns it when
	 * either date is null.
	 */
	public static final int COMPAREDATE_INVALID = -999;
	
	// where output should go
	public static final int NONE = 0;
	/**
	 * Util.textOutput switches on these values: CONSOLE prints to standard output, LOGFILE appends
	 * to wetlab.log under the log path, and NONE writes nothing.
	 */
	public static final int CONSOLE = 1;
	public static final int LOGFILE = 2;
	public static final int STATUS_BAR = 3;
	
	// log exeption vars
	public static final int LOG_EXCEPTION_VAR = 1;
	// status line log exceptions
	public static final int STATUS_MESSAGE_VAR = 3;
		
	public static final int OUTPUT = 1;
	
	// WETLAB Version
	public static final String VERSION = "0.8";
	public static final String WETLAB_TITLE_LABEL = " WETLAB";
	public static final String WETLAB_VERSION = "0.8";
	/**
	 * Built from WETLAB_VERSION, so it reads "WETLAB v0.8" and follows any change to that
	 * constant.
	 */
	public static final String FULL_WETLAB_VERSION = "WETLAB v" + WETLAB_VERSION;
	public static final String WETLAB_XML_FILENAME = "init.xml";
	public static final int MAX_EXPERIMENTS_OPEN = 15;
	
	// WETLAB User Version
	public static final String WETLAB_USER_VERSION = "0.8";
	
	public static final String USERS_DIRECTORY = "users";
	public static final String USER_XML_FILENAME = "user.xml";
	
	// WETLAB experiment version
	public static final String WETLAB_EXPERIMENT_VERSION = "0.8";
	
	// attached data element file indexes
	public static final int ATTACHED_DATA_ELEMENT_FILE_NAME = 20;
	/**
	 * The values 20 and 21 also appear below as status codes, so compare a value only against
	 * constants of its own group.
	 */
	public static final int ATTACHED_DATA_ELEMENT_FILE_TYPE = 21;
	public static final int ATTACHED_DATA_ELEMENT_FILE_DESC = 22;
		
	// Attached File index
	public static final String OPEN_DIALOG = "Please select file to add to experiment.";
	public static final String SAVE_AS_DIALOG = "Save Experiment As...";
	/**
	 * Status codes for adding items: 1 means success, 10 to 12 are file failures and 20 to 21 are
	 * incomplete protocols or reagents.
	 */
	public static final int SUCCESS = 1;
	public static final int PROT_NO_ADD_INCOMPLETE = 20;
	public static final int REAG_NO_ADD_INCOMPLETE = 21;
	public static final int FILE_NO_ADD_NO_FILENAME = 10;
	public static final int FILE_NO_ADD_ALREADY_EXISTS = 11;
	public static final int FILE_NO_ADD_VECTOR_ERROR = 12;
	public static final String FILE_ADD_NO_FILENAME_MSG = "File could not be added because it has no filename.";
	/**
	 * The embedded "\n" splits the message over two lines in a message box.
	 */
	public static final String FILE_ADD_ALREADY_EXISTS_MSG = "File could not be added because a file\nalready exists added with similar name.";
	
	// message box buttons
	public static final int  BUTTON_ONE  = 1;
	public static final int  BUTTON_TWO = 2;
	public static final int  BUTTON_THREE = 3;
}
