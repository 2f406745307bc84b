/*
 * Shows one feed item per page of a swipeable pager, building each page's fragment from the cursor
 * row's title, link, best available body text and a relative publication date. It also chooses
 * which options menu to inflate from the link of the item on the current page and the open-in-app
 * flag from the launching intent.
 */
package net.mivorio.dev260045.app458267;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {
    /**
     * Turns each cursor row into an RSSContentFragment.
     */
    public final class ContentPagerAdapter extends CursorPagerAdapter {
        public ContentPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public final Fragment getItem(Cursor cursor) {
            String itemTitle;
            String itemContent;
            String itemLink;
            String itemDate;
            // Stays empty when the item has no pubdate or it cannot be parsed, so the fragment
            // gets a blank date.
            String formattedDate = "";

            itemTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            itemLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            itemContent = RSSClassicContentActivity.getContentText(cursor);

            itemDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            if (itemDate != null && !itemDate.equals("")) {
                Date parsedDate = DateUtils.parseDate(itemDate);
                Date currentDate = new Date();
                if (parsedDate != null) {
                    // The date is shown relative to the moment the page is built.
                    formattedDate = DateUtils.formatRelativeDate(parsedDate, currentDate);
                }
            }

            return RSSContentFragment.newInstance(itemTitle, itemLink, itemContent, formattedDate,
                    openLinkInApp);
        }
    }

    @Override
    protected final CursorPagerAdapter createPagerAdapter() {
        return new ContentPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final ViewPager getPager() {
        // The pager view in rss_details_main is a WebViewPager.
        return (WebViewPager) findViewById(R.id.pager);
    }

    @Override
    protected final int getOptionsMenuRes() {
        // Stays empty when there is no cursor, no pager or no row at the current page, which
        // selects the menu without refresh.
        String currentItemLink = "";
        Cursor cursor = pagerAdapter.getCursor();
        if (cursor != null && (pager != null)) {
            int currentPagePosition = pager.getCurrentItem();
            if (cursor.moveToPosition(currentPagePosition)) {
                currentItemLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            }
        }

        int optionsMenuId;
        // The menu with refresh is used only when links open in the app and the current item has a
        // link.
        if (openLinkInApp && !currentItemLink.equals("")) {
            optionsMenuId = R.menu.rss_content_options_menu;
        } else {
            optionsMenuId = R.menu.rss_content_options_menu_no_refresh;
        }
        return optionsMenuId;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Content";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_details_main);
    }
}
