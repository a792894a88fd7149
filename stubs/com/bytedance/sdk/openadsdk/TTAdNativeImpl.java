// Stand-in for the Pangle ad SDK's ad loader implementation: a slot without a code id fails,
// any other load succeeds. Results are posted on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class TTAdNativeImpl implements TTAdNative {
    static final int ERROR_NO_CODE_ID = 40001;
    static final String MSG_NO_CODE_ID = "code id is empty";

    private final Context context;

    TTAdNativeImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        if (listener == null) {
            return;
        }
        if (!hasCodeId(adSlot)) {
            post(() -> listener.onError(ERROR_NO_CODE_ID, MSG_NO_CODE_ID));
            return;
        }
        int count = Math.max(1, adSlot.getAdCount());
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new TTNativeExpressAd(context, adSlot));
        }
        post(() -> listener.onNativeExpressAdLoad(ads));
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        if (!hasCodeId(adSlot)) {
            post(() -> listener.onError(ERROR_NO_CODE_ID, MSG_NO_CODE_ID));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        if (!hasCodeId(adSlot)) {
            post(() -> listener.onError(ERROR_NO_CODE_ID, MSG_NO_CODE_ID));
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    private static boolean hasCodeId(AdSlot adSlot) {
        return adSlot != null && adSlot.getCodeId() != null && !adSlot.getCodeId().isEmpty();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
