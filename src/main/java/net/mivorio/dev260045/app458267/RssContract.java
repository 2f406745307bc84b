/*
 * Names the provider's authority, its two tables and their content URIs. RssProvider matches URIs
 * against these names, and RssService inserts items at ItemContract's URI.
 */
package net.mivorio.dev260045.app458267;

import android.net.Uri;

/**
 * Where RssProvider keeps the feeds: channels, and the items of each channel.
 */
public final class RssContract {
    public static final String AUTHORITY = "net.mivorio.dev260045.app458267.rss";

    private RssContract() {
    }

    public static final class ChannelContract {
        public static final String TABLE = "channels";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

        private ChannelContract() {
        }
    }

    public static final class ItemContract {
        public static final String TABLE = "items";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

        private ItemContract() {
        }
    }
}
