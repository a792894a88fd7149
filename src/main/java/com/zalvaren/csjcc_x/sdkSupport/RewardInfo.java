/*
 * Mutable record of one reward-video show, filled and read by GroReward.
 */
package com.zalvaren.csjcc_x.sdkSupport;

public class RewardInfo {
    //个别模块的视频对应关接索引
    public String adRetInfo;
    //激励包名 
    public String rewardName;
    //激励数量 
    public int amount;
    
    //是否已验证 
    public boolean isVerified;
}
