package net.mivorio.dev260045.app458267;

import android.content.Context;
import android.content.Intent;

/**
 * Intents for the app's screens, and the titles of the screens named by activity_000_classes.
 */
public final class ActivityIntents {
    private ActivityIntents() {
    }

    public static Intent createIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // With CLEAR_TOP, if the screen is already in the task, the activities above it are
        // finished and that screen comes to the front. No second copy is stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The string <class name>_activity_title of the screen at index; empty for an index that is
     * not there.
     */
    public static String getActivityTitle(Context context, int index) {
        String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
        if (index < 0 || index >= classNames.length) {
            return "";
        }
        // getIdentifier gives 0 when the app has no string of that name, and that case yields an
        // empty title below.
        int titleId = context.getResources().getIdentifier(classNames[index] + "_activity_title", "string",
                context.getPackageName());
        return titleId == 0 ? "" : context.getString(titleId);
    }
}
