// Stand-in for the GroMore ad SDK's eCPM info: which network and ad unit served an ad, and at what
// price level.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final int adNetworkPlatformId;
    private final String adNetworkRitId;
    private final int reqBiddingType;
    private final String preEcpm;
    private final String levelTag;
    private final String errorMsg;

    public GMAdEcpmInfo(int adNetworkPlatformId, String adNetworkRitId, int reqBiddingType,
                        String preEcpm, String levelTag, String errorMsg) {
        this.adNetworkPlatformId = adNetworkPlatformId;
        this.adNetworkRitId = adNetworkRitId;
        this.reqBiddingType = reqBiddingType;
        this.preEcpm = preEcpm;
        this.levelTag = levelTag;
        this.errorMsg = errorMsg;
    }

    public int getAdNetworkPlatformId() {
        return adNetworkPlatformId;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public String getLevelTag() {
        return levelTag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
