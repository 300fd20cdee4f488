package solvatro.wetlab.data;

import solvatro.wetlab.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Observable;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * The <CODE>User</CODE> class represents a particular user.  It stores a
 * user name, and author name, and holds references to all
 * protocols, reagents, and experiment types associated with the
 * user.
 */
public class User extends Observable {
    /**
     * Flags sent to observers as an Integer and combined with |. Each constant uses its own hex
     * digit, so every bit is distinct. For example, the mask sent by resetUser is 0x00111110.
     */
    public static final int USER_NAME = 0x00000001;
    public static final int AUTHOR_NAME = 0x00000010;
    public static final int PROTOCOLS = 0x00000100;
    public static final int REAGENTS = 0x00001000;
    public static final int EXPERIMENT_TYPES = 0x00010000;
    public static final int VALID = 0x00100000;
    
    /**
     * Selection flags are reported to observers like the others, but selection is never written by
     * save and never sets the modified flag.
     */
    public static final int SELECTEDREAG = 0x01000000;
    public static final int SELECTEDPROT = 0x10000000;

    /**
     * Stays null until setUser or resetUser runs, and the directory getters return null while it
     * is null.
     */
    private String _userName;               // the username used for file names
    private String _authorName;             // the display name (may contain spaces)
    private final Protocols _protocols = new Protocols();
    private final Reagents _reagents = new Reagents();
    private final ExperimentTypes _expTypes = new ExperimentTypes();
    private Reagent _selectedReag;          // currently selected reagent
    private Protocol _selectedProt;         // currently selected protocol
    private boolean _modified;
    /**
     * Next index to hand out for new protocols and reagents. Both are saved as attributes of DATA
     * and restored by load, so indices stay unique from one session to the next.
     */
    private int _protIndex, _reagIndex;
    /**
     * Becomes true only in setUser, after both names were found non-empty. save() writes nothing
     * while it is false.
     */
    private boolean _valid;

    /**
     * Constructs a new {@link User} object with empty username, authorname, and
     * resource lists.
     */
    public User() {
        _protIndex = 0;
        _reagIndex = 0;
        _modified = false;
        _valid = false;
        _selectedReag = null;
        _selectedProt = null;
    }

    /**
     * Gets the user's user name.
     *
     * @return the user name
     */
    public String getUserName() { return _userName; }

    /**
     * Gets the user's author name.
     *
     * @return the author name
     */
    public String getAuthorName() { return _authorName; }

    /**
     * Sets the user and author names and loads the user resources.
     *
     * @param username the user name
     * @param authorname the author name
     */
    public void setUser(String username, String authorname) {
        // A null or empty name returns before resetUser, so the current user and its lists stay
        // unchanged.
        if ((username == null) || username.equals("")) return;
        if ((authorname == null) || authorname.equals("")) return;
        // The old lists are cleared first, so nothing from the previous user is left over if
        // user.xml is missing.
        resetUser();
        // The names must be set before createUserResources and load, because both build their
        // paths from _userName.
        setUserName(username);
        setAuthorName(authorname);
        setValid();
        try {
            createUserResources();
            // If user.xml does not exist, load returns false and the user keeps the empty lists
            // from resetUser.
            this.load(getDirName() + "user.xml");
        } catch (IOException ioe) {
            Util.logException(ioe);
        }
    }

    /**
     * Clears the user and author names, and clears the resources.
     */
    public void resetUser() {
        // The name setters send their own USER_NAME and AUTHOR_NAME notifications when a name
        // actually changes.
        setUserName("");
        setAuthorName("");
        _protocols.clear();
        _reagents.clear();
        _expTypes.clear();
        setValid(false);

        // Sent every time, even when nothing changed. Observers must call setChanged before each
        // notify, or notifyObservers delivers nothing.
        setChanged();
        notifyObservers(new Integer(AUTHOR_NAME |
                PROTOCOLS | REAGENTS | EXPERIMENT_TYPES | VALID));
    }

