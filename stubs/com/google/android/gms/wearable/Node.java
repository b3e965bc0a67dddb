/*
 * Stand-in for the wearable node: a connected device, by its id.
 */
package com.google.android.gms.wearable;

public class Node {
    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
