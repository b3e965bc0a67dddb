/*
 * Listens for messages from the paired wearable; a message on the exact path "/resync" starts both
 * the settings sync service and the item sync service, so the watch receives the sort setting and
 * all items again. Messages on any other path are ignored.
 */
package org.codechimp.howlongtill;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * A service that listens for incoming requests from the Wearable
 */
public class MobileListenerService extends WearableListenerService {
    private static final String TAG = "MobileListenerService";

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        final String path = messageEvent.getPath();

        // The match is on the whole path string, so a path such as "/resync/now" does not trigger
        // a resync.
        if (path.equals("/resync")) {
            Log.d(TAG, "Resync Received");
            //message from wear asking for re-sync
            //start services to resync data
            Intent settingsSync = new Intent(SettingsWearSyncService.ACTION_SYNC_ALL_SETTINGS, null, this, SettingsWearSyncService.class);
            startService(settingsSync);
            Intent itemSync = new Intent(ItemWearSyncService.ACTION_SYNC_ALL_ITEMS, null, this, ItemWearSyncService.class);
            startService(itemSync);
        }

    }
}