    /**
     * Sets the user name for this user.
     *
     * @param name the user name
     */
    private void setUserName(String name) {
        // The first call compares against a null field. The user is marked modified and observers
        // are notified only when the name really changes.
        if (( _userName == null) || !_userName.equals(name)) {
            _userName = name;
            setModified();
            setChanged();
            notifyObservers(new Integer(USER_NAME));
        }
    }

    /**
     * Sets the author name for this user.
     *
     * @param name the author name
     */
    private void setAuthorName(String name) {
        if ((_authorName == null) || !_authorName.equals(name)) {
            _authorName = name;
            setModified();
            setChanged();
            notifyObservers(new Integer(AUTHOR_NAME));
        }
    }

    /**
     * Sets the user's protocols.
     *
     * @param prots the protocols
     */
    public void setProtocols(Protocols prots) {
        // The field is final, so the new contents go into the existing object through copy. Anyone
        // holding getProtocols() keeps a live reference.
        if ((_protocols == null) || !_protocols.equals(prots)) {
            _protocols.copy(prots);
            setModified();
            setChanged();
            notifyObservers(new Integer(PROTOCOLS));
        }
    }

    /**
     * Sets the user's reagents.
     *
     * @param reags the reagents
     */
    public void setReagents(Reagents reags) {
        if ((_reagents == null) || !_reagents.equals(reags)) {
            _reagents.copy(reags);
            setModified();
            setChanged();
            notifyObservers(new Integer(REAGENTS));
        }
    }

    /**
     * Called externally to notify when a reagent object is modified.
     */
    public void notifyReagentModified() {
        // For edits made directly on a Reagent object, which this class cannot see. Marks the user
        // modified and broadcasts REAGENTS.
        setModified();
        setChanged();
        notifyObservers(new Integer(REAGENTS));
    }

    /**
     * Called externally to notify when a protocol object is modified.
     */
    public void notifyProtocolModified() {
        setModified();
        setChanged();
        notifyObservers(new Integer(PROTOCOLS));

    }
    /**
     * Sets the user's currently selected reagent.
     *
     * @param reag the selected reagent
     */
    public void setSelectedReag(Reagent reag) {
        // Compares by identity, not equals. Choosing an equal but different object still counts as
        // a change.
        if (_selectedReag != reag) {
            _selectedReag = reag;
            setChanged();
            notifyObservers(new Integer(SELECTEDREAG));
        }
    }

    /**
     * Sets the user's currently selected protocol.
     *
     * @param prot the selected protocol
     */
    public void setSelectedProtocol(Protocol prot) {
        if (_selectedProt != prot) {
            _selectedProt = prot;
            setChanged();
            notifyObservers(new Integer(SELECTEDPROT));
        }
    }


    /**
     * Sets the user's experiment types.
     *
     * @param types the experiment types
     */
    public void setExperimentTypes(ExperimentTypes types) {
        if ((_expTypes == null) || !_expTypes.equals(types)) {
            _expTypes.copy(types);
            setModified();
            setChanged();
            notifyObservers(new Integer(EXPERIMENT_TYPES));
        }
    }

    /**
     * Adds an experiment type.
     *
     * @param type the experiment type
     */
    public void addExperimentType(String type) {
        // Marks modified and notifies whether or not the list actually changed.
        _expTypes.add(type);
        setModified();
        setChanged();
        notifyObservers(new Integer(EXPERIMENT_TYPES));
    }

    /**
     * Removes an experiment type.
     *
     * @param type the experiment type
     */
    public void removeExperimentType(String type) {
        _expTypes.remove(type);
        setModified();
        setChanged();
        notifyObservers(new Integer(EXPERIMENT_TYPES));
    }

    public String getExperimentType(int i) {
        return _expTypes.getType(i);
    }

