/*
 * Tests the red-packet layer after login. Each test logs in through loggedIn, then drives the app
 * with game commands handed to onJniCall, with taps and touches, or with direct calls on the app's
 * classes. It then checks the views shown, toasts, forwarded messages and the server's calls and
 * last requests. Tests set the app's static state, such as globalData and ADRoutine, directly, and
 * GameTest restores it before the next test. Several tests clear MainUiCover.lastClickTime between
 * commands because the fast-tap guard refuses a second one too soon.
 */
package com.zalvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import cn.hutool.cron.CronUtil;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.syleRen.rtx.x3090Activity;
import com.zalvaren.csjcc_x.adFunction.CsjReward;
import com.zalvaren.legal.eula;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.ApkMonitor;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.redPkg.ADRoutine;
import com.zalvaren.redPkg.HeartBeat;
import com.zalvaren.redPkg.MainUiCover;
import com.zalvaren.redPkg.RedPkgWaitPlay;
import com.zalvaren.redPkg.Withdraw;

import gameserver.GameServerStub;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import bellenix.ibf2.R;

/** The red-packet layer after login: main cover, ad list, packets, rewards, withdraw, heartbeat. */
public class RedPacketTest extends GameTest {

    /**
     * Hands the command to the game screen as the game would, then settles so calls it starts are
     * answered before the assertions.
     */
    private static void jni(String command) {
        ((x3090Activity) GlobalContext.gVity).onJniCall(command);
        settle();
    }

    private static void bigPacketAllowed() {
        // The four values that bigPacketOnlyWhenEveryConditionHolds shows must all hold; 100
        // passes where 99 does not.
        globalData.renEnvNumFeta = 100;
        globalData.is_show_redenv = 2;
        globalData.doubleRedEnv = 1;
        globalData.doubleRedEnvBig = 1;
    }

