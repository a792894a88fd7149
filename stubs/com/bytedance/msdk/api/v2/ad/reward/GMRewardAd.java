// Stand-in for the GroMore ad SDK's rewarded ad: an empty ad unit id fails to load, any other
// load succeeds; showing a loaded ad posts show, video complete, reward verify and close on the
// main looper. It shows once; a second show does nothing.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GMRewardAd {
    static final int ERROR_NO_AD_UNIT_ID = 40001;
    static final int ERROR_NOT_READY = 40002;
    static final int PLATFORM_ID = 1;
    static final String ADN_NAME = "pangle";

    private final String adUnitId;
    private final List<String> adLoadInfoList = new ArrayList<>();
    private GMRewardedAdListener listener;
    private GMAdEcpmInfo ecpmInfo;
    private boolean loaded;
    private boolean shown;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The slot is ignored and no network is contacted: any non-empty unit id loads, while the real
     * SDK requests an ad that can fail, for example for lack of fill.
     */
    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            adLoadInfoList.add("adUnitId=" + adUnitId + " status=fail");
            if (callback != null) {
                post(() -> callback.onRewardVideoLoadFail(new AdError(ERROR_NO_AD_UNIT_ID, "ad unit id is empty")));
            }
            return;
        }
        post(() -> {
            ecpmInfo = new GMAdEcpmInfo(PLATFORM_ID, adUnitId, 0, "0", "normal", "");
            loaded = true;
            adLoadInfoList.add("adUnitId=" + adUnitId + " status=success");
            if (callback != null) {
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return ecpmInfo == null ? null : Collections.singletonList(ecpmInfo);
    }

    public GMAdEcpmInfo getBestEcpm() {
        return ecpmInfo;
    }

    public List<GMAdEcpmInfo> getCacheList() {
        return isReady() ? Collections.singletonList(ecpmInfo) : Collections.<GMAdEcpmInfo>emptyList();
    }

    public List<String> getAdLoadInfoList() {
        return new ArrayList<>(adLoadInfoList);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is shown on screen, whereas the real SDK plays the
     * video, so its callbacks follow the viewer.
     */
    public void showRewardAd(Activity activity) {
        if (shown) {
            return;
        }
        GMRewardedAdListener l = listener;
        if (!loaded) {
            if (l != null) {
                post(() -> l.onRewardedAdShowFail(new AdError(ERROR_NOT_READY, "ad is not loaded")));
            }
            return;
        }
        shown = true;
        if (l == null) {
            return;
        }
        RewardItem item = new RewardItem(ADN_NAME, true);   // the stand-in plays every video to its end
        post(() -> {
            l.onRewardedAdShow();
            l.onVideoComplete();
            l.onRewardVerify(item);
            l.onRewardedAdClosed();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
