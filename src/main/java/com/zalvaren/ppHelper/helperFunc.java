/*
 * Static helpers shared across the game's Android layer: they build server URLs and common JSON
 * request bodies, hash strings to MD5 hex, start the ad and analytics SDK setup, throttle repeated
 * clicks, run view animations, show a custom toast, read package metadata and forward rewards to
 * the Unity side. Most methods stand alone. The two click-throttle checks share the static
 * lastClickTime, so a click accepted by either one restarts the window for both. Request bodies
 * from makeCommonReqBody carry globalData.game_token, so they only mean something once that token
 * is set.
 */
package com.zalvaren.ppHelper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import cn.hutool.json.JSONObject;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.zalvaren.csjcc_x.adFunction.CsjInit;
import com.zalvaren.legal.eulaBtn;
import com.zalvaren.redPkg.ADRoutine;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import bellenix.ibf2.R;

public class helperFunc {

    /**
     *  getApiURL : 按API序号拼出接口地址
     *
     * @param whichApi        - API序号
     * @return
     */
    public static String getApiURL (int whichApi) {
        // Index 9999 is handled before the array lookup and returns a fixed URL, so it never
        // indexes APPCONST.apis.
        if (whichApi == 9999) return "http://www.google.com/null";
        // Host and port come from the game.server system property, falling back to the built-in
        // default when the property is unset; the path is the APPCONST.apis entry at this index.
        return "http://" + System.getProperty("game.server", "203.0.113.10:11000") + "/" + APPCONST.apis[whichApi];
    }
    public static String md5calc(String plain_str) {
        // Null or empty input returns an empty string rather than the hash of an empty byte array.
        if (TextUtils.isEmpty(plain_str)) return "";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // The string is turned into bytes with the platform default charset before hashing.
            byte[] theMD5 = md.digest(plain_str.getBytes());
            StringBuilder hexValue = new StringBuilder();
            for (byte aMD5 : theMD5) {
                // Masking with 0xff turns the signed byte into 0..255, and values under 16 get a
                // leading zero so every byte gives exactly two hex digits (byte 0x0a becomes "0a",
                // not "a"); 16 bytes therefore give a 32-character result.
                int val = aMD5 & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if the MD5 algorithm is unavailable; callers then get an empty string, as
        // for empty input.
        return "";
    }

    /**
     *   makeCommonReqBody : 构造请求jobj的骨架
     *
     * @return - JSONObject
     */
    public static JSONObject makeCommonReqBody () {
        // Every server call in ADRoutine starts from this skeleton and adds its own payload under
        // the jsonPara key.
        JSONObject send = new JSONObject ();
        send.set("game", "cgxdr");
        send.set("token", globalData.game_token);
        return send;
    }

    /**
     *  genRewardAdToken - 打包当前奖励广告的token域
     *
     * @param adInfo
     * @return
     */
    public static String genRewardAdToken (String adInfo) {
        // The current time in milliseconds is concatenated with the token before hashing, e.g.
        // time 12345 and token abc hash the string "12345abc", so calls in different milliseconds
        // give different prefixes; the ad info follows after a literal "|".
        return md5calc(System.currentTimeMillis() + globalData.game_token) + "|" + adInfo;
    }


    /**
     *  prepareAdETC - 初始化广告及相关组件
     */
    public static void prepareAdETC () {
        // Runs the privilege request first, then the analytics init, then the ad setup; when
        // bWithRedpkg is set, nothing runs after the analytics init.
        CsjInit.reqPrivilege();

        initTTLog();

        if (APPCONST.bWithRedpkg) {

        } else {
            // 隐私+协议 按钮
            if (APPCONST.bShowEulaBtn) new eulaBtn().showEulaBtnInGame();

            // Fills ADRoutine.adInfoMap from the built-in placement list and starts loading on
            // channels 0 to 2.
            new ADRoutine().prepareAdInfoWithoutRed();
        }
    }

    private static void initTTLog() {
        // The channel passed to the analytics SDK is the UMENG_CHANNEL manifest meta-data value
        // from umGetChannel; GlobalContext.thisApp must be an Application, or the cast throws.
        InitConfig config =
                new InitConfig(
                        "YOUR_APPLOG_APP_ID",
                        umGetChannel((Application) GlobalContext.thisApp)
                );
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        // The SDK is initialised with the activity held in GlobalContext.gVity, not the
        // application context used for the channel lookup.
        AppLog.init(GlobalContext.gVity, config);
    }

    private static void logInitTTLogError(String msg, Throwable e) {
        Log.d("巨量SDK", msg, e);
    }


    /**
     *  ttBaseReport - 巨量注册事件上报
     */
    public static void ttBaseReport() {
        GameReportHelper.onEventRegister("wechat", true);
    }

    /**
     *  ttPurchaseReport - 巨量用户付款事件上报
     */
    public static void ttPurchaseReport() {
        // All arguments are constants, so every call reports the same single purchase event,
        // whatever was actually bought.
        GameReportHelper.onEventPurchase(
                "gift",
                "flower",
                "008",
                1,
                "wechat",
                "¥",
                true,
                1
        );
    }


    /**
     * Shared by both throttle checks below. It starts at 0, so the first call sees a huge gap and
     * is always accepted.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long mNow = System.currentTimeMillis();
        long timeGap = mNow - lastClickTime;
        GameLog(String.format("isFastDoubleClick: 当前时间=%d, 上次时间=%d，时间差=%d", mNow, lastClickTime, timeGap));
        // A gap of 0 or less (same millisecond, or a clock set back) counts as a new click.
        // lastClickTime only moves on accepted clicks: with last=1000, presses at 1400 and 1550
        // are both rejected because each is measured from 1000, and a press at 1700 is accepted.
        if ((0 < timeGap) && (timeGap < 600)) {
            return true;
        } else {
            lastClickTime = mNow;
            return false;
        }
    }
    public static boolean isFastClickWithTime (long time2wait) {
        long mNow = System.currentTimeMillis();
        long timeGap = mNow - lastClickTime;
        GameLog(String.format("isFastDoubleClick: 当前时间=%d, 上次时间=%d，时间差=%d", mNow, lastClickTime, timeGap));
        // Same rule as isFastDoubleClick, but the window in milliseconds is chosen by the caller;
        // both checks read and write the same lastClickTime.
        if ((0 < timeGap) && (timeGap < time2wait)) {
            return true;
        } else {
            lastClickTime = mNow;
            return false;
        }
    }

    public static String videoKeyWithLine(String gameOrder, String adv, String type, String date) {
        // Joins the four parts with "|", e.g. (g1, KS, 1, day) gives g1|KS|1|day.
        return gameOrder + "|" + adv + "|" + type + "|" + date;
    }
    public static String videoKeyWithDash(String gameOrder, String adv, String type, int nMark) {
        // Same join with "-", and an int as the last part, e.g. (g1, KS, 1, 3) gives g1-KS-1-3.
        return gameOrder + "-" + adv + "-" + type + "-" + nMark;
    }

    //　屏蔽点击
    public static void disableClick (View viewItem) {
        viewItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch before the view's own touch handling, so its
                // click listeners no longer fire.
                return true;
            }
        });
    }
    
    public static void scaleImage_INFINITE (View viewItem, float scale[], int duration) {
        // scale holds fromX, toX, fromY and toY, then the pivot X and Y as fractions of the view's
        // own size, so it needs at least six entries.
        ScaleAnimation scaleAnimation = new ScaleAnimation(scale[0], scale[1], scale[2], scale[3],
                Animation.RELATIVE_TO_SELF, scale[4], Animation.RELATIVE_TO_SELF, scale[5]);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // Infinite repeats in REVERSE mode make the view grow and shrink back endlessly, each half
        // taking duration ms.
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        viewItem.startAnimation(scaleAnimation);
    }

    public static void scaleItem_Once (View viewItem, float scale[], int duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(scale[0], scale[1], scale[2], scale[3],
                Animation.RELATIVE_TO_SELF, scale[4], Animation.RELATIVE_TO_SELF, scale[5]);
        scaleAnimation.setDuration(duration);
        // One repeat in REVERSE mode plays forward and then backward once, so the view ends at its
        // start scale after 2 × duration ms.
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        viewItem.startAnimation(scaleAnimation);
    }

    public static void shakeButton (View viewItem, float shakeValue[], int duration, int delay, int count) {
        // shakeValue holds the start and end degrees, then the pivot X and Y as fractions of the
        // view's size.
        RotateAnimation rotate = new RotateAnimation(shakeValue[0], shakeValue[1], Animation.RELATIVE_TO_SELF, shakeValue[2], Animation.RELATIVE_TO_SELF, shakeValue[3]);
        // CycleInterpolator swings the angle back and forth count times within each duration, so
        // the result is a wobble rather than a one-way turn; the delay is applied through
        // setStartOffset.
        rotate.setInterpolator(new CycleInterpolator(count));
        rotate.setStartOffset(delay);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        viewItem.startAnimation(rotate);
    }

    public static void rotateImage_RING (View viewItem, int duration) {
        // A pivot of 0.5/0.5 spins the view about its centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // REVERSE makes each repeat turn the opposite way, so the view changes direction after
        // every full turn instead of spinning one way.
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        viewItem.startAnimation(rotateAnimation);
    }

    /**
     *  vvToast : 弹toast
     *
     * @param info
     */
    public static void vvToast(String info) {
        // The toast is created with the application context, while the layout is inflated with the
        // activity; both come from GlobalContext.
        Toast toastStart = new Toast(GlobalContext.thisApp);
        View layout_v = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_cust_toast, null);
        TextView text_v = layout_v.findViewById(R.id.cust_toast_msg);
        text_v.setText(info);
        toastStart.setView(layout_v);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.show();
    }

