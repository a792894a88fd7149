/*
 * Loads and shows rewarded video ads from the com.bytedance.msdk mediation SDK for ad channel
 * CHID, and turns a watched ad into reward events for the game. groLoadAd asks ADRoutine which ad
 * entry to load, builds a GMRewardAd for it and reports load success or failure back to ADRoutine,
 * retrying three seconds after a failure. groShowRewardAd records the caller's source in the
 * shared RewardInfo, attaches the listener, shows the ad once and then drops it. On verify and on
 * close the listener uses that source to choose between forwarding a reward or close message to
 * the game and running the red-packet flows, and after close it schedules the next load. All state
 * is static, so every instance shares one ad and one RewardInfo, and the constructor must run once
 * before any show.
 */
package com.zalvaren.csjcc_x.adFunction;

import android.os.Handler;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.zalvaren.csjcc_x.sdkSupport.RewardInfo;
import com.zalvaren.csjcc_x.sdkSupport.TToast;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;
import com.zalvaren.redPkg.ADRoutine;
import com.zalvaren.redPkg.RecvSrvReward;
import com.zalvaren.redPkg.RedPkgWaitPlay;

import java.util.List;
import java.util.Map;

public class GroReward {
    private static final String TAG = "GroReward";
    /**
     * Assigned when a load starts rather than when it succeeds, and set back to null after a show.
     */
    private static GMRewardAd  mttRewardAd;
    /**
     * Taken from the selected ad entry: mCodeId goes into the statistics key built at show time,
     * and mPid goes into the load reports.
     */
    private static String mCodeId = "";
    private static String mPid = "";
    private static boolean mLoadSuccess;
    /**
     * Shared by all instances and created by the first constructor call; groShowRewardAd fills it
     * and the listener reads it.
     */
    private static RewardInfo rewardObj;
    /**
     * Channel index passed to every ADRoutine call and used to pick this channel's name from
     * APPCONST.AD_CHNAME.
     */
    private static int CHID = 2;

    public GroReward() {
        if( rewardObj == null ) {
            rewardObj = new RewardInfo();
        }
    }

    public void groLoadAd() {
        mLoadSuccess = false;
        loadAd("000111000", 1);
    }

