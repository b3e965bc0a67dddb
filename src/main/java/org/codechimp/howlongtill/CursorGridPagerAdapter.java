/*
 * Turns each row of an item cursor into a one-row, one-page entry of a wearable two-dimensional
 * pager. The constructor reads the whole cursor into items at once, then initPages builds the
 * display rows; the pager later only reads pages. instantiateItem inflates a card for a given row
 * and column and fills its three text views from that page. The inflated view itself serves as the
 * page key, which is why isViewFromObject compares by identity and destroyItem casts it back to a
 * View.
 */
package org.codechimp.howlongtill;

import android.content.Context;
import android.database.Cursor;
import android.support.wearable.view.GridPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.codechimp.howlongtill.common.Item;

public class CursorGridPagerAdapter extends GridPagerAdapter {
	
	private final Context context;
	private final ArrayList<Item> items;
	private ArrayList<SimpleRow> pages;
	    
    public CursorGridPagerAdapter(Context context,Cursor c)
    {
    	this.context = context;
    	
    	items = new ArrayList<Item>();
    	
    	// The cursor is read eagerly from its first row until it is past the last, so later
    	// changes to the cursor do not reach the pager, and an empty cursor leaves zero rows.
    	c.moveToFirst();
    	while(!c.isAfterLast())
    	{
    		items.add(Item.fromCursor(c));
    		
    		c.moveToNext();
    	}
    	initPages();
    }

	
    private void initPages() {
    	pages = new ArrayList<SimpleRow>();
    	 
    	
    	// Each item gets a row of its own, and exactly one page is added to it, so the row index
    	// equals the item index.
    	for (Item i: items)
    	{
    		SimpleRow row = new SimpleRow();
    		
			long days = i.DaysRemainingLong();
		
			String daysRemaining;
			// Only a count of exactly 1 takes the singular string: 1 gives "1 " plus the singular
			// word, while 0 or 5 take the plural one.
			if (days == 1)
				daysRemaining = Long.toString(days) + " " + context.getString(R.string.day);
			else
				daysRemaining = Long.toString(days) + " " + context.getString(R.string.days);

    		row.addPages(new SimplePage(i.itemTitle, daysRemaining, i.EndDate()));  		
    		
    		pages.add(row);
    	}
    }

	@Override
    protected Object instantiateItem(ViewGroup container, int row, int col) {
        SimplePage p = pages.get(row).getPages(col);

        // The view is inflated unattached and then added by hand, so it joins the container only
        // once.
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item, container, false);
        TextView name = (TextView) view.findViewById(R.id.nameTextView);
        TextView days = (TextView) view.findViewById(R.id.daysTextView);
        TextView date = (TextView) view.findViewById(R.id.dateTextView);

        name.setText(p.name);
        days.setText(p.days);
        date.setText(p.date);

        container.addView(view);
        return view;
    }

    @Override
    protected void destroyItem(ViewGroup container, int row, int col, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getRowCount() {
        return pages.size();
    }

    @Override
    public int getColumnCount(int row) {
        return pages.get(row).size();
    }
}
