// Stand-in for the GroMore ad SDK's GDT network options; it carries no settings here.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {
    GMAdSlotGDTOption() {
    }

    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
