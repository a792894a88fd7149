/*
 * Drives the app from its application object to the logged-in game screen under Robolectric, one
 * scenario per test. The tests use the fake server, clock and view helpers inherited from
 * GameTest. They check both what appears on screen and what is saved through recordFile. Later
 * steps depend on shared static state such as GlobalContext.gVity, globalData and
 * APPCONST.bWithRedpkg, and on items saved in eula.u and udcache.u. That is why tests needing a
 * saved id, token or agreement write it before calling game(). Each test taps through the dialogs
 * in the order they appear, because each tap is what brings up the next box.
 */
package com.zalvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cgxdrb.cshz.wxapi.WXEntryActivity;
import com.syleRen.rtx.x3090Activity;
import com.syleRen.rtx.x3090App;
import com.unity3d.player.UnityPlayer;
import com.zalvaren.csjcc_x.sdkSupport.GMAdManagerHolder;
import com.zalvaren.csjcc_x.sdkSupport.TTAdManagerHolder;
import com.zalvaren.legal.eula;
import com.zalvaren.legal.realName;
import com.zalvaren.legal.recordFile;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;
import com.zalvaren.redPkg.ADRoutine;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import bellenix.ibf2.R;

/** The launch: app, agreement, game screen, notice, update, real name, ad preparation, login. */
public class StartTest extends GameTest {

    /**
     * Reads one key from a recordFile save through the app context. The tests take an empty result
     * to mean the key was never written, as at the refusal check where legal is still "".
     */
    private String saved(String file, String key) {
        return new recordFile().readGameData(app, file, key);
    }

