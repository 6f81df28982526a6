/*
 * Stand-in for the Play services client (Wearable Data Layer): the served client only forwards to
 * the Google Play services app, which no machine here has, so this one keeps data items in the process.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
