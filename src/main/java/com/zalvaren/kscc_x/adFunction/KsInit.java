/*
 * Initializes KsAdSDK with a config built from a fixed app id and app name, with notifications
 * shown and debug output turned off.
 */
package com.zalvaren.kscc_x.adFunction;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

public class KsInit {
    private static final String APP_KEY = "YOUR_KS_APP_KEY";
    private static final String APP_WB_KEY = "YOUR_KS_APP_WB_KEY";
    public static void init(Context context) {
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .appName("vvmoon")
                .showNotification(true)
                .debug(false)
                .build());
    }
}
