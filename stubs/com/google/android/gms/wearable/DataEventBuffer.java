/*
 * Stand-in for the wearable data event buffer: the events handed to onDataChanged.
 */
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    public DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
