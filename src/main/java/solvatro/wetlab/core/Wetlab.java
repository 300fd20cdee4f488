/*
 * Holds the lab program's shared state: the loaded user, the known-user list with an index for the
 * current entry, the open experiments and a flag that records unsaved changes. Each mutator marks
 * the state modified, then calls setChanged and notifyObservers with one of the Integer codes so
 * the SWT GUI, registered as an observer, can refresh. The whole state is persisted as a JDOM XML
 * document: load reads USER_LIST, CURRENT_USER and GUI/EXPERIMENT_LIST in that order, and save
 * writes the same elements plus an empty SETTINGS element. save writes the experiment snapshot
 * rather than the open list, so setLastmodifiedExperiments or createLastmodifiedExperiments must
 * run before it. main builds one instance and hands control to the GUI.
 */
package solvatro.wetlab.core;

import solvatro.wetlab.data.Experiment;
import solvatro.wetlab.data.ExperimentList;
import solvatro.wetlab.data.User;
import solvatro.wetlab.data.UserList;
import solvatro.wetlab.gui.swt.SwtGui;
import solvatro.wetlab.util.Constants;
import solvatro.wetlab.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * Every notification is preceded by setChanged, because java.util.Observable only delivers
 * notifyObservers calls after the changed flag is set.
 */
public class Wetlab extends Observable {
    
    // Constants passed to notifyObservers() 
    public final static int USER = 1;
    /**
     * The codes are distinct powers of two, so they could be combined as bit flags, but each call
     * here sends exactly one of them.
     */
    public final static int USERLIST = 2;
    public final static int CURRENT_USER = 4;
    public final static int EXPERIMENTS = 8;
    public final static int CURRENT_EXPERIMENT = 16;
    
    
    // Members
    private final User _user;
    /**
     * The references are final, but the objects behind them are changed in place, so observers and
     * the GUI can keep references to them.
     */
    private final ExperimentList _experiments ;//open experiments
    private final UserList _userList; //list of known users

    /**
     * Stays null until setLastmodifiedExperiments or createLastmodifiedExperiments runs, and
     * clearLastmodifiesExperiments makes it null again; save(writer) iterates it without a null
     * check.
     */
    private ExperimentList _lastmodifiedExperiments;// the list of experiments written to the xml file on save

    /**
     * Field initializers run before the constructor body, so the SwtGui constructor receives this
     * while _user, _experiments and _userList are still null.
     */
    private SwtGui _gui = new SwtGui(this);// New GUI object
    /**
     * Points into _userList, so removeUser has to shift it whenever an earlier entry is removed.
     */
    private int _currentUserIndex; // index of the currently used user authorname
    private boolean _modified;//if the program is changed or not
    
    /**
     * Default constructor
     *
     */
    public Wetlab() {
        _user = new User();
        _experiments = new ExperimentList();
        _userList = new UserList();
        _currentUserIndex = Constants.INVALID_USER;// no current user
        _modified = false;
    }

    public SwtGui getGui() {
        return _gui;
    }
    
    public ExperimentList getExperiments() {
        return _experiments;
    }
    
    public User getUser() {
        return _user;
    }

    public String getCurrentUserName() {
        return _userList.getUserName(_currentUserIndex);
    }

    public String getCurrentAuthorName() {
        return _userList.getAuthorName(_currentUserIndex);
    }

    private int getCurrentUserIndex() {
        return _currentUserIndex;
    }

    /**
     * Sends CURRENT_USER and sets the modified flag even when the index does not change.
     */
    private void setCurrentUserIndex(int i) {
    
        _currentUserIndex = i;
        setModified();
        setChanged();
        notifyObservers(new Integer(CURRENT_USER));    
    }

    public UserList getAvailableUsers() {
        return _userList;
    }
    
    /**
     * Returns an empty array for an empty list instead of asking the user list.
     */
    public String[] getAuthorsArray() {
        if ( _userList.size() > 0) {
            return _userList.getAuthorsArray();
        } else {
            return new String [0];
        }
    }
    
    protected void setModified() {
        _modified = true;        
    }

    protected void resetModified() {
        _modified = false;        
    }
    
    public boolean isModified() {
        return _modified;
    }
    
    /**
     * The user name is derived from the author name by UserList; only a successful add sets the
     * modified flag and sends USERLIST, and a rejected add returns false with no notification.
     */
    public boolean addUser(String author) {
        String username = _userList.createUserName(author);
        if (_userList.add(username, author)) {
            setModified();
            setChanged();
            notifyObservers(new Integer(Wetlab.USERLIST));
            return true;    
        } else {
            return false;
        }
    }

