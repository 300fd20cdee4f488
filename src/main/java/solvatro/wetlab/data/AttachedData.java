package solvatro.wetlab.data;

import java.util.Observable;
import java.util.Vector;

/**
 * This class maintains a vector of AttachedDataElements(attachments)
 * It has all the functions that operate on attachments 
 */
public class AttachedData extends Observable {
    /**
     * The vector maintains the attachments.
     */
    private Vector _data;

    /**
     * Constructor
     */
    public AttachedData() {
        _data = new Vector(10);
    }

    /**
     * Return the concatenated contents of all attachments, or null if there are none.
     */
    public String toString() {
        // An empty list yields null rather than an empty string, so callers must check before
        // using the result.
        String str = "";

        int size = _data.size();

        if (size <= 0) {
            return null;
        }

        for (int i = 0; i < size; i++) {
            str += getData(i).toString();
        }

        return str;
    }

    /**
     * Replace the contents of this object with copies of the elements of the passed object
     * @param data The AttachedData object to be copied
     */
    public void copy(AttachedData data) {
        // Every element is rebuilt through AttachedDataElement.copy, so this object never shares
        // element instances with data. Elements also pass through add, so ones with an empty name
        // or a repeated relative name are dropped.
        _data.clear();

        int size = data.size();

        for (int i = 0; i != size; i++) {
            // The no-argument constructor sets the fields to empty strings, which copy relies on
            // because the setters call equals on the current values.
            AttachedDataElement elem = new AttachedDataElement();
            elem.copy(data.getData(i));
            add(elem);
        }
    }

    /**
     * Return the number of record present in the internal vector
     * @return int the number of record present in the internal vector
     */
    public int size() {
        return (_data.size());
    }

    /**
     * Return the AttachedDataElement object at the position passed as 
     * parameter. 
     * @param index The index at which the AttachedDataElement object gets returned.
     * @return AttachedDataElement the AttachedDataElement object was stored at the the position passed.
     */
    public AttachedDataElement getData(int index) {
        return ((AttachedDataElement) _data.elementAt(index));
    }

    /**
     * Return the AttachedDataElement object with filename passed as parameter. 
     * @param filename The name of the file with which the AttachedDataElement object gets returned
     * @return AttachedDataElement the AttachedDataElement object was stored with the the filename that was passed.
     */
    public AttachedDataElement getData(String filename) {
        int size = _data.size();

        for (int i = 0; i < size; i++) {
            // Matches the full stored name, ignoring case, and returns the first hit. A null
            // filename throws here.
            if (filename.equalsIgnoreCase(getData(i).getFileName())) {
                return getData(i);
            }
        }
        return null; // filename does not exist
    }

    /**
     * Add a AttachedDataElement object into vector 
     * 
     * @param element to be added to the vector.
     * @return boolean true if the element gets added and flase if 
     * it it already exists in vector.
     */
    public boolean add(AttachedDataElement elem) {
        String filename;

        // check if file name is valid
        if ((elem.getFileName() == null) ||
            (elem.getFileName().equals(""))) {
            return (false);
        } else {
            // Duplicates are judged by the text after the last separator, ignoring case. So
            // "a\\x.txt" and "b/X.TXT" count as the same file.
            filename = elem.getRelativeFileName();
        }

        // check if the data already exists
        if (exists(filename)) {
            return (false);
        } else {
            if (!_data.add(elem)) {
                return (false);
            }
        }

        return (true);
    }

    /**
     * Remove an element from the vector.
     * @param element to be removed from the vector
     * @return flase if the element is not in the vector or did not 
     * get removed.
     */
    public boolean remove(AttachedDataElement elem) {
        return (_data.remove(elem));
    }

    /**
     * Remove an element from the vector.
     * @param filename of the element to be removed from the vector
     * @return flase if the element is not in the vector or did not 
     * get removed.
     */
    public boolean remove(String filename) {
        // An unknown name makes getData return null. The list holds no nulls, since add
        // dereferences every element, so this then returns false.
        return (_data.remove(getData(filename)));
    }

    /**
     * Check whether a particular filename exists in the vector or not.
     * @param rel_filename Filename to searched in the vector.
     * @return boolean ture if exits, false if not exits
     */
    public boolean exists(String rel_filename) {
        for (int i = 0; i < size(); i++) {
            AttachedDataElement el = getData(i);

            if (el.getRelativeFileName().equalsIgnoreCase(rel_filename)) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Return all the elements of vector as an array of AttachedDataElement
     * @return An array of AttachedDataElement containing all the elements of vector.
     */
    public AttachedDataElement[] toArray() {
        int size = _data.size();

        // Returns null when empty, not a zero-length array. The array shares the stored elements.
        if (size <= 0) {
            return null;
        }

        AttachedDataElement[] dataArray = new AttachedDataElement[size];

        for (int i = 0; i < size; i++) {
            dataArray[i] = getData(i);
        }

        return (dataArray);
    }
}
