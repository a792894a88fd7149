// Stand-in for the GDT (Tencent) ads SDK: init only records the app id and logs it.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public final class GDTAdSdk {
    private static String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
        Log.i("GDT", "init appId=" + appId);
    }
}
