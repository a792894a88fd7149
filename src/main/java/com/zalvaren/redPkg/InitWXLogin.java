/*
 * Shows the WeChat login button over the Unity player and runs the WeChat sign-in. A click sends
 * an auth request with the userinfo scope, and WeChat's reply reaches the static onWxResp through
 * WXEntryActivity. The code is then posted to apis index 1, user/wxLogin, with
 * globalData.md5_oaid. A code-0 reply stores the token in udcache.u, where InitVerChk.nextStep
 * reads it at the next start. It also removes the button view and hands the player data to
 * InitVerChk.loginDone.
 */
package com.zalvaren.redPkg;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.hutool.json.JSONObject;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvaren.legal.recordFile;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;

import java.io.IOException;

import okhttp3.Request;

import bellenix.ibf2.R;

/**
 * The WeChat login button over the game. WeChat's answer comes back through WXEntryActivity.
 */
public class InitWXLogin {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Static, because WeChat's answer reaches a new instance.
     */
    private static View wxLoginDlg;
    private View genView(){
        // The view is inflated on first use only, so every later call returns the same view.
        if (wxLoginDlg == null)
            wxLoginDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_wx_login, null);
        return wxLoginDlg;
    }

    public void showWxLoginBtnInGame() {
        genView();
        GlobalContext.gPlayer.addViewToPlayer(wxLoginDlg, false);

        // The button is looked up through the activity's views, which reach it only after the view
        // has been added to the player; that is why the add comes first.
        Button btnLogin = GlobalContext.gVity.findViewById(R.id.wx_login_btn);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click for which helperFunc.isFastDoubleClick is true sends no auth request.
                if (helperFunc.isFastDoubleClick()) return;
                reqWxAuth();
            }
        });
    }

    private void reqWxAuth() {
        // The API object registers the app id before sending; the state value is not compared when
        // the reply comes back.
        IWXAPI api = WXAPIFactory.createWXAPI(GlobalContext.gVity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "cgxdr_wx_login";
        api.sendReq(req);
    }

    /**
     * A refused or cancelled sign-in leaves the button where it is.
     */
    public static void onWxResp(BaseResp resp) {
        helperFunc.GameLog("onWxResp errCode=" + resp.errCode);
        // Beyond refusals, any response that is not a SendAuth.Resp is dropped here as well.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp))
            return;
        new InitWXLogin().loginWithWxCode(((SendAuth.Resp) resp).code);
    }

    private void loginWithWxCode(String code) {
        JSONObject postData = helperFunc.makeCommonReqBody();
        JSONObject jsonPara = new JSONObject();
        jsonPara.set("code", code);
        jsonPara.set("oaid", globalData.md5_oaid);
        postData.set("jsonPara", jsonPara);
        helperFunc.GameLog("loginWithWxCode send-->" + postData.toString());

        WaitSrvBox waitBox = new WaitSrvBox();
        waitBox.showBox("登录中...");
        ErrBoxForLogins errBox = new ErrBoxForLogins();

        OkHttp3Utils.getInstance(false).asyncPost(
                helperFunc.getApiURL(1), postData.toString(), new OkHttp3Utils.HttpCallBack(){

                    @Override
                    public void onError(Request request, IOException error) {
                        waitBox.closeBox();
                        // Uses the same loginWithToken tag as InitVerChk.nextStep's failure, for
                        // both a failed request and a non-zero code.
                        errBox.showBox("loginWithToken", "", "微信登录不成功@_@");
                    }
                    @Override
                    public void onSuccess(Request request, final String result) {
                        waitBox.closeBox();
                        helperFunc.GameLog("loginWithWxCode onSuccess recv-->" + result);

                        JSONObject recvDoc = new JSONObject(result);
                        int retCode         = recvDoc.getInt("code", 911);
                        String retMsg       = recvDoc.getStr("msg", "NG");
                        if (retCode == 0) {
                            JSONObject playerDoc = recvDoc.getJSONObject("data");
                            // The token is saved before loginDone runs, so the next start logs in
                            // through nextStep without WeChat.
                            new recordFile().saveGameDataSingleItem(GlobalContext.thisApp, "udcache.u", "game_token", playerDoc.getStr("token"));
                            // This instance was made in onWxResp and never inflated the view, so
                            // removal works only because the view is held in the static field.
                            GlobalContext.gPlayer.removeView(wxLoginDlg);
                            new InitVerChk().loginDone(playerDoc);
                        }
                        else {
                            errBox.showBox("loginWithToken", "", retMsg);
                        }
                    }
                }
        );
    }
}
