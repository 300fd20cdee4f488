package solvatro.wetlab.data;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <CODE>UserList</CODE> class encapsulates the two-dimensional list 
 * of strings of existing user and author names.  It wraps some basic
 * vector functions and provides some functions for evaluating existence of
 * user names.
 */
public class UserList {
    /** Index for user name. */
    public static final int USER = 0;
    /** Index for author name. */
    public static final int AUTHOR = 1;

    /**
     * Each entry is a String[2] read through the USER and AUTHOR indices.
     */
    private Vector _list;

    /**
     * Basic no argument constructor.  Builds a vector.
     */

    public UserList() {
        _list = new Vector();
    }

    /**
     * Gets the size of the list of names.
     * @return int ret - size of list
     */
    public int size() {
        return _list.size();
    }

    /**
     * Returns an array of author names.
     *@return a string array of the authornames, or <code>null</code> if the
     *        list is empty.
     */
    public String[] toArray() {
        // Returns null when the list is empty, while getAuthorsArray returns an empty array.
        int size = size();
        if (size <= 0) {
            return null;
        }
        String[] dataArray = new String[size];
        for (int i=0; i< size; i++) {
            dataArray[i] = getAuthorName(i);
        }
        return dataArray;
    }

    /**
     * Checks to see whether a user name is in the list.
     * @return boolean exists
     */
    public boolean existsUserName(String username) {
        boolean exists = false;
        String[] element = new String[2];
        for (int i=0; i<_list.size(); i++) {
            element = (String[])_list.elementAt(i);
            // Exact, case-sensitive match. A null argument matches nothing, since equals(null) is
            // false.
            if (element[USER].equals(username)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Checks to see whether an author name is in the list.
     * @return boolean exists
     */
    public boolean existsAuthorName(String authorname) {
        boolean exists = false;
        String[] element = new String[2];
        for (int i=0; i<_list.size(); i++) {
            element = (String[])_list.elementAt(i);
            if (element[AUTHOR].equals(authorname)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Checks to see whether a given user-author string pair is in the list.
     * @return whether the string pair exists.
     */
    public boolean exists(String[] elem) {
        boolean exists = false;
        String[] temp = new String[2];
        for (int i=0; i<_list.size(); i++) {
            temp = (String[])_list.elementAt(i);
            // A pair matches only when both the user name and the author name are equal.
            if (temp[USER].equals(elem[USER]) &&
                    temp[AUTHOR].equals(elem[AUTHOR])) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Add a user-author name pair to the list.
     */
    public boolean add(String username, String authorname) {
        String[] elem = {username, authorname};
        // An exact duplicate pair is refused and add returns false. Otherwise Vector.add returns
        // true.
        if (exists(elem)) {
            return false;
        }
        if (existsUserName(username)) {
            elem[USER] = incrementUserName(username);
        }
        return _list.add(elem);
    }

    /**
     * Remove a user-author name pair from the list.
     * @param index index of element (String array) to be removed.
     */
    public void remove(int index) {
        // A bad index throws ArrayIndexOutOfBoundsException, whereas getUserElement returns null.
        _list.removeElementAt(index);
    }

    /**
     * Gets the index of the string-pair element corresponding to an authorname.
     * @return The index of the string-pair element, else -1.
     */
    public int getIndex(String authorname) {
        int index = -1;
        String[] element = new String[2];
        for (int i=0; i<_list.size(); i++) {
            element = (String[])_list.elementAt(i);
            // Returns the first match when several entries share an author name.
            if (element[AUTHOR].equals(authorname)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Get a user-author element by indexed position.
     * @param i index of user-author String array element.
     * @return String[] elem, or null if index invalid.
     */
    public String[] getUserElement(int i) {
        if ((i < 0) || (i >= _list.size())) {
            return null;
        }
        // Returns the stored array itself, so writing into it changes the list.
        return (String[])_list.elementAt(i);
    }

    /**
     * Gets the username element specified by its indexed position in the list.
     * @return Username element, else <code>null</code> if bad index.
     */
    public String getUserName(int i) {
        String[] elem = getUserElement(i);
        if (elem != null) {
            return elem[USER];
        } else {
            return null;
        }
    }

    /**
     * Gets the authorname element specified by its indexed position in the list.
     * @return Authorname element, else <code>null</code> if bad index.
     */
    public String getAuthorName(int i) {
        String[] elem = getUserElement(i);
        if (elem != null) {
            return elem[AUTHOR];
        } else {
            return null;
        }
    }

    /**
     * Gets the authorname corresponding to a username.
     * @return Authorname element, else <code>null</code> if username not found.
     */
    public String getAuthorName(String username) {
        String[] element = new String[2];
        for (int i=0; i<_list.size(); i++) {
            element = (String[])_list.elementAt(i);
            if (element[USER].equals(username)) {
                return element[AUTHOR];
            }
        }
        return null;
    }

    /**
     * Gets the username corresponding to an authorname.
     * @return Username element, else <code>null</code> if authorname not found.
     */
    public String getUserName(String authorname) {
        String[] element = new String[2];
        for (int i=0; i<_list.size(); i++) {
            element = (String[])_list.elementAt(i);
            if (element[AUTHOR].equals(authorname)) {
                return element[USER];
            }
        }
        return null;
    }

    /**
     * Returns a String array of authors.
     * @return String[] of authors, empty if <code>_list</code> is empty.
     */
    public String[] getAuthorsArray() {
        int size = _list.size();
        String authors[] = new String[size];
        for (int i=0; i<size; i++) {
            authors[i] = ((String[])(_list.elementAt(i)))[AUTHOR];
        }
        return authors;
    }

    /**
     * Creates a unique username, given the authorname.
     * @return String username, a valid username not currently in use, else
     *         <code>null</code> if username cannot be created.
     */
    public String createUserName(String authorname) {
        if ((authorname == null) || authorname.equals("")) {
            return null;
        }
        String username = "";
        // Takes the initial of every token except the last, then the last token, lowercased. A
        // last token longer than 6 characters is cut to 5. For example, "Lab Tech Account" gives
        // "ltaccou".
        StringTokenizer st = new StringTokenizer(authorname);
        int count = st.countTokens();
        for (int i=0; i < count; i++) {
            String token = st.nextToken();
            if (st.hasMoreTokens()) {
                username = username.concat(token.substring(0,1));
            } else {
                if (token.length() > 6) {
                    token = token.substring(0,5);
                }
                username = username.concat(token);
            }
        }

        username = username.toLowerCase();

        // make sure username is unique
        int incr = 0;
        // Each counter is appended to the name from the previous round. If "ltaccou" is taken the
        // next try is "ltaccou1", and if that is taken too, "ltaccou12".
        do {
            if (incr != 0) {
                // add a counter to the end of the username
                username = new StringBuffer(username).append(incr).toString();
            }
            incr++;
        } while (existsUserName(username));
        return username;
    }

    private String incrementUserName(String username) {
        int i=1;
        String temp;
        do {
            // Each round starts again from the original name, giving "ab1", "ab2" and so on until
            // one is free.
            temp = username;
            temp = new StringBuffer(temp).append(i).toString();
            // add a counter to the end of the username
            i++;
        } while (existsUserName(temp));
        username = temp;
        return username;
    }

}
