/*
 * Runs on the IntentService worker thread, one intent at a time. It opens the URL extra, pulls
 * items out of the XML and inserts each through the content resolver, where RssProvider merges it
 * with any stored copy. Tags outside an item are skipped. Both broadcasts carry the URL so
 * listeners can match them to a request.
 */
package net.mivorio.dev260045.app458267;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Fetches the RSS 2.0 feed at URL and stores its items under CHANNEL_ID. It broadcasts
 * FEED_STARTING when it begins and always ends with FEED_PROCESSED, also when the fetch or the
 * parse fails.
 */
public class RssService extends IntentService {
    static final String ACTION_STARTING = "net.mivorio.dev260045.app458267.intent.action.FEED_STARTING";
    static final String ACTION_PROCESSED = "net.mivorio.dev260045.app458267.intent.action.FEED_PROCESSED";

    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("URL");
        sendBroadcast(new Intent(ACTION_STARTING).putExtra("URL", url));
        // Any failure, from a malformed URL to a network or XML error, is only logged; the finally
        // block below still sends FEED_PROCESSED.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                // Keeps prefixed names such as content:encoded as they are written.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // A null encoding lets the parser take it from the XML declaration.
                parser.setInput(in, null);
                // Without a CHANNEL_ID extra, items are stored under channel -1.
                storeItems(parser, intent.getLongExtra("CHANNEL_ID", -1), intent.getBooleanExtra("MEDIA_SUPPORT", false));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("RssService", "Feed not loaded: " + url, e);
        } finally {
            sendBroadcast(new Intent(ACTION_PROCESSED).putExtra("URL", url).putExtra("STARTING", false));
        }
    }

    private void storeItems(XmlPullParser parser, long channelId, boolean mediaSupport) throws Exception {
        ContentValues item = null;
        // One timestamp marks every item of this fetch.
        String now = DateUtils.getCurrentDateString();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            // The event is checked before the name, since text events have no name.
            if (event == XmlPullParser.START_TAG && name.equals("item")) {
                item = new ContentValues();
                item.put("channel_id", channelId);
                // Title and link start empty, so a missing one is stored as empty text. Items
                // without a link in one channel then share one key and one row.
                item.put("title", "");
                item.put("link", "");
                item.put("last_update", now);
            } else if (event == XmlPullParser.END_TAG && name.equals("item")) {
                getContentResolver().insert(RssContract.ItemContract.CONTENT_URI, item);
                item = null;
            } else if (event == XmlPullParser.START_TAG && item != null) {
                if (name.equals("enclosure")) {
                    if (mediaSupport) {
                        item.put("media_link", parser.getAttributeValue(null, "url"));
                    }
                } else if (name.equals("title") || name.equals("link")) {
                    // nextText reads the element's text and leaves the parser on its end tag.
                    item.put(name, parser.nextText().trim());
                } else if (name.equals("description")) {
                    String description = parser.nextText().trim();
                    item.put("description", description);
                    // The summary drops anything tag-shaped; for example, <p>Hi <b>you</b></p>
                    // gives Hi you.
                    item.put("summary", description.replaceAll("<[^>]*>", "").trim());
                } else if (name.equals("content:encoded")) {
                    item.put("content", parser.nextText().trim());
                } else if (name.equals("pubDate")) {
                    String pubDate = parser.nextText().trim();
                    Date date = DateUtils.parseDate(pubDate);
                    // A pubDate in a form DateUtils reads is stored in the sortable UTC form; any
                    // other text is kept as written.
                    item.put("pubdate", date == null ? pubDate : DateUtils.formatDate(date));
                }
            }
        }
    }
}
