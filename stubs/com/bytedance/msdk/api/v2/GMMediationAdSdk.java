// Stand-in for the GroMore ad SDK's entry point: initialize records the first config it is given.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public final class GMMediationAdSdk {
    private static GMAdConfig config;

    private GMMediationAdSdk() {
    }

    public static synchronized void initialize(Context context, GMAdConfig adConfig) {
        if (config == null) {
            config = adConfig;
        }
    }
}
