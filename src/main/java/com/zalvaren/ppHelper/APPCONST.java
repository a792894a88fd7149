package com.zalvaren.ppHelper;

/**
 * The app's switches and fixed tables. The flags are static but not final, so a mode can be chosen
 * before the game screen starts.
 */
public class APPCONST {
    public static boolean bWithRedpkg = true;      // 红包版；false 为普通版
    public static boolean bShowEulaBtn = true;     // 普通版显示游戏内协议按钮
    public static boolean bForceRealName = true;   // 关闭实名框即退出
    public static boolean bForChangeName = false;  // 包名变更公告

    public static int MAX_AD_CLICK = 5;            // 单次广告点击上限，达到即退出

    /* 广告来源：0 主界面按钮，1 过关，2 失败，3 大红包看完广告后，4 游戏自己的激励视频 */
    public static final String[] AD_FROM = {"MainUI", "LevelWon", "LevelFail", "BigRedPkg", "GameReward"};

    /* 渠道名，下标即 ADRoutine 的渠道号 */
    public static final String[] AD_CHNAME = {"KS", "YLH", "GM", "CSJ"};

    public static final String[] AD_ACTION = {"watch", "click", "download"};
    public static final int REWARD_WATCH = 0;
    public static final int REWARD_CLICK = 1;
    public static final int REWARD_DOWNLOAD = 2;

    /* MaxSdkCallbacks.ForwardEvent 的消息 */
    public static final String max_rewardMsgShow = "name=OnRewardedAdDisplayedEvent";
    public static final String max_rewardMsgReward = "name=OnRewardedAdReceivedRewardEvent";
    public static final String max_rewardMsgClose = "name=OnRewardedAdHiddenEvent";

    /* 服务器接口名，按序号取用；空串为未用的序号 */
    public static final String[] apis = {
            "",                     // 0
            "user/wxLogin",         // 1  微信code登录
            "user/tokenLogin",      // 2  token登录
            "game/updateInfo",      // 3  版本信息
            "withdraw/info",        // 4  提现政策
            "withdraw/apply",       // 5  提现
            "",                     // 6
            "redenv/apply",         // 7  申请红包id
            "redenv/receive",       // 8  领取红包
            "",                     // 9
            "game/heartbeat",       // 10 心跳
            "game/notice",          // 11 公告
            "adv/action",           // 12 广告行为上报
            "",                     // 13
            "adv/loadReport",       // 14 广告加载上报
            "adv/list",             // 15 广告列表
            "", "", "", "", "",     // 16-20
            "redenv/receiveDouble"  // 21 领取双红包
    };

    /* 奖励广告token的说明：0 过关，1 主界面，2 大红包 */
    public static final String[] adMsgText = {"levelPass", "mainCover", "bigRedPkg"};
}