    /**
     * Gets the user's experiment types.
     *
     * @return the experiment types
     */
    public String[] getExperimentTypes() {
        return _expTypes.getTypesArray();
    }

    /**
     * Returns whether the named experiment type already exists.
     *
     * @param name the name to be checked
     * @return whether the experiment type exists
     */
    public boolean existsExperimentType(String name) {
        return _expTypes.exists(name);
    }

    /**
     * Adds a new protocol to the user. The protocol index is set to the
     * next free index.
     *
     * @param prot the protocol to be added
     */
    public void newProtocol(Protocol prot) {
        // The index is assigned before the add, so the stored protocol already has its unique
        // index. addProtocol keeps whatever index the caller set.
        prot.setIndex(newProtIndex());
        addProtocol(prot);
    }

    /**
     * Adds a new protocol to the user.
     *
     * @param prot the protocol to be added
     */
    public void addProtocol(Protocol prot) {
        _protocols.add(prot);
        setModified();
        setChanged();
        notifyObservers(new Integer(PROTOCOLS));
    }

    /**
     * Removes a protocol from the user.
     *
     * @param prot the protocol
     */
    public void removeProtocol(Protocol prot) {
        _protocols.remove(prot);
        setModified();
        setChanged();
        notifyObservers(new Integer(PROTOCOLS));
    }

    /**
     * Removes a protocol from the user.
     *
     * @param name the protocol name
     */
    public void removeProtocol(String name) {
        _protocols.remove(name);
        setModified();
        setChanged();
        notifyObservers(new Integer(PROTOCOLS));
    }

    /**
     * Gets a protocol, given the protocol name.
     *
     * @param name the protocol name
     * @return the protocol
     */
    public Protocol getProtocol(String name) {
        return _protocols.getProtocol(name);
    }

    /**
     * Returns a reference to the protocols.
     *
     * @return a <CODE>Protocols</CODE> object
     */
    public Protocols getProtocols() {
        return _protocols;
    }

    /**
     * Returns whether the named protocol exists.
     *
     * @param name the protocol name to be checked
     * @return whether the protocol exists
     */
    public boolean existsProtocol(String name) {
        return _protocols.exists(name);
    }

    /**
     * Adds a new reagent to the user. The reagent index is set to the
     * next valid index.
     *
     * @param reag the reagent to be added
     */
    public void newReagent(Reagent reag) {
        // Example: with the counter at 4, this reagent gets index 4 and the counter moves to 5.
        reag.setIndex(newReagIndex());
        addReagent(reag);
    }

    /**
     * Adds a reagent to the user.
     *
     * @param reag the reagent to be added
     */
    public void addReagent(Reagent reag) {
        _reagents.add(reag);
        setModified();
        setChanged();
        notifyObservers(new Integer(REAGENTS));
    }

    /**
     * Removes a reagent from the user.
     *
     * @param reag the reagent
     */
    public void removeReagent(Reagent reag) {
        _reagents.remove(reag);
        setModified();
        setChanged();
        notifyObservers(new Integer(REAGENTS));
    }

    /**
     * Removes a reagent from the user.
     *
     * @param name the reagent name
     */
    public void removeReagent(String name) {
        _reagents.remove(name);
        setModified();
        setChanged();
        notifyObservers(new Integer(REAGENTS));
    }

    /**
     * Gets a reagent, given the reagent name.
     *
     * @param name the reagent name
     * @return the reagent
     */
    public Reagent getReagent(String name) {
        return _reagents.getReagent(name);
    }

    /**
     * Returns a reagent name array.
     *
     * @return the reagent name array
     */
    public String[] getReagentNames() {
        return _reagents.getNamesArray();
    }

    /**
     * Returns whether the named reagent exists.
     *
     * @param name the reagent name to be checked
     * @return whether the reagent exists
     */
    public boolean existsReagent(String name) {
        return _reagents.exists(name);
    }

