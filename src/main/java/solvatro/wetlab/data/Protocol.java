package solvatro.wetlab.data;

import solvatro.wetlab.util.Util;

/**
 * This class is a data type class
 * A vector of objects of this class is contained
 * in Protocols
 */
public class Protocol {
    /** The name of the protocol. */
    private String _name;

    /** The description of the protocol. */
    private String _desc;

    /**
     * Joins name and version in display names. It is the same "_" that Reagent uses.
     */
    private static String _delimiter = "_";

    /** The protocol version string */
    private String _version;

    /** All reagents that are attached to the protocol. */
    private final Reagents _reagents;

    /** The edit flag of the protocol. During editing enabled is set */
    private boolean _editFlag;

    /** The index of the protocol */
    private int _index;

    /**
     * Constructor
     * Initiate the member variables to a default values.
     */
    public Protocol() {
        this("");
    }

    /**
     * Constuctor                   
     * @param name The name of the protocol.
     */
    public Protocol(String name) {
        // -1 is the default index. Protocols.exist treats any negative index as invalid and gives
        // false.
        this(name, -1);
    }

    public Protocol(String name, int index) {
        this(name, "", index);
    }

    /**
     * Another Constuctor
     * Initiate the member variables
     * @param name The name of the protocol.
     * @param desc The description of the protocol.
     */
    public Protocol(String name, String desc) {
        this(name, desc, -1);
    }

    public Protocol(String name, String desc, int index) {
        // The version defaults to the string returned by Util.dateToString at construction time.
        this(name, desc, index, Util.dateToString());
    }

    /**
     * Another Constructor
     **/
    public Protocol(String name, String desc, int index, String version) {
        _name = name;
        _desc = desc;
        // Created once and never replaced: setReagents copies into it, so a Reagents obtained
        // earlier from getReagents stays current.
        _reagents = new Reagents();
        _editFlag = false;
        _index = index;
        _version = version;
    }

    /**
     * Clone this Protocol object
     * @param protocol The Protocol object to be cloned.
     */
    public void copy(Protocol protocol) {
        // The edit flag is not copied. The reagents are copied element by element, not shared.
        setName(protocol.getName());
        setDesc(protocol.getDesc());
        setIndex(protocol.getIndex());
        setReagents(protocol.getReagents());
        setVersion(protocol.getVersion());
    }

    /**
     * Return the protocol description
     * @return String desc The protocol description
     */
    public String getDesc() {
        return (_desc);
    }

    /**
     * Return the protocol name
     * @return String name The protocol name
     */
    public String getName() {
        return (_name);
    }

    /**
     * Return all the reagents attached to this protocol
     * @return Reagents vector containing the reagents that
     * are attached to the this protocol
     */
    public Reagents getReagents() {
        return (_reagents);
    }

    /**
     * This is part of version support
     */
    public String getVersion() {
        return _version;
    }

    public void setVersion(String version) {
        _version = version;
    }

    /**
     * Set the desc field of protocol 
     * @param the value to be filled in desc
     */
    public void setDesc(String string) {
        // A null current value is always replaced, even by null.
        if ((_desc == null) || (!_desc.equals(string))) {
            _desc = string;
        }
    }

    /**
     * Set the name field of protocol 
     * @param the value to be filled in name
     */
    public void setName(String string) {
        if ((_name == null) || (!_name.equals(string))) {
            _name = string;
        }
    }

    /**
     * Set the reagents field of protocol 
     * @param the value to be filled in reagents
     */
    public void setReagents(Reagents reagents) {
        if ((_reagents == null) || (!_reagents.equals(reagents))) {
            // The equals check keeps a list from being copied into itself. Reagents.copy clears
            // first, so copying a list into itself would empty it.
            _reagents.copy(reagents);
        }
    }

    /**
     * Set the edit flag of the protocol 
     * @param flag The boolean value to be assigned to the flag  
     */
    public void setEdit(boolean flag) {
        _editFlag = flag;
    }

    /**
     * Find whether the protocol is being edited
     * @return boolean value indicating protocol being edited (true) or not (false) 
     */
    public boolean isBeingEdited() {
        return (_editFlag);
    }

