/*
 * Loads and shows one reward video ad at a time through the ad SDK's TTAdNative client. The
 * client, the last loaded ad, the load flag and the reward record are static, so every instance
 * shares them. csjLoadRewardAd asks ADRoutine which slot to use and requests a load. The load
 * callback stores the ad and attaches its play, play-again and download listeners. csjShowRewardAd
 * then resets the reward record, plays the stored ad and drops it, so a new load must finish
 * before the next show. The reward reaches the game on verify or on close, depending on the source
 * string the show was given; a failed load retries after 3 s, and each show starts the next load 3
 * s later.
 */
package com.zalvaren.csjcc_x.adFunction;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalvaren.csjcc_x.sdkSupport.RewardInfo;
import com.zalvaren.csjcc_x.sdkSupport.TTAdManagerHolder;
import com.zalvaren.csjcc_x.sdkSupport.TToast;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;
import com.zalvaren.redPkg.ADRoutine;
import com.zalvaren.redPkg.RecvSrvReward;
import com.zalvaren.redPkg.RedPkgWaitPlay;

public class CsjReward {

    private static final String TAG = "CsjReward";
    /**
     * Static, so getLoadStatus on any instance reads the same value; only the cached callbacks set
     * it to true.
     */
    private static boolean mIsLoaded;    //视频是否加载完成
    /**
     * Set by init or by the constructor; loadAd calls it without a null check, so one of them must
     * have run before the first load.
     */
    private static TTAdNative mTTAdNative;
    /**
     * Holds only the newest ad delivered by onRewardVideoAdLoad, replacing any ad not yet shown;
     * csjShowRewardAd sets it back to null after playing it.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    /**
     * Per-show record shared by all instances: csjShowRewardAd writes the source and clears the
     * verified flag, and the close and verify callbacks read them to decide where the reward goes.
     */
    private static RewardInfo rewardObj;
    /**
     * Instance field that selects the template branch when loadAd builds the AdSlot.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Lets the download listener show the downloading toast only once per active download, until
     * onIdle clears it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Passed as the first argument to every ADRoutine call in this class.
     */
    private static int CHID = 3;
    /**
     * Receives adinfo.group on each load.
     */
    static private String mCodeId = "";
    /**
     * Pid of the latest load; the load callbacks read it when they report, so a load started
     * before an earlier callback arrives makes that report carry the newer pid.
     */
    static private String mPid = "";

    /**
     * Gets the shared ad manager, asks it to request any needed permissions, and creates the ad
     * client; both calls use GlobalContext.gVity.
     */
    static public void init(Activity sysAct){
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(GlobalContext.gVity);
        mTTAdNative = ttAdManager.createAdNative(GlobalContext.gVity);
    }
    /**
     * mTTAdNative and rewardObj are static. Each new instance takes CsjInit's ad client once
     * reqPrivilege has made it; until then the one init made stays.
     * rewardObj is created once and then shared by every instance.
     */
    public CsjReward(){
        CsjInit ci = new CsjInit();
        if (ci.getTTadNative() != null) mTTAdNative = ci.getTTadNative();
        if(rewardObj == null) rewardObj = new RewardInfo();
    }

    /**
     * Clears the shared flag first, so getLoadStatus returns false until the cache callback of
     * this new load fires.
     */
    public void csjLoadRewardAd() {
        mIsLoaded = false;
        mIsExpress = true;
        loadAd("000999000", 1);    //code id由selectAdToLoad的结果覆盖
    }

    /**
     * The flag follows the cache callback. It is cleared when a load starts, a new ad arrives or
     * the ad is shown.
     */
    public boolean getLoadStatus() { return mIsLoaded; }
    private void getExtraInfo() {
        mIsExpress = true;
    }

    /**
     * 加载广告
     * @param codeId    广告代码位ID，会被选中的广告位覆盖
     * @param orientation   未使用
     */
    private void loadAd(String codeId, int orientation) {
        // Lets ADRoutine pick the slot; null means nothing is available, so the method returns
        // with no request and no retry scheduled.
        globalData.rewardAdInfo adinfo = ADRoutine.selectAdToLoad(CHID);
        if(adinfo == null){
            helperFunc.vgLog(TAG, "adinfo array empty!");
            return;
        }
        mPid = adinfo.pid;    //每次更新，使用当前Pid
        // The caller's codeId is replaced by the selected pid, so the value passed in never
        // reaches the AdSlot.
        codeId = adinfo.pid;
        mCodeId = adinfo.group;
        // The user id joins the player id, a fixed middle part and the pid, e.g. player "p1" with
        // pid "X" gives "p1|5266546|X".
        String uid = globalData.game_player_id
                + "|5266546|"
                + codeId;
        helperFunc.vgLog(TAG, uid);

        //创建加载请求对象
        AdSlot adSlot;
        // csjLoadRewardAd sets mIsExpress to true before calling loadAd, so the template branch
        // with the 500x500 accepted size is the one taken from that entry point.
        if(mIsExpress){
            // Accepted template view size, passed as 500 by 500.
            float exWidth = 500;
            float exHeight = 500;
            adSlot = new AdSlot.Builder()
                    .setUserID(uid)//用户id
                    .setCodeId(codeId)  //广告位id
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setExpressViewAcceptedSize(exWidth,exHeight) //期望模板广告view的size
                    .build();
        }
        else{
            // Plain slot with no user id and no accepted size, reached only when mIsExpress is
            // false.
            adSlot = new AdSlot.Builder()
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setCodeId(codeId)
                    .build();
        }

        //加载广告
        mTTAdNative.loadRewardVideoAd(
                adSlot,
                new TTAdNative.RewardVideoAdListener() {

                    // On a load failure, reports status 2 to ADRoutine and asks it to load again
                    // after 3000 ms, tagged "LoadErr"; new Handler() uses the looper of the thread
                    // running this callback.
                    @Override
                    public void onError(int code, String message) {
                        helperFunc.vgLog(TAG, "Callback --> onError: " + code + ", " + message);
                        TToast.show(GlobalContext.gVity, message);
                        ADRoutine.reportAdLoad(CHID,"5266546",mPid,2);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //"LoadErr"是调用的位置
                                ADRoutine.loadReward(CHID,"LoadErr");
                            }
                        },3000);
                    }

