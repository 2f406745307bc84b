package net.mivorio.dev260045.app458267;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The list's adapter over the loader's cursor: a row of rss_item for each item, bound by the
 * screen's ItemBindingUtils; a tap on a row and on its share button reach the two listeners.
 * refreshEnabled and aspectRatio are taken as the screens pass them; this one-column list of text
 * rows needs neither.
 */
public class ItemListenerHost extends RecyclerView.Adapter<ItemListenerHost.RowHolder> {
    static final class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The activity provides both the inflater's context and the ItemBindingUtils used for each
     * row.
     */
    private final MivorioRecyclerActivity activity;
    private final FeedItemCallbacks.ItemClickListener clickListener;
    private final FeedItemCallbacks.ItemShareListener shareListener;
    private Cursor cursor;

    public ItemListenerHost(MivorioRecyclerActivity activity, FeedItemCallbacks.ItemClickListener clickListener,
            FeedItemCallbacks.ItemShareListener shareListener, boolean refreshEnabled, String aspectRatio) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.shareListener = shareListener;
    }

    /**
     * The previous cursor is not closed here. notifyDataSetChanged rebinds every row, which renews
     * the positions held by the click listeners.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before the loader delivers a cursor, the list is empty.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(activity).inflate(R.layout.rss_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {
        // One cursor serves every row, so it is positioned again for each bind.
        cursor.moveToPosition(position);
        activity.getItemBindingUtils().bindItem(holder.itemView, cursor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Binding other rows has moved the shared cursor since this row was bound, so it
                // is moved back to this row's position before the listener sees it.
                cursor.moveToPosition(position);
                clickListener.onItemClick(cursor, position);
            }
        });
        // rss_item must contain R.id.item_share, or findViewById returns null here.
        holder.itemView.findViewById(R.id.item_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cursor.moveToPosition(position);
                shareListener.onItemShare(cursor, position);
            }
        });
    }
}
