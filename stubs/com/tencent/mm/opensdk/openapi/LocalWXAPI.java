// Stand-in for the WeChat OpenSDK: a sign-in request is approved at once. It opens the app's
// <package>.wxapi.WXEntryActivity with the result as "_wxapi_" extras, as WeChat would.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

final class LocalWXAPI implements IWXAPI {
    static final String KEY_ERR_CODE = "_wxapi_errcode";
    static final String KEY_CODE = "_wxapi_auth_code";
    static final String KEY_STATE = "_wxapi_auth_state";

    private final Context context;
    private boolean registered;

    LocalWXAPI(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    @Override
    public boolean registerApp(String appId) {
        registered = appId != null && !appId.isEmpty();
        return registered;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!registered || !(req instanceof SendAuth.Req)) {
            return false;
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_ERR_CODE, 0);
        intent.putExtra(KEY_CODE, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(KEY_STATE, ((SendAuth.Req) req).state);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(KEY_ERR_CODE) || !intent.hasExtra(KEY_CODE)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
        resp.code = intent.getStringExtra(KEY_CODE);
        resp.state = intent.getStringExtra(KEY_STATE);
        if (handler != null) {
            handler.onResp(resp);
        }
        return true;
    }
}
