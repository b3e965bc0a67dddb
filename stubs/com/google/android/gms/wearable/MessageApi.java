/*
 * Stand-in for the wearable message API: keeps each message sent, as its node id and path.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {

    public static class SendMessageResult {
        public Status getStatus() {
            return Status.SUCCESS;
        }
    }

    /** Each message sent, as node id and path: "node1/resync". */
    public final List<String> sentMessages = new ArrayList<String>();

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        // The data bytes are ignored; only node id and path are recorded.
        sentMessages.add(nodeId + path);
        return new PendingResult<SendMessageResult>(new SendMessageResult());
    }
}
