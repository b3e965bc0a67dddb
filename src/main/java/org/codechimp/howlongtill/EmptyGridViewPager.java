/*
 * Grid pager that hides itself and shows a separate view when its adapter has no rows. Whenever an
 * adapter or an empty view is set, and whenever the adapter reports a data change through the
 * registered observer, checkIfEmpty swaps the visibility of the two. Because both setters
 * re-check, the empty view and the adapter may be set in either order.
 */
package org.codechimp.howlongtill;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.util.AttributeSet;
import android.view.View;

public class EmptyGridViewPager extends GridViewPager {

	private View emptyView;

	public EmptyGridViewPager(Context context) {
		super(context);
	}

	public EmptyGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyGridViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			checkIfEmpty();
		}
	};

	void checkIfEmpty() {
		// Does nothing until both the empty view and an adapter exist; the second setter to run
		// performs the first real check.
		if (emptyView != null && getAdapter() != null) {
			final boolean emptyViewVisible = getAdapter().getRowCount() == 0;

			emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
			setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void setAdapter(GridPagerAdapter adapter) {
		final GridPagerAdapter oldAdapter = getAdapter();
		// The observer is detached from the previous adapter so that it stops toggling visibility
		// for data this pager no longer shows.
		if (oldAdapter != null) {
			try {
				oldAdapter.unregisterDataSetObserver(observer);
			} catch (Exception e) {
				// ignore
			}
		}

		super.setAdapter(adapter);

		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		checkIfEmpty();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		checkIfEmpty();
	}
}
