/*
 * Stand-in for the wearable put-data-map request: a path and the data map to put there.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataMapRequest {
    private final Uri uri;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(Uri uri) {
        this.uri = uri;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(new Uri.Builder().scheme("wear").path(path).build());
    }

    public static PutDataMapRequest createFromDataMapItem(DataMapItem source) {
        PutDataMapRequest request = new PutDataMapRequest(source.item.getUri());
        request.dataMap.putAll(source.getDataMap());
        return request;
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        // Passes this request's own map on; Play services serializes a copy.
        return new PutDataRequest(uri, dataMap);
    }
}