    /**
     * Refuses to remove the author whose data is currently loaded in _user, so that user's
     * resources can never be deleted here.
     */
    public boolean removeUser(String author, boolean deleteResources) {
        if (author.equals(_user.getAuthorName())) {
            return false;
        }
        int index = _userList.getIndex(author);
        if (deleteResources) {
            // The user name is looked up by index before the removal, because the later entries
            // shift down afterwards.
            User.deleteUserResources(_userList.getUserName(index));
        }
        _userList.remove(index);
        // Example: with the current user at index 3, removing index 1 moves the current user to
        // index 2, so the index decreases by one; removals after the current index need no change.
        if (index < _currentUserIndex) {
            _currentUserIndex--;// keep pointing at the current user
        }
        setModified();
        setChanged();
        notifyObservers(new Integer(Wetlab.USERLIST));
        return true;
    }
    
    /**
     * A name pair that matches the loaded user case-insensitively returns early, with no save and
     * no notifications.
     */
    private void setUser(String username, String authorname) {
        if ((username.equalsIgnoreCase(_user.getUserName()) ) &&
            (authorname.equalsIgnoreCase(_user.getAuthorName()))) 
        {
            return ;
        }
        
        String oldUserName = _user.getUserName();
        String oldAuthorName = _user.getAuthorName();
        
        // Observable.addObserver ignores an observer that is already registered, so repeated
        // switches do not register the GUI twice.
        _user.addObserver(_gui);
        // The outgoing user's data is saved before setUser overwrites it, so this order must stay.
        _user.save();// persist the outgoing user's data
        _user.setUser( username, authorname);
    
        int index = _userList.getIndex(authorname);
        setCurrentUserIndex(index);// notifies observers

        // When no user was loaded before, only CURRENT_USER has been sent, and the USER
        // notification is skipped.
        if ((oldUserName == null) || (oldAuthorName == null)) {
            return;
        }

        setModified();
        setChanged();
        notifyObservers(new Integer(Wetlab.USER));
    }

    /**
     * Only switches to an author already in the list, and returns false otherwise.
     */
    public boolean setUser(String authorname) {
    
        if (_userList.existsAuthorName(authorname)) {//load user 
            String username = getUserName(authorname);
            setUser(username, authorname);
            return true;
        } else {
            return false;
        }        
    }
    
    public void setOpenExperimentsAuthor(String authorname) {
        _experiments.setAuthor(authorname);
    }
    
    /**
     * Rejects an existing author, then adds and switches. Observers receive USERLIST first, then
     * CURRENT_USER and, if a user was already loaded, USER.
     */
    public boolean setNewUser(String authorname) {
 
 	if (this.existUser(authorname)){
	    return false;
	}
	else{
	    if (this.addUser(authorname)){
		String username = getUserName(authorname);
            	setUser( username, authorname);
			
            	return true;
	    }	
	    else
            	return false;
	}
    }

    
    /**
     * Stores the result of ExperimentList.Clone; save writes this list, not _experiments itself.
     */
    public void setLastmodifiedExperiments() {
        _lastmodifiedExperiments = _experiments.Clone();
    }
    public void clearLastmodifiesExperiments() {
        _lastmodifiedExperiments = null;
    }
    
    /**
     * Unlike the private setUser, this does not call _user.save before resetting. Observers get
     * CURRENT_USER and then USER.
     */
    public void releaseUser() {

        _user.resetUser();
        setCurrentUserIndex(Constants.INVALID_USER);// no current user
        setModified();
        setChanged();
        notifyObservers(new Integer(Wetlab.USER));
        
    }
    
    public boolean isUserValid() {
        
        return _user.isValid();
    }

    public  String getAuthorName( String username) {
         return _userList.getAuthorName(username);
    }

    public  String getUserName( String authorname) {
         return _userList.getUserName(authorname);
    }

    public  boolean existUser( String authorname) {
         return _userList.existsAuthorName(authorname);
    }
    /**
     * Falls back to the fixed name "users" while no valid user is loaded.
     */
    public String getExpDirName( ) {
        
        if (_user.isValid()) {
            
            return _user.getExpDirName();
        } else {
            return "users";
        }
    }
    
    public ExperimentList getLastModifiedExperiments() {
        return _lastmodifiedExperiments;
    }
    
    ///////////////////
    // experiments
    ///////////////////
    public int getNumExperiments() {
        return _experiments.size();
    }
    