                    // This overload only sets the flag; it neither marks the loaded index nor
                    // sends the success report that the overload taking the ad does.
                    @Override
                    public void onRewardVideoCached() {
                        helperFunc.vgLog(TAG, "Callback --> onRewardVideoCached, void");
                        mIsLoaded = true;
                        TToast.show(GlobalContext.gVity, "Callback --> rewardVideoAd video cached");
                    }

                    // Marks this slot's index as loaded in ADRoutine and reports status 1, the
                    // success counterpart of the 2 sent from onError.
                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ad) {
                        helperFunc.vgLog(TAG, "Callback --> onRewardVideoCached, TTRewardVideoAd ad");
                        mIsLoaded = true;
                        TToast.show(GlobalContext.gVity, "Callback --> rewardVideoAd video cached");
                        ADRoutine.setLoadedIndex(CHID);
                        ADRoutine.reportAdLoad(CHID,"5266546",mPid,1);
                    }

                    // A loaded ad is not yet cached, so the flag stays false here and becomes true
                    // only when a cached callback follows.
                    @Override
                    public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                        helperFunc.vgLog(TAG, "Callback --> onRewardVideoAdLoad");
                        TToast.show(GlobalContext.gVity, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                        mIsLoaded = false;
                        mttRewardVideoAd = ad;
                        // Main playback listener; it is set on the ad object itself, so it keeps
                        // firing after csjShowRewardAd drops its reference.
                        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener(){
                            // On show, reports the watch, resets ADRoutine's load status, tells
                            // the game, and schedules the next load 3 s later tagged "AfterPlay",
                            // so a new ad is prepared while this one plays.
                            @Override
                            public void onAdShow() {
                                helperFunc.vgLog(TAG, "Callback --> rewardVideoAd show");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd show");
                                ADRoutine.reportUserAdAction(APPCONST.REWARD_WATCH, globalData.rewardKeyForPost);
                                ADRoutine.resetLoadStatus(CHID);
                                helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgShow);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ADRoutine.loadReward(CHID, "AfterPlay");
                                    }
                                }, 3000); //3s后加载下一个
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                helperFunc.vgLog(TAG, "Callback --> rewardVideoAd bar click");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd bar click");
                            }

                            @Override
                            public void onAdClose() {
                                helperFunc.vgLog(TAG, "Callback --> rewardVideoAd close");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd close");
                                // adRetInfo is the source that csjShowRewardAd stored. For
                                // AD_FROM[0] and AD_FROM[1] the reward work happens here on close,
                                // and only for a verified reward: typeOfRedPkg 1 skips the
                                // purchase report, 2 requests server reward data and 3 shows the
                                // wait dialog, and both 2 and 3 also need bWithRedpkg. Every other
                                // source gets only the close message, because its reward was
                                // already sent from onRewardVerify.
                                if(rewardObj.adRetInfo.equals(APPCONST.AD_FROM[0]) || rewardObj.adRetInfo.equals(APPCONST.AD_FROM[1]))
                                {
                                    // An unverified close returns here, so the game gets neither a
                                    // reward nor the close message for these two sources.
                                    if(!rewardObj.isVerified) return;
                                    if(ADRoutine.typeOfRedPkg != 1) helperFunc.ttPurchaseReport();
                                    if( ADRoutine.typeOfRedPkg==2 && APPCONST.bWithRedpkg ) new RecvSrvReward().requstRewardData();
                                    if( ADRoutine.typeOfRedPkg==3 && APPCONST.bWithRedpkg ) new RedPkgWaitPlay().showWaitClickDlg(APPCONST.AD_FROM[3],3);
                                }
                                else
                                    helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgClose);
                            }

                            @Override
                            public void onVideoComplete() {
                                helperFunc.vgLog(TAG, "Callback --> rewardVideoAd complete");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd complete");
                            }

                            @Override
                            public void onVideoError() {
                                helperFunc.vgLog(TAG, "Callback --> rewardVideoAd error");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd error");
                            }

                            // Only a true result is stored, so a false callback leaves the false
                            // value that csjShowRewardAd set; amount and name are only logged, and
                            // rewardObj.amount stays 0.
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                                String s = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                        " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                                helperFunc.vgLog(TAG, "Callback --> " + s);
                                TToast.show(GlobalContext.gVity, s);
                                if(rewardVerify) {
                                    rewardObj.isVerified = rewardVerify;
                                    //AD_FROM[0]、AD_FROM[1]来源的奖励在关闭时处理
                                    if(!rewardObj.adRetInfo.equals(APPCONST.AD_FROM[0]) && !rewardObj.adRetInfo.equals(APPCONST.AD_FROM[1]))
                                        helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgReward);
                                }

                            }

                            @Override
                            public void onSkippedVideo() {
                                helperFunc.vgLog(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd has onSkippedVideo");
                            }
                        });
                        // Play-again listener: it only logs and shows toasts, with no report,
                        // reward message or next load.
                        mttRewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                helperFunc.vgLog(TAG, "Callback --> rewardPlayAgain show");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd show");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                helperFunc.vgLog(TAG, "Callback --> rewardPlayAgain bar click");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd bar click");
                            }

                            @Override
                            public void onAdClose() {
                                helperFunc.vgLog(TAG, "Callback --> rewardPlayAgain close");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd close");
                            }

                            @Override
                            public void onVideoComplete() {
                                helperFunc.vgLog(TAG, "Callback --> rewardPlayAgain complete");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd complete");
                            }

                            @Override
                            public void onVideoError() {
                                helperFunc.vgLog(TAG, "Callback --> rewardPlayAgain error");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd error");
                            }

                            // A play-again verification does not touch rewardObj, so it changes
                            // nothing the close handler checks and sends nothing to the game.
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
                                String s = "rewardPlayAgain verify:" + rewardVerify + " amount:" + rewardAmount +
                                        " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                                helperFunc.vgLog(TAG, "Callback --> " + s);
                                TToast.show(GlobalContext.gVity, s);
                            }

                            @Override
                            public void onSkippedVideo() {
                                helperFunc.vgLog(TAG, "Callback --> rewardPlayAgain has onSkippedVideo");
                                TToast.show(GlobalContext.gVity, "rewardVideoAd has onSkippedVideo");
                            }
                        });

                        //下载状态提示
                        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            // Returning to idle re-arms the one-time downloading toast for the
                            // next download.
                            @Override
                            public void onIdle() {
                                mHasShowDownloadActive = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                helperFunc.vgLog("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                // A download reports progress many times; the flag limits the
                                // toast to the first report.
                                if (!mHasShowDownloadActive) {
                                    mHasShowDownloadActive = true;
                                    TToast.show(GlobalContext.gVity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                                }
                            }

                            // Each pause logs its progress and shows a long toast every time.
                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                helperFunc.vgLog("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(GlobalContext.gVity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                            }

                            // Each failure logs its byte counts and shows a long toast every time.
                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                helperFunc.vgLog("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(GlobalContext.gVity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                            }

                            // A finished download gets a log entry and a long toast; the flag is
                            // not reset here.
                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                helperFunc.vgLog("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(GlobalContext.gVity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                            }

                            // After install, logs the names and shows a long toast.
                            @Override
                            public void onInstalled(String fileName, String appName) {
                                helperFunc.vgLog("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                                TToast.show(GlobalContext.gVity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                            }
                        });

                    }


                });
    }

    /**
     * 获取广告类型
     */
    private String getAdType(int type) {
        // Maps SDK reward ad types 0 to 3 to labels for the load toast; any other value falls
        // through, e.g. 5 gives "未知类型+type=5".
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;

        }
        return "未知类型+type=" + type;
    }

    /**
     * 展示广告
     */
    public void csjShowRewardAd(String from) {
        // Resets the whole record before showing, so a verification left from an earlier show
        // cannot pay for this one, and the callbacks see the new source.
        rewardObj.isVerified = false;
        rewardObj.adRetInfo = from;      //来源于游戏内，从哪里还回去
        rewardObj.rewardName = "";
        rewardObj.amount = 0;

        if (mttRewardVideoAd != null)
        {
            // Plays the ad in gVity under the GAME_GIFT_BONUS scene, with "scenes_test" as the
            // scene label.
            mttRewardVideoAd.showRewardVideoAd(GlobalContext.gVity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, "scenes_test");
            // Dropping the reference lets each loaded ad play only once; a second call before the
            // next load reaches the else branch.
            mttRewardVideoAd = null;
            mIsLoaded = false;
        }
        else{
            // No load is started here; the caller must run csjLoadRewardAd and wait for it to
            // finish.
            TToast.show(GlobalContext.gVity, "请先加载广告");
        }
    }

    private native void giveRewardOneTime(RewardInfo rewardObj);



}
