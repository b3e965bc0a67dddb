/*
 * Stand-in for the wearable message event: a message received at a path.
 */
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String path;

    public MessageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
