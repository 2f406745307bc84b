/*
 * Robolectric tests of RssService and the content provider without any screen, and of DateUtils.
 * fetch() does what the list screen does before a fetch: it inserts a channel row for the URL,
 * starts the service with that row's id and runs it to the end. items() then reads the rows stored
 * for that channel. The rule gets a free port at run time, so url() builds each address from the
 * running server.
 */
package net.mivorio.dev260045.app458267;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
    @Rule
    public final AppHost.FeedServer feeds = new AppHost.FeedServer(0);
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private String url(String file) {
        return "http://127.0.0.1:" + feeds.server.getAddress().getPort() + "/" + file;
    }

    /** Starts the service as RSSActivityBase.loadFeed does and waits for it to end. */
    private long fetch(String url) throws Exception {
        ContentValues channel = new ContentValues();
        channel.put("link", url);
        // Inserting the same link again returns the same id, as a later test checks, so repeated
        // fetches fill one channel.
        long channelId = ContentUris.parseId(resolver.insert(RssContract.ChannelContract.CONTENT_URI, channel));
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), RssService.class)
                .putExtra("URL", url).putExtra("CHANNEL_ID", channelId).putExtra("MEDIA_SUPPORT", true));
        AppHost.runStartedServices();
        return channelId;
    }

    private Cursor items(long channelId) {
        return resolver.query(RssContract.ItemContract.CONTENT_URI, null, "channel_id = ?",
                new String[] { Long.toString(channelId) }, null);
    }

    @Test
    public void storesTheFeedOnceHoweverOftenItIsFetched() throws Exception {
        long channelId = fetch(url("rss67139.xml"));
        // A second fetch of the same feed must not duplicate items, so the count stays 3.
        fetch(url("rss67139.xml"));
        try (Cursor items = items(channelId)) {
            assertEquals(3, items.getCount());
            items.moveToFirst();
            assertEquals("Leaders meet for climate talks", items.getString(items.getColumnIndexOrThrow("title")));
            assertEquals("<h2>Leaders meet for climate talks</h2><p>The whole story of this item.</p>",
                    items.getString(items.getColumnIndexOrThrow("content")));
            // The publication date is stored as "yyyy-MM-dd HH:mm:ss".
            assertEquals("2026-12-11 08:30:00", items.getString(items.getColumnIndexOrThrow("pubdate")));
            assertEquals("http://localhost:8089/rss67139/leaders-meet-for-climate-talks.jpg",
                    items.getString(items.getColumnIndexOrThrow("media_link")));
            items.moveToNext();
            // The second item has no content, and its HTML description is stored unchanged.
            assertNull(items.getString(items.getColumnIndexOrThrow("content")));
            assertEquals("<p>Elections set for spring: the short story.</p>",
                    items.getString(items.getColumnIndexOrThrow("description")));
        }
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The first broadcast announces the start of the fetch for this URL.
        assertEquals(RssService.ACTION_STARTING, broadcasts.get(0).getAction());
        assertEquals(url("rss67139.xml"), broadcasts.get(0).getStringExtra("URL"));
    }

    @Test
    public void failedFetchStoresNothingAndStillEnds() throws Exception {
        long channelId = fetch(url("missing.xml"));
        try (Cursor items = items(channelId)) {
            assertEquals(0, items.getCount());
        }
        // Index 1 is the second broadcast: PROCESSED follows STARTING even when the fetch fails,
        // so screens waiting on it can finish.
        Intent processed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
        assertEquals(RssService.ACTION_PROCESSED, processed.getAction());
        assertEquals(url("missing.xml"), processed.getStringExtra("URL"));
        assertFalse(processed.getBooleanExtra("STARTING", true));
    }

    @Test
    public void channelInsertedAgainKeepsItsIdAndLastUpdate() {
        ContentValues channel = new ContentValues();
        channel.put("link", "http://example.invalid/feed");
        Uri first = resolver.insert(RssContract.ChannelContract.CONTENT_URI, channel);
        ContentValues stamp = new ContentValues();
        stamp.put("last_update", "2026-12-01 10:00:00");
        resolver.update(first, stamp, null, null);
        // Inserting the link again returns the first row's URI and keeps the last_update set in
        // between.
        assertEquals(first, resolver.insert(RssContract.ChannelContract.CONTENT_URI, channel));
        try (Cursor again = resolver.query(first, null, null, null, null)) {
            again.moveToFirst();
            assertEquals("2026-12-01 10:00:00", again.getString(again.getColumnIndexOrThrow("last_update")));
        }
    }

    @Test
    public void parseDateReadsStoredAndRssFormsOnly() {
        // 09:30 at +0100 is 08:30 UTC, so the stored form is read as UTC, and both strings give
        // the same date.
        assertEquals(DateUtils.parseDate("2026-12-11 08:30:00"), DateUtils.parseDate("Fri, 11 Dec 2026 09:30:00 +0100"));
        assertNull(DateUtils.parseDate("yesterday"));
        // The second date serves as the current time: 08:30 against 08:35 gives "5 minutes ago".
        assertEquals("5 minutes ago", DateUtils.formatRelativeDate(DateUtils.parseDate("2026-12-11 08:30:00"),
                DateUtils.parseDate("2026-12-11 08:35:00")));
    }
}
