/*
 * Sets up one feed-list screen on RSSActivityBase by answering its overrides with fixed values and
 * this class's own resources: feed URL, title and theme, with link-open mode DETAIL. onCreate
 * wires the swipe container so that a pull calls loadFeed(true). The loading and refresh-finished
 * hooks turn that same container's spinner on and off. Two static helpers are shared by every
 * instance of this class in the process, while the swipe view and the refresh flag belong to each
 * instance.
 */
package net.mivorio.dev260045.app458267;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss67139 extends RSSActivityBase {
    /**
     * Created lazily by the first getItemBindingUtils call and then kept for the process's life,
     * so every instance gets the same object.
     */
    private static DefaultItemBindingUtils itemBindingUtils;
    private static MivorioActivity.ParentReachabilityChecker parentReachabilityChecker = new MivorioActivity.ParentReachabilityChecker();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Nothing here changes it, so isRefreshEnabled and the adapter always receive true.
     */
    private boolean refreshEnabled = true;
    int feedCategory = RSSActivityBase.RssCategory.DEFAULT;

    @Override
    protected final int getFeedCategory() {
        return feedCategory;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss67139_rss_feed_url);
    }

    @Override
    protected final boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Each call builds a new adapter, passing this activity three times, the current refresh
        // flag and the fixed string "16:9".
        return new ItemListenerHost(this, this, this, refreshEnabled, "16:9");
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if(itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getLayoutColumns() {
        // These layout constants match those in Rss67141, Rss67143 and Rss67145, so a change meant
        // for all four screens has to be made in each file.
        return 4;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected final int getThemeResId() {
        return R.style.ActivityTheme_Rss67139;
    }

    @Override
    protected final Class<?> getContentActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final String getActivityType() {
        return "RSS";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Rss67139_activity_title);
    }

    @Override
    protected final Intent getActivityIntent() {
        return ActivityIntents.createIntent(this, Rss67139.class);
    }

    @Override
    protected final int getLinkOpenMode() {
        // Apart from resource names, this is the only setting that differs among the four screens:
        // Rss67141 uses DETAIL_LINK_IN_APP and Rss67143 uses BROWSER.
        return RSSActivityBase.LinkOpenMode.DETAIL;
    }

    @Override
    protected final boolean isMediaSupported() {
        return true;
    }

    @Override
    protected final Class<?> getLinkTargetClass() {
        // Links and content both resolve to RSSClassicContentActivity, so changing
        // getContentActivityClass changes both.
        return getContentActivityClass();
    }

    @Override
    protected final Intent getUpIntent() {
        // Up navigation builds an intent for this same class, not for a separate parent screen.
        return getActivityIntent();
    }

    @Override
    protected final int getThemeResourceId() {
        return getThemeResId();
    }

    @Override
    protected final void showLoadingIndicator() {
        showRefreshIndicator();
    }

    @Override
    protected final void onRefreshFinished() {
        hideRefreshIndicator();
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared static checker with this activity and the key "material"; the result is
        // not cached.
        return parentReachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss67139_activity_title);

        // findViewById returns null when the content view has no view with this id, which is why
        // every later use of the field is null-checked.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Passes true to loadFeed; clearing the spinner is left to
                    // hideRefreshIndicator.
                    Rss67139.this.loadFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected final void showRefreshIndicator() {
        // Does nothing without a swipe container, so a layout lacking one does not crash here.
        if(swipeRefreshLayout != null)swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected final void hideRefreshIndicator() {
        if(swipeRefreshLayout != null)swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // This class writes nothing of its own to the bundle.
        super.onSaveInstanceState(savedInstanceState);
    }
}
