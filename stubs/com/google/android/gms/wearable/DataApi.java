/*
 * Stand-in for the Play services client (Wearable Data Layer): the served client only forwards to
 * the Google Play services app, which no machine here has, so this one keeps data items in the process.
 * Items are kept by path; each listener added is told of every change, later, on the main looper.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataApi {
    private final Map<String, DataItem> mItems = new HashMap<>();
    private final List<DataListener> mListeners = new ArrayList<>();

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult {
        private final DataItem mDataItem;

        DataItemResult(DataItem dataItem) {
            mDataItem = dataItem;
        }

        /** The item, or null where there is none under the path. */
        public DataItem getDataItem() {
            return mDataItem;
        }
    }

    /**
     * The client is ignored and the listener joins at once; the library's call returns a
     * PendingResult.
     */
    public void addListener(GoogleApiClient client, DataListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        mListeners.remove(listener);
    }

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        return new PendingResult<>(new DataItemResult(mItems.get(uri.getPath())));
    }

    /** The phone's side: stores the map under the path, as putDataItem does, and tells the listeners. */
    public void putDataMap(String path, DataMap dataMap) {
        // The URI has no node host here; library items carry their source node's id as host.
        DataItem item = new DataItem(new Uri.Builder().scheme("wear").path(path).build(), dataMap);
        mItems.put(path, item);
        final DataEvent event = new DataEvent(DataEvent.TYPE_CHANGED, item);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final DataListener listener : mListeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListeners.contains(listener)) {
                        listener.onDataChanged(new DataEventBuffer(event));
                    }
                }
            });
        }
    }
}
