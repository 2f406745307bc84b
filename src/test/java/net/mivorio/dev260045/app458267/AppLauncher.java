package net.mivorio.dev260045.app458267;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would: the manifest's launcher activity, fed by the feed server on this
 * machine. Prints the screen's title and the text of each row. Not a test: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AppHost.runStartedServices();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.list);
        // Rows appear only after the service has stored items and the loader's cursor reaches the
        // list.
        AppHost.idleUntil(() -> list.getChildCount() > 0);
        System.out.println("== " + screen.getTitle());
        // Only rows the list has laid out are printed, each as title and date, then the summary
        // indented.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            System.out.println("- " + text(row, R.id.item_title) + "  " + text(row, R.id.item_date));
            System.out.println("  " + text(row, R.id.item_summary));
        }
    }

    private static CharSequence text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
