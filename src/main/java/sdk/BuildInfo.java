package sdk;

import android.os.Build;

public abstract class BuildInfo {
    /**
     * The API level of the platform the app runs on.
     */
    public static final int sdkLevel = Build.VERSION.SDK_INT;
}
