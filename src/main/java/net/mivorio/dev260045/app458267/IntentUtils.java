/*
 * Starts the given intent's activity, adding nothing to it; MivorioActivity's options menu uses
 * it.
 */
package net.mivorio.dev260045.app458267;

import android.content.Context;
import android.content.Intent;

public final class IntentUtils {
    private IntentUtils() {
    }

    public static void launchActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
