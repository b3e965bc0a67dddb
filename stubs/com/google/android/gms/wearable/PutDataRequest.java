/*
 * Stand-in for the wearable put-data request: the URI to put at and the data map to put.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    final Uri uri;
    final DataMap dataMap;

    PutDataRequest(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }
}