    /**
     * Out-of-range indices, negative ones included, return null instead of throwing.
     */
    public Experiment getExperiment( int ind) {
        if (( ind < 0) || (ind >= (_experiments.size()))) {
            return null;
        }
        return _experiments.getExperiment(ind);
    }
    
    /**
     * Linear scan that relies on Experiment.equals and returns -1 when nothing matches.
     */
    public int getExperimentIndex( Experiment exp) {
        for (int i=0;i< _experiments.size();i++) {
            if (getExperiment(i).equals(exp)) {
                return i ;
            }
        }
        return -1;// not found
    }

    public boolean isExperimentOpen( String expTitle) {
        return _experiments.isTitleExists(expTitle);
    }
    
    /**
     * Openness is decided by title, so any open experiment with the same title counts as this one.
     */
    public boolean isExperimentOpen( Experiment exp) {
        return isExperimentOpen(exp.getTitle());
    }
    
    /**
     * @return if we open 0 windows
     */
    public boolean existOpenedExperiment() {
        
        // True means no experiment is open at all.
        if (_experiments.size() == 0) return true;
        return false;        
    }

    public boolean addExperiment( Experiment exp) {
        
        // Example: with 15 experiments already open, a sixteenth brings up the message box and
        // returns false without changing the list.
        if (_experiments.size() < 15) {// maximum number of open windows
            if (_experiments.add(exp)) {
                setModified();
                setChanged();
                notifyObservers(new Integer(Wetlab.EXPERIMENTS));
                return true;
            } else {
                return false;
            }    
        } else {
            Util.messageBox("Maximum windows reached, can't open more");
            return false;
        }
    }
    
    /**
     * Observers are notified only when the list actually contained the experiment.
     */
    public boolean removeExperiment( Experiment exp) {
        
        if (_experiments.remove(exp)) {
            setModified();
            setChanged();
            notifyObservers(new Integer(Wetlab.EXPERIMENTS));
	    return true;
        } else {
            // because the experiment doesn't exists
            return false;
        }
    }
    
    /**
     * Sets the modified flag and notifies whatever ExperimentList.remove did with the index.
     */
    public void removeExperiment( int index) {
        
        _experiments.remove(index);
        setModified();
        setChanged();
        notifyObservers(new Integer(Wetlab.EXPERIMENTS));
    }
    
    // save experiment
    public String createExperimentFileName(Experiment exp) {
        
        // Returns null when the experiment is not owned by the current author, or when it is new
        // and has an empty title. Otherwise it returns user.title.date.xml in lower case, always
        // with today's date and the current user's name.
        if (exp.isOwnedBy(getCurrentAuthorName())) { //if current user == experiment author
            String filename = exp.getFilename();
            String usr = "";
            String ttl = "";
            String dat = "";
            
            if (exp.isNew()) {//the experiment is new
                String title = exp.getTitle();
                if ((title == null) || (title.equals(""))) {
                    return null;
                }
                //remove spaces
                StringTokenizer tok = new StringTokenizer(title);
                // Joining the whitespace-separated tokens removes all whitespace; for example,
                // "Cell Growth Test" becomes "CellGrowthTest", and with user lab1 the result is
                // "lab1.cellgrowthtest.<date>.xml".
                while (tok.hasMoreTokens()) {
                    ttl = ttl.concat(tok.nextToken());
                }
            } else {//existing experiment
                // Both '/' and a backslash are treated as directory separators.
                int lastindex = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
                String Temp = filename.substring(lastindex + 1);
                filename = Temp;
                // The name must have the form user.title.date.xml. The title runs from the second
                // dot-separated field up to the date, and a name with fewer than two fields throws
                // NoSuchElementException.
                StringTokenizer tok = new StringTokenizer(filename,".");
                tok.nextToken();// this is the user name
                ttl = tok.nextToken();// this is the experiment title
                // Example: "lab1.ph.7.<date>.xml" gives the tokens lab1, ph, 7, <date> and xml.
                // After two reads three remain, so ttl becomes "ph.7", and the loop stops when two
                // remain. The old date and user field are discarded.
                while (tok.countTokens() > 2)
                    ttl = ttl.concat("." + tok.nextToken());// the title's own dots
            }
        
            SimpleDateFormat formatter;
            Date today;
            // MM-dd-yy has no dots, so the date stays a single token and the title parsing above
            // can split it off again.
            formatter = new SimpleDateFormat("MM-dd-yy");
            today = new Date();
            dat = formatter.format(today);// get date
        
            //get user
            usr = getCurrentUserName();

            filename = usr.concat("." + ttl.concat("." + dat));
            filename = filename.concat(".xml");
            // Lowercasing means that titles differing only in case map to the same file.
            filename = filename.toLowerCase();// make it lower case
            return filename;
        }
        return null;
    }
    
