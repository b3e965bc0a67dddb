/*
 * A RecyclerView that switches between itself and an empty view according to its adapter's item
 * count. An AdapterDataObserver is moved to each adapter that setAdapter installs, and changed,
 * inserted and removed events all run checkIfEmpty, as do setAdapter and setEmptyView.
 */
package org.codechimp.recyclerviewutil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows its empty view instead of itself while its adapter holds no row.
 */
public class EmptyRecyclerView extends RecyclerView {

	private View emptyView;

	/**
	 * Only the XML inflation constructor exists, so the view is meant to be declared in a layout.
	 */
	public EmptyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Range changes and moves are not watched because they leave the item count as it was.
	 */
	private final AdapterDataObserver observer = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			checkIfEmpty();
		}
	};

	/**
	 * Visibility is left unchanged until both an empty view and an adapter are set, so
	 * setEmptyView and setAdapter may be called in either order.
	 */
	void checkIfEmpty() {
		if (emptyView != null && getAdapter() != null) {
			final boolean emptyViewVisible = getAdapter().getItemCount() == 0;

			emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
			// Exactly one of the two is visible, and the other is GONE, so it takes no layout
			// space.
			setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		final Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			// The old adapter loses the observer, so its later changes can no longer flip
			// visibility.
			oldAdapter.unregisterAdapterDataObserver(observer);
		}

		super.setAdapter(adapter);

		if (adapter != null) {
			adapter.registerAdapterDataObserver(observer);
		}
		checkIfEmpty();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		checkIfEmpty();
	}
}
