/*
 * Checks that ThemeApplier leaves the activity's window background alone when the theme it is
 * handed names no post-launch theme. The same background switches from launch_background to
 * app_background only once applyThemeAttributes runs against the activity's own theme.
 */
package app.solvilio;

import static com.velvotec.mobile.MainActivityTest.windowBackground;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.util.TypedValue;

import com.velvotec.mobile.MainActivity;
import com.velvotec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplierTest {
    @Test
    public void switchesOnlyWhenThePostLaunchThemeIsNamed() {
        // Built but not created: the activity is still in the launch theme from the manifest.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        final ThemeApplier applier = new ThemeApplier(activity);
        final Resources.Theme withoutPostLaunch = activity.getResources().newTheme();
        withoutPostLaunch.applyStyle(R.style.NormalTheme, true);

        // NormalTheme alone gives applyThemeOverride nothing to switch to, so the activity keeps
        // the launch background from the manifest.
        applier.applyThemeOverride(withoutPostLaunch, new TypedValue());
        assertEquals(R.color.launch_background, windowBackground(activity));

        applier.applyThemeAttributes();
        assertEquals(R.color.app_background, windowBackground(activity));
    }
}
