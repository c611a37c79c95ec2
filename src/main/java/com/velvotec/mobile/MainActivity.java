/*
 * Hosts the Flutter engine as the app's main Android screen and connects it to the WeChat Open SDK
 * and to https callback links. configureEngine registers the method channels and a link event
 * stream, and keeps that stream's sink in eventSink. handleWechatIntent either stores a matching
 * VIEW link in pendingUrl or sends it straight through that sink. obtainWechatApi caches one
 * registered IWXAPI per app id and saves that id in shared preferences, where WXEntryActivity
 * reads it back. onDestroy detaches the cached API.
 */
package com.velvotec.mobile;

import app.solvilio.PlatformSplashThemeApplier;
import app.solvilio.ThemeApplier;
import app.solvilio.WechatConfiguration;
import app.solvilio.WechatMethodHandler;

import channel.EventSink;
import channel.Messenger;
import channel.StreamHandler;

import host.FlutterHostActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public final class MainActivity extends FlutterHostActivity {
    /**
     * Accepts wx followed by exactly 16 hex digits, e.g. wx0123456789abcdef, which is 18
     * characters in all.
     */
    public static final Regex APP_ID_PATTERN = new Regex("^wx[0-9A-Fa-f]{16}$");
    /**
     * Accepts gh_ followed by exactly 12 letters or digits, e.g. gh_a1b2c3d4e5f6.
     */
    public static final Regex ORIGINAL_ID_PATTERN = new Regex("^gh_[0-9A-Za-z]{12}$");
    /**
     * Allows 1 to 64 characters drawn only from letters, digits and the marks . _ ~ -, so an empty
     * string or a 65-character token fails.
     */
    public static final Regex TOKEN_PATTERN = new Regex("^[0-9A-Za-z._~-]{1,64}$");

    /**
     * Set by the link_events listener and cleared on cancel, so null means no Dart listener is
     * attached.
     */
    public EventSink eventSink;
    /**
     * Holds the last matching callback link that was not sent live, as its full URI string.
     */
    public String pendingUrl;
    /**
     * Holds the app id that wechatApi was registered with, and changes only after a successful
     * registration.
     */
    public String registeredAppId;
    public IWXAPI wechatApi;

    /**
     * Returns null unless arguments is a Map whose mobile_app_id and mini_program_original_id are
     * both strings that pass the patterns above. For example, {mobile_app_id: wx0123456789abcdef,
     * mini_program_original_id: gh_a1b2c3d4e5f6} yields a configuration, while a missing or
     * non-string value yields null.
     */
    public static WechatConfiguration parseMiniProgramArgs(Object arguments) {
        final Map<?, ?> attributes = arguments instanceof Map ? (Map<?, ?>) arguments : null;
        if (attributes == null) {
            return null;
        }
        String platformAppId = null;
        final Object rawAppId = attributes.get("mobile_app_id");
        final String appId;
        if (rawAppId instanceof String) {
            appId = (String) rawAppId;
        } else {
            appId = null;
        }

        if (appId == null) {
            return null;
        }
        final Object rawOriginalId = attributes.get("mini_program_original_id");
        if (rawOriginalId instanceof String) {
            platformAppId = (String) rawOriginalId;
        }
        if (platformAppId == null ||
                    !APP_ID_PATTERN.matches(appId) ||
                    appId.equals("YOUR_WECHAT_APP_ID") ||
                    !ORIGINAL_ID_PATTERN.matches(platformAppId)) {
            return null;
        }
        return new WechatConfiguration(appId, platformAppId);
    }

    /**
     * Returns a fixed payload that marks mini-program payment as unavailable with reason
     * integration_not_configured.
     */
    public static Map<String, Object> paymentAvailability() {
        return MapsKt.mapOf(
                new Pair<String, Object>("available", Boolean.FALSE),
                new Pair<String, Object>("reason", "integration_not_configured"),
                new Pair<String, Object>("message", "微信小程序支付尚未完成平台配置，请选择支付宝或稍后重试")
        );
    }

    /**
     * Carries the same reason and message as paymentAvailability, but shaped as a status result.
     */
    public static Map<String, Object> paymentUnavailableResult() {
        return MapsKt.mapOf(
                new Pair<String, Object>("status", "unavailable"),
                new Pair<String, Object>("reason", "integration_not_configured"),
                new Pair<String, Object>("message", "微信小程序支付尚未完成平台配置，请选择支付宝或稍后重试")
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final ThemeApplier themeApplier;
        // The applier is chosen by API level, and its applyThemeAttributes() runs before
        // super.onCreate.
        if (Build.VERSION.SDK_INT >= 31) {
            themeApplier = new PlatformSplashThemeApplier(this);
        } else {
            themeApplier = new ThemeApplier(this);
        }
        themeApplier.applyThemeAttributes();
        super.onCreate(savedInstanceState);
        // A cold start passes false, so a matching launch link is always kept in pendingUrl
        // instead of being sent through eventSink.
        handleWechatIntent(getIntent(), false);
    }

    /**
     * Registers the handler on its three method channels (kinds 0, 1 and 2) and keeps the event
     * channel's sink in eventSink while a listener is active.
     */
    @Override
    public final void configureEngine(Messenger messenger) {
        messenger.setMethodCallHandler("com.velvotec.mobile/link", new WechatMethodHandler(this, 0));
        messenger.setMethodCallHandler("com.velvotec.mobile/wechat", new WechatMethodHandler(this, 1));
        messenger.setMethodCallHandler("com.velvotec.mobile/store", new WechatMethodHandler(this, 2));
        messenger.setStreamHandler("com.velvotec.mobile/link_events", new StreamHandler() {
            @Override
            public void onListen(Object arguments, EventSink events) {
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls return the new one.
        setIntent(intent);
        handleWechatIntent(intent, true);
    }

    public final void handleWechatIntent(Intent intent, boolean fromNewIntent) {
        android.net.Uri data;
        final String scheme;
        final String host;
        final String path;
        if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), "android.intent.action.VIEW") &&
                (data = intent.getData()) != null &&
                (scheme = data.getScheme()) != null && scheme.equalsIgnoreCase("https") &&
                (host = data.getHost()) != null && host.equalsIgnoreCase("app.example") &&
                (path = data.getPath()) != null && path.startsWith("/wechat/")) {
            final String callback = data.toString();
            final EventSink sink = eventSink;
            // Live delivery needs both a new intent and an attached listener; in any other case
            // the link overwrites any earlier pendingUrl.
            if (!fromNewIntent || sink == null) {
                pendingUrl = callback;
            } else {
                // The sink forwards the callback only while it is still the active, unfinished
                // stream.
                sink.success(callback);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Detaching and then clearing the cached API means obtainWechatApi cannot hand it out
        // after the activity is gone.
        final IWXAPI api = wechatApi;
        if (api != null) {
            api.detach();
        }

        wechatApi = null;
        super.onDestroy();
    }

    /**
     * Returns true only when some activity resolves the BROWSABLE VIEW intent, limited to
     * packageName when one is given, and the launch does not throw. An unresolved target or a
     * launch exception gives false.
     */
    public final boolean openUri(Uri uri, String packageName) {
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.BROWSABLE");
        if (packageName != null) {
            intent.setPackage(packageName);
        }

        try {
            if (getPackageManager().resolveActivity(intent, 0) != null) {
                startActivity(intent);
                return true;
            }

            return false;
        } catch (ActivityNotFoundException | SecurityException ignored) {
            return false;
        }
    }

    /**
     * Returns null when registerApp fails. Any previous API has already been detached by then, so
     * wechatApi is left null and registeredAppId still holds the old id.
     */
    public final IWXAPI obtainWechatApi(String appId) {
        // The cached API is reused only for the same app id. Otherwise the previous one is
        // detached and dropped before a new one is created.
        if (Intrinsics.areEqual(registeredAppId, appId)) {
            final IWXAPI api = wechatApi;
            if (api != null) {
                return api;
            }
        }
        final IWXAPI previousApi = wechatApi;
        if (previousApi != null) {
            previousApi.detach();
            wechatApi = null;
        }

        final IWXAPI nextApi = WXAPIFactory.createWXAPI(getApplicationContext(), appId, true);
        if (!nextApi.registerApp(appId)) {
            return null;
        }

        wechatApi = nextApi;
        registeredAppId = appId;
        // Saves the registered id so that WXEntryActivity can build its own API for the same id.
        getSharedPreferences("wechat_open_sdk", MODE_PRIVATE)
                .edit()
                .putString("mobile_app_id", appId)
                .apply();
        return nextApi;
    }
}
