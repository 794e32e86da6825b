// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult
// (the Play services host app is on no machine here): why a GoogleApiClient could not connect.
package com.google.android.gms.common;

public class ConnectionResult {

    /** The Play services host app is not installed. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