    public boolean saveExperiment( Experiment exp)
    {
        // We need to save the given experiment iff it is owned by the currently logged on user!!
        
        if(exp.isOwnedBy(getCurrentAuthorName())){
            String filename = createExperimentFileName(exp);
            if (filename != null) {
                try{
                    // The path is the plain concatenation of the user's experiment directory name
                    // and the file name, with no separator inserted.
                    String filepath = getUser().getExpDirName() + filename;
                    exp.save(filepath);
                } catch( IOException e) {
		    // An I/O failure is logged and reported as false, so the caller cannot tell it apart
		    // from a refused save.
		    Util.logException(e);
                    return false;
                }
                // True means the file was written.
                return true;
            }    
            else
                return false;
        }
        else
            return false;
    }
    
    /**
     * The relative name is resolved against the process's working directory.
     */
    public void initData() {
        load("init.xml");
    }
    
    public void setStatusMsg(String msg){
	if(_gui != null){
	    _gui.setStatus( msg);
	}
    }

    public void run() {
       // GUI
       _gui.setBlockOnOpen(true);
       _gui.open();
    }

    /**
     * Only the user data is saved before the process ends; the XML state is not written here.
     */
    public void exit() {
        _user.save();// persist the user data

        // end this app
        System.exit(0);
    }
     
    public static void main(String[] args) {
        Wetlab wetlab = new Wetlab();
        wetlab.run();
    }
    
   ////////////////////////////////////////////////////////
   // JDOM XML handling

