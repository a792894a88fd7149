// Stand-in for the Pangle ad SDK's entry point: init records the first config it is given and
// getAdManager hands out the one shared manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static synchronized void init(Context context, TTAdConfig adConfig) {
        if (config == null) {
            config = adConfig;
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
