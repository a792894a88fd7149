// Stand-in for the Pangle ad SDK's ad request: the code id, user id, load type, accepted express
// size (dp) and ad count set through its Builder.
package com.bytedance.sdk.openadsdk;

/**
 * Unlike the real AdSlot, this stub has no getter for the user id, so it cannot be read back.
 */
public class AdSlot {
    private final String codeId;
    private final String userId;
    private final TTAdLoadType adLoadType;
    private final float expressViewWidth;
    private final float expressViewHeight;
    private final int adCount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        userId = builder.userId;
        adLoadType = builder.adLoadType;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
        adCount = builder.adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private String userId;
        private TTAdLoadType adLoadType;
        private float expressViewWidth;
        private float expressViewHeight;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressViewWidth = widthDp;
            this.expressViewHeight = heightDp;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
