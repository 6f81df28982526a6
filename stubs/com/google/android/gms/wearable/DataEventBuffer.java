/*
 * Stand-in for the Play services client (Wearable Data Layer): the served client only forwards to
 * the Google Play services app, which no machine here has, so this one keeps data items in the process.
 * The events are held in memory, so closing the buffer has nothing to release.
 */
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final DataEvent mEvent;

    /**
     * Always one event here; a library buffer may hold several.
     */
    DataEventBuffer(DataEvent event) {
        mEvent = event;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Collections.singletonList(mEvent).iterator();
    }

    public void close() {
    }
}
