/*
 * Loads and shows one rewarded video at a time through RewardVideoAD, reports each stage to
 * ADRoutine, and forwards show, reward and close events to the game. GdtLoadAd clears the ready
 * flag and calls loadAd. loadAd picks a slot from ADRoutine, builds the ad with its listener,
 * attaches server-side verification data and starts loading. onADLoad then sets the ready flag.
 * GdtShowRewardAd resets the shared RewardInfo, shows the ad only when the flag is set, and clears
 * the flag in every case. Every field is static, so all instances share one ad, one flag and one
 * RewardInfo.
 */
package com.zalvaren.gdtcc_x.adFunction;

import android.os.Handler;

import com.zalvaren.csjcc_x.sdkSupport.RewardInfo;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;
import com.zalvaren.redPkg.ADRoutine;
import com.zalvaren.redPkg.RecvSrvReward;
import com.zalvaren.redPkg.RedPkgWaitPlay;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtReward {

    private static final String TAG = "GDTReward";
    private static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    /**
     * Replaced by each loadAd call and shown by GdtShowRewardAd.
     */
    private static RewardVideoAD mRewardVideoAD;
    /**
     * Holds adinfo.group rather than the pid, and goes into the reward key at show time.
     */
    private static String mCodeId = "";
    private static String mPid = "";
    /**
     * Set only in onADLoad. GdtLoadAd, onError and every GdtShowRewardAd call clear it, so one
     * load allows at most one show.
     */
    private static boolean bLoadFinish;
    /**
     * Channel index passed to every ADRoutine call and used to index APPCONST.AD_CHNAME.
     */
    private static int CHID = 1;
    /**
     * Per-show state shared with the listener: onReward sets isVerified, and onADClose reads it
     * together with adRetInfo.
     */
    private static RewardInfo rewardObj;
    private static String packName = "";
    public GdtReward() {
        // Only the first construction creates the object; later instances reuse it.
        if (rewardObj == null) {
            rewardObj = new RewardInfo();
        }
    }

    public void GdtLoadAd() {
        bLoadFinish = false;
        loadAd("999999");
    }

    private void loadAd(String reason) {
            // When ADRoutine offers no slot for this channel, the method returns before any ad
            // object is created.
            globalData.rewardAdInfo adinfo = ADRoutine.selectAdToLoad(CHID);
            if (adinfo == null) {
                helperFunc.vgLog(TAG,"adinfo array empty!");
                return;
            }
            // mPid and codeId both take the pid: mPid is used for load reports and codeId for the
            // ad request.
            mPid = adinfo.pid;
            String codeId = adinfo.pid;
            mCodeId = adinfo.group;
            mRewardVideoAD = new RewardVideoAD(GlobalContext.thisApp, codeId, new RewardVideoADListener() {

                @Override
                public void onADLoad() {
                    helperFunc.vgLog(TAG,"---------->！ GDT加载成功 codeId");
                    // Marks the ad ready, registers this channel as loaded and reports status 1.
                    bLoadFinish = true;
                    ADRoutine.setLoadedIndex(CHID);
                    ADRoutine.reportAdLoad(CHID,GDT_APP_ID,mPid,1);
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onADShow() {
                    helperFunc.vgLog(TAG, "广点通开始播放");
                    ADRoutine.reportUserAdAction(APPCONST.REWARD_WATCH,globalData.rewardKeyForPost);
                    // The cached ad is used up once it shows, so the channel's load status is
                    // reset here.
                    ADRoutine.resetLoadStatus(CHID);
                    helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgShow);
                }

                @Override
                public void onADExpose() {
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    helperFunc.vgLog(TAG,"onReward "+map.get("transId"));
                    // The flag is read later by onADClose. For sources other than AD_FROM[0] and
                    // AD_FROM[1] the reward message goes to the game at once; those two sources
                    // are handled at close instead.
                    rewardObj.isVerified = true;
                    if (!rewardObj.adRetInfo.equals(APPCONST.AD_FROM[0]) && !rewardObj.adRetInfo.equals(APPCONST.AD_FROM[1]))
                        helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgReward);
                }

                @Override
                public void onVideoComplete() {
                    helperFunc.vgLog(TAG,"广点通视频播放完毕");
                }

                @Override
                public void onADClick() {
                    helperFunc.vgLog(TAG, "广点通 onADClick");
                    ADRoutine.setUserClickDownload(globalData.rewardKeyForPost);
                }

                @Override
                public void onADClose() {
                    helperFunc.vgLog(TAG,"广点通关闭视频");
                    // For sources 0 and 1, typeOfRedPkg chooses the follow-up of a verified
                    // reward. Every other source only forwards the close message to the game.
                    if (rewardObj.adRetInfo.equals(APPCONST.AD_FROM[0]) || rewardObj.adRetInfo.equals(APPCONST.AD_FROM[1])) {
                        // An unverified reward from sources 0 or 1 gets no follow-up beyond the
                        // delayed reload. For example, typeOfRedPkg 2 with bWithRedpkg true runs
                        // ttPurchaseReport and requstRewardData, while type 1 runs neither.
                        if (rewardObj.isVerified) {
                            if (ADRoutine.typeOfRedPkg !=1 )
                                helperFunc.ttPurchaseReport();
                            if (ADRoutine.typeOfRedPkg ==2 && APPCONST.bWithRedpkg)
                                new RecvSrvReward().requstRewardData();
                            if (ADRoutine.typeOfRedPkg ==3 && APPCONST.bWithRedpkg)
                                new RedPkgWaitPlay().showWaitClickDlg(APPCONST.AD_FROM[3],3);
                        }
                    } else {
                        helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgClose);
                    }
                    // preload the next ad shortly after closing
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            ADRoutine.loadReward(CHID,"AfterClose");
                        }
                    }, 3000);
                }

                @Override
                public void onError(AdError adError) {
                    // Clears the ready flag and reports status 2, and a new three-second retry is
                    // scheduled on each error.
                    bLoadFinish = false;
                    ADRoutine.reportAdLoad(CHID,GDT_APP_ID,mPid,2);
                    // retry loading after a short delay
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            ADRoutine.loadReward(CHID,"LoadErr");
                        }
                    }, 3000);
                }
            }, false);


            // Verification user id in the form player id|GDT_APP_ID|slot, so player "p1" and slot
            // "123" give "p1|" + GDT_APP_ID + "|123".
            String info = globalData.game_player_id + "|"+GDT_APP_ID+"|" + codeId;
            helperFunc.vgLog(TAG, info);
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setUserId(info)
                    .build();
            mRewardVideoAD.setServerSideVerificationOptions(options);


            // The verification options are set first, so they are in place before the request
            // starts.
            mRewardVideoAD.loadAD();
    }

    /**
     * from becomes rewardObj.adRetInfo and selects the close-time branch; source only goes into
     * the reward key.
     */
    public void GdtShowRewardAd(String from,String source) {
        rewardObj.isVerified = false;
        rewardObj.adRetInfo = from;
        rewardObj.rewardName = "";
        rewardObj.amount = 0;
        // With no ready ad nothing is shown and no event reaches the game, but the reset fields
        // and the cleared flag remain.
        if (bLoadFinish) {
            // The key is built before showAD, so the watch and click reports made by the listener
            // carry this show's key.
            globalData.rewardKeyForPost = helperFunc.videoKeyWithLine(source, APPCONST.AD_CHNAME[CHID],GDT_APP_ID,mCodeId);
            mRewardVideoAD.showAD(GlobalContext.gVity);
        }
        bLoadFinish = false;
    }

}
