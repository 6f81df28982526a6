/*
 * Stand-in for the Play services client (Wearable Data Layer): the served client only forwards to
 * the Google Play services app, which no machine here has, so this one keeps data items in the process.
 * The in-process client never fails to connect, so nothing makes a ConnectionResult.
 */
package com.google.android.gms.common;

/**
 * Empty here; the library's class carries an error code.
 */
public class ConnectionResult {
}
