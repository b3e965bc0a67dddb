/*
 * Robolectric tests that drive ItemContentProvider through the application's ContentResolver and
 * check Item's day count. The insert and titles helpers are also imported statically by
 * MainActivityTest. The tests expect to start from a database with no rows.
 */
package org.codechimp.howlongtill;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codechimp.howlongtill.common.Item;
import org.codechimp.howlongtill.common.ItemContentProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemContentProviderTest {

	/**
	 * The date keeps the current time of day, shifted by whole calendar days.
	 */
	static Uri insert(String title, int daysFromNow) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, daysFromNow);
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("type", cal.getTimeInMillis());
		return RuntimeEnvironment.getApplication().getContentResolver().insert(ItemContentProvider.CONTENT_ITEMS_URI, values);
	}

	/**
	 * sort is passed as the SQL order, and null leaves the order unspecified.
	 */
	static List<String> titles(String sort) {
		List<String> titles = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ItemContentProvider.CONTENT_ITEMS_URI, null, null, null, sort);
		while (c.moveToNext()) {
			titles.add(Item.fromCursor(c).itemTitle);
		}
		c.close();
		return titles;
	}

	@Test
	public void sortsReplacesAndDeletes() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri beta = insert("Beta", 2);
		insert("Alpha", 3);
		Uri gamma = insert("Gamma", 1);
		// Ordered by type: Gamma (1 day), Beta (2), Alpha (3).
		assertEquals(asList("Gamma", "Beta", "Alpha"), titles("type"));
		assertEquals(asList("Alpha", "Beta", "Gamma"), titles("title"));

		ContentValues values = new ContentValues();
		// The replace reuses Gamma's _id with type 0, so Delta sorts first; three rows afterwards
		// shows the row was replaced, not added.
		values.put(ItemContentProvider.INSERT_OR_REPLACE, true);
		values.put("_id", ContentUris.parseId(gamma));
		values.put("title", "Delta");
		values.put("type", 0L);
		resolver.insert(ItemContentProvider.CONTENT_ITEMS_URI, values);
		assertEquals(asList("Delta", "Beta", "Alpha"), titles("type"));

		// Gamma's URI still works because the replace kept its _id.
		assertEquals(1, resolver.delete(gamma, null, null));
		assertEquals(1, resolver.delete(ItemContentProvider.CONTENT_ITEMS_URI, "_id=?", new String[] { beta.getLastPathSegment() }));
		assertEquals(asList("Alpha"), titles(null));
	}

	@Test
	public void theBackedUpDataFileIsTheDatabase() {
		insert("Alpha", 3);
		// The file is opened by path on its own to show that the provider's database is the file
		// SettingsBackupAgent names.
		String path = RuntimeEnvironment.getApplication().getFileStreamPath(SettingsBackupAgent.FILE_NAME).getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT title FROM items", null);
		c.moveToFirst();
		assertEquals("Alpha", c.getString(0));
		db.close();
	}

	@Test
	public void daysRemainingCountsCalendarDays() {
		Item item = new Item();
		Calendar cal = Calendar.getInstance();
		// 23:59 today is still today, so the count is 0.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		item.itemFinishDate = cal.getTimeInMillis();
		assertEquals(0, item.DaysRemainingLong());
		cal.add(Calendar.DAY_OF_MONTH, 1);
		// 00:01 tomorrow is only two minutes after 23:59, yet it counts as 1.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 1);
		item.itemFinishDate = cal.getTimeInMillis();
		assertEquals(1, item.DaysRemainingLong());
		// Two days back from tomorrow 00:01 is yesterday 00:01, giving -1.
		cal.add(Calendar.DAY_OF_MONTH, -2);
		item.itemFinishDate = cal.getTimeInMillis();
		assertEquals(-1, item.DaysRemainingLong());
	}
}
