/*
 * Receives WeChat's callback intent. onCreate hands the intent to a WeChat API object built with
 * InitWXLogin's app id, with this activity as the event handler, then finishes at once. Responses
 * go to InitWXLogin.onWxResp, and requests are ignored.
 */
package com.cgxdrb.cshz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvaren.redPkg.InitWXLogin;

/**
 * WeChat answers the sign-in here; the answer goes to InitWXLogin and this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, InitWXLogin.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        InitWXLogin.onWxResp(resp);
    }
}
