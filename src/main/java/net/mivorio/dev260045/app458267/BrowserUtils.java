package net.mivorio.dev260045.app458267;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserUtils {
    private BrowserUtils() {
    }

    /**
     * Throws ActivityNotFoundException when no app can open the link.
     */
    public static void openInBrowser(Context context, String link) {
        // Uri.parse does not validate the link. A link that no app handles makes startActivity
        // throw.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
