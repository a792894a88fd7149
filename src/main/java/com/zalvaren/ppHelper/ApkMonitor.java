/*
 * Listens for package-added broadcasts and passes the new package's name, the scheme-specific part
 * of the intent's package URI, to ADRoutine.setDownloadFinish. Other actions, or an intent without
 * data, are ignored. OpenApp launches an installed app by package name, logging and returning when
 * the package has no launch intent.
 */
package com.zalvaren.ppHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvaren.redPkg.ADRoutine;

/**
 * Watches app installs: an added package may be the one the big red packet's ad asked for.
 */
public class ApkMonitor extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            ADRoutine.setDownloadFinish(intent.getData().getSchemeSpecificPart());
        }
    }

    public static void OpenApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            helperFunc.GameLog("OpenApp: no launch intent for " + packageName);
            return;
        }
        // NEW_TASK lets the launch work from a Context that is not an Activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
