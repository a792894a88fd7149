// Stand-in for the ByteDance AppLog SDK: init and page lifecycle calls go to the log (tag "AppLog").
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public final class AppLog {
    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init appId=" + config.appId + " channel=" + config.channel
                + " uriConfig=" + config.uriConfig + " enablePlay=" + config.enablePlay
                + " abEnable=" + config.abEnable + " autoStart=" + config.autoStart);
    }

    public static void onResume(Context context) {
        Log.i("AppLog", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("AppLog", "onPause " + context.getClass().getSimpleName());
    }
}