    /**
     * Returns a protocol name array.
     *
     * @return the protocol name array
     */
    public String[] getProtocolNames() {
        return _protocols.getNamesArray();
    }

    /**
     * Returns a protocol displayname array.
     *
     * @return the protocol displayname array
     */
    public String[] getProtocolDisplayNames() {
        return _protocols.getDisplayNamesArray();
    }

    /**
     * Sets the modified flag.
     */
    protected void setModified() { _modified = true; }

    /**
     * Resets the modified flag.
     */
    protected void resetModified() { _modified = false; }

    /**
     * Gets the modified flag.
     *
     * @return whether modified
     */
    public boolean isModified() { return _modified; }

    private void setValid() {
        setValid(true);
    }

    private void setValid(boolean valid) {
        // Only a real change in validity marks the user modified and notifies VALID.
        if (_valid != valid) {
            _valid = valid;
            setModified();
            setChanged();
            notifyObservers(new Integer(VALID));
        }
    }

    /**
     * Returns the validity of the username.
     *
     * @return the validity of the username
     */
    public boolean isValid() {
        return _valid;
    }

    /**
     * Gets the user directory pathname.
     *
     * @return the user directory pathname
     */
    public String getDirName() {
        // The path is relative to the working directory. For example, user name "ab" gives
        // "users/ab/".
        if (_userName != null) {
            return(new StringBuffer("users/").append(_userName).append("/")
                    .toString());
        }
        return null;
    }

    /**
     * Gets the user rez directory pathname.
     *
     * @return the user rez directory pathname
     */
    public String getRezDirName() {
        // For example, user name "ab" gives "users/ab/rez/".
        if (_userName != null)
            return(getDirName() + "rez/");
        return null;
    }

    public Reagents getReagents() {
        return _reagents;
    }

    /**
     * Gets the user exp directory pathname.
     *
     * @return the user exp directory pathname
     */
    public String getExpDirName() {
        if (_userName != null)
            return(getDirName() + "exp/");
        return null;
    }


    /**
     * Gets the user data directory pathname.
     *
     * @return the user data directory pathname
     */
    public String getDataDirectory() {
        if (_userName != null)
            return(getDirName() + "data/");
        return null;
    }

    /**
     * Gets a user directory pathname.
     *
     * @return a user directory pathname
     */
    public static String getDirName(String username) {
        // Static versions of the instance getters, for users that are not currently loaded. They
        // return the same paths.
        if (username != null) {
            return(new StringBuffer("users/").append(username).append("/")
                    .toString());
        }
        return null;
    }

    /**
     * Gets a user rez directory pathname.
     *
     * @return a user rez directory pathname
     */
    public static String getRezDirName(String username) {
        if (username != null)
            return(getDirName(username) + "rez/");
        return null;
    }

    /**
     * Gets a user exp directory pathname.
     *
     * @return a user exp directory pathname
     */
    public static String getExpDirName(String username) {
        if (username != null)
            return(getDirName(username) + "exp/");
        return null;
    }


    /**
     * Gets a user data directory pathname.
     *
     * @return a user data directory pathname
     */
    public static String getDataDirectory(String username) {
        if (username != null)
            return(getDirName(username) + "data/");
        return null;
    }


