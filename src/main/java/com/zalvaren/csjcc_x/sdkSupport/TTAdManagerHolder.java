/*
 * Initialises the Pangle SDK behind a static flag, with the app id and the app name from
 * helperFunc. get returns the SDK's ad manager and does no init of its own.
 */
package com.zalvaren.csjcc_x.sdkSupport;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zalvaren.ppHelper.helperFunc;

/**
 * Sets up the Pangle SDK once; get() hands out its manager.
 */
public class TTAdManagerHolder {
    private static final String APP_ID = "YOUR_CSJ_APP_ID";
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        // A second call returns here even when it passes a different Context, so the first Context
        // given is the one the SDK was set up with.
        if (sInit) return;
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(helperFunc.getAppName(context))
                .build());
        sInit = true;
    }
}
