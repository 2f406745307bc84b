/*
 * Stand-in for the app's ad service: no ad network is rebuilt here, so it shows no ad and leaves
 * the ad container empty.
 */
package net.mivorio.dev260045.app458267;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() {
    }

    public static void showContentAd(Activity activity, LinearLayout container) {
    }

    public static void showAd(Activity activity, LinearLayout container, AdConfig.AdPlacement placement,
            boolean suppressAdmob) {
    }
}
