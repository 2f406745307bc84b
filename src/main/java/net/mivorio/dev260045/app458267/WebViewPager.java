package net.mivorio.dev260045.app458267;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of rss_details_main, whose pages each hold a WebView.
 */
public class WebViewPager extends ViewPager {
    /**
     * Layout inflation calls this two-argument constructor.
     */
    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
