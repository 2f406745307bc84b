/*
 * Robolectric tests of the detail screen, RSSClassicContentActivity, which is reached by tapping a
 * row on a list screen. tap() reuses FeedScreensTest.open and row to click a row. It builds the
 * detail screen from the intent that the click started and waits until the pager shows the tapped
 * position with a built page. page() and shownContent() read the current page fragment and the
 * HTML last handed to its WebView. The rule uses port 8089, the port in every expected link.
 */
package net.mivorio.dev260045.app458267;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    @Rule
    public final AppHost.FeedServer feeds = new AppHost.FeedServer(8089);
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Taps the row at position on the list screen and opens the detail screen that the tap starts. */
    private RSSClassicContentActivity tap(Class<? extends Activity> screen, int position) throws Exception {
        FeedScreensTest.row(FeedScreensTest.open(screen), position).performClick();
        RSSClassicContentActivity detail = Robolectric
                .buildActivity(RSSClassicContentActivity.class, app.getNextStartedActivity()).setup().get();
        // setup() does not wait for the pager to reach the tapped position or for the page to
        // build its view, so the test polls for both; findViewById on the page would otherwise hit
        // a null view.
        AppHost.idleUntil(() -> detail.pager.getCurrentItem() == position && page(detail) != null);
        return detail;
    }

    private static Fragment page(RSSClassicContentActivity detail) {
        // A fragment whose view is not built yet counts as no page, so callers can poll
        // page(detail) != null.
        Fragment page = (Fragment) detail.pagerAdapter.instantiateItem(detail.pager, detail.pager.getCurrentItem());
        return page.getView() == null ? null : page;
    }

    private static String shownContent(RSSClassicContentActivity detail) {
        // Robolectric's WebView shadow records the data of the last loadDataWithBaseURL call, so
        // this is the HTML the page passed in, not a rendering.
        return shadowOf((WebView) page(detail).getView().findViewById(R.id.content_webview))
                .getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void opensOnTheTappedItemWithContentDescriptionOrSummary() throws Exception {
        RSSClassicContentActivity detail = tap(Rss67139.class, 1);
        assertEquals("World News", detail.getTitle().toString());
        TextView title = (TextView) page(detail).getView().findViewById(R.id.content_title);
        assertEquals("Elections set for spring", title.getText().toString());
        // Item 1 stores no content, only this description (see RssServiceTest), so the page shows
        // the description.
        assertEquals("<p>Elections set for spring: the short story.</p>", shownContent(detail));

        // Clearing the description through the provider should make the page fall back to the
        // plain summary, the same text the list row shows.
        ContentValues noDescription = new ContentValues();
        noDescription.put("description", "");
        detail.getContentResolver().update(RssContract.ItemContract.CONTENT_URI, noDescription, "title = ?",
                new String[] { "Elections set for spring" });
        // The provider change reaches the page asynchronously, and the page may be rebuilding, so
        // the check tests the view before it reads the WebView.
        AppHost.idleUntil(() -> page(detail) != null
                && "Elections set for spring: the short story.".equals(shownContent(detail)));

        detail.pager.setCurrentItem(0);
        AppHost.idleUntil(() -> page(detail) != null);
        // Item 0 has content, and it is shown in place of its description.
        assertEquals("<h2>Leaders meet for climate talks</h2><p>The whole story of this item.</p>", shownContent(detail));
    }

    @Test
    public void menuSharesTheItemAndGoesUpWithoutRefreshWhenLinksOpenInTheBrowser() throws Exception {
        RSSClassicContentActivity detail = tap(Rss67139.class, 1);
        // Rss67139 opens links outside the app (OPEN_LINK_IN_APP is false), and the detail menu
        // then has no refresh item.
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.refresh));

        shadowOf(detail).clickMenuItem(R.id.share);
        // The share text is the title, a colon and the item link.
        assertEquals("Elections set for spring: http://localhost:8089/rss67139/elections-set-for-spring.html",
                app.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        // Up starts the UP_INTENT extra, which names the list screen.
        assertEquals(Rss67139.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOfAChannelWithoutItemsSharesNothing() throws Exception {
        // Channel 99 has no items, so the screen is built straight from a CHANNELID extra instead
        // of through a tap.
        RSSClassicContentActivity detail = Robolectric.buildActivity(RSSClassicContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RSSClassicContentActivity.class).putExtra("CHANNELID", 99L))
                .setup().get();
        // The menu is rebuilt only after the adapter has its empty cursor, so the share item
        // reflects the loaded state.
        AppHost.idleUntil(() -> detail.pagerAdapter.getCursor() != null);
        detail.invalidateOptionsMenu();
        AppHost.idleUntil(() -> shadowOf(detail).getOptionsMenu().findItem(R.id.share) != null);
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        // The click is handled but starts nothing, because there is no item to share.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void linkOpensInTheAppAndRefreshReloadsIt() throws Exception {
        // Rss67141 opens links in the app, so refresh is offered.
        RSSClassicContentActivity detail = tap(Rss67141.class, 0);
        assertNotNull(shadowOf(detail).getOptionsMenu().findItem(R.id.refresh));

        page(detail).getView().findViewById(R.id.content_title).performClick();
        WebView webView = (WebView) page(detail).getView().findViewById(R.id.content_webview);
        assertEquals("http://localhost:8089/rss67141/new-phone-chips-use-less-power.html",
                shadowOf(webView).getLastLoadedUrl());
        // The link loads into the page's own WebView and no activity starts.
        assertNull(app.getNextStartedActivity());

        assertTrue(shadowOf(detail).clickMenuItem(R.id.refresh));
        // Refresh reloads the WebView rather than loading the link again.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }
}
