/*
 * Stand-in for the wearable data API: keeps the data items put on this device, by path.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataApi {

    public static class DataItemResult {
        public Status getStatus() {
            return Status.SUCCESS;
        }
    }

    /** The data items on this device, by path. */
    public final Map<String, DataItem> dataItems = new LinkedHashMap<String, DataItem>();

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        // Stores the request's own map, not a serialized copy as Play services keeps, so later
        // edits show through.
        dataItems.put(request.uri.getPath(), new DataItem(request.uri, request.dataMap));
        return new PendingResult<DataItemResult>(new DataItemResult());
    }

    public PendingResult<Status> deleteDataItems(GoogleApiClient client, Uri uri) {
        dataItems.remove(uri.getPath());
        return new PendingResult<Status>(Status.SUCCESS);
    }
}
