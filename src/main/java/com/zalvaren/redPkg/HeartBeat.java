/*
 * Sends a periodic heartbeat to the server with Hutool's cron scheduler and copies the reply into
 * shared globalData fields. doGlobalCycle stops any running scheduler, registers makeHeartBeat
 * under a cron expression that matches seconds, and starts the scheduler again. Each beat posts a
 * signed body with a running count. A success advances the count, clears reqCount and refreshes
 * the red-packet switches and config values. A failure shows a toast, and code 8888 opens the eula
 * activity and kills the process.
 */
package com.zalvaren.redPkg;

import android.content.Intent;

import cn.hutool.core.date.DateUtil;
import cn.hutool.cron.CronUtil;
import cn.hutool.cron.task.Task;
import cn.hutool.json.JSONObject;

import com.zalvaren.legal.eula;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;

import java.io.IOException;

import okhttp3.Request;

// 游戏循环
public class HeartBeat {
    /**
     * Static, so every scheduled beat shares it; it rises after each successful reply and falls
     * back to 1 on the first success of a new day of the month.
     */
    private static long hbCount = 1;    // 用于心跳包计数，初始为 1

    /**
     * Returns the task id that CronUtil.schedule hands back for the registered task.
     */
    public static String doGlobalCycle(String strExpress) {
        // A running scheduler is stopped first so the start below begins from a stopped state.
        if (CronUtil.getScheduler().isStarted()) {
            CronUtil.stop();
        }
        String strRet = CronUtil.schedule(strExpress, new Task() {
            @Override
            public void execute() {
                makeHeartBeat();
            }
        });
        CronUtil.setMatchSecond(true);
        // true starts the scheduler threads as daemons.
        CronUtil.start(true);
        return strRet;
    }

    /**
     * The string goes to CronUtil.remove, which looks a task up by the id that schedule returned.
     */
    public static void removeCycle(String strExpress) {
        CronUtil.remove(strExpress);
    }

    public static void makeHeartBeat(){
        JSONObject postData = helperFunc.makeCommonReqBody();

        // 获取秒数
        JSONObject jsonPara = new JSONObject();
        // Keeps the first 10 of the 13 millisecond digits, which is whole seconds: 1234567890123
        // gives "1234567890".
        String sign_time = Long.toString(System.currentTimeMillis()).substring(0, 10);
        // The signing input is the token followed by seconds times 110 in decimal: for 1234567890
        // the suffix is 135802467900.
        String hbTokenString = globalData.game_token + Long.parseLong(sign_time)*110;  // 注意该数 *110
        // The MD5 of that string goes out as sign, next to the raw seconds in sign_time.
        String hbSign = helperFunc.md5calc(hbTokenString);
        jsonPara.set("sign", hbSign);
        jsonPara.set("sign_time", sign_time);
        jsonPara.set("count", hbCount); // 不用获取当前时间，但第一个心跳从 1 开始

        postData.set("jsonPara", jsonPara);
        helperFunc.GameLog("makeHeartBeat send-->" + postData.toString());
        OkHttp3Utils.getInstance(false).asyncPost(
                helperFunc.getApiURL(10), postData.toString(), new OkHttp3Utils.HttpCallBack(){

                    @Override
                    public void onError(Request request, IOException error) {
                                helperFunc.vvToast("网络不稳，影响体验-1");
                    }
                    @Override
                    public void onSuccess(Request request, final String result) {
                                helperFunc.GameLog("makeHeartBeat onSuccess recv-->" + result);
                                int retCode;

                                JSONObject recvDoc = new JSONObject(result);
                                // A reply without code falls back to 911, so it takes the failure
                                // branch.
                                retCode          = recvDoc.getInt("code", 911);
                                String retMsg    = recvDoc.getStr("msg", "NG");
                                if (retCode == 0) {
                                    // The count rises before the day check. On the first success
                                    // of a new day the beat that just went out leaves hbCount at
                                    // 1, and the next beat sends 1.
                                    hbCount++;
                                    globalData.reqCount = 0;
                                    // 重点处理，每天的第一次心跳计数重置
                                    int currentDay = DateUtil.dayOfMonth(DateUtil.date());
                                    if(currentDay != globalData.inGameDay){
                                        globalData.inGameDay = currentDay;
                                        hbCount = 1;
                                    }
                                    // These keys under data and callBackConfig are read with no
                                    // defaults, except TIANCHONGLVTONGJISWITCH, which falls back
                                    // to 0.
                                    JSONObject recvBodyDoc = recvDoc.getJSONObject("data");
                                    globalData.user_is_super = recvBodyDoc.getInt("is_show_redenv_super");
                                    globalData.is_show_redenv = recvBodyDoc.getInt("is_show_redenv");
                                    JSONObject recvCallBackConfigDoc = recvBodyDoc.getJSONObject("callBackConfig");
                                    globalData.SUPER_RED_PACKET = recvCallBackConfigDoc.getInt("SUPERREDPACKET");
                                    globalData.SUPER_DIAMOND = recvCallBackConfigDoc.getInt("SUPERDIAMOND");
                                    globalData.SPUER_REDENV_FAILMSG = recvCallBackConfigDoc.getStr("SpuerRedEnvFailMsg");

                                    globalData.IsRedType = recvCallBackConfigDoc.getInt("IsRedType");

                                    globalData.ZUAN_SHI_YUE_PAN_DUAN = recvCallBackConfigDoc.getInt("ZUANSHIYUEPANDUAN");
                                    globalData.CHAO_HONG_ZUI_DA_WEN_AN_PAN_DUAN = recvCallBackConfigDoc.getStr("CHAOHONGZUIDAWENANPANDUAN");
                                    globalData.ZHU_CE_XINGWEI_PANDUAN = recvCallBackConfigDoc.getInt("ZHUCEXINGWEIPANDUAN");
                                    globalData.CHAO_JI_YUNKONG_ICON = recvCallBackConfigDoc.getInt("CHAOJIYUNKONGTUBIAO");

                                    globalData.bReportLoad = recvCallBackConfigDoc.getInt("TIANCHONGLVTONGJISWITCH",0);
                                }
                                else {
                                    helperFunc.vvToast("网络不稳，影响体验-2");
                                    // Code 8888 brings up the eula activity in a new task and then
                                    // ends the current process at once.
                                    if (retCode == 8888) {
                                        Intent hbIntent = new Intent(GlobalContext.gVity, eula.class);
                                        hbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        GlobalContext.thisApp.startActivity(hbIntent);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }

                    }
                }
        );
    }
}
