/*
 * Builds one detail page from the arguments bundle that newInstance sets, so a page the pager
 * recreates is rebuilt from the same values. onCreateView fills the title, date and WebView and
 * keeps the WebView in a field. The title's tap handler and the refresh menu item both act through
 * that field.
 */
package net.mivorio.dev260045.app458267;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One item of the detail screen: its title, date and content. A tap on the title opens the item's
 * link, in the page's WebView when links open in the app and in the browser when not; refresh
 * reloads the WebView.
 */
public class RSSContentFragment extends Fragment {
    private WebView webView;

    public static RSSContentFragment newInstance(String title, String link, String content, String date,
            boolean openLinkInApp) {
        // Every value goes into the arguments, which the system keeps when it recreates the
        // fragment with its empty constructor; values held only in fields would not survive.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("date", date);
        args.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Without this, onOptionsItemSelected is never called for this fragment, so refresh would
        // not reach the WebView.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        TextView title = (TextView) view.findViewById(R.id.content_title);
        title.setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.content_date)).setText(args.getString("date"));
        webView = (WebView) view.findViewById(R.id.content_webview);
        // The item's link is the base URL, so relative links and images in the content resolve
        // against it.
        webView.loadDataWithBaseURL(args.getString("link"), args.getString("content"), "text/html", "UTF-8", null);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = args.getString("link");
                // A missing or empty link leaves the page as it is.
                if (link == null || link.equals("")) {
                    return;
                }
                if (args.getBoolean("openLinkInApp")) {
                    webView.loadUrl(link);
                } else {
                    try {
                        BrowserUtils.openInBrowser(getActivity(), link);
                    } catch (ActivityNotFoundException e) {
                        // openInBrowser throws when no app handles the link, so a short message is
                        // shown instead.
                        Toast.makeText(getActivity(), R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is consumed here; any other item gets the default handling.
        if (item.getItemId() == R.id.refresh) {
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
