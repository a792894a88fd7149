/*
 * Holds process-wide mutable state as public static fields: device ids, the logged-in player's
 * token and balances, red packet ids and counts, server ad-limit flags, switches, and three plain
 * record types for server list entries. Nothing here synchronises access; InitVerChk.loginDone,
 * run from a reply posted on the main looper, fills the player fields. String fields start empty
 * rather than null.
 */
package com.zalvaren.ppHelper;

/**
 * The player's state and the server's switches, shared by the whole app.
 */
public class globalData {
    /* 设备 */
    public static String true_oaid = "";
    /**
     * Sent as the oaid value in InitWXLogin's WeChat login request, so that request carries an
     * empty string until something sets it.
     */
    public static String md5_oaid = "";

    /* 玩家 */
    public static String game_token = "";
    /**
     * loginDone sets this and the fields below from the same-named reply keys, using 0 or an empty
     * string when a key is absent.
     */
    public static int game_player_id;
    public static String game_player_wxname = "";
    public static String game_player_avatar = "";
    public static int game_money;
    public static int game_diamonds;

    /* 红包 */
    public static int renEnvNumFeta;
    /**
     * Filled by loginDone from the doubleRedEnv and doubleRedEnvBig reply keys, with 0 when
     * missing.
     */
    public static int doubleRedEnv;
    public static int doubleRedEnvBig;
    public static int redenv_id1;
    public static int redenv_id2;
    public static int redenv_id3;
    public static boolean bShowNotInstallTips = false;
    public static int CHAO_JI_YUN_KONG;

    /* 服务器广告限制，未被限制前为 1 */
    public static int user_is_ip = 1;
    public static int user_is_oaid = 1;
    public static int user_is_adv = 1;
    public static String rewardKeyForPost = "";

    /* 心跳下发的开关和配置 */
    public static int reqCount;
    public static int inGameDay;
    public static int user_is_super;
    public static int is_show_redenv;
    public static int SUPER_RED_PACKET;
    public static int SUPER_DIAMOND;
    public static String SPUER_REDENV_FAILMSG = "";
    public static int IsRedType;
    public static int ZUAN_SHI_YUE_PAN_DUAN;
    public static String CHAO_HONG_ZUI_DA_WEN_AN_PAN_DUAN = "";
    public static int ZHU_CE_XINGWEI_PANDUAN;
    public static int CHAO_JI_YUNKONG_ICON;
    public static int bReportLoad;

    /* 服务器广告列表的一项 */
    public static class rewardAdInfo {
        public String adv_pingyin;
        public int price;
        /**
         * The slot id an ad load uses; AdTest shows ADRoutine.selectAdToLoad handing out a
         * channel's entries by pid in turn.
         */
        public String pid;
        public String group;
    }

    /* 提现记录 */
    public static class paidRecordInfo {
        public String msg;
        public String money;
        public String created_at;
    }

    /* 提现档位 */
    public static class paymentNumInfo {
        public int money;
        public int num;
        public int is_pay;
    }
}
