// Stand-in for Google Play services (not served by any registry here): the outcome of a failed connection.
// The stand-in never fails to connect, so it never makes one.
package com.google.android.gms.common;

public class ConnectionResult {
}
