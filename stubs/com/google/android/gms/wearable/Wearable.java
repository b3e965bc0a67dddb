/*
 * Stand-in for Google Play services' wearable API. No watch is here: DataApi, NodeApi and
 * MessageApi are one in-memory data layer on this device, which hands nothing back to this
 * app's own listeners; a run or a test plays the watch.
 */
package com.google.android.gms.wearable;

public final class Wearable {
    public static final Object API = new Object();
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();
}
