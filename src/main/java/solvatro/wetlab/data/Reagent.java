package solvatro.wetlab.data;

import solvatro.wetlab.util.Util;

import java.util.Observable;

/**
 * This is a datatype class.
 * A vector of objects of this class is contained
 * in Reagents.  Reagents is contained in Protocol.
 */
public class Reagent extends Observable {	

    /** Change code sent to observers: NAME field. */
    public static final int NAME = 1;

    /** Change code sent to observers: DESC field. */
    public static final int DESC = 2;
    
    /**
     * Must stay equal to Protocol's delimiter for display names to split the same way.
     */
    private static final String _delimiter = "_";

    /** The index of the reagent */
    private int _index;

    /** The name of the reagent. */
    private String _name;

    /** The description of the reagent. */
    private String _desc;

    /** 
     * The version string of the reagent.
     **/
    private String _version;

    /** The modified flag of the reagent: false means not modified. */
    private boolean _modified;

    /**
     * Constructor  
     * Initiate the member variables to a default values.
     * Reagent name and desc fields are set to null
     */
    public Reagent() {
        // Fields start null. The first setName or setDesc therefore always assigns and notifies.
        this(null, null);
    }

    /**
     * Constructor  
     * Initiate the member variables to a default values
     * description field is set to null.
     * @param reagName The name of the reagent.
     */
    public Reagent(String reagName) {
        this(reagName, null);
    }

    /**
     * Constructor  
     * Initiate the member variables to passed values
     * @param reagName The name of the reagent.
     * @param reagDesc The description of the reagent.
     */
    public Reagent(String reagName, String reagDesc) {
        this(reagName, reagDesc, -1);
    }

    /**
     * Constructor  
     * Initiate the member variables to passed values
     * @param reagName The name of the reagent.
     * @param reagDesc The description of the reagent.
     * @param index of the reagent 
     */
    public Reagent(String reagName, String reagDesc, int index) {
        // The version defaults to the string returned by Util.dateToString at construction time.
        this(reagName, reagDesc, index, Util.dateToString());
    }

    /**
     * Constructor
     * Initiate the member variable to values and version string passed
     **/
    public Reagent(String reagName, String reagDesc, int index, String version) {
        _index = index;
        _name = reagName;
        _desc = reagDesc;
        _modified = false; // set to no change - not modified
        _version = version;
    }

    /**
     * Set the fields of this object to that of passed object
     * @param reagent Reagent object to be cloned
     */
    public void copy(Reagent reagent) {
        // The setters mark this object modified and notify its observers. setModified has to run
        // last so the source's flag wins.
        setIndex(reagent.getIndex());
        setName(reagent.getName());
        setDesc(reagent.getDesc());
        setVersion(reagent.getVersion());
        setModified(reagent.isModified());
    }

    /**
     * Return the reagent description
     * @return String desc The reagent description
     */
    public String getDesc() {
        return (_desc);
    }
    
    public String getDisplayName() {
    	// "Tris" with version "v1" gives "Tris_v1". A null name throws.
    	return _name.concat(_delimiter + _version);
    }

    /**
     * Return the reagent name
     * @return String name The reagent name
     */
    public String getName() {
        return (_name);
    }
    
    public static String getName(String displayName){
        // Splits at the last delimiter, since versions hold none: "Tris_HCl_v1" gives "Tris_HCl".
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
     * Return the modified field of the reagent
     * @return modified True if reagent has been modified and
     * False if reagent has not been modified
     */
    public boolean isModified() {
        return (_modified);
    }

    /**
     * Returns the version of the reagent
     **/
    public String getVersion() {
        return _version;
    }

    /**
     * Sets the version string of the reagent
     * @param version New version string that has to be assigned to the reagent
     **/
    public void setVersion(String version) {
        _version = version;
    }

    /**
     * Set the modified field to modified value passed .
     * @param modify The value that has to be set to modified field.
     */
    public void setModified(boolean modify) {
        _modified = modify;
    }

    /**
     * Set the desc field of reagent 
     * @param The value to be filled in desc
     * @return boolean The value True if desc updated and modified set to true, else False
     */
    public boolean setDesc(String string) {
        boolean isModified = true;

        // A null current value always counts as a change, so setDesc(null) on a null description
        // still notifies.
        if ((_desc == null) || (!_desc.equals(string))) {
            _desc = string;
            setModified(true);
            // Observable delivers nothing unless setChanged is called first.
            setChanged();
            notifyObservers(new Integer(DESC));
        } else {
            isModified = false;
        }

        return (isModified);
    }

    /**
     * Set the name field of reagent 
     * @param The value to be filled in name
     * @return boolean The value True if name updated and modified is set to true,  else False
     */
    public boolean setName(String string) {
        boolean isModified = true;

        if ((_name == null) || (!_name.equals(string))) {
            _name = string;
            setModified(true);
            setChanged();
            // Observers receive NAME as the argument, so they can tell which field changed.
            notifyObservers(new Integer(NAME));
        } else {
            isModified = false;
        }

        return (isModified);
    }

    /**
     * Returns the desc and name of the reagent 
     * @return String Complete description of the reagent
     */
    public String getFullDesc() {
        // A null name or description is printed as "null".
        return ("NAME: " + getName() + "\n" + "DESC: " + getDesc());
    }
    
    /** Returns the index of the reagent */
    public int getIndex() { return _index; }
    
    /** Sets the index number of the reagent */
    public void setIndex(int index) { _index = index; }
}
