/*
 * Application class that loads the native library and hands native code first the base context,
 * then the application. In between it looks up the channel and sets up Umeng analytics and four ad
 * SDKs. It also keeps a static application context for other classes to read.
 */
package com.syleRen.rtx;

import android.app.Application;
import android.content.Context;

import com.zalvaren.csjcc_x.sdkSupport.GMAdManagerHolder;
import com.zalvaren.csjcc_x.sdkSupport.TTAdManagerHolder;
import com.zalvaren.kscc_x.adFunction.KsInit;
import com.zalvaren.ppHelper.helperFunc;
import com.qq.e.comm.managers.GDTAdSdk;
import com.safedk.android.SafeDKMultidexApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class x3090App extends SafeDKMultidexApplication {

    static { System.loadLibrary("native-lib"); }

    /**
     * javaBridge runs after super.attachBaseContext, so native code gets the base context before
     * onCreate.
     */
    @Override public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /* game special */
        javaBridge(base);
    }

    public void onCreate() {
        super.onCreate();
        // Set first so the SDK inits below and any activity can use getAppContext.
        mAppContext = this;
        /* get channel and save it */
        helperFunc.umGetChannel(this);
        /* umeng common ctx */
        UMConfigure.init(this,   UMConfigure.DEVICE_TYPE_PHONE,"");
        /* !!page collect ==  AUTO : don't need call on/offPageStart method) */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        /* ad sdks */
        TTAdManagerHolder.init(mAppContext);
        GMAdManagerHolder.init(mAppContext);
        KsInit.init(mAppContext);
        GDTAdSdk.init(mAppContext, "YOUR_GDT_APP_ID");
        /* game special */
        armBridge(this); //very end !!!
    }

    /**
     * Returns null if it is called before onCreate.
     */
    public static Context getAppContext() {
        return mAppContext;
    }
    private static Context mAppContext;

    /**
     * Both native methods need native-lib, which the static initializer loads when this class
     * initializes.
     */
    private native void javaBridge(Context context);
    private native void armBridge(Application app);

}
