package app.solvilio;

import android.util.TypedValue;

import com.velvotec.mobile.MainActivity;

/**
 * The applier for API 31 and later, where the platform shows the splash screen itself: only the
 * post-launch theme is applied.
 */
public final class PlatformSplashThemeApplier extends ThemeApplier {
    public PlatformSplashThemeApplier(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public void applyThemeAttributes() {
        applyThemeOverride(this.activity.getTheme(), new TypedValue());
    }
}
