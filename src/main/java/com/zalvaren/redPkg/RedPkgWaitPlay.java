/*
 * Shows one of three reward-packet dialogs over the game player, and asks the server for the
 * packet ids that the reward ad flow later uses. showWaitClickDlg is the entry point. It first
 * checks the user limit flags in globalData. Then, by dlg_type and caller, it attaches the big
 * dialog (type 3) or one of two small dialogs (type 2), fills in texts and icons, starts the
 * button animations, and sets click handlers through the buttonAct methods. The three inflated
 * views are cached in fields and reused on every later show, so visibility and listeners set on
 * them carry over between shows. The id requests post to getApiURL(7) and store their results in
 * globalData.redenv_id1, redenv_id2 and redenv_id3, with the normal request chaining into the
 * diamond request.
 */
package com.zalvaren.redPkg;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.json.JSONObject;

import com.zalvaren.GameDynaCover;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;

import java.io.IOException;

import okhttp3.Request;

import bellenix.ibf2.R;

/**
 * Each instance inflates its own copies of the dialogs, so the caching below only helps while
 * callers keep using the same instance.
 */
public class RedPkgWaitPlay {
    /**
     * Lazily filled by the matching gen method and kept for the life of this object; null until
     * that dialog is first shown.
     */
    private View mainUI_littleDlg;
    private View levelPass_littleDlg;
    private View bigDlg;

