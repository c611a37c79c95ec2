/*
 * Receives WeChat Open SDK callbacks in a separate activity and hands control back to
 * MainActivity. Each incoming intent goes to an IWXAPI built from the app id that
 * MainActivity.obtainWechatApi saved, and handleIntent passes it on to onReq or onResp. The
 * activity finishes when no id is stored or the intent is not handled.
 */
package com.velvotec.mobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvotec.mobile.MainActivity;

public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String appId = getSharedPreferences("wechat_open_sdk", MODE_PRIVATE)
                .getString("mobile_app_id", null);
        // A missing id skips handleIntent entirely, and the activity closes at once without
        // showing anything.
        if (appId == null || !WXAPIFactory.createWXAPI(this, appId, true).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Repeats the onCreate lookup for every new intent, so an id saved since creation is
        // picked up.
        final String appId = getSharedPreferences("wechat_open_sdk", MODE_PRIVATE)
                .getString("mobile_app_id", null);
        if (appId == null || !WXAPIFactory.createWXAPI(this, appId, true).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public final void onReq(BaseReq req) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, which then receives
        // onNewIntent. This intent has no VIEW action or data, so handleWechatIntent ignores it.
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        startActivity(intent);

        finish();
    }

    @Override
    public final void onResp(BaseResp resp) {
        // Only mini-program launch responses bring MainActivity forward; a null response or any
        // other type just closes this activity.
        if (resp == null || resp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            finish();
            return;
        }
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        startActivity(intent);

        finish();
    }
}
