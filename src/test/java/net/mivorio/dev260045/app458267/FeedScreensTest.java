/*
 * Robolectric tests of the list screens, with each screen class bound to its own feed. open()
 * builds a screen from an explicit intent and runs the services that it started, which fetch the
 * feed. It then waits for three rows, the item count of every feed these tests open. row() picks a
 * row by position. DetailScreenTest uses both helpers to reach the detail screen. Later tests
 * check the extras a tap passes on, the rule that skips fetching a recently fetched feed, and that
 * refresh always targets the screen's own feed.
 */
package net.mivorio.dev260045.app458267;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    @Rule
    public final AppHost.FeedServer feeds = new AppHost.FeedServer(8089);
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Opens a list screen as the launcher does and waits until it lists its fetched feed. */
    static <T extends Activity> T open(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // The fetch runs only when the started services are run; without this step the list stays
        // empty and the wait below never ends.
        AppHost.runStartedServices();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.list);
        AppHost.idleUntil(() -> list.getChildCount() == 3);
        return activity;
    }

    static ViewGroup row(Activity activity, int position) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(position);
    }

    @Test
    public void listScreenListsItsOwnFeed() throws Exception {
        Activity news = open(Rss67139.class);
        assertEquals("World News", news.getTitle().toString());
        assertEquals("Elections set for spring", ((TextView) row(news, 1).findViewById(R.id.item_title)).getText().toString());
        assertEquals("Elections set for spring: the short story.",
                ((TextView) row(news, 1).findViewById(R.id.item_summary)).getText().toString());
        Activity science = open(Rss67143.class);
        assertEquals("Probe reaches outer moon", ((TextView) row(science, 0).findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void tapOpensDetailScreenOrBrowserByLinkMode() throws Exception {
        Activity news = open(Rss67139.class);
        row(news, 1).performClick();
        Intent detail = app.getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
        // A tap on row 1 passes its position, this feed's link mode, the list title, the feed's
        // theme and an up intent back to the list screen.
        assertEquals(1, detail.getIntExtra("POSITION", -1));
        assertFalse(detail.getBooleanExtra("OPEN_LINK_IN_APP", true));
        assertEquals("World News", detail.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        assertEquals(R.style.ActivityTheme_Rss67139, detail.getIntExtra("ThemeResourceId", 0));
        assertEquals(Rss67139.class.getName(),
                ((Intent) detail.getParcelableExtra("UP_INTENT")).getComponent().getClassName());

        Activity science = open(Rss67143.class);
        row(science, 0).performClick();
        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Rss67143 sends taps to the browser as ACTION_VIEW on the item link.
        assertEquals("http://localhost:8089/rss67143/probe-reaches-outer-moon.html", browser.getDataString());
    }

    @Test
    public void shareSendsTheLink() throws Exception {
        Activity news = open(Rss67139.class);
        row(news, 0).findViewById(R.id.item_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the item link, then ": " and nothing after it.
        assertEquals("http://localhost:8089/rss67139/leaders-meet-for-climate-talks.html: ",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedFetchedWithinFiveMinutesIsFetchedAgainOnlyByRefresh() throws Exception {
        open(Rss67139.class);
        Activity again = Robolectric.buildActivity(Rss67139.class).setup().get();
        // The first open fetched this feed moments earlier, so a second screen for it starts no
        // service.
        assertNull(app.getNextStartedService());

        MenuItem refresh = shadowOf(again).getOptionsMenu().findItem(R.id.refresh);
        assertTrue(shadowOf(again).clickMenuItem(R.id.refresh));
        // peek leaves the service queued so that runStartedServices can run it below.
        assertEquals("http://localhost:8089/rss67139.xml", app.peekNextStartedService().getStringExtra("URL"));
        // This start broadcast is sent by hand so that the screen shows the fetch in progress
        // before the service runs; the URL tells the screen that the broadcast concerns its feed.
        again.sendBroadcast(new Intent(RssService.ACTION_STARTING).putExtra("URL", "http://localhost:8089/rss67139.xml"));
        AppHost.idleUntil(() -> !refresh.isVisible());
        // While the fetch is under way, the stored last_update reads as empty.
        assertEquals("", lastUpdate(again));
        AppHost.runStartedServices();
        assertTrue(refresh.isVisible());
        // Once the service ends, refresh returns and last_update holds a date that parseDate
        // accepts.
        assertTrue(DateUtils.parseDate(lastUpdate(again)) != null);
    }

    @Test
    public void screenReturnedToRefreshesItsOwnFeed() throws Exception {
        ActivityController<Rss67139> news = Robolectric.buildActivity(Rss67139.class).setup();
        AppHost.runStartedServices();
        news.pause();
        open(Rss67143.class);
        // The news screen was paused while another feed was fetched; after resume, its refresh
        // must still request rss67139.xml.
        news.resume();
        shadowOf(news.get()).clickMenuItem(R.id.refresh);
        assertEquals("http://localhost:8089/rss67139.xml", app.getNextStartedService().getStringExtra("URL"));
    }

    private static String lastUpdate(Activity activity) {
        // The query reads the first channel row, which assumes that only one channel was stored in
        // the test.
        try (Cursor channel = activity.getContentResolver().query(RssContract.ChannelContract.CONTENT_URI,
                new String[] { "last_update" }, null, null, null)) {
            channel.moveToFirst();
            return channel.getString(0);
        }
    }

    @Test
    public void menuOpensAnotherFeedScreen() throws Exception {
        Activity news = Robolectric.buildActivity(Rss67139.class).setup().get();
        Menu menu = shadowOf(news).getOptionsMenu();
        MenuItem science = null;
        // The item is found by its title because its id is not referenced here.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals("Science")) {
                science = menu.getItem(i);
            }
        }
        assertTrue(news.onOptionsItemSelected(science));
        assertEquals(Rss67143.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
