/*
 * Static wrappers over newer Android APIs for package queries, image readers, sync fences, surface
 * builders, handwriting and back navigation, each passing a fixed flag or value so callers need
 * not name it. The builder helpers change the given builder in place and return nothing, so the
 * caller keeps working with its own builder reference.
 */
package compat.platform;

import android.content.pm.PackageManager;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class PlatformApi {
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(4096L);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlagsDefaultOnly() {
        return PackageManager.ResolveInfoFlags.of(65536L);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlagsNone() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static void noOp() {
    }

    public static ImageReader.Builder imageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static void setImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(34);
    }

    public static void setUsage(ImageReader.Builder builder) {
        builder.setUsage(256L);
    }

    public static void setMaxImages(ImageReader.Builder builder) {
        // Caps the reader at seven images acquired at the same time.
        builder.setMaxImages(7);
    }

    public static void awaitFence(SyncFence syncFence) {
        // Blocks the calling thread with no timeout until the fence signals.
        syncFence.awaitForever();
    }

    public static void setHidden(SurfaceControl.Builder builder) {
        // The surface starts visible rather than hidden.
        builder.setHidden(false);
    }

    /**
     * Turns off automatic stylus handwriting for this one view.
     */
    public static void setAutoHandwritingDisabled(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback onBackInvokedCallback) {
        // Registers the callback at priority 0.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(0, onBackInvokedCallback);
    }
}
