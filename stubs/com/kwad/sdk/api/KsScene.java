// Stand-in for the Kuaishou ads SDK: describes one ad request (placement, orientation, extras).
package com.kwad.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class KsScene {
    final long posId;
    final int screenOrientation;
    final Map<String, String> rewardCallbackExtraData;

    private KsScene(Builder b) {
        posId = b.posId;
        screenOrientation = b.screenOrientation;
        rewardCallbackExtraData = b.extraData;
    }

    public static class Builder {
        private final long posId;
        private int screenOrientation;
        private Map<String, String> extraData = new HashMap<>();

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            this.extraData = extraData == null ? new HashMap<>() : new HashMap<>(extraData);
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
