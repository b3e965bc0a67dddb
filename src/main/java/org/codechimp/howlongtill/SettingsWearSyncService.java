/*
 * Pushes the stored sort-order preference to the paired wearable as a data item at "/settings".
 * onCreate builds the GoogleApiClient once per service instance, and each queued intent is handled
 * on the IntentService worker thread. That thread connects the client, blocking for up to two
 * seconds, then dispatches on the intent action. Only ACTION_SYNC_ALL_SETTINGS leads to a send,
 * and onDestroy disconnects the client after the queue has drained.
 */
package org.codechimp.howlongtill;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

/**
 * This pushes the application settings to the wear.
 */
public class SettingsWearSyncService extends IntentService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "SettingsWearSyncService";

    /**
     * Action to sync all settings
     */
    public static final String ACTION_SYNC_ALL_SETTINGS = "org.codechimp.howlongtill.action.SYNC_ALL_SETTINGS";

    private GoogleApiClient googleApiClient;

    public SettingsWearSyncService() {
        super("SettingsWearSyncService");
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
        // Blocking here is allowed because onHandleIntent runs off the main thread; the connection
        // result is not read, and syncAllSettings checks isConnected instead.
        googleApiClient.blockingConnect(2000L, TimeUnit.MILLISECONDS);


        final String action = intent.getAction();
        Log.d(TAG, "Handling " + action);
        if (ACTION_SYNC_ALL_SETTINGS.equals(action)) {
            syncAllSettings(this);
        }

    }

    /**
     * Sync Settings
     */
    private void syncAllSettings(Context context) {

        // If the two-second connect timed out or failed, nothing is sent for this intent; a later
        // intent or a "/resync" message from the wear triggers another attempt.
        if (!googleApiClient.isConnected()) {
            Log.e(TAG, "Failed to send data item since there was no connectivity to Google API Client");
            return;
        }

        // Get selected sort order option from the prefrences file
        Integer selectedSortOption = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("selected_howlongtill_sort_option", "0"));

        // Create data map
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/settings");
        // The preference is stored as a string (for example "1"), so it is parsed to an int before
        // being put; a missing preference gives 0.
        putDataMapRequest.getDataMap().putInt("sort_order", selectedSortOption);
        // Add time stamp so wearable can distinguish data change
        putDataMapRequest.getDataMap().putString("timestamp", String.valueOf(System.currentTimeMillis()));

        // Send the data to the wear
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        // putDataItem completes asynchronously; the callback only logs whether the put succeeded,
        // and a failed put is not retried here.
        Wearable.DataApi.putDataItem(googleApiClient, request)
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        Log.d(TAG, "shareSettings(): Sending settings success:" + dataItemResult.getStatus().isSuccess());
                    }
                });
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // These connection callbacks only log, and only when debug logging is enabled for this
        // tag; connection handling itself relies on blockingConnect.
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
