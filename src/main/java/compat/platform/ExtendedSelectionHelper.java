/*
 * Returns the platform extended-selection action; AccessibilityActionCompat calls it only after
 * its SDK 36 check.
 */
package compat.platform;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class ExtendedSelectionHelper {
    public static AccessibilityNodeInfo.AccessibilityAction extendedSelectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_EXTENDED_SELECTION;
    }
}
