// Stand-in for the Umeng analytics SDK: page collection settings are written to the log.
package com.umeng.analytics;

import android.util.Log;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("Umeng", "setPageCollectionMode " + mode);
    }

    public enum PageMode {
        AUTO
    }
}
