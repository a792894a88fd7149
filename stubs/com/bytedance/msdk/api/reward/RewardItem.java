// Stand-in for the GroMore ad SDK's reward item: the custom data of a verified reward, holding the
// name of the ad network under "adnName".
package com.bytedance.msdk.api.reward;

import java.util.HashMap;
import java.util.Map;

public class RewardItem {
    private final Map<String, Object> customData;

    public RewardItem(String adnName) {
        if (adnName == null) {
            customData = null;
        } else {
            customData = new HashMap<>();
            customData.put("adnName", adnName);
        }
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
