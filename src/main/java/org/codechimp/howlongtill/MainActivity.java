package org.codechimp.howlongtill;

import android.app.LoaderManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.codechimp.billingutil.IabHelper;
import org.codechimp.billingutil.IabResult;
import org.codechimp.billingutil.Inventory;
import org.codechimp.billingutil.Purchase;
import org.codechimp.howlongtill.common.Item;
import org.codechimp.howlongtill.common.ItemContentProvider;
import org.codechimp.recyclerviewutil.DividerItemDecoration;
import org.codechimp.recyclerviewutil.EmptyRecyclerView;
import org.codechimp.recyclerviewutil.RecyclerScroll;
import org.codechimp.util.FabAnimator;

/**
 * 
 * Main Activity Class for How Long Till, it shows the List of Countdowns in
 * a RecyclerView
 * 
 */
public class MainActivity extends AppCompatActivity implements ActionMode.Callback, LoaderManager.LoaderCallbacks<Cursor>, ItemAdapter.ItemClickListeners {

	/**
	 * Request codes for startActivityForResult. After the billing helper declines a result, only
	 * SHOW_SETTINGS is acted on; the add and edit results are ignored.
	 */
	private static final int SHOW_ADDNEW = 8;
	private static final int SHOW_EDIT = 9;
	private static final int SHOW_SETTINGS = 10;
	/**
	 * initLoader in fillData and restartLoader after settings both use this id, so they address
	 * the same loader.
	 */
	private final static int LOADER_ID = 1;
	private static final String TAG = "HowLongTill";

	private Toolbar toolbar;

	private Menu actionMode_menu;
	private Menu mnuTopMenuActionBar;

	EmptyRecyclerView recyclerView;

	private ItemAdapter adapter;
	private FloatingActionButton fab;

	private FabAnimator fabAnimator;

    // BillingUtil SKU for our product: the premium upgrade (non-consumable)
    static final String SKU_PREMIUM = "premium";

    // (arbitrary) request code so we can do things when a pending purchase is successful
    static final int RC_REQUEST = 10001;

    // The helper object for billing
    private IabHelper billingHelper;

    // Whether premium was purchased using the old preference based method
    boolean isPurchasedUsingOldMethod = false;

    // Track premium status...need to know we are premium or else
    // we may need to bring up the store as needed
    boolean isPremium = false;

    // Is billing supported on this device
    boolean isBillingSupported = false;

	private ActionMode actionMode;

	private AdView adView;

