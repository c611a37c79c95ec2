/*
 * Reads attributes of the owning activity's current theme into one reused TypedValue, loads a
 * drawable when one attribute resolves, and then switches the activity to another theme when a
 * further attribute names a resource.
 */
package app.solvilio;

import android.content.res.Resources;
import android.util.TypedValue;

import com.velvotec.mobile.MainActivity;

public class ThemeApplier {
    public final MainActivity activity;

    public ThemeApplier(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void applyThemeAttributes() {
        TypedValue typedValue = new TypedValue();
        MainActivity mainActivity = this.activity;
        Resources.Theme theme = mainActivity.getTheme();
        // Theme attributes are referenced by their raw resource ids
        theme.resolveAttribute(2130903431, typedValue, true);
        // resolveAttribute returns false when the attribute is absent, and the drawable is fetched
        // only on success.
        if (theme.resolveAttribute(2130903429, typedValue, true)) {
            mainActivity.getDrawable(typedValue.resourceId);
        }
        theme.resolveAttribute(2130903340, typedValue, true);
        // The same TypedValue is passed on and overwritten there.
        applyThemeOverride(theme, typedValue);
    }

    public void applyThemeOverride(Resources.Theme theme, TypedValue typedValue) {
        int resourceId;
        // Both checks are needed, because a resolved attribute can still carry resource id 0,
        // which names no theme.
        if (theme.resolveAttribute(2130903293, typedValue, true) && (resourceId = typedValue.resourceId) != 0) {
            this.activity.setTheme(resourceId);
        }
    }
}
