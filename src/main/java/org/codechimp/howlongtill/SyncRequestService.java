/*
 * Background service that asks every connected wearable node to resync. Each intent is handled on
 * the IntentService worker thread, which first blocks for up to two seconds while the Google API
 * client connects and drops the request if no connection results. For the resync action it fetches
 * the connected nodes asynchronously and sends each one a "/resync" message with no payload,
 * logging the delivery status. The client is built in onCreate and disconnected in onDestroy, so
 * every intent handled in between shares one client.
 */
package org.codechimp.howlongtill;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SyncRequestService extends IntentService implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = "SyncRequestService";

	public static final String ACTION_RESYNC = "org.codechimp.howlongtill.action.RESYNC";
	private GoogleApiClient googleApiClient;

	public SyncRequestService() {
		super("SyncRequestService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Registering this service as both callback listeners only adds log output; connecting is
		// driven by blockingConnect in onHandleIntent.
		googleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Wearable.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
	}

	@Override
	public void onDestroy() {
		googleApiClient.disconnect();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// The timeout bounds how long the worker thread waits; its return value is ignored, and
		// connection success is checked below with isConnected.
		googleApiClient.blockingConnect(2000, TimeUnit.MILLISECONDS);

		final String action = intent.getAction();
		Log.d(TAG, "Handling " + action);
		
	    if (!googleApiClient.isConnected()) {
	        Log.e(TAG, "Failed to send message since there was no connectivity to Google API Client");
	        return;
	    }

		// Any other action is accepted but ignored once the connection succeeds.
		if (ACTION_RESYNC.equals(action)) {
			requestSync();			
		} 
	}
	
    /**
     * Send a /resync request to every connected node.
     */
	private void requestSync()
	{
		PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient);
        // The node list arrives in a callback rather than on the worker thread, so onHandleIntent
        // can return before any message is sent.
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
        	@Override
        	public void onResult(NodeApi.GetConnectedNodesResult result) {
        		final List<Node> nodes = result.getNodes();
        		// A null node list sends nothing, and an empty one results in zero messages.
        		if (nodes != null) {
        			for (int i=0; i<nodes.size(); i++) {
        				final Node node = nodes.get(i);
        				PendingResult<MessageApi.SendMessageResult> msgResult = Wearable.MessageApi
        						.sendMessage(googleApiClient, node.getId(), "/resync", null);
        		
        				msgResult.setResultCallback( new ResultCallback<MessageApi.SendMessageResult>() {
        					@Override
        					public void onResult(final MessageApi.SendMessageResult result) {
        						final Status status = result.getStatus();
        						Log.d(TAG, "Status: " + status.toString());
        					}
        				});
        			}
        		}
        	}
        });
	}

    @Override
    public void onConnected(Bundle connectionHint) {
		// Logged only when debug logging is enabled for this tag.
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "Connected to Google Api Service");
		}
    }

    @Override
    public void onConnectionSuspended(int cause) {
 
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "Disconnected from Google Api Service");
		}
    }
}
