/*
 * Stand-in for the wearable data map item: a data item read as its data map.
 */
package com.google.android.gms.wearable;

public class DataMapItem {
    final DataItem item;

    private DataMapItem(DataItem item) {
        this.item = item;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item);
    }

    public DataMap getDataMap() {
        // Shares the item's map; no copy.
        return item.dataMap;
    }
}
