package net.mivorio.dev260045.app458267;

import android.database.Cursor;
import android.view.View;

/**
 * Puts the item at the cursor's position on a row of rss_item.
 */
public interface ItemBindingUtils {
    /**
     * The cursor is already at the row. Don't keep it, since the adapter moves it for every row.
     */
    void bindItem(View row, Cursor cursor);
}
