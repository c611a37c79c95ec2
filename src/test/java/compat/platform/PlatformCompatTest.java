/*
 * Exercises the compat.platform helpers on Robolectric. It covers how AccessibilityActionCompat is
 * named and compared, the node action that a clickable span performs, a state description round
 * trip, and the task description and handwriting helpers.
 */
package compat.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest {
    @Test
    public void actionsAreNamedAndComparedByTheirPlatformAction() {
        assertEquals("AccessibilityActionCompat: ACTION_SCROLL_FORWARD", AccessibilityActionCompat.ACTION_SCROLL_FORWARD.toString());
        assertEquals("AccessibilityActionCompat: ACTION_SCROLL_UP", AccessibilityActionCompat.ACTION_SCROLL_UP.toString());

        // Equality and hashCode follow only the wrapped platform action: the int ids differ, 99
        // against ACTION_CLICK, yet the two compare equal.
        final AccessibilityActionCompat click = new AccessibilityActionCompat(AccessibilityAction.ACTION_CLICK, AccessibilityNodeInfo.ACTION_CLICK, null);
        final AccessibilityActionCompat sameAction = new AccessibilityActionCompat(AccessibilityAction.ACTION_CLICK, 99, null);
        assertEquals(click, sameAction);
        assertEquals(click.hashCode(), sameAction.hashCode());

        // A custom action prints its label. With no platform action the name is ACTION_UNKNOWN,
        // even though an id is given.
        assertEquals("AccessibilityActionCompat: Pay", new AccessibilityActionCompat(new AccessibilityAction(0x7f0a0001, "Pay"), 0x7f0a0001, null).toString());
        assertEquals("AccessibilityActionCompat: ACTION_UNKNOWN", new AccessibilityActionCompat(null, 0x7f0a0001, null).toString());
    }

    @Test
    public void clickableSpanPerformsTheNodeActionWithItsSpanId() {
        final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        // onClick receives a null view, so the span must work from its wrapped node and its id
        // alone.
        new AccessibilityClickableSpan(7, new NodeInfoWrapper(node), AccessibilityNodeInfo.ACTION_CLICK).onClick(null);

        final List<Pair<Integer, Bundle>> performed = shadowOf(node).getPerformedActionsWithArgs();
        // The Robolectric shadow records each performed action with its argument bundle; the span
        // id travels under the ACCESSIBILITY_CLICKABLE_SPAN_ID key.
        assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) performed.get(0).first);
        assertEquals(7, performed.get(0).second.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID"));
    }

    @Test
    public void stateDescriptionReadsBack() {
        final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        AccessibilityApi.setStateDescription(node, "paid");
        assertEquals("paid", AccessibilityApi.stateDescriptionOf(node));
    }

    @Test
    public void platformHelpersTakeEffect() {
        // The color is ARGB with full alpha, and the task description must keep it unchanged.
        final ActivityManager.TaskDescription task = PlatformHelper.createTaskDescription(0xFF0B5CAD, "Checkout");
        assertEquals("Checkout", task.getLabel());
        assertEquals(0xFF0B5CAD, task.getPrimaryColor());

        final View view = new View(RuntimeEnvironment.getApplication());
        PlatformApi.setAutoHandwritingDisabled(view);
        assertFalse(view.isAutoHandwritingEnabled());
    }
}