    @Test
    public void mainCoverShowsThePlayerAndTheAboutDialog() {
        GameServerStub.Player p = loggedIn(1234, 56);
        assertEquals("1234", text(R.id.mainGameMoney));
        assertEquals("56", text(R.id.mainGameDiamond));
        assertTrue(unity().contains("MaxSdkCallbacks.ForwardEvent: name=OnSdkInitializedEvent"));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof ApkMonitor));
        ImageView avatar = (ImageView) view(R.id.main_cover_usr_avatar);
        // The picture downloads off the main thread, and waitFor gives up silently after ten
        // seconds, hence the assertion that follows.
        waitFor(() -> avatar.getDrawable().getIntrinsicWidth() == 48);   // the server's picture
        assertEquals(48, avatar.getDrawable().getIntrinsicWidth());

        tap(avatar);
        assertEquals(p.wxName, text(R.id.about_user_name));
        assertEquals("用户ID：" + p.id + "\n软件版本：1.0.0.0", text(R.id.about_user_swinfo));
        tap(R.id.about_user_ok_btn);
        assertNull(view(R.id.about_user_name));
    }

    @Test
    public void avatarCutOffMidDownloadIsFetchedAgain() throws Exception {
        loggedIn(0, 0);
        ImageView avatar = (ImageView) view(R.id.main_cover_usr_avatar);
        waitFor(() -> avatar.getDrawable().getIntrinsicWidth() == 48);
        // The saved picture's path is read by reflection; deleting it and clearing the view makes
        // the last check depend on a new download.
        File pic = new File((String) field(MainUiCover.class, "avatarPic"));
        pic.delete();
        avatar.setImageDrawable(null);
        String served = globalData.game_player_avatar;
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on the download's thread are collected instead of ending the run; the
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A loopback socket on a free port, taking one connection, answers the download in place
        // of the game server.
        try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            globalData.game_player_avatar = "http://127.0.0.1:" + dropping.getLocalPort() + "/avatar.png";
            new MainUiCover().updateAvatar();
            try (Socket s = dropping.accept()) {
                // The header promises 4096 bytes but only 100 follow, so the body is cut short.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
                s.getOutputStream().write(new byte[100]);
                // The reset comes only once the app has started writing the file.
                waitFor(pic::exists);
                // A linger time of 0 makes close reset the connection instead of ending it
                // normally.
                s.setSoLinger(true, 0);   // the network drops: the connection is reset
            }
            // The app must remove the partial file itself.
            waitFor(() -> !pic.exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
        globalData.game_player_avatar = served;
        // With the file gone and the served address back, a second update has to download again.
        new MainUiCover().updateAvatar();
        waitFor(() -> avatar.getDrawable() != null);
        assertEquals(48, avatar.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void serverAdListIsGroupedAndLoaded() {
        loggedIn(0, 0);
        // Login makes exactly one ad-list call.
        assertEquals(1, hits("adv/list"));
        assertEquals(new HashSet<>(Arrays.asList(APPCONST.AD_CHNAME)), ADRoutine.adInfoMap.keySet());
        // The first three channels have a loaded index; the fourth stays at -1.
        for (int ch = 0; ch < 3; ch++) assertTrue(ADRoutine.loaded_pidIndex[ch] >= 0);
        assertEquals(-1, ADRoutine.loaded_pidIndex[3]);
        assertEquals(0, hits("adv/loadReport"));   // until the heartbeat switches the reports on

        // With every server call failing, a new fetch ends in the toast checked next.
        server.failAll = true;
        new ADRoutine().getAdInfoWithRed();
        settle();
        assertTrue(lastToast().contains("网络不稳，没有AD"));
    }

    @Test
    public void levelPacketsAskForIdsAndGuardRepeats() {
        loggedIn(0, 0);
        globalData.IsRedType = 1;
        jni("SHOW_REDPKG_LEVEL_WON");
        assertNotNull(view(R.id.level_pass_congra));
        // A level win applies for two packets, the last with reward_type 3, and stores both ids.
        assertEquals(2, hits("redenv/apply"));
        assertEquals(3, (int) server.lastRequest("redenv/apply").getJSONObject("jsonPara").getInt("reward_type"));
        assertTrue(globalData.redenv_id1 > 0 && globalData.redenv_id2 > 0);
        // Sent at once, the fail command hits the fast-tap guard: a toast and no new apply.
        jni("SHOW_REDPKG_LEVEL_FAIL");
        assertTrue(lastToast().contains("请不要快速点击"));
        assertEquals(2, hits("redenv/apply"));

        tap(R.id.levelpass_littlepkg_close);
        assertNotNull(view(R.id.game_press_continue));
        // Clearing the guard's time lets the next command through.
        setField(MainUiCover.class, "lastClickTime", 0L);
        jni("SHOW_REDPKG_LEVEL_FAIL");
        // After a fail the congratulation view stays in the layout but hidden.
        assertEquals(View.INVISIBLE, GlobalContext.gVity.findViewById(R.id.level_pass_congra).getVisibility());
        tap(R.id.level_pass_showAd);
        assertNull(view(R.id.level_pass_showAd));
        assertTrue(forwarded().contains(APPCONST.max_rewardMsgShow));
    }

    @Test
    public void keptLevelPassDialogShowsTheCongratulationAgain() {
        loggedIn(0, 0);
        // One instance shows its dialog, is closed, then shows again from another source; the
        // congratulation has to reappear.
        RedPkgWaitPlay dialogs = new RedPkgWaitPlay();
        dialogs.showWaitClickDlg(APPCONST.AD_FROM[2], 2);
        settle();
        tap(R.id.levelpass_littlepkg_close);
        dialogs.showWaitClickDlg(APPCONST.AD_FROM[1], 2);
        settle();
        assertNotNull(view(R.id.level_pass_congra));
    }

    @Test
    public void eachLimitShowsTheFinishCoverInstead() {
        loggedIn(0, 0);
        String[] tips = {"同IP", "设备", "频繁点击"};
        // Each round turns off exactly one limit: round 0 the ip flag, 1 the device flag, 2 the ad
        // flag, each matched with its tip.
        for (int i = 0; i < 3; i++) {
            globalData.user_is_ip = i == 0 ? 0 : 1;
            globalData.user_is_oaid = i == 1 ? 0 : 1;
            globalData.user_is_adv = i == 2 ? 0 : 1;
            setField(MainUiCover.class, "lastClickTime", 0L);
            jni("SHOW_REDPKG_LEVEL_WON");
            assertTrue(lastToast().contains(tips[i]));
            assertNotNull(view(R.id.game_press_continue));
            assertNull(view(R.id.level_pass_showAd));
            // Hides the finish cover so the next round starts from the main cover.
            jni("COVER_GAME_FINISH_HIDE");
        }
        // No round applies for a packet.
        assertEquals(0, hits("redenv/apply"));
    }

    @Test
    public void bigPacketOnlyWhenEveryConditionHolds() {
        loggedIn(0, 0);
        // Round -1 keeps all four conditions; rounds 0 to 3 each break one, so round 2 with
        // doubleRedEnv 0 must show the small packet.
        for (int broken = -1; broken < 4; broken++) {
            bigPacketAllowed();
            if (broken == 0) globalData.renEnvNumFeta = 99;
            if (broken == 1) globalData.is_show_redenv = 1;
            if (broken == 2) globalData.doubleRedEnv = 0;
            if (broken == 3) globalData.doubleRedEnvBig = 0;
            // Clears the last round's packet so the view checks see only this round's.
            GlobalContext.gPlayer.removeAllViews();
            setField(MainUiCover.class, "lastClickTime", 0L);
            new MainUiCover().showAdWaitClick(APPCONST.AD_FROM[0]);
            settle();
            // Exactly one of the big and small packet views shows in each round.
            assertEquals("case " + broken, broken < 0, view(R.id.bigpkg_title) != null);
            assertEquals("case " + broken, broken >= 0, view(R.id.mainui_littlepkg_img) != null);
            if (broken < 0) assertEquals("超级红包", text(R.id.bigpkg_title));
        }
    }

    @Test
    public void mainCoverPacketIsClaimedAfterTheAd() {
        loggedIn(0, 0);
        tap(R.id.main_cover_ad_btn);
        // A touch at the centre, so the window decides which view gets it.
        touch(R.id.mainui_littlepkg_play_text);
        assertEquals(List.of(APPCONST.max_rewardMsgShow), forwarded());
        assertEquals(1, hits("redenv/receive"));
        assertEquals("红包 X 500", text(R.id.reward_result_money_amount));
        assertEquals("钻石 X 0", text(R.id.reward_result_diamond_amount));
        tap(R.id.reward_result_close_btn);
        // Lets the delayed close run: the result goes and the continue view shows.
        later(1500);
        assertNull(view(R.id.reward_result_money_amount));
        assertNotNull(view(R.id.game_press_continue));
        // The shown money rises by the 500 claimed.
        assertEquals("500", text(R.id.mainGameMoney));
    }

    @Test
    public void adClosedBeforeItsRewardIsVerifiedPaysNothing() {
        loggedIn(0, 0);
        CsjReward csj = new CsjReward();
        csj.csjLoadRewardAd();
        settle();
        TTRewardVideoAd ad = field(CsjReward.class, "mttRewardVideoAd");
        TTRewardVideoAd.RewardAdInteractionListener sdk = field(ad, "listener");
        setField(CsjReward.class, "mttRewardVideoAd", null);   // the test plays the SDK's part
        ADRoutine.typeOfRedPkg = 2;
        csj.csjShowRewardAd(APPCONST.AD_FROM[1]);
        // Shown and closed with no reward verified: nothing is claimed.
        sdk.onAdShow();
        sdk.onAdClose();
        settle();
        assertEquals(0, hits("redenv/receive"));

        csj.csjShowRewardAd(APPCONST.AD_FROM[1]);
        // A verified reward before the close leads to exactly one claim.
        sdk.onRewardVerify(true, 1, "reward", 0, "");
        sdk.onAdClose();
        settle();
        assertEquals(1, hits("redenv/receive"));
    }

    @Test
    public void doubleRedTypeClaimsBothIdsAtOnce() {
        loggedIn(0, 0);
        // Type 2 claims through receiveDouble instead of receive, and the result shows diamonds
        // too.
        globalData.IsRedType = 2;
        tap(R.id.main_cover_ad_btn);
        touch(R.id.mainui_littlepkg_play_text);
        assertEquals(0, hits("redenv/receive"));
        assertEquals(1, hits("redenv/receiveDouble"));
        assertEquals("红包 X 500", text(R.id.reward_result_money_amount));
        assertEquals("钻石 X 20", text(R.id.reward_result_diamond_amount));
    }

    @Test
    public void bigPacketWithoutInstallGivesTheNormalRewardWithTheTip() {
        loggedIn(0, 0);
        bigPacketAllowed();
        // With this message set, the big packet's button applies a second time with s_type 99 and
        // shows the message with the normal reward.
        globalData.SPUER_REDENV_FAILMSG = "未安装应用";
        tap(R.id.main_cover_ad_btn);
        assertEquals(1, hits("redenv/apply"));
        touch(R.id.bigpkg_button_text);
        assertEquals(2, hits("redenv/apply"));
        assertEquals(99, (int) server.lastRequest("redenv/apply").getJSONObject("jsonPara").getInt("s_type"));
        assertEquals("未安装应用", text(R.id.reward_result_tips));
        assertEquals("红包 X 100", text(R.id.reward_result_money_amount));
    }

    @Test
    public void installedAppIsOpenedAndRewarded() {
        loggedIn(0, 0);
        bigPacketAllowed();
        tap(R.id.main_cover_ad_btn);
        // The big packet's id, checked later against the claim.
        int packet = globalData.redenv_id3;
        tap(R.id.bigpkg_close);
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
        // Registers a launchable activity for the other package so opening it resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);

        ADRoutine.typeOfRedPkg = 3;
        // Marks a download as clicked, then the added broadcast lets ApkMonitor record the package
        // name.
        ADRoutine.setUserClickDownload(globalData.rewardKeyForPost);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        settle();
        assertEquals("com.other.app", ADRoutine.userInstalledName);

        new RedPkgWaitPlay().showWaitClickDlg(APPCONST.AD_FROM[3], 3);
        settle();
        touch(R.id.bigpkg_button_text);
        // The big packet's button opens the installed app, reports action 2 and claims the
        // remembered packet.
        assertEquals(other, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(2, (int) server.lastRequest("adv/action").getJSONObject("jsonPara").getInt("action_id"));
        assertEquals(packet, (int) server.lastRequest("redenv/receive").getJSONObject("jsonPara").getInt("redenv_id"));
        assertEquals("红包 X 5000", text(R.id.reward_result_money_amount));
    }

    @Test
    public void withdrawPaysATierAndListsIt() {
        loggedIn(10000, 0);
        tap(R.id.main_cover_withdraw_money_btn);
        assertEquals("10000", text(R.id.withdrawTotalMoney));
        // 10000 in money reads as 1.0 after conversion.
        assertEquals("约：1.0元", text(R.id.withdrawMoneyRMBCount));
        Spinner money = (Spinner) view(R.id.wdMoneySpinner);
        assertEquals(7, money.getCount());
        // Position 1 is the first tier; position 0 is refused with the first refusal below.
        assertEquals("0.3元 | 今日剩余1次", money.getItemAtPosition(1));
        money.setSelection(1);
        settle();
        tap(R.id.withdraw_submit_btn);
        assertTrue(lastToast().contains("提现成功"));
        // Withdraw info is fetched when the screen opens and again after the payment.
        assertEquals(2, hits("withdraw/info"));
        assertNull(view(R.id.withdrawTotalMoney));
        // 10000 less the 3000 the 0.3 tier costs.
        assertEquals("7000", text(R.id.mainGameMoney));

        tap(R.id.main_cover_withdraw_diamond_btn);
        tap(R.id.withdraw_history_btn);
        assertTrue(text(R.id.withdrawHistoryDetail).startsWith("提现成功 : 0.30元\n"));
    }

    @Test
    public void withdrawAmountsReadAlikeInACommaLocale() {
        Locale before = Locale.getDefault();
        // A locale with decimal commas must still give "1.0".
        Locale.setDefault(Locale.GERMANY);
        try {
            loggedIn(10000, 0);
            tap(R.id.main_cover_withdraw_money_btn);
            assertEquals("约：1.0元", text(R.id.withdrawMoneyRMBCount));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void withdrawRefusesInItsOrder() {
        loggedIn(10000, 0);
        tap(R.id.main_cover_withdraw_money_btn);
        List<globalData.paymentNumInfo> tiers = field(Withdraw.class, "paymentArr");
        Spinner money = (Spinner) view(R.id.wdMoneySpinner);
        String[] refusals = {"请选择提现金额", "今日提现次数达上限", "红包余额不足", "请按顺序提现", "剩余次数不足"};
        for (int step = 0; step < refusals.length; step++) {
            // Each step sets the tiers' remaining counts: all 0 for step 1, else 1, and step 4
            // also empties tiers 0 and 1.
            for (globalData.paymentNumInfo t : tiers) t.num = step == 1 ? 0 : 1;
            if (step == 4) tiers.get(0).num = tiers.get(1).num = 0;
            // Spinner position for each step, in the same order as the refusals.
            money.setSelection(new int[]{0, 1, 6, 2, 2}[step]);
            settle();
            tap(R.id.withdraw_submit_btn);
            assertTrue(refusals[step] + " / " + lastToast(), lastToast().contains(refusals[step]));
        }
        // No refusal reaches the apply call.
        assertEquals(0, hits("withdraw/apply"));
    }

    @Test
    public void heartbeatCycleReachesTheServerAndStoresItsConfig() {
        loggedIn(0, 0);
        // Without this flag GameTest's listener stops every beat.
        beatsAllowed = true;
        HeartBeat.doGlobalCycle("* * * * * *");
        // The beat's reply sets bReportLoad, on the real clock through waitFor.
        waitFor(() -> globalData.bReportLoad == 1);
        assertTrue(hits("game/heartbeat") > 0);
        assertEquals(1, globalData.IsRedType);
        assertEquals(8000, globalData.SUPER_RED_PACKET);
        assertEquals(2, globalData.is_show_redenv);
    }

    @Test
    public void heartbeatCountAdvancesOnSuccessOnlyAnd8888EndsTheGame() {
        GameServerStub.Player p = loggedIn(0, 0);
        // Stops the cron so only the explicit beats below reach the server.
        CronUtil.getScheduler().stop(true);
        for (int i = 0; i < 3; i++) {
            HeartBeat.makeHeartBeat();
            settle();
        }
        // Three successful beats leave the count at 2, so counting starts at 0.
        assertEquals(2, p.lastHeartbeatCount);
        server.failAll = true;
        HeartBeat.makeHeartBeat();
        settle();
        assertTrue(lastToast().contains("影响体验-1"));
        server.failAll = false;
        HeartBeat.makeHeartBeat();
        settle();
        // The failed beat did not advance the count; the next success sends 3.
        assertEquals(3, p.lastHeartbeatCount);

        p.banned = true;
        // A banned player's beat sends the app to the eula screen and kills the process.
        HeartBeat.makeHeartBeat();
        settle();
        assertEquals(eula.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ended());
    }

    @Test
    public void apkMonitorPassesOnlyAddedPackages() {
        loggedIn(0, 0);
        ADRoutine.typeOfRedPkg = 3;
        ADRoutine.setUserClickDownload("key");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone.app")));
        settle();
        // A removed package leaves the recorded name empty.
        assertEquals("", ADRoutine.userInstalledName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new.app")));
        settle();
        assertEquals("com.new.app", ADRoutine.userInstalledName);
        // An added package is recorded and the game goes on.
        assertFalse(ended());
    }
}
