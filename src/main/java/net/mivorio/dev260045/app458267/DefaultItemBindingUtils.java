package net.mivorio.dev260045.app458267;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

/**
 * Shows an item's title, its date relative to now (empty when it has none) and its summary.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {
    @Override
    public void bindItem(View row, Cursor cursor) {
        ((TextView) row.findViewById(R.id.item_title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        // pubdate is null or raw feed text when the service could not parse it. parseDate returns
        // null for both, and the date is left empty.
        Date date = DateUtils.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("pubdate")));
        ((TextView) row.findViewById(R.id.item_date)).setText(date == null ? "" : DateUtils.formatRelativeDate(date, new Date()));
        ((TextView) row.findViewById(R.id.item_summary)).setText(cursor.getString(cursor.getColumnIndexOrThrow("summary")));
    }
}