    /**
     * 获取手机APP版本Version
     * @param context
     * @return
     */
    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From Android P the long version code is read, which also carries the major version
            // bits; older releases only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the result at 0.
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * 获取手机APP版本名称
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the name empty.
            Log.e("", e.getMessage());
        }
        return appVersionName;
    }

    public synchronized static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label isn't a string resource. getString then throws, and the
            // catch below returns null, as it does for any other failure.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取APP包名
     * @param context
     * @return
     */
    public static String getAppApplicationId(Context context) {
        String appApplicationId = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appApplicationId = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appApplicationId;
    }

    /**
     * 获取APP 渠道号
     * @param act
     * @return
     */
    public static String umGetChannel(Application act) {
        String result = "";
        try {
            PackageManager pm = act.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(act.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // Bundle.getString returns null when the key is absent, so the result can be
                    // null as well as empty.
                    result = appInfo.metaData.getString("UMENG_CHANNEL");
                    GameLog( "友盟 channel: " + result);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * sendRewardToGame : 通过UnitySendMessage把奖励发给c#端
     *
     * @param reward
     */
    public static void sendRewardToGame (String objName, String funcName, String reward) {
        // Delivers the reward string to the named Unity object and method through the player held
        // in GlobalContext.gPlayer.
        GlobalContext.gPlayer.UnitySendMessage(objName, funcName, reward);
    }

    /**
     * GameLog : 日志输出，当前为空实现
     *
     * @param log
     */
    public static void GameLog(String log) {
    }

    /**
     * vgLog : 带tag的日志输出，当前为空实现
     *
     * @param tag
     * @param msg
     */
    public static void vgLog(String tag, String msg) {
    }
}
