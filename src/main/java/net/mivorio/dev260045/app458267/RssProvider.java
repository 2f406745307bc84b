/*
 * Backs RssContract's URIs with an SQLite database of two tables, mapping each URI to a table
 * through a UriMatcher. Item queries default to newest first, and each cursor watches its URI.
 * Insert, update and delete notify that URI, so watching cursors reload. Insert relies on the
 * tables' unique keys to keep one row per link.
 */
package net.mivorio.dev260045.app458267;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores channels and items in SQLite. A channel is kept once per link and an item once per channel
 * and link: inserting one that is there gives back its URI, an item's values updating it.
 */
public class RssProvider extends ContentProvider {
    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ITEMS = 3;
    /**
     * pubdate is stored as yyyy-MM-dd HH:mm:ss in UTC, so text order is time order and _id breaks
     * ties. A pubDate kept unparsed sorts by its raw text.
     */
    private static final String ITEM_ORDER = "pubdate DESC, _id";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(RssContract.AUTHORITY, RssContract.ChannelContract.TABLE, CHANNELS);
        MATCHER.addURI(RssContract.AUTHORITY, RssContract.ChannelContract.TABLE + "/#", CHANNEL_ID);
        MATCHER.addURI(RssContract.AUTHORITY, RssContract.ItemContract.TABLE, ITEMS);
    }

    /**
     * Creates rss.db at version 1 on first use. The UNIQUE constraints here are what insert's
     * conflict handling depends on.
     */
    private static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "rss.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
                    + "link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, "
                    + "title TEXT, summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT, "
                    + "pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT, UNIQUE (channel_id, link))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private Database database;

    @Override
    public boolean onCreate() {
        database = new Database(getContext());
        return true;
    }

    /**
     * Both channel URIs map to the channels table. Any other URI, including an item with an id,
     * throws IllegalArgumentException.
     */
    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
        case CHANNELS:
        case CHANNEL_ID:
            return RssContract.ChannelContract.TABLE;
        case ITEMS:
            return RssContract.ItemContract.TABLE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // A channel id URI replaces any given selection with its id; for example, channels/7
        // selects _id=7.
        if (MATCHER.match(uri) == CHANNEL_ID) {
            selection = "_id=?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        if (sortOrder == null && table.equals(RssContract.ItemContract.TABLE)) {
            sortOrder = ITEM_ORDER;
        }
        Cursor cursor = database.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null,
                sortOrder);
        // Lets the cursor learn of the notifyChange calls that the write methods make on this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        String table = table(uri);
        String where = "link=?";
        String[] whereArgs = { values.getAsString("link") };
        // An item already stored for this channel and link takes the new values first, so a
        // refetch refreshes it. Channels are never updated here.
        if (table.equals(RssContract.ItemContract.TABLE)) {
            where = "channel_id=? AND link=?";
            whereArgs = new String[] { values.getAsString("channel_id"), values.getAsString("link") };
            db.update(table, values, where, whereArgs);
        }
        // CONFLICT_IGNORE returns -1 instead of throwing when the unique key already exists.
        long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) {
            // Looks up the existing row's _id by the same key, so the returned URI names the
            // stored row either way; a known item link gives items/<its id>.
            Cursor existing = db.query(table, new String[] { "_id" }, where, whereArgs, null, null, null);
            existing.moveToFirst();
            id = existing.getLong(0);
            existing.close();
        }
        // Notifies the table URI, the one that list cursors are queried on.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
