// Stand-in for the Play services ApiException (not served here): a failed Google API call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /**
     * Takes a bare message here; the Play services ApiException is built from a Status and reports
     * its status code.
     */
    public ApiException(String message) {
        super(message);
    }
}