    /**
     * Check if the Reagent is attached to 
     * this protocol.
     * @param reag Reagent that has to be checked.
     * @return boolean Returns true if the specified
     * Reagent is attached to this protocol.
     */
    public boolean isReagentAttached(Reagent reag) {
        try {
            if (reag == null) {
                throw (new Exception("Null Reagent Error"));
            } else {
                int size = _reagents.size();

                for (int i = 0; i < size; i++) {
                    // Matching uses the reagent index, not the name. Reagents left at the default
                    // -1 all match one another. A null reagent prints a trace and gives false.
                    if (reag.getIndex() == getReagent(i).getIndex()) {
                        return (true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (false);
    }

    /**
     * Return full description of the protocol
     * Description includes the desc field of Prot
     * as well as desc fields of all reagents that
     * belong to this protocol
     * @return String FullDesc of the protocol
     */
    public String getFullDesc() {
        String text = "";

        // The description must be non-null here, or concat throws.
        text = text.concat(_desc);
        text = text.concat("\n\nReagents:\n=========\n\n");

        if (_reagents.size() == 0) {
            text = text.concat("<NONE>\n");

            return (text);
        }

        for (int i = 0; i < _reagents.size(); i++) {
            text = text.concat(_reagents.getReagent(i).getFullDesc() + "\n\n");
        }

        return (text);
    }

     public static String getName(String displayName){
        // Splits at the last delimiter: "Lysis_v2" gives "Lysis", and "Cell_Lysis_v2" gives
        // "Cell_Lysis".
        int index = displayName.lastIndexOf(_delimiter);
    	if (index >= 0) {
    		return displayName.substring( 0, index );
    	} else  {
    		return displayName;	
    	}	
    }
    
    public static String getVersion(String displayName) {
    	int index = displayName.lastIndexOf(_delimiter);
    	if (index >= 0) {
    		return displayName.substring( index + 1 );
    	}else  {
    		// A display name without a delimiter has no version, so null is returned.
    		return null;	
    	}	
    }
    

    /**
     * Return the name that is to be displayed.
     * Returns proto name appended with the delimiter and version
     */
    public String getDisplayName() {
        // "Lysis" with version "v2" gives "Lysis_v2". A null version gives "Lysis_null".
        return _name.concat(_delimiter + _version);
    }

    /**
     * Return the names of all reagents attached to this protocol as 
     * a array of Strings
     * @return String array containing the names of all reagents
     * that are attached to this protocol
     */
    public String[] getReagentNames() {
        // Null when no reagents are attached.
        return (_reagents.getNamesArray());
    }

    /**
     * Return the reagent at the specified location
     * @return Reagent the reagent at the position passed.
     */
    public Reagent getReagent(int index) {
        return (getReagents().getReagent(index));
    }

    /**
     * Add a reagent to list of reagents on this protocol
     * @param reagent Reagent that has to be attached to the
     * protocol.
     */
    public void addReagent(Reagent reagent) {
        _reagents.add(reagent);
    }

    public void addReagent(String name, String desc) {
        Reagent reagent = new Reagent();
        // The new reagent starts with null fields, so both setters mark it modified. It keeps
        // index -1.
        reagent.setName(name);
        reagent.setDesc(desc);
        _reagents.add(reagent);
    }

    /**
     * Remove a reagent from the list of attached reagents on 
     * this protocol.
     * @param reagent Display name of the reagent that has to be removed from
     * the protocol.
     */
    public boolean removeReagent(String reagent) {
        // Matches the exact display name, that is name, delimiter and version.
        return (_reagents.remove(reagent));
    }

    public boolean removeReagent(int reagIndex) {
        // reagIndex is the reagent's own index, not its position in the list.
        return (_reagents.remove(reagIndex));
    }


    /**
     * Clear all the attached reagents on this protocol.
     */
    public void clearReagents() {
        if (_reagents != null) {
            _reagents.clear();
        }
    }
    
    /**
    * Returns the index of the protocol
    * @return int Index of the protocol
    **/
    public int getIndex() { return _index; }
    
    /**
    * Sets the index of the protocol
    **/
    public void setIndex(int index) { _index = index; }
}
