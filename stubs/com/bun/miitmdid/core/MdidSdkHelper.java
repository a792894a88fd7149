// Stand-in for the MSA device-id SDK: InitSdk returns 0 and posts ids derived from ANDROID_ID
// to the listener on the main looper.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    public static int InitSdk(Context cxt, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        LocalIdSupplier supplier = new LocalIdSupplier(androidId == null ? "" : androidId);
        if (isLogOn) {
            Log.i("MdidSdk", "InitSdk oaid=" + supplier.getOAID());
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, supplier));
        }
        return 0;
    }
}
