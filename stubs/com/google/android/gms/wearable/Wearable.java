/*
 * Stand-in for the Play services client (Wearable Data Layer): the served client only forwards to
 * the Google Play services app, which no machine here has, so this one keeps data items in the process.
 */
package com.google.android.gms.wearable;

public class Wearable {
    /**
     * A plain Object here, where the real field is an Api instance.
     */
    public static final Object API = new Object();
    public static final DataApi DataApi = new DataApi();
}
