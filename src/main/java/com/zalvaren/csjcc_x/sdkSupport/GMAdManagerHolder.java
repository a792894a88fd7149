/*
 * Initialises the GroMore mediation SDK with this app's id and the app name from helperFunc,
 * behind a static flag so that later calls return at once.
 */
package com.zalvaren.csjcc_x.sdkSupport;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.zalvaren.ppHelper.helperFunc;

/**
 * Sets up the GroMore SDK once.
 */
public class GMAdManagerHolder {
    private static final String APP_ID = "YOUR_GM_APP_ID";
    private static boolean sInit;

    public static void init(Context context) {
        if (sInit) return;
        GMMediationAdSdk.initialize(context, new GMAdConfig.Builder()
                .setAppId(APP_ID)
                .setAppName(helperFunc.getAppName(context))
                .build());
        // The flag is set only after initialize returns, so a call that throws leaves the next
        // call free to try again.
        sInit = true;
    }
}
