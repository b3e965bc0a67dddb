/*
 * Binds the rows of a cursor to RecyclerView rows and keeps a multi-selection keyed by adapter
 * position. swapCursor is the only way the cursor changes: it moves the content observer from the
 * old cursor to the new one when autoRequery is set, and redraws everything. getItem moves that
 * single cursor to a position and builds an Item, which binding and the id lookup for the
 * selection both use. Taps and long presses are passed to the listener as positions, and the
 * listener decides what they mean.
 */
package org.codechimp.howlongtill;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.codechimp.howlongtill.common.Item;

/**
 * Shows the countdowns of a cursor as rows and keeps which of them are selected, by position.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

	/**
	 * Called with the position of the row that was tapped or long pressed.
	 */
	public interface ItemClickListeners {
		void onItemClick(int position);

		void onItemLongClick(int position);
	}

	private final Context context;
	private final ItemClickListeners listener;
	private final boolean autoRequery;
	/**
	 * Holds only true entries, because toggleSelection deletes on deselect, so size() is the
	 * number of selected rows; keys are positions and are never remapped when the cursor changes.
	 */
	private final SparseBooleanArray selectedItems = new SparseBooleanArray();
	private Cursor cursor;

	/**
	 * As with CursorAdapter, autoRequery requeries the cursor when its content changes.
	 */
	private final ContentObserver changeObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// Rows are redrawn only when the requery succeeds; a failed requery leaves the rows as
			// they were.
			if (cursor != null && cursor.requery()) {
				notifyDataSetChanged();
			}
		}
	};

	public ItemAdapter(Context context, Cursor cursor, boolean autoRequery, ItemClickListeners listener) {
		this.context = context;
		this.autoRequery = autoRequery;
		this.listener = listener;
		// Going through swapCursor applies the same observer registration rule to the first
		// cursor.
		swapCursor(cursor);
	}

	public void swapCursor(Cursor newCursor) {
		// The old cursor is unregistered first; otherwise its changes would keep reaching
		// changeObserver after the swap.
		if (cursor != null && autoRequery) {
			cursor.unregisterContentObserver(changeObserver);
		}
		cursor = newCursor;
		if (cursor != null && autoRequery) {
			cursor.registerContentObserver(changeObserver);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null cursor counts as zero rows, so an empty view can show before any data arrives.
		return cursor == null ? 0 : cursor.getCount();
	}

	/**
	 * This moves the shared cursor, so position must lie in 0..getItemCount()-1, and any other
	 * reader of the cursor finds it moved.
	 */
	public Item getItem(int position) {
		cursor.moveToPosition(position);
		return Item.fromCursor(cursor);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The item is rebuilt from the cursor on every bind rather than cached per row.
		Item item = getItem(position);
		long days = item.DaysRemainingLong();

		holder.name.setText(item.itemTitle);
		// Only exactly 1 takes the singular; 0 gives "0 days".
		holder.days.setText(days + " " + context.getString(days == 1 ? R.string.day : R.string.days));
		holder.date.setText(item.EndDate());
		// Recycled row views may still carry another row's highlight, so unselected rows are reset
		// to transparent explicitly.
		holder.itemView.setBackgroundColor(selectedItems.get(position)
				? ContextCompat.getColor(context, R.color.selected_item) : Color.TRANSPARENT);
	}

	public void toggleSelection(int position) {
		if (selectedItems.get(position)) {
			selectedItems.delete(position);
		} else {
			selectedItems.put(position, true);
		}
		// Only that row rebinds, which repaints its background from selectedItems.
		notifyItemChanged(position);
	}

	public void clearSelections() {
		selectedItems.clear();
		// Any row may have been highlighted, so every row is rebound.
		notifyDataSetChanged();
	}

	public int getSelectedItemCount() {
		return selectedItems.size();
	}

	/** The selected positions, in order. */
	public List<Integer> getSelectedItems() {
		// SparseBooleanArray keeps its keys ascending, so selecting position 3 and then position 0
		// yields [0, 3].
		List<Integer> items = new ArrayList<Integer>(selectedItems.size());
		for (int i = 0; i < selectedItems.size(); i++) {
			items.add(selectedItems.keyAt(i));
		}
		return items;
	}

	/** The _id of each selected row. */
	public List<Long> getSelectedItemIDs() {
		List<Long> ids = new ArrayList<Long>(selectedItems.size());
		for (int position : getSelectedItems()) {
			// The ids are read from the current cursor, so the positions must still match the rows
			// they were selected on.
			ids.add(getItem(position).itemId);
		}
		return ids;
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		final TextView name;
		final TextView days;
		final TextView date;

		ViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.nameTextView);
			days = (TextView) view.findViewById(R.id.daysTextView);
			date = (TextView) view.findViewById(R.id.dateTextView);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is asked for at click time, so it reflects the adapter's current layout
			// rather than the one at bind time.
			listener.onItemClick(getAdapterPosition());
		}

		@Override
		public boolean onLongClick(View v) {
			listener.onItemLongClick(getAdapterPosition());
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}
}
