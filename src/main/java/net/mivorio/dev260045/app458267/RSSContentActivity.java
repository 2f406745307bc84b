/*
 * Displays the items of one feed channel in a ViewPager, starting at the item tapped in the feed
 * list. It reads the channel id, start position, title and display flags from the launching
 * intent's extras, loads the channel's items with a CursorLoader, and hands the cursor to the
 * pager adapter that the subclass creates. The options menu combines a subclass-chosen menu
 * resource with a share item that sends the current page's title and link as plain text.
 */
package net.mivorio.dev260045.app458267;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public abstract class RSSContentActivity extends MivorioActivity implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {
    protected ViewPager pager;
    protected CursorPagerAdapter pagerAdapter;
    String activityTitle = "";
    private boolean suppressAdmob;
    private boolean suppressAds;
    private Intent upIntent;
    boolean openLinkInApp = false;
    int currentPosition = -1;
    /**
     * Defaults to 0 when the intent has no extras, and to -1 when extras exist without CHANNELID;
     * either way the query finds the rows whose channel_id equals that value.
     */
    private long channelId = 0;
    private int startPosition = -1;
    private boolean onlyShowItemsInFeed = false;

    /**
     * Picks the first non-empty body column in the order content, description, summary; a null
     * summary becomes "", though an empty one is returned as is.
     */
    protected static String getContentText(Cursor cursor) {
        String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        if ((content == null) || content.equals("")) {
            content = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        }
        if ((content == null) || content.equals("")) {
            content = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            if (content == null) {
                content = "";
            }
        }
        return content;
    }

    protected abstract CursorPagerAdapter createPagerAdapter();

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected abstract ViewPager getPager();

    protected abstract int getOptionsMenuRes();

    @Override
    protected String getActivityTitleForAnalytics() {
        return activityTitle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to 0 when extras exist without POSITION; without extras it stays -1.
            startPosition = bundle.getInt("POSITION", 0);
            channelId = bundle.getLong("CHANNELID", -1);
            activityTitle = bundle.getString("FEED_LIST_ACTIVITY_TITLE");
            openLinkInApp = bundle.getBoolean("OPEN_LINK_IN_APP", false);
            suppressAdmob = bundle.getBoolean("SUPPRESS_ADMOB", false);
            suppressAds = bundle.getBoolean("SUPPRESS_ADS", false);
            upIntent = bundle.getParcelable("UP_INTENT");
            onlyShowItemsInFeed = bundle.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
        }
        if (activityTitle == null) {
            activityTitle = "";
        }
        setToolbarTitle(activityTitle);
        pager = getPager();
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);

        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(this);

        // The loader's query depends on channelId and onlyShowItemsInFeed, so it starts only after
        // the extras are read.
        getSupportLoaderManager().initLoader(1, null, this);
        if (!suppressAds) {
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdHelper.showAd(this, adContainer, AdConfig.AdPlacement.CONTENT, suppressAdmob);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] PROJECTION = { "_id", "title", "summary",
                "description", "content", "link", "media_link",
                "pubdate", "_data", "thumb" };
        String selection = "channel_id = ?";
        String argsArray[] = { Long.toString(channelId) };

        // When the flag is set and a refresh date is stored in preferences under the channel id,
        // only items whose last_update is at or after that date are shown; with no stored date the
        // plain channel filter applies.
        if (onlyShowItemsInFeed) {
            String dateString = null;
            String channelIdString = Long.toString(channelId);
            SharedPreferences prefs = getSharedPreferences("net.mivorio.dev260045.app458267.RssRefreshDates", MODE_PRIVATE);
            if (prefs != null) {
                dateString = prefs.getString(channelIdString, null);
            }
            if (dateString != null) {
                // filter to feed items where LastUpdateDate >= dateString
                selection += (" AND " + "last_update");
                selection += " >= ?";
                argsArray = new String[] { channelIdString, dateString };
            }
        }

        return new android.support.v4.content.CursorLoader(this, RssContract.ItemContract.CONTENT_URI, PROJECTION, selection, argsArray, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int resId = getOptionsMenuRes();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(resId, menu);

        // Add share menu item
        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        if (!suppressAds) {
            // Show content ad
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdHelper.showAd(this, adContainer, AdConfig.AdPlacement.CONTENT, suppressAdmob);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
        case 1:
            if (pagerAdapter != null) {
                pagerAdapter.swapCursor(cursor);
            }
            if (pager != null) {
                // Jumps to the tapped item without a scroll animation; this runs on every load
                // result for loader 1, so reloads also return to the start position.
                pager.setCurrentItem(startPosition, false);
            }
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        pagerAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Home launches the stored up intent when there is one; with no up intent it goes on to
        // the share case.
        case android.R.id.home:
            if (upIntent != null) {
                IntentUtils.launchActivity(this, upIntent);
                return true;
            }
            // No 'break' so that the simple ShareThat code below still gets performed when upIntent is null
        case R.id.share:
            int pageIndex = pager.getCurrentItem();
            String itemShareTitle = "";
            String itemShareLink = "";
            Intent sendIntent = null;
            Cursor cursor = pagerAdapter.getCursor();
            // With no cursor or no rows sendIntent stays null and nothing is shared.
            if ((pageIndex >= 0) && (cursor != null)) {
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(pageIndex);
                    itemShareTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    itemShareLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                    // The shared text is "title: link", for example "Title: L" for title "Title"
                    // and link L; an empty title leaves just the link.
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String textToShare = itemShareTitle;
                    if (!textToShare.equals("")) {
                        textToShare = textToShare + ": ";
                    }
                    textToShare = textToShare + itemShareLink;
                    sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                }
            }
            if (sendIntent != null) {
                startActivity(sendIntent);
            }
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
