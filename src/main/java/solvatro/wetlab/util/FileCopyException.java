/*
 * IOException subtype that Util.fileCopy throws when a check fails.
 */
package solvatro.wetlab.util;

import java.io.IOException;

class FileCopyException extends IOException {
    public FileCopyException(String msg) {
        super(msg);
    }
}
