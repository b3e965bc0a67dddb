/*
 * End-to-end Robolectric tests of the list screen and the activities it launches: the empty view,
 * date order, the add button following scrolling, selection and delete, adding and editing,
 * re-sorting from settings, and free versus premium users. @Before sets which SKUs IabHelper
 * reports as owned and makes the list's background query run inline, and rows are inserted through
 * the provider before or after start(). Started activities and services are only recorded: a test
 * builds the next activity from the recorded intent and hands its result back with receiveResult.
 */
package org.codechimp.howlongtill;

import static java.util.Arrays.asList;
import static org.codechimp.howlongtill.ItemContentProviderTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codechimp.billingutil.IabHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Set by start(); all the helpers below read it.
	 */
	private MainActivity activity;

	@Before
	public void freeUser() {
		// With no arguments nothing is owned, which makes a free user; the premium test overrides
		// this.
		IabHelper.setOwnedSkusForTest();
		// The list's loader then queries on the main thread, so each step below settles in order.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs the main thread and its animations until they settle. */
	private static void settle() {
		// Five rounds of 500 ms on the main looper's clock, 2.5 s in all, are enough for delayed
		// posts and the button animation to finish.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	private void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		settle();
	}

	private RecyclerView list() {
		return (RecyclerView) activity.findViewById(R.id.myListView);
	}

	/**
	 * Only attached children are read, as "title | days text", so this covers the rows on screen.
	 */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list().getChildCount(); i++) {
			View row = list().getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.nameTextView)).getText() + " | " + ((TextView) row.findViewById(R.id.daysTextView)).getText());
		}
		return rows;
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private boolean menuShows(int id) {
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
	}

	private Intent nextActivity() {
		// Takes the next recorded activity intent off the queue, or null when none was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listShowsCountdownsSortedByDateAndTheFabFollowsScrolling() {
		start();
		// The database has no rows at start, so the empty view shows instead of the list.
		assertTrue(shown(R.id.emptyView));
		assertFalse(shown(R.id.myListView));

		insert("Later", 9);
		insert("Soon", 1);
		// No restart is needed: the provider's change notification updates the running list,
		// sorted by date, and 1 day takes the singular.
		settle();
		assertFalse(shown(R.id.emptyView));
		assertEquals(asList("Soon | 1 day", "Later | 9 days"), rows());

		for (int i = 0; i < 10; i++) {
			// Ten more rows give the list enough height to scroll by 300 pixels.
			insert("More " + i, 20 + i);
		}
		settle();
		View fab = activity.findViewById(R.id.fab);
		list().scrollBy(0, 300);
		settle();
		// Scrolling down hides the add button by moving it down, so its translationY becomes
		// positive.
		assertTrue(fab.getTranslationY() > 0);
		list().scrollBy(0, -300);
		settle();
		// Scrolling back up shows it again at translation 0.
		assertEquals(0f, fab.getTranslationY(), 0f);
	}

	@Test
	public void selectingRowsThenDeletingThem() {
		insert("One", 1);
		insert("Two", 2);
		insert("Three", 3);
		start();
		// A long press opens the action mode with that row selected; the mode and its menu are
		// read from fields by name because they are private.
		list().getChildAt(0).performLongClick();
		settle();
		ActionMode mode = ReflectionHelpers.getField(activity, "actionMode");
		Menu menu = ReflectionHelpers.getField(activity, "actionMode_menu");
		assertEquals("1 selected", mode.getTitle());
		assertTrue(menu.findItem(R.id.menu_edit).isVisible());
		// Edit is offered only while exactly one row is selected, and the add button is hidden
		// during the mode.
		assertFalse(shown(R.id.fab));

		// While the mode is open, a tap toggles the row's selection instead of opening it.
		list().getChildAt(1).performClick();
		assertEquals("2 selected", mode.getTitle());
		assertFalse(menu.findItem(R.id.menu_edit).isVisible());

		// Deletes One and Two, the two selected rows.
		activity.onActionItemClicked(mode, menu.findItem(R.id.menu_delete));
		settle();
		assertEquals(asList("Three | 3 days"), rows());
		assertNull(ReflectionHelpers.getField(activity, "actionMode"));
		assertTrue(shown(R.id.fab));
		// One ACTION_DELETE_ITEM start per deleted row, in id order; the first two rows of a fresh
		// table get ids 1 and 2.
		for (String id : asList("1", "2")) {
			Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(ItemWearSyncService.ACTION_DELETE_ITEM, sync.getAction());
			assertEquals(ItemWearSyncService.class.getName(), sync.getComponent().getClassName());
			assertEquals(Long.valueOf(id), sync.getSerializableExtra("id"));
		}
		// Deleting also broadcasts an app widget update.
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		list().getChildAt(0).performLongClick();
		// Tapping the only selected row deselects it, and with nothing left selected the mode
		// ends.
		list().getChildAt(0).performClick();
		settle();
		assertNull(ReflectionHelpers.getField(activity, "actionMode"));
	}

	/** Fills EditActivity as a user does, presses Save, and hands its result back to the list. */
	private EditActivity edit(Intent intent, String title, int daysFromNow) {
		// setup() runs create, start and resume, as a real launch would.
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.titleEditText)).setText(title);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, daysFromNow);
		((DatePicker) edit.findViewById(R.id.finishDatePicker)).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		edit.findViewById(R.id.saveButton).performClick();
		// Only a save that passed the title check finishes the activity; otherwise no result is
		// handed back.
		if (edit.isFinishing()) {
			// Delivers the result to the list the way onActivityResult would receive it.
			shadowOf(activity).receiveResult(intent, shadowOf(edit).getResultCode(), null);
		}
		settle();
		return edit;
	}

	@Test
	public void addingAndEditingCountdowns() {
		start();
		activity.findViewById(R.id.fab).performClick();
		Intent add = nextActivity();
		assertEquals(EditActivity.class.getName(), add.getComponent().getClassName());

		// Two spaces trim to empty, so the field shows the error and the activity stays open.
		EditActivity blank = edit(add, "  ", 4);
		assertFalse(blank.isFinishing());
		assertEquals(blank.getString(R.string.title_required), ((EditText) blank.findViewById(R.id.titleEditText)).getError());

		// The add intent has no item URI, so this save inserts a row.
		EditActivity added = edit(add, "Holiday", 10);
		assertEquals(Activity.RESULT_OK, shadowOf(added).getResultCode());
		// The sync service start is recorded but not run.
		assertEquals(ItemWearSyncService.ACTION_SYNC_ALL_ITEMS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		assertEquals(asList("Holiday | 10 days"), rows());

		list().getChildAt(0).performLongClick();
		Menu menu = ReflectionHelpers.getField(activity, "actionMode_menu");
		// Edit with one row selected opens EditActivity with that row's URI.
		activity.onActionItemClicked((ActionMode) ReflectionHelpers.getField(activity, "actionMode"), menu.findItem(R.id.menu_edit));
		Intent change = nextActivity();
		// A separate instance only checks the prefilled title; edit() below builds its own.
		EditActivity filled = Robolectric.buildActivity(EditActivity.class, change).setup().get();
		assertEquals("Holiday", ((EditText) filled.findViewById(R.id.titleEditText)).getText().toString());

		// The update path changes the existing row, so the list still holds one row.
		edit(change, "Trip", 3);
		assertEquals(asList("Trip | 3 days"), rows());
	}

	@Test
	public void sortingByTitleInSettingsResortsAndSyncsTheWatch() {
		insert("Beta", 1);
		insert("Alpha", 5);
		start();
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		Intent intent = nextActivity();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().getFragments().get(0);
		((android.preference.ListPreference) fragment.findPreference("selected_howlongtill_sort_option")).setValue("1");
		// The value "1" makes the list sort by title, as the Alpha-before-Beta check below shows;
		// the fragment's listener has already set the result without finishing.
		assertEquals(SettingsActivity.RESULT_SETTINGS_CHANGED, shadowOf(settings).getResultCode());

		// Handing RESULT_SETTINGS_CHANGED to the list re-sorts it and starts the settings sync
		// service.
		shadowOf(activity).receiveResult(intent, SettingsActivity.RESULT_SETTINGS_CHANGED, null);
		settle();
		assertEquals(asList("Alpha | 5 days", "Beta | 1 day"), rows());
		assertEquals(SettingsWearSyncService.ACTION_SYNC_ALL_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void freeUserSeesTheBannerAndThePurchasePromptAtTheLimit() {
		insert("One", 1);
		insert("Two", 2);
		insert("Three", 3);
		start();
		// A free user sees the banner, whose text is "Ad", and a purchase menu item.
		assertTrue(shown(R.id.ad));
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad)).getText());
		assertTrue(menuShows(R.id.menu_purchase));

		activity.findViewById(R.id.fab).performClick();
		// With three rows a free user's add opens a purchase prompt instead of EditActivity.
		assertNull(nextActivity());
		MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
		// The negative button only dismisses the prompt.
		prompt.getActionButton(DialogAction.NEGATIVE).performClick();
		assertFalse(prompt.isShowing());

		// The positive button tries a purchase; here it fails, logs an error, and the screen stays
		// in the free state.
		activity.findViewById(R.id.fab).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		assertTrue(ShadowLog.getLogsForTag("HowLongTill").stream().anyMatch(log -> log.msg.startsWith("Episode Tracker Error: Error purchasing")));
		assertTrue(shown(R.id.ad));
		assertTrue(menuShows(R.id.menu_purchase));
	}

	@Test
	public void premiumHidesTheBannerAndLiftsTheLimit() {
		// Owning SKU_PREMIUM hides the banner and the purchase item.
		IabHelper.setOwnedSkusForTest(MainActivity.SKU_PREMIUM);
		insert("One", 1);
		insert("Two", 2);
		insert("Three", 3);
		start();
		assertFalse(shown(R.id.ad));
		assertFalse(menuShows(R.id.menu_purchase));
		activity.findViewById(R.id.fab).performClick();
		// With the same three rows, add now opens EditActivity directly.
		assertEquals(EditActivity.class.getName(), nextActivity().getComponent().getClassName());
	}
}
