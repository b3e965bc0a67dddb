/*
 * Starts MainActivity under Robolectric and prints what the list screen shows rather than
 * asserting anything. It drains the main looper for a while, then prints the toolbar title, each
 * row or else the empty view's text, the banner, the add button and the visible menu items.
 */
package org.codechimp.howlongtill;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android, here Robolectric, starts MainActivity with the app's manifest, resources and
 * stand-ins; this prints what the list screen shows. Run by mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// setupActivity takes the activity through create, start and resume.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The billing setup and the list's loader answer later, as on a device.
		for (int i = 0; i < 50; i++) {
			// Fifty rounds of idling plus 20 ms of real sleep give background work about a second
			// to post its results back.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.myListView);
		// The list hides itself when it has no rows, so its visibility decides what gets printed.
		if (list.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				System.out.println("Row: " + text(row, R.id.nameTextView) + " | " + text(row, R.id.daysTextView) + " | " + text(row, R.id.dateTextView));
			}
		} else {
			System.out.println("Empty view: " + text(activity, R.id.emptyView));
		}
		// The banner's text is read only when the banner is shown.
		System.out.println("Banner: " + (activity.findViewById(R.id.ad).getVisibility() == View.VISIBLE ? "shown, " + text(activity, R.id.ad) : "hidden"));
		System.out.println("Add button: " + (activity.findViewById(R.id.fab).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				System.out.println("Menu: " + menu.getItem(i).getTitle());
			}
		}
	}

	private static CharSequence text(Object parent, int id) {
		// parent is either a row View or the activity; any other type fails the cast to
		// MainActivity.
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
		return ((TextView) view).getText();
	}
}
