package net.mivorio.dev260045.app458267;

import android.database.Cursor;

/**
 * What a list row reports: the cursor is moved to the row at position.
 */
public final class FeedItemCallbacks {
    public interface ItemClickListener {
        /**
         * The cursor is the list's shared one, so read from it inside the callback before anything
         * else moves it.
         */
        void onItemClick(Cursor cursor, int position);
    }

    public interface ItemShareListener {
        void onItemShare(Cursor cursor, int position);
    }

    private FeedItemCallbacks() {
    }
}
