package com.zalvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.hutool.cron.CronUtil;
import cn.hutool.cron.TaskExecutor;
import cn.hutool.cron.listener.SimpleTaskListener;

import com.syleRen.rtx.x3090Activity;
import com.zalvaren.csjcc_x.adFunction.CsjBanner;
import com.zalvaren.csjcc_x.adFunction.CsjFullScr;
import com.zalvaren.csjcc_x.adFunction.CsjInit;
import com.zalvaren.csjcc_x.adFunction.CsjReward;
import com.zalvaren.csjcc_x.adFunction.GroReward;
import com.zalvaren.gdtcc_x.adFunction.GdtReward;
import com.zalvaren.kscc_x.adFunction.KsReward;
import com.zalvaren.legal.recordFile;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;
import com.zalvaren.redPkg.ADRoutine;
import com.zalvaren.redPkg.HeartBeat;
import com.zalvaren.redPkg.InitWXLogin;
import com.zalvaren.redPkg.MainUiCover;
import com.zalvaren.redPkg.Withdraw;

import gameserver.GameServerStub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import bellenix.ibf2.R;

/**
 * Runs the app in Robolectric against the stand-in game server. The app keeps its state in
 * statics, which live as long as the sandbox: each test starts from their first values again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    static GameServerStub server;
    private static final Class<?>[] STATEFUL = {globalData.class, APPCONST.class, ADRoutine.class,
            MainUiCover.class, GameDynaCover.class, Withdraw.class, HeartBeat.class, helperFunc.class,
            InitWXLogin.class, KsReward.class, GdtReward.class, GroReward.class, CsjReward.class,
            CsjFullScr.class, CsjBanner.class, CsjInit.class};
    private static final Map<Field, Object> FIRST = new LinkedHashMap<>();
    private final Map<String, Integer> hitsBefore = new LinkedHashMap<>();
    protected Application app;
    /**
     * The heartbeat's cron fires on the wall clock, so a beat could land in any test and change
     * what it reads. Beats run only in a test that sets this.
     */
    static volatile boolean beatsAllowed;

    static {
        CronUtil.getScheduler().addListener(new SimpleTaskListener() {
            @Override
            public void onStart(TaskExecutor executor) {
                if (!beatsAllowed) throw new IllegalStateException("beat held back: the test did not ask for one");
            }
        });
    }

    @Before
    public void startFresh() throws Exception {
        if (server == null) server = GameServerStub.start();
        System.setProperty("game.server", server.address());
        server.failAll = false;
        beatsAllowed = false;
        server.offeredVersionCode = 1000;
        server.noticeIsShow = 1;
        for (String api : GameServerStub.APIS) hitsBefore.put(api, server.hits(api));
        app = RuntimeEnvironment.getApplication();
        GlobalContext.thisApp = app;
        boolean first = FIRST.isEmpty();
        for (Class<?> c : STATEFUL) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                if (first) FIRST.put(f, copy(f.get(null)));
                else f.set(null, copy(FIRST.get(f)));
            }
        }
    }

    /** Calls that reached the server's api during this test. */
    int hits(String api) {
        return server.hits(api) - hitsBefore.get(api);
    }

    @After
    public void stopCycles() {
        if (CronUtil.getScheduler().isStarted()) CronUtil.getScheduler().stop(true);
        settle();   // a beat's reply still on its way lands in this test, not the next
    }

    private static Object copy(Object v) {
        return v instanceof int[] ? ((int[]) v).clone() : v;
    }

    /**
     * Runs the main looper until no server call is open. A call counts as open until its reply has
     * been posted to the main looper, so the idle after the last one runs the reply.
     */
    static void settle() {
        OkHttpClient client = field(OkHttp3Utils.getInstance(false), "client");
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (client.dispatcher().runningCallsCount() == 0) quiet++;
            else {
                quiet = 0;
                sleep(10);
            }
        }
    }

    /** Lets app time pass (delayed posts run), then settles. */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Waits in real time for work on other threads (cron, downloads). */
    static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
            sleep(50);
        }
    }

    /** A tap by a player who pauses between taps: the fast-tap guards see a long gap. */
    static void tap(View v) {
        pause();
        if (!v.performClick()) throw new AssertionError("no click listener on " + v);
        settle();
    }

    static void tap(int id) {
        tap(shown(id));
    }

    /** A finger put down and lifted at the view's centre: the window picks the view it lands on. */
    static void touch(int id) {
        View v = shown(id);
        pause();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The player pauses before a tap or touch: the fast-tap guards see a long gap. */
    private static void pause() {
        setField(helperFunc.class, "lastClickTime", 0L);
        setField(MainUiCover.class, "lastClickTime", 0L);
    }

    private static View shown(int id) {
        View v = view(id);
        if (v == null) throw new AssertionError("not on screen: " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        return v;
    }

    /** A view on the game screen, or null when it is not shown. */
    static View view(int id) {
        View v = GlobalContext.gVity.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    static String text(int id) {
        return ((TextView) GlobalContext.gVity.findViewById(id)).getText().toString();
    }

    /** Every shown text under root, one a line. */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null : texts(ShadowToast.getLatestToast().getView());
    }

    static List<String> unity() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) out.add(item.msg);
        return out;
    }

    /** The rewarded-video events sent to the game's MaxSdkCallbacks. */
    static List<String> forwarded() {
        List<String> out = new ArrayList<>();
        for (String m : unity()) if (m.startsWith("MaxSdkCallbacks.ForwardEvent: name=OnRewarded")) out.add(m.substring(m.indexOf("name=")));
        return out;
    }

    static boolean ended() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    /** The game screen, started as the agreement screen starts it. */
    static x3090Activity game() {
        x3090Activity vity = Robolectric.buildActivity(x3090Activity.class).setup().get();
        settle();
        return vity;
    }

    /** A returning adult player with a saved token: the game goes through to the main cover. */
    GameServerStub.Player loggedIn(int money, int diamonds) {
        GameServerStub.Player p = server.newPlayer(null);
        p.money = money;
        p.diamonds = diamonds;
        new recordFile().saveGameDataSingleItem(app, "eula.u", "idNo", "11010519491231002X");
        new recordFile().saveGameDataSingleItem(app, "udcache.u", "game_token", p.token);
        game();
        tap(R.id.userNoticeBtnOK);
        return p;
    }

    /** A valid ID number for the given birth date (yyyyMMdd). */
    static String idFor(String birth) {
        String body = "110105" + birth + "001";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int s = 0;
        for (int i = 0; i < 17; i++) s += (body.charAt(i) - '0') * w[i];
        return body + "10X98765432".charAt(s % 11);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setField(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
