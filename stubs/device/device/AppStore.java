/*
 * Stand-in for an app store on the Robolectric device: a package whose one activity takes
 * market: links. It starts nothing itself; the package manager resolves to it.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public final class AppStore {
    public static void install(String packageName) {
        final ShadowPackageManager packages = packages();
        final ComponentName activity = new ComponentName(packageName, packageName + ".DetailsActivity");
        packages.addActivityIfNotPresent(activity);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("market");
        packages.addIntentFilterForActivity(activity, filter);
    }

    /** Records packageName as the package that installed the app. */
    public static void nameAsInstaller(String packageName) {
        packages().setInstallSourceInfo(RuntimeEnvironment.getApplication().getPackageName(), packageName, packageName);
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }
}
