/*
 * Keeps the countdowns in one table, items (_id, title, type), opened through a SQLiteOpenHelper
 * whose file lives at SettingsBackupAgent.FILE_NAME in the app's files folder. URIs with more than
 * one path segment address a single row: query, update and delete add "_id=?" to the caller's
 * selection and put the last path segment in the arguments. Every write notifies
 * CONTENT_ITEMS_URI, and queries register their cursor on the URI they were given, so list cursors
 * see every change. insert can replace the row with a given _id when INSERT_OR_REPLACE is true.
 */
package org.codechimp.howlongtill.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.codechimp.howlongtill.SettingsBackupAgent;

/**
 * The countdowns, in one SQLite table kept in the data file that SettingsBackupAgent backs up.
 * The URI of all countdowns is CONTENT_ITEMS_URI; one countdown's URI adds its _id.
 */
public class ItemContentProvider extends ContentProvider {
	public static final String AUTHORITY = "org.codechimp.howlongtill.provider";
	public static final Uri CONTENT_ITEMS_URI = Uri.parse("content://" + AUTHORITY + "/items");

	/**
	 * Passed with insert's values: true inserts the row or replaces the row with the same _id.
	 */
	public static final String INSERT_OR_REPLACE = "__sql_insert_or_replace__";

	private static final String TABLE = "items";

	/**
	 * Created in onCreate; the database itself opens on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	private SQLiteOpenHelper helper;

	public static Uri constructItemUri(long id) {
		return Uri.parse(CONTENT_ITEMS_URI + "/" + id);
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// The full path puts the database in the files folder, where FileBackupHelper looks.
		helper = new SQLiteOpenHelper(context, context.getFileStreamPath(SettingsBackupAgent.FILE_NAME).getPath(), null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, title TEXT, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// groupBy and having are always null; sortOrder goes straight to SQL, so callers pass
		// column names such as "type" or "title".
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection(uri, selection),
				selectionArgs(uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// EditActivity uses the single-item type string as the key of its URI extra.
		return isItem(uri) ? "vnd.android.cursor.item/item" : "vnd.android.cursor.dir/item";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A copy is made so the caller's ContentValues keeps the flag while the row written has
		// none.
		ContentValues row = new ContentValues(values);
		row.remove(INSERT_OR_REPLACE);
		SQLiteDatabase db = helper.getWritableDatabase();
		// A missing flag gives null, which selects a plain insert; both calls return -1 on
		// failure, so the returned URI then ends in -1.
		long id = Boolean.TRUE.equals(values.getAsBoolean(INSERT_OR_REPLACE))
				? db.replace(TABLE, null, row) : db.insert(TABLE, null, row);
		notifyChange();
		// _id is INTEGER PRIMARY KEY and therefore the rowid, so the returned id is the row's _id.
		return constructItemUri(id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// With the list URI and a null selection, every row is deleted.
		int count = helper.getWritableDatabase().delete(TABLE, selection(uri, selection), selectionArgs(uri, selectionArgs));
		notifyChange();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, selection(uri, selection), selectionArgs(uri, selectionArgs));
		notifyChange();
		return count;
	}

	private static boolean isItem(Uri uri) {
		// "items" alone is one segment; "items/5" is two.
		return uri.getPathSegments().size() > 1;
	}

	/** One countdown's URI narrows the caller's selection to its _id. */
	private static String selection(Uri uri, String selection) {
		// concatenateWhere joins with AND in parentheses, so "title=?" becomes "(title=?) AND
		// (_id=?)"; a null selection gives "_id=?" alone.
		return isItem(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
	}

	private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
		// The id goes last, matching its "?", which comes last in the combined selection.
		return isItem(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
	}

	private void notifyChange() {
		// The list URI is notified whatever row changed, and also when nothing matched.
		getContext().getContentResolver().notifyChange(CONTENT_ITEMS_URI, null);
	}
}