    private void loadAd(String codeId, int orientation) {
        // A null entry means there is nothing to load, so the method returns early and leaves the
        // previous ad and ids as they were.
        globalData.rewardAdInfo advInfo = ADRoutine.selectAdToLoad(CHID);

        if(advInfo == null) {
            helperFunc.vgLog(TAG, "adinfo array empty!");
            return;
        }
        mPid = advInfo.pid;
        // The ad unit id actually used for loading is the selected entry's group field.
        codeId = advInfo.group;
        mCodeId = codeId;

        // Each load builds a new ad object, which replaces any earlier one that was not shown.
        mttRewardAd = new GMRewardAd(GlobalContext.gVity, codeId);

        //声明加载参数GMAdSlotRewardVideo
        String userId = globalData.game_player_id + "|5266546|" + codeId;
        // For example, player id "p1" and group "g9" give the user id "p1|5266546|g9".
        helperFunc.vgLog(TAG, userId);
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true) //optional 设置广告启动时的初始音量，true为静音，false为非静音。该设置仅对激励视频广告生效
                .setVolume(0.5f) //optional 设置广告启动时的初始音量，该设置仅对激励视频广告生效。取值范围 0 - 1.0f ,1.0f表示最大音量，0.5f表示一半音量
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(userId)//optional
                .setUseSurfaceView(true)//optional
                .setOrientation(orientation) //必填参数，期望视频的播放方向
                .build();
        mttRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                helperFunc.vgLog(TAG, "Callback --> onRewardVideoLoadFail: ");
                mLoadSuccess = false;
                // Here status 2 marks a failed load, while onRewardVideoCached reports status 1.
                ADRoutine.reportAdLoad(CHID, "5266546", mPid, 2);
                // Handler() binds to the looper of the thread running this callback; after 3000 ms
                // ADRoutine is asked to reload this channel with the reason "LoadErr".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ADRoutine.loadReward(CHID, "LoadErr");
                    }
                }, 3 * 1000);
            }

            @Override
            public void onRewardVideoAdLoad() {
                //查询本次加载的广告价格ecpm
                //如获取失败，返回null，注意处理空指针
                List<GMAdEcpmInfo> ecpmInfo  = mttRewardAd.getMultiBiddingEcpm();
                if (ecpmInfo != null){
                    for (GMAdEcpmInfo ecpmInfo1 : ecpmInfo) {
                        helperFunc.GameLog(TAG + "***\u591a\u9636+client\u76f8\u5173\u4fe1\u606f*** AdNetworkPlatformId" + ecpmInfo1.getAdNetworkPlatformId()
                                + "  AdNetworkRitId:" + ecpmInfo1.getAdNetworkRitId() + "  ReqBiddingType:" + ecpmInfo1.getReqBiddingType()
                                +"  PreEcpm:" + ecpmInfo1.getPreEcpm() + "  LevelTag:" + ecpmInfo1.getLevelTag() + "  ErrorMsg:" + ecpmInfo1.getErrorMsg());
                    }
                }

                GMAdEcpmInfo bestInfo = mttRewardAd.getBestEcpm();
                if(bestInfo != null){
                    helperFunc.GameLog(TAG + "***\u5b9e\u65f6\u586b\u5145/\u7f13\u5b58\u6c60\u4e2d\u4ef7\u683c\u6700\u4f18\u7684\u4ee3\u7801\u4f4d\u4fe1\u606f*** AdNetworkPlatformId" + bestInfo.getAdNetworkPlatformId()
                            + "  AdNetworkRitId:" + bestInfo.getAdNetworkRitId() + "  ReqBiddingType:" + bestInfo.getReqBiddingType()
                            + "  PreEcpm:" + bestInfo.getPreEcpm() + "  LevelTag:" + bestInfo.getLevelTag() + "  ErrorMsg:" + bestInfo.getErrorMsg());
                }

                List<GMAdEcpmInfo> cacheList = mttRewardAd.getCacheList();
                if (cacheList != null) {
                    for (GMAdEcpmInfo ecpm : cacheList){
                        helperFunc.GameLog(TAG + "***\u7f13\u5b58\u6c60\u7684\u5168\u90e8\u4fe1\u606f*** AdNetworkPlatformId" + ecpm.getAdNetworkPlatformId()
                                + "  AdNetworkRitId:" + ecpm.getAdNetworkRitId() + "  ReqBiddingType:" + ecpm.getReqBiddingType()
                                + "  PreEcpm:" + ecpm.getPreEcpm() + "  LevelTag:" + ecpm.getLevelTag() + "  ErrorMsg:" + ecpm.getErrorMsg());
                    }
                }
                helperFunc.GameLog(TAG + "load RewardVideo ad success !"+ mttRewardAd.isReady());

                if (mttRewardAd != null) {
                    helperFunc.GameLog(TAG + "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onRewardVideoCached() {
                helperFunc.GameLog(TAG + "onRewardVideoCached....\u7f13\u5b58\u6210\u529f" + mttRewardAd.isReady());
                //激励视频物料缓存成功，可在恰当的时机进行展示
                mLoadSuccess = true;
                // The channel is marked as loaded only once the video material is cached, which is
                // when it can be shown.
                ADRoutine.setLoadedIndex(CHID);
                ADRoutine.reportAdLoad(CHID, "5266546", mPid, 1);
            }
        });
    }

    /**
     * Attached to the ad in groShowRewardAd just before each show.
     */
    private GMRewardedAdListener mTTRewardedAdListener = new GMRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            //展示时的统计上报
            helperFunc.vgLog(TAG, "Callback --> rewardVideoAd show");
            // rewardKeyForPost is assigned by groShowRewardAd right after showRewardAd returns.
            ADRoutine.reportUserAdAction( APPCONST.REWARD_WATCH, globalData.rewardKeyForPost);
            // The load status is cleared as soon as the ad shows, because a shown ad is not
            // reused.
            ADRoutine.resetLoadStatus(CHID);
            helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgShow);
        }

        @Override
        public void onRewardedAdShowFail(AdError error) {
            helperFunc.vgLog(TAG, "Callback --> onRewardedAdShowFail errCode: " + error.thirdSdkErrorCode
                    + ", errMsg: " + error.thirdSdkErrorMessage);
        }

        @Override
        public void onRewardClick() {
            //广告被点击
            helperFunc.vgLog(TAG, "Callback --> onRewardClick");
            ADRoutine.setUserClickDownload(globalData.rewardKeyForPost);
        }

        @Override
        public void onRewardVerify(RewardItem item) {
            // Custom data may be null; when it is present, only the "gdt" network's transaction id
            // is logged.
            Map mp = item.getCustomData();
            if (mp != null) {
                String adnName = (String) mp.get("adnName");
                switch (adnName) {
                    case "gdt":
                        helperFunc.GameLog(TAG + "rewardItem gdt: " + mp.get("transId"));
                        break;
                }
            }
            //视频播放完成，并验证回调才能获取此信息结果
            rewardObj.isVerified = item.rewardVerify();
            // Sources AD_FROM[0] and AD_FROM[1] get their reward handling on close instead; all
            // other sources are forwarded the reward message here, once it is verified. adRetInfo
            // must be non-null, because equals is called on it.
            if( rewardObj.isVerified && ! rewardObj.adRetInfo.equals( APPCONST.AD_FROM[0]) && ! rewardObj.adRetInfo.equals( APPCONST.AD_FROM[1]) ) {
                helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgReward);//reward
            }
            helperFunc.vgLog(TAG, "Callback --> onRewardVerify");
        }

        @Override
        public void onRewardedAdClosed() {
            //视频播放结束时，进行页面的关闭
            helperFunc.vgLog(TAG, "Callback --> onRewardedAdClosed");
            //是否有模块控制，记录给奖励与否
            if( rewardObj.adRetInfo.equals( APPCONST.AD_FROM[0] ) || rewardObj.adRetInfo.equals( APPCONST.AD_FROM[1] ) ) {
                if( rewardObj.isVerified ) {
                    if( ADRoutine.typeOfRedPkg != 1 ) {
                        helperFunc.ttPurchaseReport();
                    }
                    if (ADRoutine.typeOfRedPkg == 2 && APPCONST.bWithRedpkg) { //有模块控制，播放成功一定给奖励
                        new RecvSrvReward().requstRewardData();
                    }
                    //是否播放N分钟
                    if(ADRoutine.typeOfRedPkg == 3 && APPCONST.bWithRedpkg) { //广告时长
                        new RedPkgWaitPlay().showWaitClickDlg( APPCONST.AD_FROM[3], 3 );
                    }
                }
            } else {//默认是关闭时才有奖励
                //这句仅发送reoward关闭才有奖励
        		helperFunc.sendRewardToGame("MaxSdkCallbacks", "ForwardEvent", APPCONST.max_rewardMsgClose);//close
            }
            //发放奖励后，继续拉取视频
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ADRoutine.loadReward(CHID,"AfterClose");
                }
            }, 3 * 1000);
        }

        @Override
        public void onVideoComplete() {
            //视频播放完毕，可在此进行某些操作
            helperFunc.vgLog(TAG, "Callback --> onVideoComplete");
        }

        @Override
        public void onVideoError() {
            //播放出错，可在此进行某些操作
            helperFunc.vgLog(TAG, "Callback --> onVideoError");
        }

        @Override
        public void onSkippedVideo() {
            //视频播放跳过时的回调
            helperFunc.vgLog(TAG, "Callback --> onSkippedVideo");
        }
    };

    public void groShowRewardAd(String from, String adLine) {
        //是否已验证
        rewardObj.isVerified = false;
        rewardObj.adRetInfo = from;                //对应模块或source
        rewardObj.rewardName = "";
        rewardObj.amount = 0;


        if (mttRewardAd != null) {
            // The listener is set before showRewardAd so that the show callbacks reach it.
            mLoadSuccess = false;
            //在获取到广告后展示
            mttRewardAd.setRewardAdListener(mTTRewardedAdListener);
            mttRewardAd.showRewardAd(GlobalContext.gVity);

            // Clearing the reference means each loaded ad is shown once from here; another show
            // needs the reload scheduled on close.
            mttRewardAd = null;
            //激励视频统计用的key
            globalData.rewardKeyForPost = helperFunc.videoKeyWithLine(adLine,  APPCONST.AD_CHNAME[CHID], "5266546", mCodeId);
        } else {
            // With no ad object, the caller only sees a short toast and RewardInfo keeps the
            // fields just reset.
            TToast.show(GlobalContext.thisApp, "\u8bf7\u5148\u52a0\u8f7d\u5e7f\u544a");
        }
    }
}
