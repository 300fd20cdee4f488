package solvatro.wetlab.data;

import java.util.Arrays;
import java.util.Observer;
import java.util.Vector;

/**
 * This class is a datatype class which maintains collections 
 * of objects of class Reagent
 * No public members
 */
public class Reagents {
    /**
     * This vector holds the list of Reagents object			
     */
    private Vector _reagents;

    /**
     * Contructor 
     * Initiate the _reagents vector to the default values.
     */
    public Reagents() {
        _reagents = new Vector(10);
    }

    /**
     * Contructor 
     * Initiate the _reagents vector to the elements in passed 
     * Object array
     */
    public Reagents(Object[] reagents) {
        this();
        copy(reagents);
    }

    /**
     * Clone this object
     * @param Object array of Reagent to be cloned
     */
    public void copy(Object[] reagents) {
        _reagents.clear();

        // Every element must be a Reagent, or the cast throws. Copies are new objects, so
        // observers of the originals are not carried over.
        for (int i = 0; i < reagents.length; i++) {
            Reagent reagent = new Reagent();
            reagent.copy((Reagent) reagents[i]);
            add(reagent);
        }
    }

    public void copy(Reagents reags) {
        // Passing this same object empties it, because the clear runs before the size is read.
        // Protocol.setReagents guards against that.
        _reagents.clear();

        int size = reags.size();

        for (int i = 0; i < size; i++) {
            Reagent reagent = new Reagent();
            reagent.copy(reags.getReagent(i));
            add(reagent);
        }
    }

    /**
     * Clone this object
     * @param Array of Reagent to be cloned
     */
    public void copy(Reagent[] reags) {
        _reagents.clear();

        int size = reags.length;

        for (int i = 0; i < size; i++) {
            Reagent reagent = new Reagent();
            reagent.copy(reags[i]);
            add(reagent);
        }
    }

    public Reagent[] toArray() {
        int size = size();

        // Null when empty. The array shares the stored Reagent objects.
        if (size <= 0) {
            return null;
        }

        Reagent[] dataArray = new Reagent[size];

        for (int i = 0; i < size; i++) {
            dataArray[i] = getReagent(i);
        }

        return (dataArray);
    }

    /**
     * Determine the number of Reagent objects stored in Reagents
     * @return int number of element in Reagent vector 
     */
    public int size() {
        return (_reagents.size());
    }

    /**
     * Return the reagent object at required postion
     * @param position The position at which Reagent object has to be returned.
     * @return Reagent The Reagent object that was stored at the the 
     *   position passed.
     */
    public Reagent getReagent(int position) {
        return ((Reagent) _reagents.elementAt(position));
    }

    /**
     * Returns a Reagent with an index equal to the provided index
     * @return Reagent with the given index - null if no Reagent with the index  was found
     **/
    public Reagent getReagentbyIndex(int index) {
        try {
            // A negative index, or a stored reagent with a negative index reached before a match,
            // prints a trace and gives null. Reagents built with the default -1 trigger that.
            if (index < 0) {
                throw (new Exception("Invalid ReagentIndex"));
            } else {
                int size = size();

                for (int i = 0; i < size; i++) {
                    if (getReagent(i).getIndex() >= 0) {
                        if (getReagent(i).getIndex() == index) {
                            return (getReagent(i));
                        }
                    } else {
                        throw (new Exception("Invalid Reagent Index"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (null);
    }

    /**
     * Return the reagent object specified by the display name
     * @param displayName The display name of the Reagent.
     * @return Reagent object that is specified by the name passed.
     */
    public Reagent getReagent(String displayName) {
        for (int i = 0; i < size(); i++) {
            // Exact, case-sensitive display-name match.
            if (getReagent(i).getDisplayName().equals(displayName)) {
                return getReagent(i);
            }
        }
        return null;
    }

    public Reagent getReagent(String name, String version) {
        for (int i = 0; i < size(); i++) {
            Reagent reag = getReagent(i);

            // Ignores case. A stored reagent with a null name or version throws here.
            if (reag.getName().equalsIgnoreCase(name) && reag.getVersion().equalsIgnoreCase(version)) {
                return getReagent(i);
            }
        }

        return null;
    }

    /**
     * Add a reagent object into vector 
     * @param Reagent to be added to the vector.
     * @return boolean True if the element gets added.
     */
    public boolean add(Reagent reagent) {
        // No duplicate check is made. The same reagent can be stored twice.
        return (_reagents.add(reagent));
    }

    /**
     * Only reagents present now get the observer. Reagents added later do not.
     */
    public void addObserver(Observer ob) {
        int size = size();

        for (int i = 0; i < size; i++) {
            getReagent(i).addObserver(ob);
        }
    }

    /**
     * Remove an element from the vector.
     * @param element to be removed from the vector
     * @return boolean value ture if the element is removed and false if
     * it not exists in the vector
     */
    public boolean remove(Reagent reagent) {
        return (_reagents.remove(reagent));
    }

    public boolean remove(int index) {
        // index is a reagent index, not a position. When no reagent has it, null is passed on to
        // remove.
        Reagent reag = getReagentbyIndex(index);

        return (remove(reag));
    }

    /**
     * Remove an element from the vector.
     * @param name display name of the the element to be removed from the vector
     * @return boolean value ture if the element is removed and false if
     * it not exists in the vector
     */
    public boolean remove(String name) {
        return (_reagents.remove(getReagent(name)));
    }

    /**
     * Return all the elements of vector as an array of String
     * @return An array of String containing all the names of the 
     * Reagent elements contained in the vector, or null if empty.
     */
    public String[] getNamesArray() {
        int size = size();

        // Null when empty, unlike Protocols, which returns {""}.
        if (size != 0) {
            String[] namesAr = new String[size];

            for (int i = 0; i < size; i++) {
                namesAr[i] = getReagent(i).getName();
            }

            // Sorted, so order differs from getReagent(i). A null name makes the sort throw.
            Arrays.sort(namesAr);

            return (namesAr);
        } else {
            return (null);
        }
    }

    public String[] getDisplayNamesArray() {
        int size = size();

        if (size != 0) {
            String[] namesAr = new String[size];

            for (int i = 0; i < size; i++) {
                namesAr[i] = getReagent(i).getDisplayName();
            }

            Arrays.sort(namesAr);

            return (namesAr);
        } else {
            return (null);
        }
    }

    /**
     * Check whether a particular name exists in the vector or not.
     * @param displayName Display name to searched in the vector.
     * @return boolean ture if exits, flase if not exits
     */
    public boolean exists(String displayName) {
        if (getReagent(displayName) != null) {
            return (true); // name is found
        } else {
            return (false); // name is not found
        }
    }

    /**
     * Checks whether the provided reagent exists in the vector.
     * Difference from the above method is the identification
     * of the Reagent is done by index.
     **/
    public boolean exist(Reagent reag) {
        // Identity by index, with the same null-giving conditions as getReagentbyIndex.
        Reagent retReag = getReagentbyIndex(reag.getIndex());

        if (retReag == null) {
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * Remove all elements from the vector 
     */
    public void clear() {
        _reagents.clear();
    }
}
