/*
 * Static one-line pass-throughs to newer Android accessibility, input-method and SDK-extension
 * APIs, so callers can reach them through this class.
 */
package compat.platform;

import android.os.ext.SdkExtensions;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

public abstract class AccessibilityApi {
    public static CharSequence stateDescriptionOf(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getStateDescription();
    }

    public static void setStateDescription(AccessibilityNodeInfo accessibilityNodeInfo, CharSequence charSequence) {
        accessibilityNodeInfo.setStateDescription(charSequence);
    }

    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence charSequence) {
        // The 0 start offset marks the given text as beginning at position 0 of the editor's full
        // text.
        editorInfo.setInitialSurroundingSubText(charSequence, 0);
    }

    public static void queryExtensionVersion(int extension) {
        SdkExtensions.getExtensionVersion(extension);
    }
}
