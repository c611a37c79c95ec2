/*
 * Drives the wechat and store method channels through the activity's Messenger the way the Dart
 * side would, installing the WechatApp and AppStore packages on the Robolectric device only where
 * a test needs them. Failure replies are read through their "reason" key; success replies are
 * compared as whole maps or values. Each test instance builds its own MainActivity through a
 * controller that has already been set up, so calls go to a created activity. Whether WeChat is
 * present depends only on what the test installs or removes.
 */
package app.solvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import channel.Messenger;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velvotec.mobile.MainActivity;

import device.AppStore;
import device.WechatApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WechatMethodHandlerTest {
    private static final String WECHAT = "com.velvotec.mobile/wechat";
    private static final String STORE = "com.velvotec.mobile/store";
    private static final String APP_ID = "wx0123456789abcdef";
    private static final String ORIGINAL_ID = "gh_0123456789ab";
    private static final String PATH = "pages/cashier/cashier?p=tok.1&s=app";

    /**
     * setup() takes the activity through create, start and resume before any test body runs;
     * messenger is read from that same activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final Messenger messenger = controller.get().messenger;

    /**
     * Puts all four keys even when launchPath or expiresAt is null, so checkAvailability calls
     * send null entries rather than leaving the keys out.
     */
    private static Map<String, Object> args(String appId, String launchPath, String expiresAt) {
        final Map<String, Object> args = new HashMap<>();
        args.put("mobile_app_id", appId);
        args.put("mini_program_original_id", ORIGINAL_ID);
        args.put("launch_path", launchPath);
        args.put("expires_at", expiresAt);
        return args;
    }

    /**
     * Casts the reply to a Map, so a non-map reply such as NOT_IMPLEMENTED throws
     * ClassCastException; a success map has no "reason" key and gives null.
     */
    private Object reason(String method, Map<String, Object> args) {
        return ((Map<?, ?>) messenger.invokeMethod(WECHAT, method, args)).get("reason");
    }

    @Test
    public void checkAvailabilityAnswersByWechatAndIds() throws Exception {
        // No WeChat package is installed yet; the expected reason is integration_not_configured,
        // not wechat_unavailable.
        assertEquals("integration_not_configured", reason("checkAvailability", args(APP_ID, null, null)));

        WechatApp.install(0);
        // With support level 0, WeChat is present but not usable, so the reason changes to
        // wechat_unavailable.
        assertEquals("wechat_unavailable", reason("checkAvailability", args(APP_ID, null, null)));

        WechatApp.install(620823808);
        assertEquals(Map.of("available", true), messenger.invokeMethod(WECHAT, "checkAvailability", args(APP_ID, null, null)));
        // A shorter app id is reported as not configured even though WeChat is installed and
        // usable.
        assertEquals("integration_not_configured", reason("checkAvailability", args("wx0123", null, null)));
    }

    @Test
    public void launchMiniProgramChecksItsContextBeforeWechatOpensIt() throws Exception {
        final WechatApp wechat = WechatApp.install(620823808);
        assertEquals(Map.of("status", "opened"), messenger.invokeMethod(WECHAT, "launchMiniProgram", args(APP_ID, PATH, "2026-12-31T00:00:00Z")));
        // The WechatApp provider records the query's selection arguments; the first four must be
        // the app id, the original id, the path unchanged and "0".
        assertArrayEquals(new String[] {APP_ID, ORIGINAL_ID, PATH, "0"}, Arrays.copyOf(wechat.lastLaunch, 4));

        // Each path differs from PATH in one way: an extra parameter, a repeated p, an s other
        // than app, or a leading space.
        final String[] badPaths = {
            PATH + "&x=1",
            "pages/cashier/cashier?p=tok&p=tok&s=app",
            "pages/cashier/cashier?p=tok&s=web",
            " " + PATH,
        };
        for (String path : badPaths) {
            assertEquals(path, "invalid_context", reason("launchMiniProgram", args(APP_ID, path, "2026-12-31")));
        }
        // A blank expires_at is refused with the same reason as a bad path.
        assertEquals("invalid_context", reason("launchMiniProgram", args(APP_ID, PATH, " ")));

        // Arguments that are not a map get paymentUnavailableResult as the reply rather than an
        // exception.
        assertEquals(MainActivity.paymentUnavailableResult(), messenger.invokeMethod(WECHAT, "launchMiniProgram", "not a map"));
    }

    @Test
    public void anotherAppIdRecreatesTheApiAndDestroyDetachesIt() throws Exception {
        WechatApp.install(620823808);
        final MainActivity activity = controller.get();
        messenger.invokeMethod(WECHAT, "checkAvailability", args(APP_ID, null, null));
        final IWXAPI first = activity.wechatApi;
        messenger.invokeMethod(WECHAT, "checkAvailability", args("wx00000000000000ff", null, null));

        // Switching to another app id leaves the first IWXAPI detached, so calling it throws; the
        // new id is stored under mobile_app_id in the wechat_open_sdk preferences, which
        // WXEntryActivityTest also uses.
        assertThrows(IllegalStateException.class, first::getWXAppSupportAPI);
        assertEquals("wx00000000000000ff", activity.getSharedPreferences("wechat_open_sdk", 0).getString("mobile_app_id", null));
        final IWXAPI second = activity.wechatApi;
        // Destroying the activity detaches the current API as well and sets wechatApi back to
        // null.
        controller.destroy();
        assertThrows(IllegalStateException.class, second::getWXAppSupportAPI);
        assertNull(activity.wechatApi);
    }

    @Test
    public void aFailedSwitchLeavesNoDetachedApiForThePreviousAppId() throws Exception {
        WechatApp.install(620823808);
        messenger.invokeMethod(WECHAT, "checkAvailability", args(APP_ID, null, null));
        // With WeChat removed, the switch to another app id fails. After WeChat is reinstalled,
        // the original id must work again, which the last assertion checks through a full
        // available reply.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(WechatApp.PACKAGE);
        assertEquals("integration_not_configured", reason("checkAvailability", args("wx00000000000000ff", null, null)));

        WechatApp.install(620823808);
        assertEquals(Map.of("available", true), messenger.invokeMethod(WECHAT, "checkAvailability", args(APP_ID, null, null)));
    }

    @Test
    public void openAndroidStorePrefersTheInstallerThenAnyStore() {
        // With no store and no recorded installer, openAndroidStore answers false.
        assertEquals(false, messenger.invokeMethod(STORE, "openAndroidStore", null));

        AppStore.install("com.example.store");
        AppStore.nameAsInstaller("com.example.store");
        assertEquals(true, messenger.invokeMethod(STORE, "openAndroidStore", null));
        // When the installer is a package that takes market: links, the intent is pinned to that
        // package and points at this app's details page.
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.store", opened.getPackage());
        assertEquals("market://details?id=com.velvotec.mobile", opened.getDataString());

        // An installer that is not a store falls back to an intent with no package, so any store
        // that takes the link can handle it.
        AppStore.nameAsInstaller("com.example.sideloader");
        assertEquals(true, messenger.invokeMethod(STORE, "openAndroidStore", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());

        // The store channel answers any method it does not know with NOT_IMPLEMENTED.
        assertEquals(Messenger.NOT_IMPLEMENTED, messenger.invokeMethod(STORE, "rateApp", null));
    }
}
