/*
 * An IntentService that mirrors the countdown rows to a paired wearable through the Wearable Data
 * API. Each intent runs on the service's worker thread: it waits up to two seconds for the Google
 * API client to connect, then either writes every row as a data item at /item/<id> or deletes the
 * data items at one such path. The client is built in onCreate and disconnected in onDestroy, so
 * every intent handled during one service lifetime shares it. Sending depends on the connection: a
 * failed connection drops the intent.
 */
package org.codechimp.howlongtill;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

import org.codechimp.howlongtill.common.Item;
import org.codechimp.howlongtill.common.ItemContentProvider;

/**
 * This pushes the countdowns to the wear, one data item per countdown at /item/id.
 */
public class ItemWearSyncService extends IntentService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "ItemWearSyncService";

    /**
     * Action to sync all items
     */
    public static final String ACTION_SYNC_ALL_ITEMS = "org.codechimp.howlongtill.action.SYNC_ALL_ITEMS";

    /**
     * Action to delete the item whose id is in the extra "id"
     */
    public static final String ACTION_DELETE_ITEM = "org.codechimp.howlongtill.action.DELETE_ITEM";

    /**
     * Built in onCreate before any intent arrives; onHandleIntent only connects it.
     */
    private GoogleApiClient googleApiClient;

    public ItemWearSyncService() {
        super("ItemWearSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onDestroy() {
        googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Blocking is allowed because onHandleIntent runs off the main thread; the call returns on
        // connection or after 2000 ms, and the outcome is read through isConnected below rather
        // than from the returned ConnectionResult.
        googleApiClient.blockingConnect(2000L, TimeUnit.MILLISECONDS);

        final String action = intent.getAction();
        Log.d(TAG, "Handling " + action);

        // Without a connection the intent is dropped with no retry; a later sync-all intent writes
        // every row again.
        if (!googleApiClient.isConnected()) {
            Log.e(TAG, "Failed to send data item since there was no connectivity to Google API Client");
            return;
        }

        if (ACTION_SYNC_ALL_ITEMS.equals(action)) {
            syncAllItems();
        } else if (ACTION_DELETE_ITEM.equals(action)) {
            // Scheme and path match what syncAllItems writes, so id 7 targets wear:/item/7; an
            // intent without the extra gives id 0 and the path /item/0.
            Uri uri = new Uri.Builder().scheme("wear").path("/item/" + intent.getLongExtra("id", 0)).build();
            Wearable.DataApi.deleteDataItems(googleApiClient, uri);
        }
    }

    /**
     * Sync every item with its id, title and finish date
     */
    private void syncAllItems() {
        // No sort order is given, since each row goes to its own path and the order does not
        // matter.
        Cursor c = getContentResolver().query(ItemContentProvider.CONTENT_ITEMS_URI, null, null, null, null);
        while (c.moveToNext()) {
            Item item = Item.fromCursor(c);

            // The id in the path gives each countdown its own data item, so a later put for the
            // same id replaces it instead of adding another.
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/item/" + item.itemId);
            putDataMapRequest.getDataMap().putLong("id", item.itemId);
            putDataMapRequest.getDataMap().putString("title", item.itemTitle);
            putDataMapRequest.getDataMap().putLong("finishdate", item.itemFinishDate);

            // putDataItem returns at once; the loop does not wait, and the callback only logs
            // whether each put succeeded.
            Wearable.DataApi.putDataItem(googleApiClient, putDataMapRequest.asPutDataRequest())
                    .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult dataItemResult) {
                            Log.d(TAG, "syncAllItems(): Sending item success:" + dataItemResult.getStatus().isSuccess());
                        }
                    });
        }
        c.close();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "Connected to Google Api Service");
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logged; the failure is also seen through isConnected in onHandleIntent.
        Log.d(TAG, "Disconnected from Google Api Service");
    }
}
