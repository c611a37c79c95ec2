/*
 * Clickable text span that, when tapped, has the wrapped node perform a stored accessibility
 * action with the span's id in the arguments.
 */
package compat.platform;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;
    public final NodeInfoWrapper node;
    public final int actionId;

    public AccessibilityClickableSpan(int spanId, NodeInfoWrapper node, int actionId) {
        this.spanId = spanId;
        this.node = node;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        // The Bundle key tells the receiving action which span was clicked.
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.node.info.performAction(this.actionId, bundle);
    }
}
