/*
 * Pairs integer action ids with platform AccessibilityAction objects, building a fixed table of
 * standard actions once when the class loads. Actions the running SDK lacks are given as null and
 * replaced in the constructor with a generic AccessibilityAction carrying the same id and no
 * label, so every instance holds a non-null action. Equality and hashing go through the wrapped
 * action only, while toString names the action from its id through NodeInfoWrapper and falls back
 * to the action's label. Four scroll entries are exposed as public constants.
 */
package compat.platform;

import actions.ScrollActions;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
    /**
     * Within this class the id is read only by toString, to look up a display name.
     */
    public final int id;
    /**
     * Platform action object, typed as Object; never null once the constructor has run.
     */
    public final Object action;

    static {
        // The first twenty-two ids are the powers of two from 1 to 2097152, each given a
        // label-less platform action because no action object is passed.
        new AccessibilityActionCompat(null, 1, null);
        new AccessibilityActionCompat(null, 2, null);
        new AccessibilityActionCompat(null, 4, null);
        new AccessibilityActionCompat(null, 8, null);
        new AccessibilityActionCompat(null, 16, null);
        new AccessibilityActionCompat(null, 32, null);
        new AccessibilityActionCompat(null, 64, null);
        new AccessibilityActionCompat(null, 128, null);
        new AccessibilityActionCompat(null, 256, GranularityArguments.class);
        new AccessibilityActionCompat(null, 512, GranularityArguments.class);
        new AccessibilityActionCompat(null, 1024, HtmlElementArguments.class);
        new AccessibilityActionCompat(null, 2048, HtmlElementArguments.class);
        // Of the plain ids, only 4096 and 8192 are kept in static fields, as scroll forward and
        // backward.
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(null, 4096, null);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(null, 8192, null);
        new AccessibilityActionCompat(null, 16384, null);
        new AccessibilityActionCompat(null, 32768, null);
        new AccessibilityActionCompat(null, 65536, null);
        new AccessibilityActionCompat(null, 131072, SelectionArguments.class);
        new AccessibilityActionCompat(null, 262144, null);
        new AccessibilityActionCompat(null, 524288, null);
        new AccessibilityActionCompat(null, 1048576, null);
        new AccessibilityActionCompat(null, 2097152, TextArguments.class);
        // From here the platform supplies ready action objects, each paired with its android.R.id
        // value.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition, ScrollPositionArguments.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                android.R.id.accessibilityActionScrollUp, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                android.R.id.accessibilityActionScrollDown, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight, null);
        // Actions newer than the running release are passed as null behind these SDK checks, so
        // the newer field is never read on an older release and the constructor builds a generic
        // action with the same R.id instead.
        int sdkInt = Build.VERSION.SDK_INT;
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null,
                android.R.id.accessibilityActionPageUp, null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null,
                android.R.id.accessibilityActionPageDown, null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null,
                android.R.id.accessibilityActionPageLeft, null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null,
                android.R.id.accessibilityActionPageRight, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK,
                android.R.id.accessibilityActionContextClick, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                android.R.id.accessibilityActionSetProgress, ProgressArguments.class);
        new AccessibilityActionCompat(sdkInt >= 26 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null,
                android.R.id.accessibilityActionMoveWindow, MoveWindowArguments.class);
        new AccessibilityActionCompat(sdkInt >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null,
                android.R.id.accessibilityActionShowTooltip, null);
        new AccessibilityActionCompat(sdkInt >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null,
                android.R.id.accessibilityActionHideTooltip, null);
        new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
                android.R.id.accessibilityActionPressAndHold, null);
        new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null,
                android.R.id.accessibilityActionImeEnter, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null,
                android.R.id.accessibilityActionDragStart, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null,
                android.R.id.accessibilityActionDragDrop, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null,
                android.R.id.accessibilityActionDragCancel, null);
        new AccessibilityActionCompat(sdkInt >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
                android.R.id.accessibilityActionShowTextSuggestions, null);
        // The scroll-in-direction action comes from ScrollActions and is requested only from API
        // 34 on.
        new AccessibilityActionCompat(sdkInt >= 34 ? ScrollActions.scrollInDirection() : null,
                android.R.id.accessibilityActionScrollInDirection, null);
        // The extended-selection action (id 16908383) needs SDK 36 with a full version of at least 3600001
        boolean extendedSelectionSupported = sdkInt >= 36 && Build.VERSION.SDK_INT_FULL >= 3600001;
        // When the check fails, id 16908383 still gets a generic action.
        new AccessibilityActionCompat(extendedSelectionSupported ? ExtendedSelectionHelper.extendedSelectionAction() : null,
                16908383, null);
    }

    /**
     * A null action is replaced by new AccessibilityAction(id, null); a non-null action is kept as
     * given, and id is stored as passed even if it differs from the action's own id.
     */
    public AccessibilityActionCompat(Object action, int id, Class argumentsClass) {
        this.id = id;
        this.action = action == null ? new AccessibilityNodeInfo.AccessibilityAction(id, null) : action;
    }

    /**
     * Two wrappers are equal when their action objects are equal, whatever their ids; two null
     * actions also count as equal.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccessibilityActionCompat)) {
            return false;
        }
        Object otherAction = ((AccessibilityActionCompat) obj).action;
        Object ownAction = this.action;
        if (ownAction == null) {
            if (otherAction != null) {
                return false;
            }
        } else if (!ownAction.equals(otherAction)) {
            return false;
        }
        return true;
    }

    /**
     * Matches equals by hashing only the wrapped action, giving 0 for a null one.
     */
    public final int hashCode() {
        Object action = this.action;
        if (action != null) {
            return action.hashCode();
        }
        return 0;
    }

    /**
     * Gives "AccessibilityActionCompat: " plus the name for id; when NodeInfoWrapper reports
     * ACTION_UNKNOWN, the action's label replaces it if the label is non-null.
     */
    public final String toString() {
        Object action;
        CharSequence label;
        StringBuilder sb = new StringBuilder("AccessibilityActionCompat: ");
        String name = NodeInfoWrapper.actionName(this.id);
        if (name.equals("ACTION_UNKNOWN")) {
            action = this.action;
            if (((AccessibilityNodeInfo.AccessibilityAction) action).getLabel() != null) {
                label = ((AccessibilityNodeInfo.AccessibilityAction) action).getLabel();
                name = label.toString();
            }
        }
        sb.append(name);
        return sb.toString();
    }
}
