/*
 * Package-private checked exception with only a no-message, no-cause constructor.
 */
package solvatro.wetlab.data;

class AttachedDataException extends Exception {
    public AttachedDataException() {
        super();
    }
}