	/**
	 * Columns the list cursor carries. onCreateLoader sorts on either title or type.
	 */
	private static final String[] projection = new String[] {
			"_id",
			"title",
			"type"
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must run before the billing setup so that isPurchasedUsingOldMethod is known when
		// isPremium is seeded below.
		readPreferences();

		// compute your public key and store it in base64EncodedPublicKey
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		billingHelper = new IabHelper(this, base64EncodedPublicKey);

		// disable debug logging
		billingHelper.enableDebugLogging(false);

		// Put in premium if they purchased using the old way
		if (isPurchasedUsingOldMethod){
			isPremium = true;
		}

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// The listener runs later. Until then isPremium reflects only the old preference flag, and
		// isBillingSupported stays false, which hides the purchase menu item.
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh no, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					isBillingSupported = false;
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (billingHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				// isBillingSupported becomes true only on this successful path. onDestroy disposes
				// the helper only when the flag is true.
				billingHelper.queryInventoryAsync(false, mGotInventoryListener);
				isBillingSupported = true;
			}
		});

		// Find the toolbar view inside the activity layout
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Sets the Toolbar to act as the ActionBar for this Activity window.
		// Make sure the toolbar exists in the activity and is not null
		if (toolbar != null) {
			// Any Throwable from setSupportActionBar is swallowed so that creation continues. The
			// toolbar then does not act as the action bar.
			try {
				setSupportActionBar(toolbar);
			} catch (Throwable t) {
				// Ignore
			}
		}

		recyclerView = (EmptyRecyclerView) findViewById(R.id.myListView);
		
		// Use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

		recyclerView.setEmptyView(findViewById(R.id.emptyView));

		 // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
		recyclerView.setHasFixedSize(true);

		//set line divider
		RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(itemDecoration);

		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// creates an empty adapter, it is set on the list view in onResume
		adapter = new ItemAdapter(this, null, true, this);

		adView = (AdView)findViewById(R.id.ad);

		fab = (FloatingActionButton) findViewById(R.id.fab);

        // Slide the fab out of view on scroll down and back in on scroll up
        recyclerView.addOnScrollListener(new RecyclerScroll() {
            @Override
            public void show() {
                fab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void hide() {
                // Moves the fab down by its height plus the fab_indent margin so it fully leaves
                // the screen. For example, a 56px fab with a 16px indent moves 72px.
                fab.animate().translationY(fab.getHeight() + getResources().getDimension(R.dimen.fab_indent))
                        .setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			    Boolean allowAddNew = true;

			    // Without premium, adding is allowed only while the list holds at most 2 items. At
			    // 2 items the add goes ahead and makes 3; at 3 items the purchase prompt is shown
			    // instead.
			    if (!isPremium &&
                        adapter.getItemCount() > 2){
                    allowAddNew = false;
                }

                if (allowAddNew)
                    showAddNew();
                else
                    showPurchasePrompt(view.getContext());
			}
		});

		fabAnimator = new FabAnimator(this, fab);

		fillData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateUi();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		updateUi();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateUi();

		// Picks up preference changes made while the activity was not in the foreground.
		readPreferences();
		
		recyclerView.setAdapter(adapter);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        // Dispose only after a successful setup. The field is nulled either way, and the billing
        // callbacks check for null and return early.
        if (isBillingSupported && billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the flags so the UI matches the last known state until the asynchronous
            // inventory query reports.
            isPremium = savedInstanceState.getBoolean("IsPremium");
            isBillingSupported = savedInstanceState.getBoolean("IsBillingSupported");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("IsPremium", isPremium);
        outState.putBoolean("IsBillingSupported", isBillingSupported);
    }

    /**
     * Can run before onCreateOptionsMenu, so the menu may still be null. adView must already be
     * set by onCreate. The purchase item is shown only when the user is not premium and billing
     * works. Each non-premium call loads a new ad.
     */
    public void updateUi() {
		//Setup actions based on premium status
		if (mnuTopMenuActionBar != null) {
			MenuItem miPurchase = mnuTopMenuActionBar.findItem(R.id.menu_purchase);

			if (miPurchase != null) {
				miPurchase.setVisible(!isPremium && isBillingSupported);
			}
		}

		Log.d(TAG, "Premium: " + isPremium);

		//Show Advertising if not premium
		adView.setVisibility(isPremium ?  View.GONE : View.VISIBLE);

		if (!isPremium) {
			// Load an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}
    }

	/**
	 * Fills the list view with items
	 */
	private void fillData() {
		// If a loader with LOADER_ID already exists, initLoader reuses it instead of building a
		// new query. A changed sort order needs restartLoader.
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		String sort;

		// Option 1 sorts by title. Every other value, including the default 0, sorts by type.
		if ( selectedSortOption == 1)
			sort = "title";
		else
			sort = "type";

       return new CursorLoader(this, ItemContentProvider.CONTENT_ITEMS_URI, projection, null, null, sort);
    }
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

		adapter.swapCursor(cursor);

	}

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
		// Null drops the adapter's reference to a cursor the loader is releasing.
		adapter.swapCursor(null);
    }

	public boolean onCreateOptionsMenu(Menu menu) {
		mnuTopMenuActionBar = menu;

		getMenuInflater().inflate(R.menu.activity_main, menu);

		updateUi();

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The return value is itemHandled; the result of super is not used.
		super.onOptionsItemSelected(item);

		boolean itemHandled = true;

		switch (item.getItemId()) {

		case R.id.menu_purchase:
			startPurchase();
			break;
		case R.id.menu_settings:
			// Show the settings activity
			Intent SettingsActivityIntent = new Intent(this, SettingsActivity.class);
			// For just Actionbar
			SettingsActivityIntent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsFragment.class.getName());
			// These extras open SettingsFragment directly, without a header list.
			SettingsActivityIntent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
			startActivityForResult(SettingsActivityIntent, SHOW_SETTINGS);

			break;		
		default:
			itemHandled = false;

		}

		return itemHandled;
	}

	private int selectedSortOption;

	private void startPurchase() {
		Log.d(TAG, "Launching purchase flow for upgrade.");
        // The purchase result comes back through onActivityResult with RC_REQUEST, which is
        // forwarded to billingHelper.
        billingHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
                mPurchaseFinishedListener);
    }

	private void showPurchasePrompt(Context context) {
		new MaterialDialog.Builder(this)
				.title(getString(R.string.app_name))
				.content(getString(R.string.purchase_message))
				.positiveText(getString(R.string.purchase))
				.negativeText(getString(R.string.later))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						startPurchase();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Once onDestroy has nulled the helper, every result is ignored, including results from
		// settings.
		if (billingHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by billing, so handle it ourselves

			super.onActivityResult(requestCode, resultCode, data);

			switch (requestCode) {
				case SHOW_SETTINGS:

					//Settings have changed, start sync to wear
					if (resultCode == SettingsActivity.RESULT_SETTINGS_CHANGED) {
						Intent intent = new Intent(SettingsWearSyncService.ACTION_SYNC_ALL_SETTINGS, null, this, SettingsWearSyncService.class);
						startService(intent);
					}

					// Rebuilds the query so onCreateLoader applies the current sort option.
					// This runs before onResume, so the option is read here first.
					readPreferences();
					getLoaderManager().restartLoader(LOADER_ID, null, this);
					break;
			}

		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}

		super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Read the Settings that we will be using regularly
	 */
	private void readPreferences(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// The option is stored as a string. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		selectedSortOption = Integer.valueOf(sp.getString("selected_howlongtill_sort_option", "0"));

		//Does the user have premium from the old purchase method
		isPurchasedUsingOldMethod = sp.getBoolean("Purchased", false);
	}

	/* Remove the selected Items from the database */
	private void removeItems() {

		List<Long> selectedIDs = adapter.getSelectedItemIDs();
		
		// For each selected id: delete the row, tell the wear service, then ask the widgets to
		// update. This happens once per item.
		for (Long id : selectedIDs) {
			Uri uri = Uri.parse(ItemContentProvider.CONTENT_ITEMS_URI
					+ "/" + id);

			getContentResolver().delete(uri, null, null);

			// Read back from the URI, so it equals id.
			Long itemId = Long.valueOf(uri.getLastPathSegment());

			Intent intent = new Intent(ItemWearSyncService.ACTION_DELETE_ITEM, null, this, ItemWearSyncService.class);
			intent.putExtra("id", itemId);
			startService(intent);

			// Ask the appwidget receiver to update all widgets
			Intent updateW = new Intent();
			updateW.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			sendBroadcast(updateW);
		}

		fillData();
	}

	private void showAddNew() {
		Intent i = new Intent(this, EditActivity.class);
		startActivityForResult(i, SHOW_ADDNEW);
	}

	private void showEdit(int pos) {
		// pos is an adapter position taken from the current selection.
		Item item = adapter.getItem(pos);
		Uri item_Uri = ItemContentProvider.constructItemUri(item.itemId);

		Intent i = new Intent(this, EditActivity.class);
		// Add item id so we don't need more parameter passing and logic
		i.putExtra("vnd.android.cursor.item/item", item_Uri);

		startActivityForResult(i, SHOW_EDIT);
	}

	/**
	 * Toggle the selection state of an item.
	 *
	 * Note that the selection must already be started (actionMode must not be null).
	 *
	 * @param position Position of the item to toggle the selection state
	 */
	private void toggleSelection(int position) {
		adapter.toggleSelection(position);
		String title = getString(R.string.selected, adapter.getSelectedItemCount());
		actionMode.setTitle(title);

		// Edit is offered only when exactly one item is selected.
		actionMode_menu.findItem(R.id.menu_edit).setVisible(adapter.getSelectedItemCount() == 1);
	}

	@Override
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

		actionMode.getMenuInflater().inflate(R.menu.activity_main_context, menu);

		actionMode_menu = menu;

		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		// False reports the menu as unchanged. toggleSelection updates the menu items directly
		// instead.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
		boolean result = false;

		switch (menuItem.getItemId()) {
			case R.id.menu_edit:
				// Edit acts only on a single selection, but the mode finishes in every case.
				if(adapter.getSelectedItemCount() == 1){
					// Get first selected item
					showEdit( adapter.getSelectedItems().get(0));
				}
				actionMode.finish();
				fabAnimator.showFab();
				result = true;
				break;
			case R.id.menu_delete:
				// Must run before finish(), because onDestroyActionMode clears the selection that
				// removeItems reads.
				removeItems();
				actionMode.finish();
				fabAnimator.showFab();
				result = true;
				break;
			default:
				actionMode.finish();
				fabAnimator.showFab();
				break;
		}

		return result;
	}

	@Override
	public void onDestroyActionMode(ActionMode actionMode) {
		adapter.clearSelections();
		// Null means no selection mode is active, so the next long press starts a new one.
		this.actionMode = null;
		fabAnimator.showFab();
	}

	@Override
	public void onItemLongClick(int position) {
		// Long presses during an active mode are ignored. actionMode must be assigned before
		// toggleSelection, which sets its title.
		if (actionMode == null) {
			fabAnimator.hideFab();
			actionMode = toolbar.startActionMode(this);
			toggleSelection(position);
		}
	}

	@Override
	public void onItemClick(int position) {
		if (actionMode != null) {

			toggleSelection(position);

			// Deselecting the last item ends the mode.
			if (adapter.getSelectedItemCount() == 0) {
				actionMode.finish();
			}
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (billingHelper == null) return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Only the premium SKU grants premium. Any other SKU is only logged as a success.
			if (purchase.getSku().equals(SKU_PREMIUM)) {
				// bought premium
				Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				alert(getString(R.string.thanks));
				isPremium = true;

				updateUi();
			}
		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (billingHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			//If they have purchased using the old method show this version
			isPremium = isPurchasedUsingOldMethod | (inventory.hasPurchase(SKU_PREMIUM));

			Log.d(TAG, "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

			updateUi();
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	void complain(String message) {
		// Only logs; nothing is shown to the user.
		Log.e(TAG, "Episode Tracker Error: " + message);
	}

	void alert(String message) {
		Log.d(TAG, "Showing alert dialog: " + message);
		new MaterialDialog.Builder(this)
				.content(message)
				.theme(Theme.LIGHT)
				.positiveText(android.R.string.ok)
				.show();
	}

	void startSyncToWear() {
		Intent intent = new Intent(ItemWearSyncService.ACTION_SYNC_ALL_ITEMS, null, this, ItemWearSyncService.class);
		startService(intent);
	}

}
