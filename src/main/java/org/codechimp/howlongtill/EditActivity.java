/*
 * Lets the user enter a title and pick a day, then writes them as one countdown row through the
 * content resolver. onCreate wires the views and reads an optional item URI from the launching
 * intent, and fills the form from that row only on a fresh start. save checks the title, inserts
 * into CONTENT_ITEMS_URI when there is no URI or updates that row when there is one, then asks
 * ItemWearSyncService to resend every countdown. The date is stored as local midnight of the
 * picked day, in milliseconds, in the "type" column.
 */
package org.codechimp.howlongtill;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import org.codechimp.howlongtill.common.Item;
import org.codechimp.howlongtill.common.ItemContentProvider;

/**
 * Adds a countdown, or edits the one whose URI comes in the extra "vnd.android.cursor.item/item".
 */
public class EditActivity extends AppCompatActivity {

	/**
	 * Null means a new countdown and a set URI means editing that row; save picks insert or update
	 * from it.
	 */
	private Uri itemUri;
	private EditText titleEditText;
	private DatePicker finishDatePicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		titleEditText = (EditText) findViewById(R.id.titleEditText);
		finishDatePicker = (DatePicker) findViewById(R.id.finishDatePicker);

		itemUri = getIntent().getParcelableExtra("vnd.android.cursor.item/item");
		// After recreation the EditText and DatePicker restore their own saved state, so reloading
		// the row here would overwrite what the user had changed.
		if (itemUri != null && savedInstanceState == null) {
			fillData();
		}

		findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
	}

	private void fillData() {
		// The provider narrows an item URI to its _id, so this cursor holds that one row or none;
		// with none, moveToFirst is false and the form stays blank.
		Cursor c = getContentResolver().query(itemUri, null, null, null, null);
		if (c.moveToFirst()) {
			Item item = Item.fromCursor(c);
			titleEditText.setText(item.itemTitle);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(item.itemFinishDate);
			// Calendar months and DatePicker months are both zero-based, so the month passes
			// through unchanged.
			finishDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		}
		c.close();
	}

	private void save() {
		String title = titleEditText.getText().toString().trim();
		// Trimming makes a title of only spaces count as empty; the error shows on the field and
		// the activity stays open.
		if (title.length() == 0) {
			titleEditText.setError(getString(R.string.title_required));
			return;
		}

		Calendar cal = Calendar.getInstance();
		// clear() zeroes the time fields, so the stored value is 00:00:00.000 of the picked day
		// whatever the current time is.
		cal.clear();
		cal.set(finishDatePicker.getYear(), finishDatePicker.getMonth(), finishDatePicker.getDayOfMonth());

		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("type", cal.getTimeInMillis());

		if (itemUri == null) {
			getContentResolver().insert(ItemContentProvider.CONTENT_ITEMS_URI, values);
		} else {
			getContentResolver().update(itemUri, values, null, null);
		}

		// Push the change to the wear
		Intent intent = new Intent(ItemWearSyncService.ACTION_SYNC_ALL_ITEMS, null, this, ItemWearSyncService.class);
		// Started after the write, so the service's query already sees the new or changed row.
		startService(intent);

		// The result is set before finish so that the calling activity receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
}
