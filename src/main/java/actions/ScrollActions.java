package actions;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class ScrollActions {
    /**
     * Callers must guard this with the SDK 34 check; older platforms lack the constant.
     */
    public static AccessibilityNodeInfo.AccessibilityAction scrollInDirection() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }
}
