package com.velvotec.mobile;

import android.content.Intent;
import android.net.Uri;

import device.AppStore;
import device.WechatApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android and the Flutter side do, from the command line (see README):
 * launches MainActivity, with -Dlink as a VIEW intent if given, then calls -Dmethod on -Dchannel
 * with the JSON value -Dargs and prints the reply. -Dwechat=LEVEL puts the WeChat stand-in on the
 * device with that support level; -Dstore=PACKAGE puts a store stand-in there as the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (System.getProperty("wechat") != null) {
            WechatApp.install(Integer.parseInt(System.getProperty("wechat")));
        }
        if (System.getProperty("store") != null) {
            AppStore.install(System.getProperty("store"));
            AppStore.nameAsInstaller(System.getProperty("store"));
        }
        final String link = System.getProperty("link");
        final Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        final String json = System.getProperty("args");
        Object arguments = json == null ? null : new JSONTokener(json).nextValue();
        if (arguments instanceof JSONObject) {
            final Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) arguments).keys(); keys.hasNext(); ) {
                final String key = keys.next();
                map.put(key, ((JSONObject) arguments).get(key));
            }
            arguments = map;
        }
        System.out.println(activity.messenger.invokeMethod(System.getProperty("channel"), System.getProperty("method"), arguments));
    }
}
