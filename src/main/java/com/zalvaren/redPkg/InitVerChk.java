/*
 * Runs the start-up chain. getUpdateInfo fetches version info, then checkRealName runs. In red
 * packet mode, nextStep then logs in with a saved token or shows the WeChat login. loginDone fills
 * globalData and starts the main cover, a 30-second heartbeat and the ad list. Each step is called
 * from the previous step's success path, so the callbacks fix the order, and a failed request
 * stops the chain at an ErrBoxForLogins box. Each request posts helperFunc's common body with a
 * jsonPara object added, and shows a WaitSrvBox until the reply arrives on the main looper.
 */
package com.zalvaren.redPkg;

import cn.hutool.json.JSONObject;

import com.zalvaren.legal.realName;
import com.zalvaren.legal.recordFile;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;

import java.io.IOException;

import okhttp3.Request;

/**
 * After the notice: the update check, the real-name check, then (red mode) the login and what it
 * starts.
 */
public class InitVerChk {

    /**
     * In red packet mode this posts to apis index 3, game/updateInfo. On code 0, a newer version
     * only shows a toast and the chain carries on either way, so the shown code never forces an
     * update.
     */
    public void getUpdateInfo() {

        // Without the red packet feature no request is made.
        if (!APPCONST.bWithRedpkg) {
            checkRealName();
            return;
        }

        JSONObject postData = helperFunc.makeCommonReqBody();
        postData.set("jsonPara", new JSONObject());
        helperFunc.GameLog("getUpdateInfo send-->" + postData.toString());

        // The wait box opens before the request, and each callback closes it before anything else
        // so it does not stay over an error box.
        WaitSrvBox waitBox = new WaitSrvBox();
        waitBox.showBox("检查版本中...");
        ErrBoxForLogins errBox = new ErrBoxForLogins();

        OkHttp3Utils.getInstance(false).asyncPost(
                helperFunc.getApiURL(3), postData.toString(), new OkHttp3Utils.HttpCallBack(){

                    @Override
                    public void onError(Request request, IOException error) {
                        waitBox.closeBox();
                        // The error box's OK ends the app.
                        errBox.showBox("getUpdateInfo", "", "获取版本信息不成功@_@");
                    }
                    @Override
                    public void onSuccess(Request request, final String result) {
                        waitBox.closeBox();
                        helperFunc.GameLog("getUpdateInfo onSuccess recv-->" + result);

                        JSONObject recvDoc = new JSONObject(result);
                        // A reply without code reads as 911 and one without msg as NG; for
                        // example, {"msg":"x"} gives 911 and the error box shows x.
                        int retCode         = recvDoc.getInt("code", 911);
                        String retMsg       = recvDoc.getStr("msg", "NG");
                        if (retCode == 0) {
                            JSONObject verDoc = recvDoc.getJSONObject("data");
                            // Example: a server version_code of 12 against an installed 11 shows
                            // the toast with version_name. A missing version_code reads as 0 and
                            // never triggers it.
                            if (verDoc.getLong("version_code", 0L) > helperFunc.getAppVersionCode(GlobalContext.thisApp))
                                helperFunc.vvToast("发现新版本" + verDoc.getStr("version_name", "") + "，请更新游戏");
                            checkRealName();
                        }
                        else {
                            errBox.showBox("getUpdateInfo", "", retMsg);
                        }
                    }
                }
        );
    }

    /**
     * When the check fails, its own dialog's buttons go on.
     */
    private void checkRealName() {
        // prepareAdETC and, in red packet mode, the login run only when the check passes here.
        if (new realName().checkRealName()) {
            helperFunc.prepareAdETC();
            if (APPCONST.bWithRedpkg)
                nextStep();
        }
    }

    /**
     * Logs in with the saved token; without one, the WeChat login button is shown.
     */
    public void nextStep() {
        // Reads the token that loginWithWxCode saved in udcache.u; an empty value means no earlier
        // WeChat login, so the button is shown instead.
        globalData.game_token = new recordFile().readGameData(GlobalContext.thisApp, "udcache.u", "game_token");
        if (globalData.game_token.equals("")) {
            new InitWXLogin().showWxLoginBtnInGame();
            return;
        }

        // game_token is assigned above, before makeCommonReqBody runs, and jsonPara stays empty
        // for this token login at apis index 2.
        JSONObject postData = helperFunc.makeCommonReqBody();
        postData.set("jsonPara", new JSONObject());
        helperFunc.GameLog("loginWithToken send-->" + postData.toString());

        WaitSrvBox waitBox = new WaitSrvBox();
        waitBox.showBox("登录中...");
        ErrBoxForLogins errBox = new ErrBoxForLogins();

        OkHttp3Utils.getInstance(false).asyncPost(
                helperFunc.getApiURL(2), postData.toString(), new OkHttp3Utils.HttpCallBack(){

                    @Override
                    public void onError(Request request, IOException error) {
                        waitBox.closeBox();
                        // The error box's OK shows the WeChat login button.
                        errBox.showBox("loginWithToken", "", "登录不成功@_@");
                    }
                    @Override
                    public void onSuccess(Request request, final String result) {
                        waitBox.closeBox();
                        helperFunc.GameLog("loginWithToken onSuccess recv-->" + result);

                        JSONObject recvDoc = new JSONObject(result);
                        int retCode         = recvDoc.getInt("code", 911);
                        String retMsg       = recvDoc.getStr("msg", "NG");
                        if (retCode == 0)
                            loginDone(recvDoc.getJSONObject("data"));
                        else
                            errBox.showBox("loginWithToken", "", retMsg);
                    }
                }
        );
    }

    /**
     * After either login: the player's data, then the main cover, the heartbeat and the ad list.
     */
    public void loginDone(JSONObject playerDoc) {
        // The reply's token replaces the stored one only when present; every other field falls
        // back to 0 or an empty string.
        globalData.game_token         = playerDoc.getStr("token", globalData.game_token);
        globalData.game_player_id     = playerDoc.getInt("player_id", 0);
        globalData.game_player_wxname = playerDoc.getStr("wx_name", "");
        globalData.game_player_avatar = playerDoc.getStr("avatar", "");
        globalData.game_money         = playerDoc.getInt("money", 0);
        globalData.game_diamonds      = playerDoc.getInt("diamonds", 0);
        globalData.renEnvNumFeta      = playerDoc.getInt("renEnvNumFeta", 0);
        globalData.doubleRedEnv       = playerDoc.getInt("doubleRedEnv", 0);
        globalData.doubleRedEnvBig    = playerDoc.getInt("doubleRedEnvBig", 0);

        // The cover is shown first, then its avatar and money are refreshed from the values just
        // stored.
        MainUiCover coverUI = new MainUiCover();
        coverUI.showUI();
        coverUI.updateAvatar();
        coverUI.updateMoney();
        // 每30秒一次心跳（带秒的表达式）
        HeartBeat.doGlobalCycle("*/30 * * * * *");
        // Reached from both the token login and the WeChat login, so this whole start sequence
        // runs after either one.
        new ADRoutine().getAdInfoWithRed();
    }
}
