package solvatro.wetlab.data;

import java.util.Arrays;
import java.util.Vector;

/**
 * This class is a datatype class which maintains collections 
 * of objects of class Protocol
 */
public class Protocols {
    /**
     * This vector holds the list of Protocol object			
     */
    private Vector _protocols;

    /**
     * Contructor 
     * Initiate the contructor to default values.
     */
    public Protocols() {
        _protocols = new Vector(10);
    }

    /**
     * Clone this object
     * @param prots The Protocols object to be cloned.
     */
    public void copy(Protocols prots) {
        _protocols.clear();

        int size = prots.size();

        if (_protocols.capacity() <= size) {
            // Example: copying 12 protocols into a vector of capacity 10 allocates capacity 22, so
            // the adds below need no regrowth.
            _protocols = new Vector(size + 10); /* capacity for all protocols plus 10 spare */
        }

        for (int i = 0; i < size; i++) {
            // A fresh Protocol per entry gives a deep copy. Its edit flag stays false because
            // Protocol.copy skips that flag.
            Protocol protocol = new Protocol();
            protocol.copy(prots.getProtocol(i));

            add(protocol);
        }
    }

    /**
     * Determine the number of Protocol objects stored in Protocols
     * @return int number of element in Prorotocol vector 
     */
    public int size() {
        return (_protocols.size());
    }

    /**
     * Return the prtocol object at required postion
     * @return Prtocol 
     */
    public Protocol getProtocol(int index) {
        return ((Protocol) _protocols.elementAt(index));
    }

    /**
     * Return the prtocol object specified by the display name
     * @param displayName The display name of the Protocol.
     * @return Prtocol object that is specified by the name passed.
     */
    public Protocol getProtocol(String displayName) {

        for (int i = 0; i < size(); i++) {
            // Exact, case-sensitive match, unlike the name-and-version lookup below, which ignores
            // case.
            if (getProtocol(i).getDisplayName().equals(displayName)) {
                return getProtocol(i);
            }
        }

        return null;
    }

    public Protocol getProtocol(String name, String version) {
        for (int i = 0; i < size(); i++) {
            Protocol prot = getProtocol(i);

            // A stored protocol with a null name or version throws here.
            if (prot.getName().equalsIgnoreCase(name) && prot.getVersion().equalsIgnoreCase(version)) {
                return getProtocol(i);
            }
        }

        return null;
    }

    /**
     * Add a prtocol objecgt into vector 
     * @Param Element to be added to the vector.
     * @return boolean True if the element gets added.
     */
    public boolean add(Protocol prot) {
        // No duplicate check is made, so the same protocol can be stored twice.
        return add(prot, false);
    }

    public boolean add(Protocol prot, boolean editFlag) {
        return (_protocols.add(prot));
    }

    public boolean remove(Protocol prot) {
        return (_protocols.remove(prot));
    }

    /**
     * Remove an element from the vector.
     * @param name display name of the element to be removed from the vector
     * @return boolean value ture if the element is removed and false if
     * it not exists in the vector
     */
    public boolean remove(String name) {
        // Removes only the first protocol with that display name.
        return (_protocols.remove(getProtocol(name)));
    }

    /**
     * Return the names of all protocols as a sorted array
     * @return An array of protocol names
     */
    public String[] getNamesArray() {
        int size = size();

        if (size == 0) {
            return (new String[] { "" });
        }

        String[] namesAr = new String[size];

        for (int i = 0; i < size; i++) {
            namesAr[i] = getProtocol(i).getName();
        }

        // Sorted, so positions here do not match getProtocol(i). An empty list gives {""}.
        Arrays.sort(namesAr);

        return (namesAr);
    }

    public String[] getDisplayNamesArray() {
        int size = size();

        if (size == 0) {
            return (new String[] { "" });
        }

        String[] namesAr = new String[size];

        for (int i = 0; i < size; i++) {
            namesAr[i] = getProtocol(i).getDisplayName();
        }

        Arrays.sort(namesAr);

        return (namesAr);
    }

    /**
     * Check whether a particular name exists in the vector or not.
     * @param displayName Display name to searched in the vector.
     * @return boolean ture if exits, flase if not exits
     */
    public boolean exists(String displayName) {
        if (getProtocol(displayName) != null) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Check whether a particular protocol exists in the vector or not.
     * Protocol is identified by index
     * @param prot Protocol to searched in the vector.
     * @return boolean ture if exits, flase if not exits
    **/
    public boolean exist(Protocol prot) {
        try {
            int size = size();
            for (int i = 0; i < size; i++) {
                // Any negative index in the list or in prot prints a trace and gives false. This
                // includes the default -1.
                if ((getProtocol(i).getIndex() < 0) ||
                    (prot.getIndex() < 0)) {
                    throw (new Exception("Invalid Protocol Index"));
                } else if (getProtocol(i).getIndex() >= 0) {
                    if (getProtocol(i).getIndex() == prot.getIndex()) {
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
     * Check if the Reagent is attached to 
     * any protocol.
     * @param reag Reagent that has to be checked.
     * @return boolean Returns true if the specified
     * Reagent is attached to any of the Protocol present
     * in the vector
     */
    public boolean isReagentAttached(Reagent reag) {
        int size = size();

        for (int i = 0; i < size; i++) {
            // Delegates to Protocol.isReagentAttached, which matches by reagent index.
            if (getProtocol(i).isReagentAttached(reag)) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Remove all elements from the vector 
     */
    public void clear() {
        _protocols.clear();
    }

    /**
     * Return all the elements of vector as an array of protocol
     * @return An array of Protocol containing all the elements
     */
    public Protocol[] toArray() {
        int size = size();

        // Null when empty, unlike the name arrays, which return {""}.
        if (size <= 0) {
            return null;
        }

        Protocol[] dataArray = new Protocol[size];

        for (int i = 0; i < size; i++) {
            dataArray[i] = getProtocol(i);
        }

        return (dataArray);
    }
}
