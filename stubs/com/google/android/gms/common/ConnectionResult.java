// Stand-in for Play services' ConnectionResult (com.google.android.gms.common, not served by any registry):
// the result code the app compares against.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
