/*
 * Stand-in for the Play services client (Wearable Data Layer): the served client only forwards to
 * the Google Play services app, which no machine here has, so this one keeps data items in the process.
 * The result is handed to the callback later, on the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