    // Builder that does not resolve external entities or DTDs
    private static SAXBuilder createBuilder() {
        // Both load methods use this builder, so the entity and DTD settings apply to every state
        // file read.
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    /**
     * Returns true only when the file exists and parsing succeeds; a missing file or an empty name
     * returns false without output. Runtime exceptions from loadFromJDOM, such as a null from a
     * missing element, are not caught and reach the caller.
     */
    public boolean load(String xmlFilename) {
        
        if ((xmlFilename != null) && (!xmlFilename.equals(""))) {
            try {
                File file = new File(xmlFilename);

                if (file.exists()) { // if input xml file is exist
                    SAXBuilder builder = createBuilder();
                    Document doc = null;
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // Closing the reader at the end of this block also closes the FileInputStream
                    // it wraps.
                    try (InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8")) {
                        InputSource inputSource = new InputSource(inputStreamReader);
                        doc = builder.build(inputSource); // Load XML file into JDOM 
                    }
                    // The version argument has no effect on parsing.
                    loadFromJDOM(doc, "0.8"); // converting xml document into objects

                return true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } 
            catch (IOException e) {
                e.printStackTrace();
            } catch (JDOMException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
        
    /**
     * The reader is neither opened nor closed here, so the caller owns it.
     */
    public void load(Reader reader) throws IOException {
        // Load XML file into JDOM 
        try {
            SAXBuilder builder = createBuilder();
            Document doc = builder.build(reader);
            loadFromJDOM(doc);
        } catch (JDOMException e) {
            // A parse error is printed and nothing is loaded. An IOException goes to the caller.
            System.out.println("load()::exception caught");
            e.printStackTrace();
        }
        
    }

    private void loadFromJDOM(Document doc, String version) throws NullPointerException {
        // The version is currently ignored
        loadFromJDOM( doc);
    }
     /**
      * Entries are appended to the current user list and experiment list without clearing them
      * first. JDOM's getChild returns null for an absent element, so a missing USER_LIST,
      * CURRENT_USER, GUI or EXPERIMENT_LIST ends in a NullPointerException.
      */
     private void loadFromJDOM(Document doc) throws NullPointerException {
        Element root = doc.getRootElement();
        
        //************ WETLAB_USER ****************  
        Element usersElem = root.getChild("USER_LIST");

        List userlist = usersElem.getChildren("USER");
        for (int i = 0; i < userlist.size(); i++) {
            Element userElem = (Element) userlist.get(i);
        
            String username = userElem.getChildText("USERNAME");//USERNAME Attribute
            String authorname = userElem.getChildText("AUTHORNAME");//AUTHORNAME Attribute
            // The boolean result is ignored, so an entry that the list rejects is dropped
            // silently.
            _userList.add(username,authorname);
        }
            
        Element curUserElem = root.getChild("CURRENT_USER");
    
        // USER_INDEX must parse as an integer, else NumberFormatException. save() writes -1 when
        // no user is current, and then none is set.
        int ind = new Integer(curUserElem.getChildText("USER_INDEX")).intValue();
        // The index is resolved against the list as it stands after the appends above, so it
        // matches the file only when the list was empty beforehand. Switching saves the previous
        // user and sets the modified flag.
        if (ind >= 0)
            setUser( _userList.getUserName(ind), _userList.getAuthorName(ind));

        //*********GUI**************
        Element guiElem = root.getChild("GUI");

        //opened experiments List
        Element expListElem = guiElem.getChild("EXPERIMENT_LIST");
        List explist = expListElem.getChildren("EXPERIMENT");
        for (int i = 0; i < explist.size(); i++) {
            Element expElem = (Element) explist.get(i);

            Experiment exp = new Experiment();
            String filename = expElem.getChildText("EXP_FILENAME");//filename
            try {
                // Experiments whose load returns false are skipped, and addExperiment's limit of
                // 15 still applies, so extra entries past that limit bring up the message box.
                if(exp.load(filename))
                    addExperiment(exp);
            } catch( IOException e) {
		Util.logException(e);
            } catch( NullPointerException e) {// a missing or unreadable experiment file is skipped
		Util.logException(e);
            }
        }
    }
    
    //
    // SAVE
    //
    public void save(String xmlFilename) throws IOException {
        // Every IOException is caught and logged here, so none reaches the caller; a null snapshot
        // still throws NullPointerException from save(writer).
        try {
            File file = new File(xmlFilename);

            if (!file.exists()) { // if xml file isn't exist
                file.createNewFile(); // create it here
            }

            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file),"UTF-8")) {
                save(writer);
            }
        } catch (FileNotFoundException e) {
            Util.logException(e);
            e.printStackTrace();
        } catch (IOException e) {
            Util.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The elements are written in the order loadFromJDOM reads them. USER_INDEX refers to
     * positions in the USER_LIST written just above; for example, with users A, B and C and B
     * current, USER_INDEX is 1.
     */
    private void save(OutputStreamWriter writer) throws IOException {
        System.out.println("WETLAB==>save()");
    
        // Create the root element as the document root
        Element root = new Element("WETLAB");
        Document doc = new Document(root);
        root.setAttribute("version", "0.8");

        // Create and add elements

        //User List
        Element usersElem = new Element("USER_LIST");
    
        Element userElem;
        Element dataElem;
        UserList users = getAvailableUsers();
        for( int i = 0; i < users.size(); i++) {
            //user
            userElem = new Element("USER");
            //USERNAME Attribute
            dataElem = new Element("USERNAME").setText(users.getUserName(i));    
            userElem.addContent(dataElem);
            //AUTHORNAME Attribute
            dataElem = new Element("AUTHORNAME").setText(users.getAuthorName(i));
            userElem.addContent(dataElem);
            usersElem.addContent(userElem);
        }
        root.addContent(usersElem);
        // Current User
        userElem = new Element("CURRENT_USER");
        dataElem = new Element("USER_INDEX").setText(new StringBuffer().append(getCurrentUserIndex()).toString());
        userElem.addContent(dataElem);
        root.addContent(userElem);

        //GUI
        Element guiElem  = new Element("GUI");
        //Experiment List
        Element expListElem  = new Element("EXPERIMENT_LIST");
        Element expElem;
        Element filenameElem;
        // Experiments without a file name produce no EXPERIMENT element, so they are not reopened
        // on the next load.
        for( int i = 0; i < _lastmodifiedExperiments.size(); i++) {
            expElem = new Element("EXPERIMENT");
            String filename = _lastmodifiedExperiments.getExperiment(i).getFilename();
            if ((filename != null) && ( !filename.equals(""))) {
                filenameElem = new Element("EXP_FILENAME").setText(filename);
                expElem.addContent(filenameElem);         
                expListElem.addContent(expElem);
            }
        }
        guiElem.addContent(expListElem);
        root.addContent(guiElem);
    
        //Settings "empty now"
        Element setElem  = new Element("SETTINGS");
        root.addContent(setElem);
    
        // Output the document, use standard formatter
        XMLOutputter serializer = new XMLOutputter(Format.getPrettyFormat());
        serializer.output(doc, writer);
    }

    /**
     * Sets the snapshot that save writes from the given list instead of the open experiments.
     */
    public void createLastmodifiedExperiments( ExperimentList experiments) {
        _lastmodifiedExperiments = experiments.Clone();
    }
}
