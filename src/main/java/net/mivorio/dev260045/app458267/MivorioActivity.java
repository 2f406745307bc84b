package net.mivorio.dev260045.app458267;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme, sets the content, shows the action bar and, on a screen
 * whose parents are reachable, offers those screens in the options menu.
 */
public abstract class MivorioActivity extends FragmentActivity {
    /**
     * Answers whether an activity is one of the screens that its getParentClassNamesArray names.
     */
    public static class ParentReachabilityChecker {
        /**
         * key is not used. The activity matches when its full class name equals the app package, a
         * ".", and an entry; for example, entry "X" matches "<package>.X".
         */
        public boolean isReachable(MivorioActivity activity, String key) {
            String packageName = activity.getPackageName() + ".";
            for (String className : activity.getParentClassNamesArray()) {
                if (activity.getClass().getName().equals(packageName + className)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Defaults to the "ThemeResourceId" extra that a list screen hands to the detail screen.
     */
    protected int getThemeResId() {
        // Without the extra this returns 0, and onCreate then keeps the manifest's theme.
        return getIntent().getIntExtra("ThemeResourceId", 0);
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public void onDelayedAdLoad() {
    }

    protected final void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected final void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int themeResId = getThemeResId();
        // setTheme must come before super.onCreate and setContentView, or views are inflated with
        // the previous theme.
        if (themeResId != 0) {
            setTheme(themeResId);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        // getActionBar is null when the theme has no action bar, and then both show and hide are
        // skipped.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                // The Up arrow appears only on the detail screen.
                actionBar.setDisplayHomeAsUpEnabled(isDetailActivity());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isParentReachable()) {
            String[] classNames = getParentClassNamesArray();
            for (int i = 0; i < classNames.length; i++) {
                try {
                    // Entries are class names relative to the app package. The title for entry i
                    // comes from activity_000_classes at the same index, so both arrays must list
                    // screens in the same order.
                    Class<?> screen = Class.forName(getPackageName() + "." + classNames[i]);
                    // Items are told apart only by the intent they carry, since all use id 0.
                    menu.add(ActivityIntents.getActivityTitle(this, i))
                            .setIntent(ActivityIntents.createIntent(this, screen));
                } catch (ClassNotFoundException e) {
                    // A name that is no class of the app is not offered.
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only items added above carry an intent. Others, such as a fragment's refresh, go on to
        // super.
        if (item.getIntent() != null) {
            IntentUtils.launchActivity(this, item.getIntent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