    @Test
    public void appStartSetsUpTheSdks() {
        // The application object starts the SDKs on its own, before any activity exists. Each SDK
        // is checked only through a log line under its tag, or through the private static sInit
        // flag read by reflection.
        assertTrue(app instanceof x3090App);
        assertSame(app, x3090App.getAppContext());
        assertEquals("cgxdr_csj", helperFunc.umGetChannel(app));
        assertFalse(ShadowLog.getLogsForTag("Umeng").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("KsAdSDK").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("GDT").isEmpty());
        assertTrue(GameTest.<Boolean>field(TTAdManagerHolder.class, "sInit"));
        assertTrue(GameTest.<Boolean>field(GMAdManagerHolder.class, "sInit"));
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAcceptGoesToTheGame() throws IOException {
        eula screen = Robolectric.buildActivity(eula.class).setup().get();
        assertEquals(app.getString(R.string.app_name), ((android.widget.TextView) screen.findViewById(R.id.GameTitle)).getText().toString());
        // Only the asset's first line is compared, as a prefix of the shown text, so the check
        // does not depend on how later lines are laid out.
        try (InputStream in = app.getAssets().open("a1_eula.txt")) {
            String first = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")[0];
            assertTrue(((android.widget.TextView) screen.findViewById(R.id.eula_txt)).getText().toString().startsWith(first));
        }

        // Refusing shows a dialog that cannot be cancelled and writes nothing. Its positive button
        // closes it, and the same screen can still accept afterwards.
        tap(screen.findViewById(R.id.eula_btn_refuse));
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertFalse(shadowOf(refusal).isCancelable());
        assertEquals("", saved("eula.u", "legal"));
        tap(refusal.getButton(AlertDialog.BUTTON_POSITIVE));

        tap(screen.findViewById(R.id.eula_btn_accept));
        assertEquals("agreed", saved("eula.u", "legal"));
        // After accepting, the health advice is shown and the game must not have started at 2100
        // ms but must have by 2200 ms. This pins the delay between those two bounds.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("健康游戏忠告"));
        later(2100);
        assertNull(shadowOf(app).getNextStartedActivity());
        later(100);
        assertEquals(x3090Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTheText() {
        // With "agreed" already saved, the agreement text view is never inflated and the game
        // starts within 1800 ms, sooner than on a first launch.
        new recordFile().saveGameDataSingleItem(app, "eula.u", "legal", "agreed");
        eula screen = Robolectric.buildActivity(eula.class).setup().get();
        assertNull(screen.findViewById(R.id.eula_txt));
        later(1800);
        assertEquals(x3090Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameScreenHostsThePlayerAndRunsTheShell() {
        // game() returns the activity, which must register itself and a UnityPlayer bound to it in
        // GlobalContext. The notice must be requested exactly once, and md5_oaid must match
        // md5calc of a filled true_oaid.
        x3090Activity vity = game();
        assertSame(vity, GlobalContext.gVity);
        assertTrue(GlobalContext.gPlayer instanceof UnityPlayer);
        assertSame(vity, GlobalContext.gPlayer.getContext());
        assertEquals(1, hits("game/notice"));
        assertEquals(helperFunc.md5calc(globalData.true_oaid), globalData.md5_oaid);
        assertFalse(globalData.true_oaid.isEmpty());

        ArrayList<View> age = new ArrayList<>();
        // The age badge is found by its content description on the player view. One copy at start
        // and none after 5000 ms means it is removed within five seconds.
        GlobalContext.gPlayer.findViewsWithText(age, "12+", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, age.size());
        later(5000);
        age.clear();
        GlobalContext.gPlayer.findViewsWithText(age, "12+", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(0, age.size());

        // The back key must be consumed and passed to the player. unity() holds the recorded
        // player calls, and 4 is KEYCODE_BACK.
        assertTrue(vity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(unity().get(unity().size() - 1).startsWith("injectEvent keyCode=4"));
        // The first AppLog entry must be the resume call, so nothing on this path logs to AppLog
        // before it.
        assertTrue(ShadowLog.getLogsForTag("AppLog").get(0).msg.startsWith("onResume"));
    }

    @Test
    public void noticeShowsTheServerTextThenTheUpdateCheck() {
        game();
        assertEquals("游戏公告", text(R.id.userNoticeTitle));
        // The content must hold real line breaks and no literal backslash-n pair.
        assertTrue(text(R.id.userNoticeContent).contains("\n"));
        assertFalse(text(R.id.userNoticeContent).contains("\\n"));
        // The update check waits for the notice's OK. After it, the real-name dialog with its name
        // field is expected.
        assertEquals(0, hits("game/updateInfo"));
        tap(R.id.userNoticeBtnOK);
        assertNull(view(R.id.userNoticeContent));
        assertEquals(1, hits("game/updateInfo"));
        assertNotNull(view(R.id.usrname));
    }

    @Test
    public void hiddenNoticeGoesStraightOnAndPlainModeAsksNothing() {
        server.noticeIsShow = 0;
        game();
        assertNull(view(R.id.userNoticeContent));
        assertNotNull(view(R.id.usrname));

        // With bWithRedpkg off, the notice still appears while noticeIsShow is 0, and it holds the
        // fixed text "xxx" rather than server text.
        APPCONST.bWithRedpkg = false;
        game();
        assertEquals("xxx", text(R.id.userNoticeContent));
        tap(R.id.userNoticeBtnOK);
        assertEquals(1, hits("game/notice"));
        assertEquals(1, hits("game/updateInfo"));
    }

    @Test
    public void newerVersionIsToldThenTheRealNameCheck() {
        // With version code 1001 offered, the update check toasts a new-version message and then
        // goes on to the real-name dialog instead of stopping.
        server.offeredVersionCode = 1001;
        game();
        tap(R.id.userNoticeBtnOK);
        assertTrue(lastToast().contains("新版本"));
        assertNotNull(view(R.id.usrname));
    }

    @Test
    public void serverFailuresLeadToTheirErrorBoxes() {
        // With every request failing, the first OK moves on to the update check's error box. Only
        // the second OK finishes the activity and ends the game.
        server.failAll = true;
        x3090Activity vity = game();
        assertEquals(app.getString(R.string.app_name), text(R.id.tipsBoxTitle));
        assertTrue(text(R.id.tipsBoxContent).contains("获取官方公告不成功"));
        tap(R.id.tipsOkBtn);
        assertEquals(1, hits("game/updateInfo"));
        assertTrue(text(R.id.tipsBoxContent).contains("获取版本信息不成功"));
        assertFalse(ended());
        tap(R.id.tipsOkBtn);
        assertTrue(vity.isFinishing());
        assertTrue(ended());
    }

    @Test
    public void realNameDialogChecksAndSavesTheId() {
        game();
        tap(R.id.userNoticeBtnOK);
        assertEquals(View.GONE, GlobalContext.gVity.findViewById(R.id.error_tip).getVisibility());
        ((EditText) view(R.id.idnumber)).setText("11010519491231002X");
        tap(R.id.realName_btn_submit);
        assertNotNull(view(R.id.error_tip));
        // Hiding the tip again makes the next check show that the second submit raised it anew.
        GlobalContext.gVity.findViewById(R.id.error_tip).setVisibility(View.GONE);
        ((EditText) view(R.id.usrname)).setText("张三");
        ((EditText) view(R.id.idnumber)).setText("110105194912310021");
        tap(R.id.realName_btn_submit);
        assertNotNull(view(R.id.error_tip));
        assertEquals("", saved("eula.u", "idNo"));

        ((EditText) view(R.id.idnumber)).setText("11010519491231002X");
        tap(R.id.realName_btn_submit);
        assertEquals("11010519491231002X", saved("eula.u", "idNo"));
        assertNull(view(R.id.usrname));
        assertNotNull(view(R.id.wx_login_btn));
    }

    @Test
    public void closingTheRealNameDialogEndsTheGame() {
        game();
        tap(R.id.userNoticeBtnOK);
        tap(R.id.realName_btn_close);
        assertTrue(GlobalContext.gVity.isFinishing());
        assertTrue(ended());
    }

    /**
     * Overrides realName's clock hooks so checkRealName can be judged at a chosen day and hour.
     * Days follow the numbering in the test's labels: 1 is Sunday, 2 is Monday, 6 is Friday, 7 is
     * Saturday.
     */
    private static realName at(int day, int hour) {
        return new realName() {
            @Override public int dayOfWeek() { return day; }
            @Override public int currentHour() { return hour; }
        };
    }

    @Test
    public void minorsPlayOnlyFridayToSundayFrom20To21() {
        game();
        // The saved id comes from idFor for a birth date that makes the holder a minor.
        new recordFile().saveGameDataSingleItem(app, "eula.u", "idNo", idFor("20150601"));
        // Hour 20 passes on days 6, 7 and 1 without any dialog. Hour 21 on Friday fails, so the
        // window closes before 21.
        assertTrue(at(6, 20).checkRealName());   // Friday
        assertTrue(at(7, 20).checkRealName());   // Saturday
        assertTrue(at(1, 20).checkRealName());   // Sunday
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(at(6, 21).checkRealName());
        assertFalse(at(2, 20).checkRealName());  // Monday
        // A refusal raises a dialog, and its OK ends the game.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        tap(refusal.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(ended());

        // An adult's id passes even on Monday at hour 3.
        new recordFile().saveGameDataSingleItem(app, "eula.u", "idNo", idFor("19900601"));
        assertTrue(at(2, 3).checkRealName());
    }

    @Test
    public void plainModePreparesTheAdsAndTheInGameAgreement() {
        // In plain mode, with the id and the agreement already saved, no token login is made and
        // no WeChat button appears. Each of the three ad channels (0 to 2) must hold a loaded pid
        // index of 0 or more.
        APPCONST.bWithRedpkg = false;
        new recordFile().saveGameDataSingleItem(app, "eula.u", "idNo", "11010519491231002X");
        new recordFile().saveGameDataSingleItem(app, "eula.u", "legal", "agreed");
        game();
        tap(R.id.userNoticeBtnOK);
        assertEquals(0, hits("user/tokenLogin"));
        assertNull(view(R.id.wx_login_btn));
        for (int ch = 0; ch < 3; ch++) assertTrue(ADRoutine.loaded_pidIndex[ch] >= 0);
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("init")));

        // The in-game link opens the agreement with startfrom "in_game". Unlike a later launch,
        // the text is shown even though it was already agreed. Accepting only finishes that
        // screen, and nothing is started by 2200 ms.
        tap(R.id.open_eula_ingame);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("in_game", open.getStringExtra("startfrom"));
        eula screen = Robolectric.buildActivity(eula.class, open).setup().get();
        assertNotNull(screen.findViewById(R.id.eula_txt));
        tap(screen.findViewById(R.id.eula_btn_accept));
        assertTrue(screen.isFinishing());
        later(2200);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstLoginGoesThroughWeChatAndSavesTheToken() {
        new recordFile().saveGameDataSingleItem(app, "eula.u", "idNo", "11010519491231002X");
        game();
        tap(R.id.userNoticeBtnOK);
        // Tapping login must start WXEntryActivity, which finishes as soon as it is set up.
        tap(R.id.wx_login_btn);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        settle();
        // The wxLogin request must send md5_oaid as oaid inside jsonPara. The saved token must be
        // one the server issued and must match globalData.game_token.
        assertEquals(globalData.md5_oaid, server.lastRequest("user/wxLogin").getJSONObject("jsonPara").getStr("oaid"));
        String token = saved("udcache.u", "game_token");
        assertTrue(server.players.containsKey(token));
        assertEquals(token, globalData.game_token);
        assertNull(view(R.id.wx_login_btn));
        assertNotNull(view(R.id.mainGameMoney));
    }

    @Test
    public void savedTokenLogsInWithoutTheButton() {
        // With a saved token, one tokenLogin request reaches the main game view and the button
        // never appears.
        loggedIn(0, 0);
        assertEquals(1, hits("user/tokenLogin"));
        assertNull(view(R.id.wx_login_btn));
        assertNotNull(view(R.id.mainGameMoney));
    }

    @Test
    public void refusedTokenLeadsToTheErrorBoxThenTheButton() {
        new recordFile().saveGameDataSingleItem(app, "eula.u", "idNo", "11010519491231002X");
        // The server refuses the token "stale". Its error box mentions the token, and its OK falls
        // back to the login button with no main game view.
        new recordFile().saveGameDataSingleItem(app, "udcache.u", "game_token", "stale");
        game();
        tap(R.id.userNoticeBtnOK);
        assertTrue(text(R.id.tipsBoxContent).contains("token无效"));
        tap(R.id.tipsOkBtn);
        assertNotNull(view(R.id.wx_login_btn));
        assertNull(view(R.id.mainGameMoney));
    }
}
