/*
 * Answers method-channel calls for three separate features, chosen by the kind fixed at
 * construction: kind 0 hands over a link held by the activity, kind 1 checks for WeChat and
 * launches a mini-program cashier page, and any other kind opens the app's store listing. Every
 * reply goes through the ChannelResult, as success with a value or map, or as notImplemented for
 * an unknown method name. The mini-program request is sent only after the path passes a strict
 * shape check. Rejections come back as status maps with a reason and a user-facing message.
 */
package app.solvilio;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import channel.CallHandler;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velvotec.mobile.MainActivity;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import messages.ChannelCall;
import messages.ChannelResult;

public final class WechatMethodHandler implements CallHandler {
    /**
     * Picks the onCall branch: 0, 1, or any other value for the store branch.
     */
    public final int kind;
    public final MainActivity activity;

    public WechatMethodHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onCall(ChannelCall call, ChannelResult result) {
        switch (kind) {
            case 0: {
                if (Intrinsics.areEqual(call.method, "consumeInitialLink")) {
                    String pendingUrl = activity.pendingUrl;
                    // Reading and clearing together makes the link one-shot, so a second
                    // consumeInitialLink call gets null unless the activity stores a new
                    // pendingUrl in between.
                    activity.pendingUrl = null;
                    result.success(pendingUrl);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
            }
            case 1: {
                String method = call.method;
                Object arguments = call.arguments;
                if (Intrinsics.areEqual(method, "checkAvailability")) {
                    Map availability;
                    WechatConfiguration configuration = MainActivity.parseMiniProgramArgs(arguments);
                    // When parseMiniProgramArgs gives null, or no API object can be obtained, the
                    // reply falls back to MainActivity.paymentAvailability() without querying
                    // WeChat.
                    if (configuration == null) {
                        availability = MainActivity.paymentAvailability();
                    } else {
                        IWXAPI api = activity.obtainWechatApi(configuration.mobileAppId);
                        if (api == null) {
                            availability = MainActivity.paymentAvailability();
                        } else if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() <= 0) {
                            availability = MapsKt.mapOf(new Pair("available", Boolean.FALSE), new Pair("reason", "wechat_unavailable"), new Pair("message", "未安装微信或当前微信版本不支持，请更新微信后重试"));
                        } else {
                            availability = MapsKt.mapOf(new Pair("available", Boolean.TRUE));
                        }
                    }
                    result.success(availability);
                    return;
                }
                if (Intrinsics.areEqual(method, "launchMiniProgram")) {
                    Map launchResult;
                    // Launch needs a map argument, because launch_path and expires_at are read
                    // from it directly; anything else gets paymentUnavailableResult().
                    Map args = arguments instanceof Map ? (Map) arguments : null;
                    if (args == null) {
                        launchResult = MainActivity.paymentUnavailableResult();
                    } else {
                        WechatConfiguration configuration = MainActivity.parseMiniProgramArgs(args);
                        if (configuration == null) {
                            launchResult = MainActivity.paymentUnavailableResult();
                        } else {
                            Object launchPathValue = args.get("launch_path");
                            // Entries that are missing or not strings become null and lead to the
                            // invalid_context rejection below.
                            String launchPath = launchPathValue instanceof String ? (String) launchPathValue : null;
                            Object expiresAtValue = args.get("expires_at");
                            String expiresAt = expiresAtValue instanceof String ? (String) expiresAtValue : null;
                            // Stays null unless every check in the nested block passes, so any
                            // early exit means rejection.
                            String validPath = null;
                            if (launchPath != null) {
                                // Blank paths and paths over 256 UTF-16 chars are rejected before
                                // any scanning.
                                if (!StringsKt.isBlank(launchPath) && launchPath.length() <= 256) {
                                    // Find the bounds of the path without leading and trailing whitespace
                                    int end = launchPath.length() - 1;
                                    int start = 0;
                                    boolean startFound = false;
                                    // Advances start over leading whitespace, then walks end back
                                    // over trailing whitespace; for "  pages" start stops at 2 and
                                    // end at 6. isSpaceChar also catches Unicode space separators
                                    // such as no-break space that isWhitespace does not.
                                    while (start <= end) {
                                        char edge = launchPath.charAt(!startFound ? start : end);
                                        boolean space = Character.isWhitespace(edge) || Character.isSpaceChar(edge);
                                        if (!startFound) {
                                            if (!space) {
                                                startFound = true;
                                            } else {
                                                start++;
                                            }
                                        } else {
                                            if (!space) {
                                                break;
                                            }
                                            end--;
                                        }
                                    }
                                    // Equality with the trimmed form means the path must have no
                                    // surrounding whitespace at all; it is never trimmed and
                                    // reused.
                                    if (launchPath.equals(launchPath.subSequence(start, end + 1).toString())) {
                                        int length = launchPath.length();
                                        int index = 0;
                                        // This loop either breaks on a control character, leaving
                                        // validPath null, or, once every char has passed, parses
                                        // the URI, runs the checks below and breaks.
                                        while (true) {
                                            if (index < length) {
                                                char character = launchPath.charAt(index);
                                                // Rejects chars below the space character and DEL
                                                // (127), which include tab and newline.
                                                if (character < ' ' || character == 127) {
                                                    break;
                                                }
                                                index++;
                                            } else {
                                                Object parsed;
                                                // Any Throwable from Uri.parse is captured as a
                                                // Kotlin Result failure and turned into a null uri,
                                                // so a parse error becomes a rejection instead of
                                                // leaving onCall.
                                                try {
                                                    parsed = Uri.parse(launchPath);
                                                } catch (Throwable th) {
                                                    parsed = ResultKt.createFailure(th);
                                                }
                                                Uri uri = (Uri) (parsed instanceof Result.Failure ? null : parsed);
                                                // Only a relative reference passes: no scheme,
                                                // authority or fragment, a path exactly
                                                // pages/cashier/cashier, and query keys exactly the
                                                // set {p, s}. For example
                                                // pages/cashier/cashier?p=T&s=app passes this test,
                                                // while adding &x=1 or a leading slash fails it.
                                                if (uri != null && uri.getScheme() == null && uri.getAuthority() == null && uri.getFragment() == null && Intrinsics.areEqual(uri.getPath(), "pages/cashier/cashier") && Intrinsics.areEqual(uri.getQueryParameterNames(), SetsKt.setOf(new String[]{"p", "s"}))) {
                                                    List<String> tokens = uri.getQueryParameters("p");
                                                    List<String> sources = uri.getQueryParameters("s");
                                                    // A repeated p or s is rejected; s must be "app" and
                                                    // the single p value must fully match
                                                    // TOKEN_PATTERN.
                                                    if (tokens.size() == 1 && sources.size() == 1 && Intrinsics.areEqual(CollectionsKt.single(sources), "app")) {
                                                        Regex tokenPattern = MainActivity.TOKEN_PATTERN;
                                                        CharSequence token = CollectionsKt.single(tokens);
                                                        if (tokenPattern.matches(token)) {
                                                            validPath = launchPath;
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // expires_at only has to be a non-blank string; its value is not
                            // otherwise read here.
                            if (validPath == null || expiresAt == null || StringsKt.isBlank(expiresAt)) {
                                launchResult = MapsKt.mapOf(new Pair("status", "rejected"), new Pair("reason", "invalid_context"), new Pair("message", "微信支付入口已失效，请重新下单"));
                            } else {
                                // The API object is obtained only after validation, so an invalid
                                // path is rejected even when WeChat is missing.
                                IWXAPI api = activity.obtainWechatApi(configuration.mobileAppId);
                                if (api == null) {
                                    launchResult = MainActivity.paymentUnavailableResult();
                                } else if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() <= 0) {
                                    launchResult = MapsKt.mapOf(new Pair("status", "unavailable"), new Pair("reason", "wechat_unavailable"), new Pair("message", "未安装微信或当前微信版本不支持，请更新微信后重试"));
                                } else {
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    // The request names the mini-program by its original id and
                                    // carries the validated path; a false return from sendReq is
                                    // reported as platform_rejected.
                                    req.userName = configuration.miniProgramOriginalId;
                                    req.path = validPath;
                                    req.miniprogramType = 0;
                                    if (api.sendReq(req)) {
                                        launchResult = MapsKt.mapOf(new Pair("status", "opened"));
                                    } else {
                                        launchResult = MapsKt.mapOf(new Pair("status", "rejected"), new Pair("reason", "platform_rejected"), new Pair("message", "微信未能打开示例商家支付页，请稍后重试"));
                                    }
                                }
                            }
                        }
                    }
                    result.success(launchResult);
                    return;
                }
                result.notImplemented();
                return;
            }
            default: {
                if (Intrinsics.areEqual(call.method, "openAndroidStore")) {
                    // Builds a market details URI for the app's own listing, to be opened
                    // preferably through the package that installed the app.
                    Uri storeUri = Uri.parse("market://details?id=com.velvotec.mobile");
                    String installer = null;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Any of the three caught exceptions leaves installer null, which leads to the
                    // plain open below.
                    try {
                        // API 30 and later read the installer from getInstallSourceInfo; older
                        // releases use getInstallerPackageName.
                        if (sdkInt >= 30) {
                            installer = activity.getPackageManager().getInstallSourceInfo(activity.getPackageName()).getInstallingPackageName();
                        } else {
                            installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
                        }
                    } catch (IllegalArgumentException ignored) {
                    } catch (PackageManager.NameNotFoundException ignored) {
                    } catch (SecurityException ignored) {
                    }
                    boolean opened;
                    // With no installer known, the URI is opened once with a null package;
                    // otherwise the installer package is tried first and a null package is used
                    // only if that attempt fails.
                    if (installer == null || StringsKt.isBlank(installer)) {
                        opened = activity.openUri(storeUri, null);
                    } else {
                        boolean openedInInstaller = activity.openUri(storeUri, installer);
                        if (openedInInstaller) {
                            opened = openedInInstaller;
                        } else {
                            opened = activity.openUri(storeUri, null);
                        }
                    }
                    // The reply is true when the attempt that ran last reports success.
                    result.success(Boolean.valueOf(opened));
                    return;
                }
                result.notImplemented();
                return;
            }
        }
    }
}
