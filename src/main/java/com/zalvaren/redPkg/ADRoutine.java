/*
 * Chooses, loads and shows rewarded video ads across three ad SDK channels, and reports ad events
 * to the game server. Placement lists come either from server API 15 or from a built-in list, and
 * are grouped by channel name into adInfoMap. loadReward asks each channel to load, selectAdToLoad
 * hands out placements round-robin, and setLoadedIndex and resetLoadStatus record the outcome in
 * the per-channel arrays load_waitedIndex and loaded_pidIndex. showRewardAd then picks the loaded
 * channel with the highest price. Clicks, installs and load results go back to the server through
 * APIs 12 and 14, and load readiness is pushed to the game through a native call.
 */
package com.zalvaren.redPkg;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.zalvaren.csjcc_x.adFunction.GroReward;
import com.zalvaren.gdtcc_x.adFunction.GdtReward;
import com.zalvaren.kscc_x.adFunction.KsReward;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.ApkMonitor;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class ADRoutine {
    private static final String TAG = "ADRoutine";

    /**
     * Per channel, the index of the next placement selectAdToLoad hands out; it may equal the list
     * size and is wrapped to 0 on the following call.
     */
    public static int[] load_waitedIndex = {0, 0, 0, 0};
    /**
     * Per channel, the index of the loaded placement, or -1 for none; it has four slots, while
     * only channels 0 to 2 are loaded here.
     */
    public static int[] loaded_pidIndex = {-1, -1, -1, -1};
    /**
     * Maps a channel name to its placements in the order received; it stays null until a placement
     * list with at least one entry has been parsed.
     */
    public static Map<String, ArrayList<globalData.rewardAdInfo>> adInfoMap = null;

    /**
     * Counts clicks since the last showRewardAd; reaching APPCONST.MAX_AD_CLICK ends the app.
     */
    private static int adClickCount = 0;

    /**
     * Red-packet type of the ad being shown; the install tracking below only acts when it is 3.
     */
    public static int typeOfRedPkg = -1;
    /**
     * Set by a click during a type-3 ad, so that a later install can be credited to it.
     */
    private static boolean maybeClick = false;
    /**
     * Video key of the latest click, reused when OpenApp reports the download.
     */
    private static String reportKey = "";
    /**
     * Package name of an app installed after such a click; cleared on each new showRewardAd.
     */
    public static String userInstalledName = "";

    /**
     * getAdInfoWithRed : 服务器接口15，把拿到的广告信息整理成map
     * 应用在红包埋点期间
     */
    public void getAdInfoWithRed() {
        JSONObject jsonSend = helperFunc.makeCommonReqBody();
        JSONObject temp = new JSONObject();
        jsonSend.set("jsonPara", temp);

        helperFunc.GameLog("getAdInfoWithRed-->" + jsonSend.toString());
        // The map is built and the loads are started only inside the success callback, not before
        // this method returns.
        OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(15), jsonSend.toString(), new OkHttp3Utils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                helperFunc.vvToast("网络不稳，没有AD，建议重新进入游戏");
            }

            @Override
            public void onSuccess(Request request, String responseBody) {
                helperFunc.GameLog("getAdInfo onSuccess recv-->" + responseBody);

                JSONObject jsonRet = new JSONObject(responseBody);
                // A missing code defaults to 911 and is treated as a failure, like any non-zero
                // code.
                int code = jsonRet.getInt("code", 911);
                String msg = jsonRet.getStr("msg", "NG");
                if (code == 0) {
                    JSONObject data = jsonRet.getJSONObject("data");
                    JSONArray advSet = data.getJSONArray("adv");
                    // An empty adv list leaves adInfoMap as it was, but loading is still started
                    // below; selectAdToLoad then yields null for channels without entries.
                    if (!advSet.isEmpty()) {
                        // Each response gets a fresh map, so earlier placements are replaced
                        // rather than merged.
                        adInfoMap = new HashMap<>();
                        for (int i = 0; i < advSet.size(); i++) {
                            JSONObject item = advSet.getJSONObject(i);
                            makeRewardAdInfoMap(item);
                        }
                    }

                    // Channels 0, 1 and 2 are requested in that order, and each loads
                    // independently.
                    loadReward(0, "GameInit");
                    loadReward(1, "GameInit");
                    loadReward(2, "GameInit");

                } else {
                    helperFunc.vvToast(msg + "：没有AD，建议重新进入游戏");
                }
            }
        });
    }

    /**
     *  prepareAdInfoWithoutRed - 不带红包时，使用本地广告位配置直接加载广告
     *
     */
    public void prepareAdInfoWithoutRed () {
        // Built-in placements, one per channel name. The price values drive selectRewardAdChannel,
        // so when all three are loaded, the entry priced 100 wins over 90 and 60.
        final String validAds = "{\"adv\":[\n" +
                "{\"adv_pingyin\":\"YLH\",\"price\":\"100\",\"pid\":\"YLH_POS_ID_PLACEHOLDER\",\"group\":\"YLH_POS_ID_PLACEHOLDER\"},\n" +
                "{\"adv_pingyin\":\"KS\",\"price\":\"90\",\"pid\":\"1000000001\",\"group\":\"KS_POS_ID_PLACEHOLDER\"},\n" +
                "{\"adv_pingyin\":\"GM\",\"price\":\"60\",\"pid\":\"GM_POS_ID_PLACEHOLDER\",\"group\":\"GM_GROUP_ID_PLACEHOLDER\"}\n" +
                "]}";
        helperFunc.GameLog("prepareAdInfoWithoutRed-->"+validAds);
        JSONObject jsonRet = new JSONObject(validAds);

        JSONArray advSet = jsonRet.getJSONArray("adv");

        if (!advSet.isEmpty()) {
            adInfoMap = new HashMap<>();
            for (int i = 0; i < advSet.size(); i++) {
                JSONObject item = advSet.getJSONObject(i);
                makeRewardAdInfoMap(item);
            }
        }

        loadReward(0, "NoRed,GameInit");
        loadReward(1, "NoRed,GameInit");
        loadReward(2, "NoRed,GameInit");
    }

    /**
     *  loadReward : 加载广告的入口
     *
     * @param channel
     * @param from
     */
    public static void loadReward(int channel, String from) {
        helperFunc.GameLog(String.format("loadReward MainEntry--> channel=%d, caller=%s", channel, from));

        // Only channels 0 to 2 have a loader; any other value does nothing.
        switch (channel) {
            case 0:
                new KsReward().KsLoadAd();
                break;
            case 1:
                new GdtReward().GdtLoadAd();
                break;
            case 2:
                new GroReward().groLoadAd();
                break;
        }
    }

    public static void setLoadedIndex(int channel) {
        // Records the placement last taken by selectAdToLoad. That call post-incremented
        // load_waitedIndex, so subtracting 1 gives its index (waited 2 → loaded 1), and another
        // selectAdToLoad on the same channel before this call shifts the result.
        loaded_pidIndex[channel] = load_waitedIndex[channel] - 1;
        helperFunc.GameLog("setLoadedIndex" + loaded_pidIndex[0] + "," + loaded_pidIndex[1] + "," + loaded_pidIndex[2] + "," + loaded_pidIndex[3]);
        // Any successful load tells the game an ad is ready.
        setRewardLoadStatusToGame(true);
    }

    public static void resetLoadStatus(int channel) {
        loaded_pidIndex[channel] = -1;
        helperFunc.GameLog("resetLoadStatus" + loaded_pidIndex[0] + "," + loaded_pidIndex[1] + "," + loaded_pidIndex[2] + "," + loaded_pidIndex[3]);
        // 全部为-1时总和为-4，表示没有任何渠道已加载
        int indexSum = 0;
        // Each slot is at least -1, so the sum reaches -4 only when all four are -1.
        for (int i = 0; i < loaded_pidIndex.length; i++) {
            indexSum += loaded_pidIndex[i];
        }
        if (indexSum == -4) setRewardLoadStatusToGame(false);
        else setRewardLoadStatusToGame(true);
    }

    public static globalData.rewardAdInfo selectAdToLoad(int channel) {
        globalData.rewardAdInfo infoList = null;
        String this_channel = APPCONST.AD_CHNAME[channel];
        if (adInfoMap != null) {
            if (adInfoMap.get(this_channel) != null) {
                if (adInfoMap.get(this_channel).size() > 0) {

                    // Wraps round-robin before reading: with two placements, successive calls
                    // return index 0, 1, 0, 1 and so on.
                    if (load_waitedIndex[channel] == adInfoMap.get(this_channel).size()) {
                        load_waitedIndex[channel] = 0;
                    }
                    infoList = adInfoMap.get(this_channel).get(load_waitedIndex[channel]);
                    load_waitedIndex[channel]++;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        // With adInfoMap null this is null too, and load_waitedIndex is left untouched.
        return infoList;
    }

    private int getPriceByChannel(int channel, int pidIndex) {
        // -99 marks a channel with nothing loaded, so real prices compare above it.
        int price = -99;
        if (pidIndex >= 0) {
            String this_channel = APPCONST.AD_CHNAME[channel];
            price = adInfoMap.get(this_channel).get(pidIndex).price;
        }
        return price;
    }

    /**
     * 按最高价原则：摇奖/领取金币时，若复数平台同时有号，则按最高价原则
     *
     * @return
     */
    private int selectRewardAdChannel() {
        int price = -99;
        int index = -1;
        helperFunc.GameLog("selectRewardAdChannel" + loaded_pidIndex[0] + "," + loaded_pidIndex[1] + "," + loaded_pidIndex[2] + "," + loaded_pidIndex[3]);
        for (int i = 0; i < loaded_pidIndex.length; i++) {
            if (loaded_pidIndex[i] >= 0) {
                int cur_price = getPriceByChannel(i, loaded_pidIndex[i]);
                // The strict comparison keeps the lower channel number when prices are equal; with
                // nothing loaded, the result stays -1.
                if (cur_price > price) {
                    price = cur_price;
                    index = i;
                }
            }
        }
        return index;
    }

    public void showRewardAd(String eventFrom, String adToken, final int redPkgType) {
        int channel = selectRewardAdChannel();
        int pidIndex = (channel >= 0) ? loaded_pidIndex[channel] : -1;
        // Click, install and red-packet state is reset for every new show, so events from a
        // previous ad don't carry over.
        adClickCount = 0;
        typeOfRedPkg = redPkgType;
        maybeClick = false;
        userInstalledName = "";
        switch (channel) {
            case -1:
                helperFunc.vvToast("广告加载中，请稍后");
                break;
            case 0:
                new KsReward().ksShowRewardAd(eventFrom, adToken);
                break;
            case 1:
                new GdtReward().GdtShowRewardAd(eventFrom, adToken);
                break;
            case 2:
                new GroReward().groShowRewardAd(eventFrom, adToken);
                break;
        }

        // pidIndex was read before the show call, so the logged price is that of the placement
        // picked.
        if(channel!=-1){
            helperFunc.GameLog(String.format("showRewardAd, eventFrom=%s, adToken=%s, redType=%d, channel=%s, price=%d"
                    , eventFrom, adToken, redPkgType, APPCONST.AD_CHNAME[channel], getPriceByChannel(channel, pidIndex)));
        }
    }

    /**
     * reportUserAdAction : 使用接口12，反馈s2s服务器广告结果
     *
     * @param actionId  -  what
     * @param videoKey  -  key
     */
    public static void reportUserAdAction(int actionId, String videoKey) {
        // actionId indexes APPCONST.AD_ACTION, here only for the log text.
        helperFunc.GameLog("广告操作：" + APPCONST.AD_ACTION[actionId] + " info=" + videoKey);

        JSONObject jsonSend = helperFunc.makeCommonReqBody();
        JSONObject temp = new JSONObject();
        temp.set("action_id", actionId);
        temp.set("video_key", videoKey);
        jsonSend.set("jsonPara", temp);

        helperFunc.GameLog("reportUserAdAction 上报 send-->" + jsonSend.toString());
        // Errors are ignored; on code 0 the reply updates the user's is_adv, is_oaid and is_ip
        // flags in globalData.
        OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(12), jsonSend.toString(), new OkHttp3Utils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Request request, String responseBody) {
                helperFunc.GameLog("reportUserAdAction onSuccess recv-->" + responseBody);

                JSONObject jsonRet = new JSONObject(responseBody);
                int code = jsonRet.getInt("code", 911);
                String msg = jsonRet.getStr("msg", "NG");
                if (code == 0) {
                    JSONObject data = jsonRet.getJSONObject("data");
                    globalData.user_is_adv = data.getInt("is_adv");
                    globalData.user_is_oaid = data.getInt("is_oaid");
                    globalData.user_is_ip = data.getInt("is_ip");
                }
            }
        });
    }

    /**
     *  reportAdLoad : 广告加载后的结果上报服务器
     *
     * @param appId
     * @param pid
     * @param loadStatus
     */
    public static void reportAdLoad(int channel, String appId, String pid, int loadStatus) {
        helperFunc.GameLog("广告Load结果：" + APPCONST.AD_CHNAME[channel] + " appId=" + appId + " pid=" + pid + " loadStatus=" + loadStatus);
        // The report is sent only when globalData.bReportLoad is 1; otherwise only the log call
        // above runs.
        if (globalData.bReportLoad == 1) {
            JSONObject jsonSend = helperFunc.makeCommonReqBody();
            JSONObject temp = new JSONObject();
            temp.set("adv_name", APPCONST.AD_CHNAME[channel]);
            temp.set("appid", appId);
            temp.set("pid", pid);
            temp.set("status", loadStatus);
            jsonSend.set("jsonPara", temp);

            helperFunc.GameLog("reportAdLoad 上报 send-->" + jsonSend.toString());
            OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(14), jsonSend.toString(), new OkHttp3Utils.HttpCallBack() {
                @Override
                public void onError(Request request, IOException e) {
                }

                @Override
                public void onSuccess(Request request, String responseBody) {
                    helperFunc.GameLog("reportAdLoad onSuccess recv-->" + responseBody);
                }
            });
        }
    }

    /**
     * makeRewardAdInfoMap : 将传过来的json转成map，其中key为渠道，value是array
     *
     * @param ri
     */
    private void makeRewardAdInfoMap(JSONObject ri) {
        // toBean fills a rewardAdInfo from the JSON fields, such as adv_pingyin, price and pid.
        globalData.rewardAdInfo info = ri.toBean(globalData.rewardAdInfo.class);
        // Placements with the same adv_pingyin are appended to one list in array order, which is
        // the order selectAdToLoad walks; adInfoMap must already exist, and both callers create it
        // first.
        if (adInfoMap.containsKey(info.adv_pingyin)) {
            adInfoMap.get(info.adv_pingyin).add(info);
        } else {
            ArrayList<globalData.rewardAdInfo> infoList = new ArrayList<>();
            infoList.add(info);
            adInfoMap.put(info.adv_pingyin, infoList);
        }
    }

    /**
     * 点击下载后允许红包
     */
    public static void setDownloadFinish(String packageName) {
        helperFunc.GameLog("下载安装了----" + packageName + "maybeClick = " + maybeClick + " nCallBackValue = " + typeOfRedPkg);
        // The install is credited only when a click happened during a type-3 ad and the name is
        // non-empty; otherwise it is ignored.
        if (maybeClick && !packageName.equals("") && typeOfRedPkg == 3) {
            userInstalledName = packageName;
        }
    }

    /**
     * If user clicked download , set property
     */
    public static void setUserClickDownload(String key) {
        if (typeOfRedPkg == 3) {
            maybeClick = true;
        }
        adClickCount++;
        // Reaching the limit finishes the activity and kills the process, so the click report
        // below is not sent for that click.
        if (adClickCount >= APPCONST.MAX_AD_CLICK) {
            GlobalContext.gVity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        reportKey = key;
        reportUserAdAction(APPCONST.REWARD_CLICK, key);
    }

    public static void OpenApp() {
        // Opens the app recorded by setDownloadFinish (empty if none was credited) and reports the
        // download under the key of the latest click.
        ApkMonitor.OpenApp(GlobalContext.gVity, userInstalledName);
        ADRoutine.reportUserAdAction(APPCONST.REWARD_DOWNLOAD, reportKey);
    }

    /**
     *  Native : update game state: ad load, ad status
     */
    private static native void setRewardLoadStatusToGame(boolean ready);
}
