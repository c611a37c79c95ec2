/*
 * Checks how WXEntryActivity handles the responses that WechatApp.sendResponse delivers. A
 * mini-program response brings MainActivity to the front. Any other response, or a missing saved
 * app id, only finishes the entry activity.
 */
package com.velvotec.mobile.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvotec.mobile.MainActivity;

import device.WechatApp;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** WeChat sends resp after MainActivity saved its app id; returns the started WXEntryActivity. */
    private WXEntryActivity respond(BaseResp resp) throws Exception {
        // The checkAvailability call, with WeChat installed, is what saves the app id; the second
        // test clears the preferences to get the case with no id.
        WechatApp.install(620823808);
        Robolectric.buildActivity(MainActivity.class).setup().get().messenger.invokeMethod("com.velvotec.mobile/wechat",
                "checkAvailability", Map.of("mobile_app_id", "wx0123456789abcdef", "mini_program_original_id", "gh_0123456789ab"));
        WechatApp.sendResponse(app, resp);
        // sendResponse goes through the SDK's messaging, which starts an activity in the app; that
        // recorded intent is then replayed into a real WXEntryActivity.
        final Intent fromWechat = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup().get();
    }

    @Test
    public void miniProgramResponseBringsMainActivityForward() throws Exception {
        final WXEntryActivity entry = respond(new WXLaunchMiniProgram.Resp());
        final Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Exactly these two flags, so an existing MainActivity at the top of its task is reused
        // instead of another one being stacked on it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void otherResponsesAndMissingAppIdJustFinish() throws Exception {
        final WXEntryActivity entry = respond(new SendAuth.Resp());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());

        // commit writes the preferences synchronously, so they are empty before the next activity
        // is built; that activity is also built without any intent from WeChat.
        app.getSharedPreferences("wechat_open_sdk", 0).edit().clear().commit();
        final WXEntryActivity withoutAppId = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(withoutAppId.isFinishing());
    }
}
