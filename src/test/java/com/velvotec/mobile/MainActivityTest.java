/*
 * Tests MainActivity's final theme and its two link channels, all through the Messenger. The link
 * method channel hands out the launch link once. The link_events stream forwards later links while
 * a listener is attached, and links that arrive after cancel are stored for consumeInitialLink.
 * windowBackground is shared with ThemeApplierTest, which uses it to read the background resource
 * from the theme.
 */
package com.velvotec.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import channel.Messenger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LINK = "com.velvotec.mobile/link";

    static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Resolves the attribute through the current theme with reference resolution on, so resourceId
     * is the color resource it ends at, for example R.color.app_background after setup.
     */
    public static int windowBackground(MainActivity activity) {
        final TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.resourceId;
    }

    @Test
    public void startEndsOnThePostLaunchTheme() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.color.app_background, windowBackground(activity));
    }

    @Test
    public void launchLinkIsHandedOutOnceAndOtherIntentsAreIgnored() {
        final String link = "https://app.example/wechat/return?order=1";
        final Messenger messenger = Robolectric.buildActivity(MainActivity.class, view(link)).setup().get().messenger;
        assertEquals(link, messenger.invokeMethod(LINK, "consumeInitialLink", null));
        assertNull(messenger.invokeMethod(LINK, "consumeInitialLink", null));

        // Each intent is refused in one way: http instead of https, another host, another path, or
        // an action other than VIEW; none of them leaves an initial link.
        final Intent[] ignored = {
            view("http://app.example/wechat/return"),
            view("https://other.example/wechat/return"),
            view("https://app.example/pay/return"),
            new Intent(Intent.ACTION_SEND, Uri.parse(link)),
        };
        for (Intent intent : ignored) {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            assertNull(activity.messenger.invokeMethod(LINK, "consumeInitialLink", null));
        }
    }

    @Test
    public void laterLinksGoToTheListenerUntilItCancels() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final Messenger messenger = controller.get().messenger;
        final List<Object> events = new ArrayList<>();
        messenger.listen("com.velvotec.mobile/link_events", null, events::add);

        // A scheme and host in upper case still match, and the string is passed on unchanged; a
        // link delivered to a listener is not also kept as the initial link.
        controller.newIntent(view("HTTPS://App.Example/wechat/return?order=2"));
        assertEquals(List.of("HTTPS://App.Example/wechat/return?order=2"), events);
        assertNull(messenger.invokeMethod(LINK, "consumeInitialLink", null));

        messenger.cancel("com.velvotec.mobile/link_events", null);
        // After cancel the old EventSink is no longer the active one, so the listener gets nothing
        // and the link is kept for consumeInitialLink instead.
        controller.newIntent(view("https://app.example/wechat/return?order=3"));
        assertEquals(1, events.size());
        assertEquals("https://app.example/wechat/return?order=3", messenger.invokeMethod(LINK, "consumeInitialLink", null));
    }

    @Test
    public void unknownLinkMethodIsNotImplemented() {
        final Messenger messenger = Robolectric.buildActivity(MainActivity.class).setup().get().messenger;
        assertEquals(Messenger.NOT_IMPLEMENTED, messenger.invokeMethod(LINK, "openLink", null));
    }
}
