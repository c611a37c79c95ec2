/*
 * Stand-in for the WeChat app on the Robolectric device (WeChat itself is not rebuilt). install
 * registers package com.tencent.mm with the signature and the OPEN_SDK_VERSION metadata that the
 * WeChat Open SDK checks, and this provider answers the SDK's launch-mini-program query and
 * records the request. sendResponse hands a response to the app the way WeChat does.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class WechatApp extends ContentProvider {
    public static final String PACKAGE = "com.tencent.mm";

    /** The selection arguments of the last launch request: app id, original id, path, type. */
    public String[] lastLaunch;

    public static WechatApp install(int supportLevel) throws ReflectiveOperationException {
        final PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature(sdkCertificate())};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportLevel);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return Robolectric.setupContentProvider(WechatApp.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** The WeChat certificate that the SDK compares signatures with, read from the SDK. */
    private static String sdkCertificate() throws ReflectiveOperationException {
        final Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    /** Sends resp to the app's WXEntryActivity with the SDK's token and checksum. */
    public static void sendResponse(Context app, BaseResp resp) throws Exception {
        final MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?type=" + resp.getType();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(app.createPackageContext(PACKAGE, 0), args);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"launchWXMiniprogram".equals(uri.getLastPathSegment())) {
            return null;
        }
        lastLaunch = selectionArgs;
        return new MatrixCursor(new String[0]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