    /**
     * Each parent is created before its child, because mkdir creates only one level. The data
     * directory is not created here.
     */
    private void createUserResources() {
        File dir = new File("users");
        if (!dir.exists()) {
            dir.mkdir();
        }
        dir = new File(getDirName());
        if (!dir.exists()) {
            dir.mkdir();
        }
        dir = new File(getExpDirName());
        if (!dir.exists()) {
            dir.mkdir();
        }
        dir = new File(getRezDirName());
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Deletes files in the user's resource directories.
     *
     * @param username the user name
     */
    public static void deleteUserResources(String username) {
        // The user name must not be null. The getters return null for it, and new File(null)
        // throws NullPointerException.
        File dir = new File(getExpDirName(username));
        // list() returns null when the directory is absent, so that step is skipped. Files are
        // deleted first because File.delete cannot remove a non-empty directory.
        String[] files = dir.list();
        if (files != null) {
            if (files != null) {
                for (int i=0; i<files.length; i++) {
                    new File(dir, files[i]).delete();
                }
            }
            dir.delete();
        }
        dir = new File(getRezDirName(username));
        files = dir.list();
        if (files != null) {
            for (int i=0; i<files.length; i++) {
                new File(dir, files[i]).delete();
            }
            dir.delete();
        }
        // Runs last, after exp and rez have been removed. At that point the user directory is
        // empty of those subdirectories and can itself be deleted.
        dir = new File(getDirName(username));
        files = dir.list();
        if (files != null) {
            for (int i=0; i<files.length; i++) {
                new File(dir, files[i]).delete();
            }
            dir.delete();
        }
    }

    /**
     * Loads the user from the named xml file.
     *
     * @param xmlFilename the xml filename
     * @return whether user successfully loaded
     */
    public boolean load(String xmlFilename) throws IOException {
        boolean ret = false;
        // A null or empty name, or a missing file, returns false and leaves every field untouched.
        if (xmlFilename == null || xmlFilename.equals("")) return ret;
        try {
            File file = new File(xmlFilename);
            if (file.exists()) {
                SAXBuilder builder = new SAXBuilder();
                // do not resolve external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                FileInputStream fileInputStream = new FileInputStream(file);
                // Read as UTF-8, to match the encoding used by save.
                try (InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8")) {
                    InputSource inputSource = new InputSource(inputStreamReader);
                    Document doc = builder.build(inputSource);
                    loadFromJDOM(doc, "0.8");
                    ret = true;
                }
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            // A read or parse failure is printed and gives false.
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JDOMException jdome) {
            jdome.printStackTrace();
        }
        return ret;
    }

    /**
     * Loads the user from a JDOM-parsed Document of the given file version.
     * The version is currently not used.
     */
    private void loadFromJDOM(Document doc, String version) {
        try {
            loadFromJDOM(doc);

        } catch (NullPointerException e) {
            Util.logException(e);
        }
    }

    /**
     * Loads the user from a JDOM-parsed Document.
     *
     * @param doc the JDOM Document
     */
    private void loadFromJDOM(Document doc) {
        // Expected layout: USER > DATA(protocolIndex, reagentIndex) > PROTOCOLS, REAGENTS,
        // EXPERIMENT_TYPES. USERNAME and AUTHORNAME are never read back; the names always come
        // from setUser.
        try {
            Element root = doc.getRootElement();
            // Data
            Element dataElem = root.getChild("DATA");
            // The counters are restored before the lists, so the next newProtIndex or newReagIndex
            // continues past the saved indices.
            _protIndex = Integer.parseInt(dataElem.getAttribute("protocolIndex").getValue());
            _reagIndex = Integer.parseInt(dataElem.getAttribute("reagentIndex").getValue());
            // Protocols
            Element protListElem = dataElem.getChild("PROTOCOLS");
            // Each list is built in a fresh collection and applied through its setter, so
            // observers get at most one notification per list.
            Protocols protocols = new Protocols();
            List protList = protListElem.getChildren("PROTOCOL");
            for (int i=0; i<protList.size(); i++) {
                Element protElem = (Element)protList.get(i);
                Protocol protocol = new Protocol();
                protocol.setIndex(Integer.parseInt(protElem.getChildText("PROTOCOL_INDEX")));
                protocol.setName(protElem.getChildText("PROTOCOL_NAME"));
                protocol.setVersion(protElem.getChildText("PROTOCOL_VERSION"));
                protocol.setDesc(protElem.getChildText("PROTOCOL_DESC"));
                // Each protocol carries its own nested reagent list, separate from the user's
                // top-level REAGENTS.
                Element reagListElem = protElem.getChild("REAGENTS");
                Reagents reagents = new Reagents();
                List reagList = reagListElem.getChildren("REAGENT");
                for (int j=0; j<reagList.size(); j++) {
                    Element reagElem = (Element)reagList.get(j);
                    Reagent reagent = new Reagent();
                    reagent.setIndex(Integer.parseInt(reagElem.getChildText("REAGENT_INDEX")));
                    reagent.setName(reagElem.getChildText("REAGENT_NAME"));
                    reagent.setVersion(reagElem.getChildText("REAGENT_VERSION"));
                    reagent.setDesc(reagElem.getChildText("REAGENT_DESC"));
                    reagents.add(reagent);
                }
                protocol.setReagents(reagents);
                protocols.add(protocol);
            }
            setProtocols(protocols);
            // Reagents
            Element reagListElem = dataElem.getChild("REAGENTS");
            Reagents reagents = new Reagents();
            List reagList = reagListElem.getChildren("REAGENT");
            for (int j=0; j<reagList.size(); j++) {
                Element reagElem = (Element)reagList.get(j);
                Reagent reagent = new Reagent();
                reagent.setIndex(Integer.parseInt(reagElem.getChildText("REAGENT_INDEX")));
                reagent.setName(reagElem.getChildText("REAGENT_NAME"));
                reagent.setVersion(reagElem.getChildText("REAGENT_VERSION"));
                reagent.setDesc(reagElem.getChildText("REAGENT_DESC"));
                reagents.add(reagent);
            }
            setReagents(reagents);
            // Experiment Types
            Element expTypesListElem = dataElem.getChild("EXPERIMENT_TYPES");
            ExperimentTypes expTypes = new ExperimentTypes();
            List expTypesList = expTypesListElem.getChildren("EXPERIMENT_TYPE");
            for (int j=0; j<expTypesList.size(); j++) {
                Element expTypeElem = (Element)expTypesList.get(j);
                expTypes.add(expTypeElem.getText());
            }
            setExperimentTypes(expTypes);

        } catch (NullPointerException npe) {
            Util.logException(npe);
        }
    }

    /**
     * Saves the user to file "user.xml".
     */
    public void save() {
        // Nothing is written after resetUser or before setUser. The file goes to
        // users/<name>/user.xml.
        if (isValid()) {
            try {
                this.save(getDirName() + "user.xml");
            } catch (IOException ioe) {
                Util.logException(ioe);
            }
        }
    }

    /**
     * Saves the user to the named xml file.
     *
     * @param xmlFilename the xml filename
     */
    public void save(String xmlFilename) throws IOException{
        try {
            File file = new File(xmlFilename);
            if (!file.exists())
                file.createNewFile();
            // FileOutputStream replaces any existing contents. Write errors are printed, as in
            // load.
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                this.save(writer);
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Writes the user as XML to the given writer.
     *
     * @param osw the writer to write to
     */
    public void save(OutputStreamWriter osw) throws IOException {

        Element root = new Element("USER");
        Document doc = new Document(root);
        // Same version string that load passes on. The element layout here must match what
        // loadFromJDOM reads.
        root.setAttribute("version", "0.8");

        // User Name
        Element userNameElem = new Element("USERNAME").setText(getUserName());
        root.addContent(userNameElem);
        // Author Name
        Element authorElem = new Element("AUTHORNAME").setText(getAuthorName());
        root.addContent(authorElem);

        // Data
        Element dataElem = new Element("DATA");
        dataElem.setAttribute("protocolIndex", Integer.toString(_protIndex));
        dataElem.setAttribute("reagentIndex", Integer.toString(_reagIndex));
            // Protocols
        Element protListElem = new Element("PROTOCOLS");
        for (int i=0; i<_protocols.size(); i++) {
            Element protElem = new Element("PROTOCOL");
            Protocol prot = _protocols.getProtocol(i);
            protElem.addContent(new Element("PROTOCOL_INDEX").
            setText(Integer.toString(prot.getIndex())));
            protElem.addContent(new Element("PROTOCOL_NAME").
            setText(prot.getName()));
            protElem.addContent(new Element("PROTOCOL_VERSION").
            setText(prot.getVersion()));
            protElem.addContent(new Element("PROTOCOL_DESC").
            setText(prot.getDesc()));
            System.out.println("saving protocol_desc..." + prot.getDesc());
            Element reagentListElem = new Element("REAGENTS");
            Reagents reagents = prot.getReagents();
            for (int j=0; j<reagents.size(); j++) {
                Element reagElem = new Element("REAGENT");
                Reagent reag = reagents.getReagent(j);
                reagElem.addContent(new Element("REAGENT_INDEX").
                setText(Integer.toString(reag.getIndex())));
                reagElem.addContent(new Element("REAGENT_NAME").
                setText(reag.getName()));
                reagElem.addContent(new Element("REAGENT_VERSION").
                setText(reag.getVersion()));
                reagElem.addContent(new Element("REAGENT_DESC").
                setText(reag.getDesc()));

                reagentListElem.addContent(reagElem);
            }
            protElem.addContent(reagentListElem);
            protListElem.addContent(protElem);
        }
        dataElem.addContent(protListElem);
            // Reagents
        Element reagentListElem = new Element("REAGENTS");
        for (int i=0; i<_reagents.size(); i++) {
            Element reagElem = new Element("REAGENT");
            Reagent reag = _reagents.getReagent(i);
            reagElem.addContent(new Element("REAGENT_INDEX").
            setText(Integer.toString(reag.getIndex())));
            reagElem.addContent(new Element("REAGENT_NAME").
            setText(reag.getName()));
            reagElem.addContent(new Element("REAGENT_VERSION").
            setText(reag.getVersion()));
            reagElem.addContent(new Element("REAGENT_DESC").
            setText(reag.getDesc()));
            reagentListElem.addContent(reagElem);
        }
        dataElem.addContent(reagentListElem);
            // Experiment Types
        Element expTypesListElem = new Element("EXPERIMENT_TYPES");
        for (int i=0; i<_expTypes.size(); i++) {
            String type = _expTypes.getType(i);
            Element expTypeElem = new Element("EXPERIMENT_TYPE").setText(type);
            expTypesListElem.addContent(expTypeElem);
        }
        dataElem.addContent(expTypesListElem);
        root.addContent(dataElem);

        // Preferences (written empty)
        Element prefsElem = new Element("PREFERENCES");
        root.addContent(prefsElem);

        // The pretty format trims text. Leading and trailing whitespace in names and descriptions
        // does not survive a save and load.
        XMLOutputter serializer = new XMLOutputter(Format.getPrettyFormat());
        serializer.output(doc, osw);
    }

    /**
     * Gets the next free reagent index.
     *
     * @return the reagent index
     */
    public int newReagIndex() {
        // Post-increment returns the current value and advances the counter. The exception is only
        // printed; the index is returned either way.
        int index = _reagIndex++;
        try {
            if (index != _reagIndex -1) {
                throw new Exception("ReagentIndex overflow");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

    /**
     * Gets the next free protocol index.
     *
     * @return the protocol index
     */
    public int newProtIndex() {
        // Same scheme as newReagIndex: with the counter at 2, this returns 2 and leaves 3.
        int index = _protIndex++;
        try {
            if (index != _protIndex -1) {
                throw new Exception("ProtocolIndex overflow");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

    /**
     * Gets the currently selected reagent.
     *
     * @return the selected reagent
     */
    public Reagent getSelectedReag() { return _selectedReag; }

    /**
     * Gets the currently selected protocol.
     *
     * @return the selected protocol
     */
    public Protocol getSelectedProtocol() { return _selectedProt; }

}
