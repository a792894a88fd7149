/*
 * Fetches a server notice during startup, shows it in a dialog, then hands over to the version
 * check. getUserNotice loads the stored game_token, shows a waiting box and posts to API 11. If
 * the notice is marked to show, or bForChangeName is set, it opens the dialog, whose OK button
 * continues to InitVerChk.getUpdateInfo. Otherwise it goes straight there. Network or server
 * errors open ErrBoxForLogins with "getUserNotice", whose OK also continues to the update check.
 * Without bWithRedpkg no request is made and the dialog opens with placeholder text.
 */
package com.zalvaren.redPkg;

import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.json.JSONObject;

import com.zalvaren.legal.recordFile;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;

import java.io.IOException;

import okhttp3.Request;

import bellenix.ibf2.R;

public class InitSvrNotice {

    private View noticeDlg;
    /**
     * The view is inflated once per instance and reused on later shows.
     */
    private View genView(){
        if (noticeDlg == null)
            noticeDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_user_notice, null);
        return noticeDlg;
    }

    private void showNoticeDlg(String title, String contentStr){
        genView();

        GlobalContext.gPlayer.addViewToPlayer(noticeDlg, false);
        // When bForChangeName is set, the title and the content below are replaced by fixed
        // package-rename text, whatever the server sent.
        if (APPCONST.bForChangeName)
            title = "包名变更";
        ((TextView) GlobalContext.gVity.findViewById(R.id.userNoticeTitle)).setText(title);
        // 将字面的 "\n" 换成真正的换行
        contentStr = contentStr.replace("\\n", "\n");
        // The replace above has already run, but this literal overwrites its result.
        if (APPCONST.bForChangeName)
            contentStr = "亲爱的玩家:\n您好！\n由于游戏维护的需要，现在将游戏包名更改，原先游戏内的数据仍将保存，玩家们不用担心。请大家进入游戏，一起体验新版本带来的乐趣。\n给您带来不便，敬请谅解！";
        ((TextView) GlobalContext.gVity.findViewById(R.id.userNoticeContent)).setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) GlobalContext.gVity.findViewById(R.id.userNoticeContent)).setText(contentStr);

        buttonAct();
        helperFunc.disableClick(noticeDlg);

    }

    private void buttonAct() {
        ImageView btnX = GlobalContext.gVity.findViewById(R.id.userNoticeBtnOK);

        // Closing the notice is the only way this dialog moves on to the update check.
        btnX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalContext.gPlayer.removeView(noticeDlg);
                nextStep();
            }
        });
    }

    public void getUserNotice(){

        if (!APPCONST.bWithRedpkg) {
            showNoticeDlg("xxx", "xxx");
            return;
        }

        // The token is loaded into globalData here, where later requests such as the heartbeat
        // signature read it.
        globalData.game_token = new recordFile().readGameData(GlobalContext.thisApp, "udcache.u", "game_token");

        JSONObject postData = helperFunc.makeCommonReqBody();
        postData.set("jsonPara", new JSONObject());
        helperFunc.GameLog("getUserNotice send-->" + postData.toString());

        // 生成等待提示框
        WaitSrvBox waitBox = new WaitSrvBox();
        // The waiting box is closed first in both callbacks, before any result dialog appears.
        waitBox.showBox("获取公告中...");
        // 生成结果提示框
        ErrBoxForLogins errBox = new ErrBoxForLogins();

        OkHttp3Utils.getInstance(false).asyncPost(
                helperFunc.getApiURL(11), postData.toString(), new OkHttp3Utils.HttpCallBack(){

                    @Override
                    public void onError(Request request, IOException error) {
                        waitBox.closeBox();
                        errBox.showBox("getUserNotice", "", "获取官方公告不成功@_@");
                    }
                    @Override
                    public void onSuccess(Request request, final String result) {
                        waitBox.closeBox();
                        helperFunc.GameLog("getUserNotice onSuccess recv-->" + result);

                        JSONObject recvDoc = new JSONObject(result);
                        // A missing code defaults to 911, which is treated as a server error and
                        // shows retMsg, defaulting to "NG".
                        int retCode         = recvDoc.getInt("code", 911);
                        String retMsg       = recvDoc.getStr("msg", "NG");
                        if (retCode == 0) {
                            // data.notice must be present on a success reply; its fields fall back
                            // to "empty" or 0.
                            JSONObject noticeDoc = recvDoc.getJSONObject("data").getJSONObject("notice");
                            String notice_test = noticeDoc.getStr("notice_test", "empty");
                            String title = noticeDoc.getStr("title", "empty");
                            // A missing is_show reads as 0, so the notice is skipped unless
                            // bForChangeName forces it.
                            boolean isShow = noticeDoc.getInt("is_show", 0) != 0;
                            if (APPCONST.bForChangeName)
                                isShow = true;
                            if (isShow)
                                showNoticeDlg(title, notice_test);
                            else
                                nextStep();
                        }
                        else {
                            errBox.showBox("getUserNotice", "", retMsg);
                        }
                    }
                }
        );
    }

    private void nextStep(){
        new InitVerChk().getUpdateInfo();
    }

}
