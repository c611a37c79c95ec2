/*
 * Builds task descriptions and configures image decoders through fixed-argument platform calls.
 */
package compat.platform;

import android.app.ActivityManager;
import android.graphics.ImageDecoder;

public abstract class PlatformHelper {
    public static ActivityManager.TaskDescription createTaskDescription(int color, String label) {
        // Passes 0 as the icon resource, so the description carries only a label and a color.
        return new ActivityManager.TaskDescription(label, 0, color);
    }

    public static void useSoftwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(1);
    }
}
