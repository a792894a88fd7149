/*
 * Requests device identifiers from the MSA id SDK. getDeviceIds starts InitSdk with this object as
 * listener and only logs the return code. The ids arrive later in OnSupport, which passes OAID,
 * VAID and AAID to the updater given at construction.
 */
package com.zalvaren.ppHelper;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device-id service for the ids and hands them to the updater.
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        int ret = MdidSdkHelper.InitSdk(cxt, true, this);
        helperFunc.GameLog("MiitHelper InitSdk ret=" + ret);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Nothing is reported when the SDK gives no supplier or no updater was given; the
        // isSupport flag itself is not checked.
        if (supplier == null || _listener == null) return;
        _listener.OnIdsAvalid(supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }
}
