// Stand-in for the GroMore ad SDK's reward item: whether the reward was verified, and the custom
// data holding the name of the ad network under "adnName".
package com.bytedance.msdk.api.reward;

import java.util.HashMap;
import java.util.Map;

public class RewardItem {
    private final Map<String, Object> customData;
    private final boolean verified;

    public RewardItem(String adnName, boolean verified) {
        this.verified = verified;
        if (adnName == null) {
            customData = null;
        } else {
            customData = new HashMap<>();
            customData.put("adnName", adnName);
        }
    }

    public boolean rewardVerify() {
        return verified;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
