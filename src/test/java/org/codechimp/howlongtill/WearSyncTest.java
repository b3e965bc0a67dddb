/*
 * Checks the phone-to-watch sync under Robolectric against the in-memory Wearable data layer: each
 * test calls a service's handler directly on the test thread, then reads what landed in
 * Wearable.DataApi.dataItems, Wearable.MessageApi.sentMessages or the application's queue of
 * started services. Those Wearable fields are static, so every test shares them, and the @Before
 * method empties them first. Items go in through ItemContentProviderTest.insert and are read back
 * through titles. Phone and watch sides here use the same default preferences, so the sort option
 * key is written by one and read by the other.
 */
package org.codechimp.howlongtill;

import static java.util.Arrays.asList;
import static org.codechimp.howlongtill.ItemContentProviderTest.insert;
import static org.codechimp.howlongtill.ItemContentProviderTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WearSyncTest {

	/**
	 * Shared by both sides: the tests store the sort option as a string, and the watch side writes
	 * it back as an int.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Without these clears, items, nodes or messages left by an earlier test would break the
	 * exact-list assertions below, such as the key order in itemsArePushedAndDeleted.
	 */
	@Before
	public void noWatchYet() {
		Wearable.DataApi.dataItems.clear();
		Wearable.NodeApi.connectedNodes.clear();
		Wearable.MessageApi.sentMessages.clear();
	}

	/**
	 * Returns the stored item's own map, so a write to it changes what that item carries; a path
	 * with no item fails with a NullPointerException.
	 */
	private static DataMap dataMap(String path) {
		return DataMapItem.fromDataItem(Wearable.DataApi.dataItems.get(path)).getDataMap();
	}

	@Test
	public void settingsArePushedWithTheSortOrder() {
		// Stored as the string "1" but expected on the watch as the int 1 under "sort_order"; the
		// default of -1 makes a missing key fail the assertion.
		preferences.edit().putString("selected_howlongtill_sort_option", "1").commit();
		Robolectric.buildService(SettingsWearSyncService.class).create().get()
				.onHandleIntent(new Intent(SettingsWearSyncService.ACTION_SYNC_ALL_SETTINGS));
		assertEquals(1, dataMap("/settings").getInt("sort_order", -1));
	}

	@Test
	public void itemsArePushedAndDeleted() {
		// The returned Uri ends in the row id, which the delete below needs; the key assertions
		// rely on the two rows getting ids 1 and 2.
		Uri trip = insert("Trip", 3);
		insert("Party", 5);
		ItemWearSyncService service = Robolectric.buildService(ItemWearSyncService.class).create().get();
		service.onHandleIntent(new Intent(ItemWearSyncService.ACTION_SYNC_ALL_ITEMS));
		// dataItems is a LinkedHashMap, so this also checks that Trip is pushed before Party.
		assertEquals(asList("/item/1", "/item/2"), asList(Wearable.DataApi.dataItems.keySet().toArray()));
		DataMap item = dataMap("/item/1");
		assertEquals(1L, item.getLong("id"));
		assertEquals("Trip", item.getString("title"));

		Intent delete = new Intent(ItemWearSyncService.ACTION_DELETE_ITEM);
		// Long.valueOf turns the segment, such as "1", into 1L, so the id is sent as a long extra.
		delete.putExtra("id", Long.valueOf(trip.getLastPathSegment()));
		service.onHandleIntent(delete);
		assertEquals(asList("/item/2"), asList(Wearable.DataApi.dataItems.keySet().toArray()));
	}

	@Test
	public void aResyncMessageStartsBothPushes() {
		// getNextStartedService takes services in start order, so the next two lines also check
		// that settings are started before items.
		Robolectric.buildService(MobileListenerService.class).create().get().onMessageReceived(new MessageEvent("/resync"));
		assertEquals(SettingsWearSyncService.ACTION_SYNC_ALL_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		assertEquals(ItemWearSyncService.ACTION_SYNC_ALL_ITEMS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void theWatchStoresWhatThePhonePushes() {
		preferences.edit().putString("selected_howlongtill_sort_option", "1").commit();
		Robolectric.buildService(SettingsWearSyncService.class).create().get()
				.onHandleIntent(new Intent(SettingsWearSyncService.ACTION_SYNC_ALL_SETTINGS));
		insert("Trip", 3);
		Robolectric.buildService(ItemWearSyncService.class).create().get()
				.onHandleIntent(new Intent(ItemWearSyncService.ACTION_SYNC_ALL_ITEMS));
		// Kept before the edit so that the watch gets the very objects the phone pushed.
		DataItem settings = Wearable.DataApi.dataItems.get("/settings");
		DataItem item = Wearable.DataApi.dataItems.get("/item/1");
		// Edits the title inside the pushed item's map, so the watch can only end up with "Trip
		// abroad" if it stores what the event carries rather than what the phone's provider holds.
		dataMap("/item/1").putString("title", "Trip abroad");

		WearListenerService watch = Robolectric.buildService(WearListenerService.class).create().get();
		watch.onDataChanged(new DataEventBuffer(asList(new DataEvent(DataEvent.TYPE_CHANGED, settings), new DataEvent(DataEvent.TYPE_CHANGED, item))));
		// Reading an int here means the watch replaced the string "1" stored above, since getInt
		// would not accept a string under the same key.
		assertEquals(1, preferences.getInt("selected_howlongtill_sort_option", 0));
		assertEquals(asList("Trip abroad"), titles(null));

		// A delete event for the same item must remove its row, leaving no titles.
		watch.onDataChanged(new DataEventBuffer(asList(new DataEvent(DataEvent.TYPE_DELETED, item))));
		assertEquals(asList(), titles(null));
	}

	@Test
	public void theWatchAsksEachConnectedNodeToResync() {
		// sentMessages records node id followed by path, so a "/resync" to "phone" shows as
		// "phone/resync", in the order the nodes were added.
		Wearable.NodeApi.connectedNodes.addAll(asList(new Node("phone"), new Node("tablet")));
		Robolectric.buildService(SyncRequestService.class).create().get().onHandleIntent(new Intent(SyncRequestService.ACTION_RESYNC));
		assertEquals(asList("phone/resync", "tablet/resync"), Wearable.MessageApi.sentMessages);
	}
}
