/*
 * Hosts a feed list screen: it records the feed's URL as a channel row, decides whether that
 * channel is stale, and, when it is, starts RssService to fetch it while a loader shows the
 * channel's stored items. Two broadcast receivers listen for the service's start and finish
 * broadcasts for this feed URL, toggling the toolbar refresh action and writing the channel's
 * last-update time when a fetch finishes. Subclasses supply the feed URL, the link open mode, the
 * detail activity class and the UI hooks. In onCreate, getFeedUrl and loadFeed must run before the
 * loader starts, because the loader's query reads the channelId that loadFeed sets.
 * RSSContentActivity reads the extras that onItemClick puts on its intent.
 */
package net.mivorio.dev260045.app458267;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends MivorioRecyclerActivity implements LoaderManager.LoaderCallbacks<Cursor>, FeedItemCallbacks.ItemClickListener,
        FeedItemCallbacks.ItemShareListener {
    /**
     * Position of this activity's class in the activity_000_classes array, found in onCreate; it
     * stays -1 when the class is not listed.
     */
    int activityIndex = -1;
    private RSSStartReceiver startReceiver;
    private RSSResponseReceiver responseReceiver;
    /**
     * Row id of this feed's channel, taken from the URI that loadFeed's insert returns; it stays
     * -1 until that insert yields a row.
     */
    private long channelId = -1;
    /**
     * Refresh item captured in onCreateOptionsMenu; it is null until the menu exists.
     */
    private MenuItem refreshItem;
    /**
     * Records a hide request made before the menu existed, so onCreateOptionsMenu can apply it
     * later.
     */
    private boolean refreshPending;
    /**
     * Set from getFeedUrl in onCreate; the receivers compare broadcast URLs against it.
     */
    private String feedUrl;

    /**
     * Integer constants returned by getLinkOpenMode, which onItemClick switches on.
     */
    public static final class LinkOpenMode {
        public static final int DETAIL = 1;
        public static final int DETAIL_LINK_IN_APP = 2;
        public static final int BROWSER = 3;
        private static final int[] VALUES = { DETAIL, DETAIL_LINK_IN_APP, BROWSER };

        public static int[] values() {
            // Returns a copy, so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected LinkOpenMode() {
        }
    }

    /**
     * Values returned by getFeedCategory.
     */
    public static final class RssCategory {
        public static final int DEFAULT = 0;

        protected RssCategory() {
        }
    }

    /**
     * Registers the FEED_STARTING receiver only when none is held, so onCreate followed by
     * onResume does not register it twice.
     */
    private void registerStartReceiver() {
        if (startReceiver == null) {
            IntentFilter startResponseFilter = new IntentFilter("net.mivorio.dev260045.app458267.intent.action.FEED_STARTING");
            startResponseFilter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, startResponseFilter);
        }
    }

    protected abstract int getLinkOpenMode();

    @Override
    public final void onItemClick(Cursor cursor, int clickPosition) {

        // A negative position means no row was clicked, and nothing happens.
        if (clickPosition >= 0) {
            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            Intent intent = null;
            // BROWSER opens the link directly and leaves intent null; the two DETAIL modes build
            // an intent for the subclass's detail class and differ only in the OPEN_LINK_IN_APP
            // flag. Any other mode value also leaves intent null, so nothing is launched.
            switch (getLinkOpenMode()) {
            case LinkOpenMode.BROWSER:
                // open external browser
                try {
                    BrowserUtils.openInBrowser(this, link);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                }
                break;
            case LinkOpenMode.DETAIL:
                intent = new Intent(this, getLinkTargetClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("OPEN_LINK_IN_APP", false);
                break;
            case LinkOpenMode.DETAIL_LINK_IN_APP:
                intent = new Intent(this, getLinkTargetClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("OPEN_LINK_IN_APP", true);
                break;
            }
            if (intent != null) {
                // These keys match the ones RSSContentActivity.onCreate reads; CHANNELID lets the
                // detail screen query the same channel's items, and POSITION selects the starting
                // page.
                intent.putExtra("POSITION", clickPosition);
                intent.putExtra("CHANNELID", channelId);
                intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityIntents.getActivityTitle(this, activityIndex));
                intent.putExtra("SUPPRESS_ADMOB", false);
                intent.putExtra("SUPPRESS_ADS", false);
                intent.putExtra("UP_INTENT", getUpIntent());
                intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                intent.putExtra("ThemeResourceId", getThemeResourceId());
                try {
                    IntentUtils.launchActivity(this, intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    }

    protected abstract String getFeedUrl();

    /**
     * Does nothing while a fetch is already pending, which is when responseReceiver is set, or
     * when no feed URL is configured.
     */
    public final void loadFeed(boolean forceUpdate) {
        if ((responseReceiver == null) && (feedUrl != null) && !feedUrl.equals("")) {
            boolean acquire = false;
            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("title", feedUrl);
            values.put("link", feedUrl);
            // Inserts a channel row keyed by the feed URL and uses the returned URI both to read
            // the row back and, through its trailing id, as channelId.
            Uri uri = resolver.insert(RssContract.ChannelContract.CONTENT_URI, values);
            String now = DateUtils.getCurrentDateString();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    channelId = ContentUris.parseId(uri);
                    // A forced refresh always fetches; otherwise an empty or unparseable
                    // last_update also means the feed is fetched.
                    if (!forceUpdate) {
                        String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
                        if ((lastUpdate == null) || lastUpdate.equals("")) {
                            acquire = true;
                        } else {
                            Date oldDate = DateUtils.parseDate(lastUpdate);
                            if (oldDate == null) {
                                acquire = true;
                            } else {
                                Calendar refreshCal = Calendar.getInstance();
                                refreshCal.setTime(oldDate);
                                // Staleness window: with last_update at 10:00 the refresh date is
                                // 10:05, so at 10:03 compareTo is positive and nothing is fetched,
                                // at 10:06 it is negative and the feed is fetched, and at exactly
                                // 10:05 it is 0 and nothing is fetched.
                                refreshCal.add(Calendar.MINUTE, 5); // 5min limit
                                Date refreshDate = refreshCal.getTime();
                                Date currentDate = DateUtils.parseDate(now);
                                // Stays -1 when either date cannot be parsed, which counts as
                                // stale.
                                int compareResult = -1;
                                if ((refreshDate != null) && (currentDate != null)) {
                                    compareResult = refreshDate.compareTo(currentDate);
                                }
                                if (compareResult < 0) {
                                    acquire = true;
                                }
                            }
                        }
                    } else {
                        acquire = true;
                    }
                }
                cursor.close();
            }
            if (acquire) {
                // A forced refresh comes from the refresh menu item, so the loading indicator is
                // shown only for automatic loads.
                if (!forceUpdate) {
                    showLoadingIndicator();
                }
                // Create intent filter for response receiver
                IntentFilter responseFilter = new IntentFilter("net.mivorio.dev260045.app458267.intent.action.FEED_PROCESSED");
                responseFilter.addCategory(Intent.CATEGORY_DEFAULT);
                // Registering before startService ensures the FEED_PROCESSED broadcast is not
                // missed; a non-null responseReceiver also blocks re-entry into loadFeed until it
                // is unregistered.
                responseReceiver = new RSSResponseReceiver();
                registerReceiver(responseReceiver, responseFilter);
                ContentValues cv = new ContentValues();
                // Clearing last_update marks the channel stale until RSSResponseReceiver writes
                // the finish time, so a fetch that never reports back is retried on the next load.
                cv.put("last_update", "");
                resolver.update(RssContract.ChannelContract.CONTENT_URI, cv, "_id=?", new String[] { "" + channelId });

                Intent intent = new Intent(this, RssService.class);
                intent.putExtra("URL", feedUrl);
                intent.putExtra("CHANNEL_ID", channelId);
                intent.putExtra("MEDIA_SUPPORT", isMediaSupported());
                intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
                startService(intent);
            } else {
                // Nothing to fetch, so any receiver left over is released.
                unregisterResponseReceiver();
            }
        }
    }

    @Override
    public final void onItemShare(Cursor cursor, int shareItemPosition) {
        // Shares only the item's link, followed by ": " when the link is not empty, through a
        // system chooser.
        if (shareItemPosition >= 0) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String textToShare = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            if (!textToShare.equals("")) {
                textToShare = textToShare + ": ";
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
        }
    }

    protected abstract boolean isMediaSupported();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();
    protected abstract void onRefreshFinished();
    protected abstract void showLoadingIndicator();
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getActivityTitle();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return getActivityType();
    }

    protected abstract Class<?> getLinkTargetClass();

    protected abstract Intent getUpIntent();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Hides the refresh action when the service reports that it has started on this activity's
     * feed URL; broadcasts for other feeds are ignored.
     */
    public class RSSStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Check if starting feed is the one we're loading
            String url = intent.getStringExtra("URL");
            if ((url != null) && url.equals(feedUrl)) {
                hideRefreshAction();
            }
        }
    }

    /**
     * Handles service broadcasts. A FEED_STARTING action, or a broadcast for this URL whose
     * STARTING extra is true, hides the refresh action. A finished broadcast for this URL restores
     * the action, stops listening and stamps the channel's last_update with the current time,
     * which resets the five-minute window in loadFeed. Broadcasts for other URLs, or with no URL,
     * are dropped unless the action is FEED_STARTING.
     */
    public class RSSResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Check if response is for the feed we're loading
            String url = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            if (!intent.getAction().equals("net.mivorio.dev260045.app458267.intent.action.FEED_STARTING")) {
                if (url == null || !url.equals(feedUrl)) {
                    return;
                }
                if (!starting) {
                    showRefreshAction();
                    // Unregister for future responses
                    unregisterResponseReceiver();

                    // Update LastUpdateDate
                    String currentDate = DateUtils.getCurrentDateString();
                    ContentResolver resolver = getContentResolver();
                    ContentValues cv = new ContentValues();
                    cv.put("last_update", currentDate);
                    resolver.update(RssContract.ChannelContract.CONTENT_URI, cv, "_id=?", new String[] { "" + channelId });
                    return;
                }
            }
            hideRefreshAction();
        }
    }

    /**
     * Setting the field to null reopens loadFeed, which checks it.
     */
    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * If the menu is not built yet, the hide is deferred through refreshPending.
     */
    protected final void hideRefreshAction() {
        if (refreshItem != null) {
            refreshItem.setVisible(false);
            refreshPending = false;
        } else {
            // Delay hide until onCreateOptionsMenu runs
            refreshPending = true;
        }
    }

    /**
     * Also runs the subclass's onRefreshFinished hook and clears any deferred hide, even when the
     * menu does not exist yet.
     */
    protected final void showRefreshAction() {
        if (refreshItem != null) {
            refreshItem.setVisible(true);
        }
        onRefreshFinished();
        refreshPending = false;
    }

    protected abstract int getThemeResourceId();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetch feed url from activity subclass
        feedUrl = getFeedUrl();

        // The lookup runs once; each array entry is a class name relative to the package, so an
        // entry "Foo" matches a class named "<package>.Foo".
        if (activityIndex == -1) {
            // Find the index for this activity (based on the index for the
            // activity class name)
            Resources res = getResources();
            String[] activityClassNames = res.getStringArray(R.array.activity_000_classes);
            String thisActivityName = getClass().getName();
            String packageName = getPackageName() + ".";
            int count = activityClassNames.length;
            int index = -1;
            for (int i = 0; i < count; i++) {
                String activityClassName = packageName + activityClassNames[i];

                if (thisActivityName.equals(activityClassName)) {
                    index = i;
                    break;
                }
            }

            activityIndex = index;
        }

        // Register start receiver here to handle case where feed load in
        // progress
        registerStartReceiver();

        // Load the feed
        loadFeed(false);

        // Without a feed URL no channel exists, so no item loader is started.
        if (!((feedUrl == null) || feedUrl.equals(""))) {
            // Initialize the loader
            getSupportLoaderManager().initLoader(1, null, this);
        }
        // Show content ad
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showContentAd(this, adContainer);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 1 lists the stored items of the current channel; channelId must already be set by
        // loadFeed.
        String[] PROJECTION = { "_id", "title", "summary",
                "description", "content", "link", "media_link",
                "pubdate", "_data", "thumb" };

        String selection = "channel_id = ?";
        String argsArray[] = { Long.toString(channelId) };

        return new android.support.v4.content.CursorLoader(this, RssContract.ItemContract.CONTENT_URI, PROJECTION, selection, argsArray, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Capture refresh menu item (so it can be updated)
        refreshItem = menu.findItem(R.id.refresh);

        // Update refresh action based on current state (e.g. loading feed)
        if (refreshPending) {
            hideRefreshAction();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Show content ad
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showContentAd(this, adContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only loader 1 feeds the list; other ids are ignored.
        switch (loader.getId()) {
        case 1:
            swapCursor(cursor);
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // A user refresh forces a fetch whatever the last_update time.
        case R.id.refresh:
            // Load the feed (force load)
            loadFeed(true);
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Drops both receivers, resets the refresh action and stops RssService, so a fetch running
     * when the screen leaves the foreground is stopped and its broadcasts go unheard; onResume
     * sets everything up again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unregister start receiver
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        // Unregister response receiver
        unregisterResponseReceiver();
        // Clear update indicator
        showRefreshAction();
        // Stop RSS service
        Intent stopIntent = new Intent(this, RssService.class);
        stopService(stopIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers after onPause and rechecks staleness; if onCreate already started a fetch,
        // the pending responseReceiver makes this loadFeed call do nothing.
        registerStartReceiver();
        // Load the feed
        loadFeed(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
