/*
 * Receives wearable data-layer changes and copies them into local storage. Each event is routed by
 * its URI path: "/settings" items update the saved sort option in default shared preferences,
 * while "/item" items are inserted or replaced, or deleted, through the item content provider.
 * Events on any other path are logged and ignored.
 */
package org.codechimp.howlongtill;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.WearableListenerService;

import org.codechimp.howlongtill.common.ItemContentProvider;

public class WearListenerService extends WearableListenerService {
	private static final String TAG = "WearListenerService";
	
    @Override
    public void onCreate() {
        super.onCreate();
    }

	@Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d(TAG, "onDataChanged: " + dataEvents + " for " + this.getPackageName());

        for (DataEvent event : dataEvents) {

        	Uri uri = event.getDataItem().getUri();
            
        	Log.d(TAG,"onDataChanged(): Received a data item change with uri: " + uri.toString());

            // Check what type of data it is
            if (uri.getPath().startsWith("/settings")) {
                updateSettings(event.getDataItem());
            } else
            	if (uri.getPath().startsWith("/item")) {
            		// For item paths, only deleted and changed events have an effect; any other
            		// event type is skipped.
            		if ( event.getType() == DataEvent.TYPE_DELETED )
            		{
            			// Item has been deleted
            			deleteItem(uri.getLastPathSegment());
            		} else if ( event.getType() == DataEvent.TYPE_CHANGED)
            		{
            			updateItem(event.getDataItem());
            		}
            	}
        }
    }

	private void updateItem(DataItem item) {
		DataMapItem dataItem = DataMapItem.fromDataItem(item);

		final DataMap map = dataItem.getDataMap();
		
		
		final Long itemId = map.getLong("id");
		
		final ContentValues values = new ContentValues();
		// The INSERT_OR_REPLACE flag is passed to the provider so that an item already stored
		// under this id is replaced rather than duplicated.
		values.put(ItemContentProvider.INSERT_OR_REPLACE, true);
		values.put("_id", itemId);
		values.put("title", map.getString("title"));
		values.put("type", map.getLong("finishdate"));

		getContentResolver().insert(ItemContentProvider.CONTENT_ITEMS_URI, values);
	    
	}

	private void deleteItem(String id)
	{
		// The id is the last segment of the item URI, so a path of "/item/42" deletes the row
		// whose _id is 42.
		getContentResolver().delete(ItemContentProvider.CONTENT_ITEMS_URI, "_id=?", new String[]{id});
	}
	
    private void updateSettings(DataItem item) {
        
        Log.d(TAG, "updateSettings(): DataItem=" + item.getUri());

        DataMapItem dataItem = DataMapItem.fromDataItem(item);
        PutDataMapRequest request = PutDataMapRequest.createFromDataMapItem(dataItem);
        DataMap map = request.getDataMap();

        
        
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		SharedPreferences.Editor edt = pref.edit();
		// A settings item without a sort_order entry resets the saved option to 0.
		edt.putInt("selected_howlongtill_sort_option",
				map.getInt("sort_order", 0));

		// commit writes the change synchronously, so it is stored before this callback returns.
		edt.commit();
       

    }
}
