/*
 * A mutable value object for one countdown row, built by fromCursor from the _id, title and type
 * columns. getColumnIndexOrThrow throws IllegalArgumentException when one of those columns is
 * missing from the projection. The day count and date text use the default time zone and locale.
 */
package org.codechimp.howlongtill.common;

import android.database.Cursor;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One countdown: a row of ItemContentProvider. The end date is kept in milliseconds in the
 * "type" column.
 */
public class Item {
	public long itemId;
	public String itemTitle;
	public long itemFinishDate;

	public static Item fromCursor(Cursor c) {
		Item item = new Item();
		item.itemId = c.getLong(c.getColumnIndexOrThrow("_id"));
		item.itemTitle = c.getString(c.getColumnIndexOrThrow("title"));
		item.itemFinishDate = c.getLong(c.getColumnIndexOrThrow("type"));
		return item;
	}

	/**
	 * Calendar days from today to the end date in local time: tomorrow is 1, yesterday -1.
	 */
	public long DaysRemainingLong() {
		// Both ends are moved to local midnight, so the time of day is ignored; today 10 March and
		// a finish of 12 March 09:00 give 2 days, and a 23-hour day gives 0.958, which rounds to
		// 1.
		long today = startOfDay(System.currentTimeMillis());
		// Rounding absorbs the hour a daylight saving change adds to or takes from a day.
		return Math.round((startOfDay(itemFinishDate) - today) / 86400000.0);
	}

	public String EndDate() {
		// The default locale's default date style, with no time shown.
		return DateFormat.getDateInstance().format(new Date(itemFinishDate));
	}

	/**
	 * Returns the local midnight that starts the day containing millis.
	 */
	private static long startOfDay(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
