// Stand-in for the Kuaishou ads SDK: init records the config; the load manager serves local ads.
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static SdkConfig config;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        Log.i("KsAdSDK", "init appId=" + (sdkConfig == null ? null : sdkConfig.appId));
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