    /**
     * Inflates the main-screen small dialog on the first call only; every later call returns the
     * same view.
     */
    private View genMainUI_little(){
        if(mainUI_littleDlg == null){
            mainUI_littleDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_mainui_little_toclick, null);
        }
        return mainUI_littleDlg;
    }

    private View genLevelPass_little(){
        if(levelPass_littleDlg == null){
            levelPass_littleDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_levelpass_little_toclick, null);
        }
        return levelPass_littleDlg;
    }

    private View genBig(){
        if(bigDlg == null){
            bigDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_big_toclick, null);
        }
        return bigDlg;
    }

    /**
     * Returns false and shows a toast for the first flag that equals 0, checked in the order IP,
     * device, then ad status; any other value, negatives included, passes. For example, user_is_ip
     * 1 with user_is_oaid 0 shows only the device toast.
     */
    private boolean checkUserStat(){
        // 先看同IP
        if(globalData.user_is_ip == 0) {
            helperFunc.vvToast("今日同IP视频数达上限！");
            return false;
        }

        // 再看同设备
        if(globalData.user_is_oaid == 0) {
            helperFunc.vvToast("设备观看视频数达上限！");
            return false;
        }

        // 最后看广告状态
        if(globalData.user_is_adv == 0) {
            helperFunc.vvToast("频繁点击，请明日再试！");
            return false;
        }

        return true;
    }

    /**
     * caller is compared against the APPCONST.AD_FROM entries, and dlg_type picks the dialog. A
     * dlg_type other than 2 or 3, or a type 2 caller outside AD_FROM[0..2], attaches no dialog.
     */
    public void showWaitClickDlg(final String caller, int dlg_type){

        // Scale keyframes given to scaleImage_INFINITE for every pulsing button in both branches,
        // each on an 800 ms cycle.
        float[] scaleImgParam = {1.0f, 0.8f, 1.0f, 0.8f, 0.5f, 0.5f};

        // 判断用户状态
        if(!checkUserStat()){
            // When a limit is hit no dialog is shown and the finish cover appears instead, so the
            // game flow still moves on.
            GameDynaCover.showFinishCover();
            return;
        }

        helperFunc.GameLog("showWaitClickDlg " + caller);

        // 大红包
        if(dlg_type == 3){
            // 判断APP是否已安装
            if(caller.equals(APPCONST.AD_FROM[3]) && (ADRoutine.userInstalledName.length() == 0)){
                // An AD_FROM[3] caller with no recorded installed app name is handed to
                // RecvSrvReward, and the method returns before any big dialog is attached.
                new RecvSrvReward().requestRedpkgId_notInstalled();
                return;
            }

            // genBig has to run first because the next line passes the bigDlg field, not the
            // return value; on the first show that field would otherwise still be null.
            genBig();
            GlobalContext.gPlayer.addViewToPlayer(bigDlg, false);

            // Picks the variant: 1 when game_diamonds is at least CHAO_JI_YUNKONG_ICON, else 2.
            // For example, 500 diamonds against 300 gives 1. The value goes into globalData so
            // that getRedPkgIdBig, called below, reads the same choice.
            globalData.CHAO_JI_YUN_KONG = (globalData.game_diamonds>=globalData.CHAO_JI_YUNKONG_ICON) ? 1 : 2;

            // A plain substring test on the configured text decides whether the max label is
            // filled; any text containing that character shows it.
            if(globalData.CHAO_HONG_ZUI_DA_WEN_AN_PAN_DUAN.contains("大")){
                ((TextView) GlobalContext.gVity.findViewById(R.id.bigpkg_maxtips)).setText("最大");
            }else{
                ((TextView) GlobalContext.gVity.findViewById(R.id.bigpkg_maxtips)).setText("");
            }

            ImageView small_icon = GlobalContext.gVity.findViewById(R.id.bigpkg_small_icon);

            // 判断随机红包还是随机钻石
            if(globalData.CHAO_JI_YUN_KONG == 1) {
                ((TextView) GlobalContext.gVity.findViewById(R.id.bigpkg_title)).setText("超级红包");
                ((TextView) GlobalContext.gVity.findViewById(R.id.bigpkg_maxValue)).setText("" + globalData.SUPER_RED_PACKET);
                small_icon.setImageResource(R.mipmap.redpkg_big_money_icon);
            }else{
                ((TextView) GlobalContext.gVity.findViewById(R.id.bigpkg_title)).setText("超级钻石");
                ((TextView) GlobalContext.gVity.findViewById(R.id.bigpkg_maxValue)).setText("" + globalData.SUPER_DIAMOND);
                small_icon.setImageResource(R.mipmap.redpkg_big_diamond_icon);
            }

            // 隐藏宝箱，显示安装指南；或者显示宝箱
            ImageView box_icon = GlobalContext.gVity.findViewById(R.id.bigpkg_box_icon);
            TextView guide1 = GlobalContext.gVity.findViewById(R.id.bigpkg_install_guide_one);
            TextView guide2 = GlobalContext.gVity.findViewById(R.id.bigpkg_install_guide_two);

            // A positive user_is_super swaps the box image for the two install guide lines, while
            // zero or below shows the box. All three visibilities are set on every show because
            // the view is reused.
            if(globalData.user_is_super > 0){
                box_icon.setVisibility(View.GONE);
                guide1.setVisibility(View.VISIBLE);
                guide2.setVisibility(View.VISIBLE);
            }else{
                box_icon.setVisibility(View.VISIBLE);
                guide1.setVisibility(View.GONE);
                guide2.setVisibility(View.GONE);
                // 判断宝箱图标的类型：红包 or 钻石
                if(globalData.CHAO_JI_YUN_KONG == 1){
                    box_icon.setImageResource(R.mipmap.redpkg_big_money_box);
                }else{
                    box_icon.setImageResource(R.mipmap.redpkg_big_diamond_box);
                }
            }

            // 判断Button类型：播放广告 or 启动APP
            ImageView btnbox = GlobalContext.gVity.findViewById(R.id.bigpkg_showAd);
            ImageView btntxt = GlobalContext.gVity.findViewById(R.id.bigpkg_button_text);
            // By this point an AD_FROM[3] caller always has a non-empty name, since the empty case
            // returned above. Such a caller gets the launch-app label and no big id request; every
            // other caller starts the asynchronous redenv_id3 request while the dialog is showing.
            if(caller.equals(APPCONST.AD_FROM[3]) && (ADRoutine.userInstalledName.length()>0)){
                btntxt.setImageResource(R.mipmap.redpkg_big_launch_app_txt);
            }else{
                getRedPkgIdBig();
                btntxt.setImageResource(R.mipmap.redpkg_big_play_txt);
            }

            helperFunc.scaleImage_INFINITE(btnbox, scaleImgParam, 800);
            helperFunc.scaleImage_INFINITE(btntxt, scaleImgParam, 800);

            // The listeners follow the same caller test as the label above, so an AD_FROM[3]
            // button opens the app and any other caller's button plays an ad.
            buttonAct_Big(caller);
            helperFunc.disableClick(bigDlg);
        }

        // 小红包
        else if(dlg_type == 2){
            // The normal id is requested before the caller checks, so it is sent for any type 2
            // caller, even one that ends up showing no dialog.
            getRedPkgId_Normal();

            // 主界面的小手点击
            if(caller.equals(APPCONST.AD_FROM[0])){
                genMainUI_little();
                GlobalContext.gPlayer.addViewToPlayer(mainUI_littleDlg, false);

                ImageView littlebox = GlobalContext.gVity.findViewById(R.id.mainui_littlepkg_play);
                ImageView littletxt = GlobalContext.gVity.findViewById(R.id.mainui_littlepkg_play_text);
                helperFunc.scaleImage_INFINITE(littlebox, scaleImgParam, 800);
                helperFunc.scaleImage_INFINITE(littletxt, scaleImgParam, 800);

                buttonAct_main_little();
                helperFunc.disableClick(mainUI_littleDlg);
            }

            // 过关界面：AD_FROM[1] 或 AD_FROM[2]
            if(caller.equals(APPCONST.AD_FROM[1]) || caller.equals(APPCONST.AD_FROM[2])){
                // AD_FROM[1] and AD_FROM[2] share the level-pass dialog, and its ad button always
                // reports AD_FROM[1] as the caller.
                genLevelPass_little();
                GlobalContext.gPlayer.addViewToPlayer(levelPass_littleDlg, false);

                // AD_FROM[2] 时只有Button没有Congra
                if(caller.equals(APPCONST.AD_FROM[2])){
                    ImageView congra = GlobalContext.gVity.findViewById(R.id.level_pass_congra);
                    congra.setVisibility(View.INVISIBLE);
                } else {
                    // The dialog view is kept, so a congra hidden by an earlier show comes back.
                    GlobalContext.gVity.findViewById(R.id.level_pass_congra).setVisibility(View.VISIBLE);
                }

                buttonAct_levelpass_little();

                ImageView ring = GlobalContext.gVity.findViewById(R.id.level_pass_ring);
                ImageView btnbox = GlobalContext.gVity.findViewById(R.id.level_pass_showAd);
                helperFunc.scaleImage_INFINITE(btnbox, scaleImgParam, 800);
                // The ring spins on a 2000 ms cycle while the button pulses at 800 ms.
                helperFunc.rotateImage_RING(ring, 2000);
                helperFunc.disableClick(levelPass_littleDlg);
            }
        }
    }

    /**
     * Requests a normal packet id with reward_type 1 and s_type 1. Only a reply with code 0 stores
     * redenv_id1 and then chains getRedPkgId_Diamond, so a network error or non-zero code also
     * skips the diamond request.
     */
    private void getRedPkgId_Normal(){
        JSONObject postBody = helperFunc.makeCommonReqBody();
        JSONObject jsonPara = new JSONObject();
        jsonPara.set("reward_type", 1);
        jsonPara.set("s_type", 1);
        postBody.set("jsonPara", jsonPara);
        helperFunc.GameLog("showCollectDlg 普通红包请求 send-->" + postBody.toString());
        OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(7), postBody.toString(), new OkHttp3Utils.HttpCallBack(){
            @Override
            public void onError(Request request, IOException e) {
                helperFunc.vvToast("网络不稳，申请M失败");
            }

            @Override
            public void onSuccess(Request request, final String recvedData) {
                helperFunc.GameLog("getRedPkgId_Normal onSuccess recv-->" + recvedData);
                JSONObject recvjson = new JSONObject(recvedData);
                // A reply without a code field reads as 911 and one without msg reads as NG, so a
                // missing field counts as failure and shows the toast.
                int ret = recvjson.getInt("code", 911);
                String msg = recvjson.getStr("msg", "NG");
                if(ret != 0){
                    helperFunc.vvToast("申请M："+msg);
                    return;
                }
                JSONObject jsonData = recvjson.getJSONObject("data");
                globalData.redenv_id1 = jsonData.getInt("redenv_id");

                getRedPkgId_Diamond();
            }
        });
    }

    private void getRedPkgId_Diamond(){
        // Only an IsRedType of 1 or 2 asks for a diamond id; any other value returns without
        // sending a request.
        if((globalData.IsRedType != 2) && (globalData.IsRedType !=1))
            return;

        int s_type = 1;
        // s_type becomes 2 once game_diamonds reaches ZUAN_SHI_YUE_PAN_DUAN. For example, 120
        // against 100 sends 2, while 99 sends 1.
        if(globalData.game_diamonds >= globalData.ZUAN_SHI_YUE_PAN_DUAN)
            s_type = 2;

        JSONObject postBody = helperFunc.makeCommonReqBody();
        JSONObject jsonPara = new JSONObject();
        jsonPara.set("reward_type", 3);
        jsonPara.set("s_type", s_type);
        postBody.set("jsonPara", jsonPara);
        helperFunc.GameLog("showCollectDlg 钻石请求 send-->" + postBody.toString());
        OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(7), postBody.toString(), new OkHttp3Utils.HttpCallBack(){
            @Override
            public void onError(Request request, IOException e) {
                helperFunc.vvToast("网络不稳，申请Dia失败");
            }

            @Override
            public void onSuccess(Request request, final String recvedData) {
                helperFunc.GameLog("getRedPkgId_Diamond onSuccess recv-->" + recvedData);
                JSONObject recvjson = new JSONObject(recvedData);
                int ret = recvjson.getInt("code", 911);
                String msg = recvjson.getStr("msg", "NG");
                if(ret != 0){
                    helperFunc.vvToast("申请Dia："+msg);
                    return;
                }
                JSONObject jsonData = recvjson.getJSONObject("data");
                globalData.redenv_id2 = jsonData.getInt("redenv_id");

            }
        });
    }

    private void getRedPkgIdBig(){
        // reward_type is 2 for variant 1. For variant 2 it is 4, unless game_diamonds reaches
        // ZUAN_SHI_YUE_PAN_DUAN, in which case it is also 2. For example, variant 2 with 50
        // diamonds and a threshold of 100 sends 4.
        int my_reward_type = (globalData.CHAO_JI_YUN_KONG == 1) ? 2 : 4;
        if(globalData.CHAO_JI_YUN_KONG == 2 && globalData.game_diamonds >= globalData.ZUAN_SHI_YUE_PAN_DUAN)
            my_reward_type = 2;

        JSONObject postBody = helperFunc.makeCommonReqBody();
        JSONObject jsonPara = new JSONObject();
        jsonPara.set("reward_type", my_reward_type);
        jsonPara.set("s_type", 1);
        postBody.set("jsonPara", jsonPara);
        helperFunc.GameLog("getRedPkgIdBig 超级红包请求 send-->" + postBody.toString());
        OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(7), postBody.toString(), new OkHttp3Utils.HttpCallBack(){
            @Override
            public void onError(Request request, IOException e) {
                helperFunc.vvToast("网络不稳，申请Big失败");
            }

            @Override
            public void onSuccess(Request request, final String recvedData) {
                helperFunc.GameLog("getRedPkgIdBig onSuccess recv-->" + recvedData);
                JSONObject recvjson = new JSONObject(recvedData);
                int ret = recvjson.getInt("code", 911);
                String msg = recvjson.getStr("msg", "NG");
                if(ret != 0){
                    helperFunc.vvToast("申请Big："+msg);
                    return;
                }
                JSONObject jsonData = recvjson.getJSONObject("data");
                globalData.redenv_id3 = jsonData.getInt("redenv_id");
            }
        });
    }

    // 主界面的小手
    private void buttonAct_main_little(){
        // 点击红包包，显示广告
        ImageView littlebox = GlobalContext.gVity.findViewById(R.id.mainui_littlepkg_img);
        // The double-click guard runs first so that a second tap cannot start a second ad, and the
        // dialog is removed before the ad starts.
        littlebox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (helperFunc.isFastDoubleClick())
                    return;

                String caller = APPCONST.AD_FROM[0];
                helperFunc.GameLog(caller + " small redpkg clicked!");
                GlobalContext.gPlayer.removeView(mainUI_littleDlg);

                // Small packets pass type 2 with the token built from adMsgText[1]; the level-pass
                // button uses adMsgText[0] instead.
                new ADRoutine().showRewardAd(caller, helperFunc.genRewardAdToken(APPCONST.adMsgText[1]), 2);
            }
        });

        ImageView btn_close = GlobalContext.gVity.findViewById(R.id.mainui_littlepkg_close);
        // The main-screen close only removes the dialog, whereas the level-pass and big close
        // buttons also show the finish cover.
        btn_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                GlobalContext.gPlayer.removeView(mainUI_littleDlg);
            }
        });
    }

    // 过关界面的按钮
    private void buttonAct_levelpass_little(){
        ImageView btnbox = GlobalContext.gVity.findViewById(R.id.level_pass_showAd);
        btnbox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (helperFunc.isFastDoubleClick())
                    return;

                String caller = APPCONST.AD_FROM[1];
                helperFunc.GameLog(caller + " small redpkg clicked!");
                GlobalContext.gPlayer.removeView(levelPass_littleDlg);

                new ADRoutine().showRewardAd(caller, helperFunc.genRewardAdToken(APPCONST.adMsgText[0]), 2);
            }
        });

        ImageView btn_close = GlobalContext.gVity.findViewById(R.id.levelpass_littlepkg_close);
        btn_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                GlobalContext.gPlayer.removeView(levelPass_littleDlg);
                GameDynaCover.showFinishCover();
            }
        });
    }

    private void buttonAct_Big(final String caller){
        ImageView btn_showAd = GlobalContext.gVity.findViewById(R.id.bigpkg_img);
        if(caller.equals(APPCONST.AD_FROM[3])){
            // 看完大红包广告后重新注册Button为打开APP
            helperFunc.GameLog("看完大红包广告，注册Button为打开APP");
            // The launch path plays no ad: it removes the dialog, opens the app through ADRoutine
            // and requests the installed-app reward.
            btn_showAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 防止双击
                    if (helperFunc.isFastDoubleClick())
                        return;

                    GlobalContext.gPlayer.removeView(bigDlg);

                    ADRoutine.OpenApp();

                    new RecvSrvReward().requstRewardData_installed();
                }
            });

        }else{
            helperFunc.GameLog("显示大红包界面，注册Button为播放广告");

            btn_showAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 防止双击
                    if (helperFunc.isFastDoubleClick())
                        return;

                    helperFunc.GameLog(caller + " big redpkg clicked!");
                    GlobalContext.gPlayer.removeView(bigDlg);

                    // An AD_FROM[2] caller is reported as AD_FROM[1] to the ad routine, and other
                    // callers pass through unchanged; big packets use type 3 with adMsgText[2].
                    new ADRoutine().showRewardAd( ((caller.equals(APPCONST.AD_FROM[2]))?APPCONST.AD_FROM[1]:caller),
                                    helperFunc.genRewardAdToken(APPCONST.adMsgText[2]), 3);
                }
            });
        }

        ImageView btn_close = GlobalContext.gVity.findViewById(R.id.bigpkg_close);
        // Closing the big dialog moves the game on to the finish cover, the same as the level-pass
        // close.
        btn_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                GlobalContext.gPlayer.removeView(bigDlg);
                GameDynaCover.showFinishCover();
            }
        });
    }

}
