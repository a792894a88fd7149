/*
 * Loads and shows a rewarded video through KsAdSDK, reports stages to ADRoutine, and forwards
 * show, reward and close events to the game. loadRewardAd picks a slot, requests it with
 * player-tagged extra data and keeps the first ad returned. ksShowRewardAd resets the shared
 * RewardInfo and builds the reward key. If an ad is loaded, it attaches the interaction listener,
 * shows the ad in portrait or landscape, and schedules a reload 90 seconds later. The ad, the
 * loaded flag and RewardInfo are static and shared by all instances, while the orientation
 * settings belong to each instance.
 */
package com.zalvaren.kscc_x.adFunction;

import android.os.Handler;
import android.widget.Switch;

import com.zalvaren.csjcc_x.sdkSupport.RewardInfo;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;
import com.zalvaren.redPkg.ADRoutine;
import com.zalvaren.redPkg.RecvSrvReward;
import com.zalvaren.redPkg.RedPkgWaitPlay;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsReward {
    private static final String TAG = "KSReward";
    private static final String KS_APP_ID = "YOUR_KS_APP_ID";

    private static RewardInfo rewardObj;
    private static String mCodeId = "";
    private static String mPid = "";
    /**
     * Set by onRewardVideoAdLoad. Cleared by KsLoadAd, by load errors, by an ad that
     * makeShowListener rejects, and by every showRewardVideoAd call.
     */
    private static boolean mIsLoaded;
    private boolean mIsShowPortrait = true;
    private static KsRewardVideoAd mRewardVideoAd;
    private Switch rewardCallbackSwitch;
    /**
     * Never assigned, so it keeps the default 0. It is the channel index passed to ADRoutine and
     * used to index AD_CHNAME.
     */
    private static int CHID;
    public int VERTICAL = 1;
    public int HORIZONTAL = 0;

    /**
     * Passed to KsScene on each load. setScreenOrientationByRadioId sets it to 0, 1 or 2.
     */
    private int screenOrientation = 0;

    public KsReward() {
        // Runs on every construction, so each new instance starts in portrait with
        // screenOrientation 1.
        initScreenRadioGroup();
        if (rewardObj == null) {
            rewardObj = new RewardInfo();
        }
    }

    public void KsLoadAd() {
        // The flag is cleared before the request, so a show call made while the request is pending
        // shows nothing.
        mIsLoaded = false;
        loadRewardAd("999999");
    }

    public void ksShowRewardAd(String from, String source) {
            rewardObj.isVerified = false;
            rewardObj.adRetInfo = from;
            rewardObj.rewardName = "";
            rewardObj.amount = 0;

            // The key is replaced even when no ad is loaded.
            globalData.rewardKeyForPost = helperFunc.videoKeyWithLine(source, APPCONST.AD_CHNAME[CHID],KS_APP_ID,mCodeId);

            if (mIsLoaded) {
                // makeShowListener may reject a disabled ad and null it. The show then does
                // nothing, but the 90-second reload below is still scheduled.
                makeShowListener();

                // Reset before the show, whether or not the show succeeds.
                ADRoutine.resetLoadStatus(CHID);
                if (mIsShowPortrait) {
                      realShowPortrait();
                } else {
                      realShowLandscape();
                }

                // reload a new ad some time after showing
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        ADRoutine.loadReward(CHID,"AfterUpperShow");
                    }
                }, 90000);
            }
    }



    private void initScreenRadioGroup() {
        // VERTICAL is 1, which selects portrait with screenOrientation 1.
        setScreenOrientationByRadioId(VERTICAL);
    }

    // 0 = landscape (orientation 2), 1 = portrait (orientation 1), other = unspecified (orientation 0)
    private void setScreenOrientationByRadioId(int checkedId) {
        switch (checkedId) {
            case 0:
                screenOrientation = 2;
                showLandscape();
                break;
            case 1:
                screenOrientation = 1;
                showPortrait();
                break;
            default:
                screenOrientation = 0;
                // Any other id also selects portrait but leaves orientation unspecified; for
                // example, 5 gives screenOrientation 0.
                showPortrait();
        }
    }

    public void loadRewardAd(String reason) {
        globalData.rewardAdInfo adinfo = ADRoutine.selectAdToLoad(CHID);
        // Returning here happens before mRewardVideoAd is cleared, so a previously loaded ad stays
        // in place.
        if (adinfo == null) {
            helperFunc.vgLog(TAG,"adinfo array empty!");
            return;
        }
        mPid = adinfo.pid;
        String codeId = adinfo.pid;
        mCodeId = adinfo.group;

        // The old ad is dropped before the request, so an empty result leaves no ad to show.
        mRewardVideoAd = null;
        // Long.valueOf throws NumberFormatException if the pid is not a decimal number.
        KsScene.Builder builder =
                new KsScene.Builder(Long.valueOf(codeId))
                        .screenOrientation(screenOrientation);
        // thirdUserId has the form player id|KS_APP_ID|slot; player "p1" and slot "123" give "p1|"
        // + KS_APP_ID + "|123".
        String info = globalData.game_player_id + "|"+KS_APP_ID+"|" + codeId;
        helperFunc.vgLog(TAG, info);
        Map<String, String> extraData = new HashMap<String, String>();
        extraData.put("thirdUserId", info);

        builder.rewardCallbackExtraData(extraData);
        KsScene scene = builder.build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                helperFunc.vgLog(TAG, "激励视频广告请求失败" + code+msg);
                // Clears both the flag and the ad, reports status 2, then schedules a retry three
                // seconds later.
                mIsLoaded = false;
                mRewardVideoAd = null;
                ADRoutine.reportAdLoad(CHID,KS_APP_ID,mPid,2);
                // retry loading after a short delay
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        ADRoutine.loadReward(CHID,"LoadErr");
                    }
                }, 3000);

            }

            @Override
            public void onRequestResult(int adNumber) {
                helperFunc.vgLog(TAG, "激励视频广告请求结果返回 " + adNumber);

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // Only the first ad is kept. A null or empty list reports nothing and schedules no
                // retry.
                if (list != null && list.size() > 0) {
                    mRewardVideoAd = list.get(0);
                    mIsLoaded = true;
                    helperFunc.vgLog(TAG, "激励视频广告请求成功");

                    ADRoutine.setLoadedIndex(CHID);
                    ADRoutine.reportAdLoad(CHID,KS_APP_ID,mPid,1);
                }
            }


        });
    }

    public void showPortrait() {
        mIsShowPortrait = true;
        helperFunc.vgLog(TAG, "设置竖屏展示AD");
    }

    public void realShowPortrait() {
        showRewardVideoAd(null);
    }

    public void realShowLandscape() {
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(true)
                .build();
        showRewardVideoAd(config);
    }

    public void showLandscape() {
        mIsShowPortrait = false;
        helperFunc.vgLog(TAG, "横屏展示设置成功");
    }

    private void makeShowListener() {
        helperFunc.vgLog(TAG, String.format("showRewardVideoAd: mRewardVideoAd=%b, mRewardVideoAd.isAdEnable()=%b",
                mRewardVideoAd != null, mRewardVideoAd != null && mRewardVideoAd.isAdEnable()));
        // A missing or disabled ad resets the flag and the load status and is dropped;
        // ksShowRewardAd carries on but shows nothing.
        if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
            helperFunc.vgLog(TAG, "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
            mIsLoaded = false;

            ADRoutine.resetLoadStatus(CHID);
            mRewardVideoAd = null;
            return;
        }


        // The listener is attached for each show, before display, so its callbacks read the
        // rewardObj that ksShowRewardAd has just reset.
        mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                helperFunc.vgLog(TAG, "激励视频广告点击");
                ADRoutine.setUserClickDownload(globalData.rewardKeyForPost);
            }

            @Override
            public void onPageDismiss() {
                helperFunc.vgLog(TAG, String.format("激励视频广告关闭: from=%s, type=%d",
                        rewardObj.adRetInfo, ADRoutine.typeOfRedPkg));

                // For sources 0 and 1, typeOfRedPkg chooses the follow-up of a verified reward.
                // Every other source only forwards the close message to the game.
                if (rewardObj.adRetInfo.equals(APPCONST.AD_FROM[0]) || rewardObj.adRetInfo.equals(APPCONST.AD_FROM[1])) {
                    // An unverified close from sources 0 or 1 sends nothing to the game.
                    if (!rewardObj.isVerified)
                        return;
                    if (ADRoutine.typeOfRedPkg !=1)
                        helperFunc.ttPurchaseReport();
                    if (ADRoutine.typeOfRedPkg ==2 && APPCONST.bWithRedpkg)
                        new RecvSrvReward().requstRewardData();
                    if (ADRoutine.typeOfRedPkg ==3 && APPCONST.bWithRedpkg)
                        new RedPkgWaitPlay().showWaitClickDlg(APPCONST.AD_FROM[3],3);
                } else {
                    helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgClose);
                }

            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                // Play errors are only logged; this callback sends no close message and triggers
                // no reload.
                helperFunc.vgLog(TAG, "激励视频广告播放出错");
            }

            @Override
            public void onVideoPlayEnd() {
                helperFunc.vgLog(TAG, "激励视频广告播放完成");
            }

            @Override
            public void onVideoSkipToEnd(long l) {
                helperFunc.vgLog(TAG, "激励视频广告跳过播放完成");
            }

            @Override
            public void onVideoPlayStart() {
                helperFunc.vgLog(TAG, "激励视频广告播放开始");
                // The watch report and the show message are sent when the video starts playing.
                ADRoutine.reportUserAdAction(APPCONST.REWARD_WATCH,globalData.rewardKeyForPost);
                helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgShow);
            }

            @Override
            public void onRewardVerify() {
                helperFunc.vgLog(TAG, "激励视频广告获取激励");
                // Sources 0 and 1 wait for onPageDismiss to act on this flag; any other source
                // gets the reward message right away.
                rewardObj.isVerified = true;
                if (!rewardObj.adRetInfo.equals(APPCONST.AD_FROM[0]) && !rewardObj.adRetInfo.equals(APPCONST.AD_FROM[1]))
                    helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgReward);

            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                // The same mapping is used for the task type and for the completed status.
                String taskTypeStr = getTaskStatusStr(taskType);
                String currentTaskStatusStr = getTaskStatusStr(currentTaskStatus);
                helperFunc.vgLog(TAG, "激励视频广告分阶段获取激励，当前任务类型为：" + taskTypeStr + "，当前完成任务类型为：" + currentTaskStatusStr);
            }
        });
    }

    /**
     * 展示激励视频广告
     *
     * @param videoPlayConfig 激励视频广告播放配置
     */
    private void showRewardVideoAd(KsVideoPlayConfig videoPlayConfig) {

        // Cleared before showing so the same ad is not shown twice. An ad that makeShowListener
        // discarded is not shown.
        mIsLoaded = false;
        if (mRewardVideoAd != null)
            mRewardVideoAd.showRewardVideoAd(GlobalContext.gVity,  videoPlayConfig);
    }

    /**
     * Maps 0, 1 and 2 to fixed labels; any other value gives an empty string.
     */
    private String getTaskStatusStr(int taskType) {
        switch (taskType) {
            case 0:
                return "观看视频";
            case 1:
                return "浏览落地页";
            case 2:
                return "使用APP";
        }
        return "";
    }

}
