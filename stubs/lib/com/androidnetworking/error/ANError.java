// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves.
package com.androidnetworking.error;

public class ANError extends Exception {
    /**
     * Holds only the cause, with no error code, body or detail as in the library.
     */
    public ANError(Throwable cause) {
        super(cause);
    }
}
