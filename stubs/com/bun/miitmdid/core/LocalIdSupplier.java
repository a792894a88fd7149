// Stand-in for the MSA device-id SDK: ids computed from ANDROID_ID by name-based UUIDs.
package com.bun.miitmdid.core;

import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

final class LocalIdSupplier implements IdSupplier {
    private final String androidId;

    LocalIdSupplier(String androidId) {
        this.androidId = androidId;
    }

    private String id(String prefix) {
        return UUID.nameUUIDFromBytes((prefix + androidId).getBytes()).toString();
    }

    @Override
    public boolean isSupported() {
        // Always true in this stub; the real SDK reports whether the device supports these ids.
        return true;
    }

    @Override
    public String getOAID() {
        return id("oaid:");
    }

    @Override
    public String getVAID() {
        return id("vaid:");
    }

    @Override
    public String getAAID() {
        return id("aaid:");
    }
}
