/*
 * Robolectric tests, built on GameTest's helpers, that drive the game activity through its
 * onJniCall entry point and check ad and cover behaviour. They cover which channel's rewarded ad
 * is shown and what reaches the fake server, that a shown ad is dropped and later reloaded, and
 * the click limit ending the game. They also cover the CSJ full-screen, banner and rewarded paths
 * and the timed covers. Most tests start with loggedIn(0, 0), after which they expect ads ready to
 * show.
 */
package com.zalvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.syleRen.rtx.x3090Activity;
import com.zalvaren.csjcc_x.adFunction.CsjBanner;
import com.zalvaren.csjcc_x.adFunction.CsjFullScr;
import com.zalvaren.csjcc_x.adFunction.CsjReward;
import com.zalvaren.kscc_x.adFunction.KsReward;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.redPkg.ADRoutine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import bellenix.ibf2.R;

/** Rewarded, full-screen and banner ads, and the game's covers. */
public class AdTest extends GameTest {
    /**
     * The three forwarded messages in the order a full watch sends them: displayed, rewarded,
     * hidden.
     */
    private static final List<String> SHOW_REWARD_CLOSE =
            List.of(APPCONST.max_rewardMsgShow, APPCONST.max_rewardMsgReward, APPCONST.max_rewardMsgClose);

    /**
     * Each command is followed by settle so the checks see the work it posted.
     */
    private static void jni(String command) {
        ((x3090Activity) GlobalContext.gVity).onJniCall(command);
        settle();
    }

    private String watchedChannel() {
        // The channel is the second |-separated part of the last adv/action video_key; a key
        // a|KS|b would give KS.
        return server.lastRequest("adv/action").getJSONObject("jsonPara").getStr("video_key").split("\\|")[1];
    }

    @Test
    public void gameRewardedVideoGoesToUnityAndReloads() {
        loggedIn(0, 0);
        jni("ad_show_reward");
        assertEquals(SHOW_REWARD_CLOSE, forwarded());
        assertEquals("KS", watchedChannel());
        // action_id 0 is APPCONST.REWARD_WATCH.
        assertEquals(0, (int) server.lastRequest("adv/action").getJSONObject("jsonPara").getInt("action_id"));
        // -1 marks the KS channel as having nothing loaded right after the show; 90 seconds later
        // a reload has set an index again.
        assertEquals(-1, ADRoutine.loaded_pidIndex[0]);
        later(90000);
        assertTrue(ADRoutine.loaded_pidIndex[0] >= 0);
    }

    @Test
    public void highestPricedLoadedChannelShowsEachItsOwnWay() {
        loggedIn(0, 0);
        String[] byPrice = {"KS", "YLH", "GM"};
        for (int ch = 0; ch < 3; ch++) {
            // Clearing every channel before ch leaves ch the highest-priced one loaded; at ch=2,
            // KS and YLH are reset and GM must be shown.
            for (int other = 0; other < ch; other++) ADRoutine.resetLoadStatus(other);
            ADRoutine.setLoadedIndex(ch);
            int before = forwarded().size();
            jni("ad_show_reward");
            assertEquals(byPrice[ch], watchedChannel());
            // Each channel, whatever SDK it uses, must forward the same three messages.
            assertEquals(SHOW_REWARD_CLOSE, forwarded().subList(before, forwarded().size()));
        }
        // With all four channels cleared nothing is shown, and a loading toast appears instead.
        for (int ch = 0; ch < 4; ch++) ADRoutine.resetLoadStatus(ch);
        jni("ad_show_reward");
        assertTrue(lastToast().contains("广告加载中"));
    }

    @Test
    public void selectAdToLoadGoesRoundTheChannelList() {
        // A fresh map with two KS entries and none for channel 1: selection cycles 1, 2, 1, and
        // the empty channel gives null.
        ADRoutine.adInfoMap = new HashMap<>();
        ArrayList<globalData.rewardAdInfo> ks = new ArrayList<>();
        for (String pid : new String[]{"1", "2"}) {
            globalData.rewardAdInfo info = new globalData.rewardAdInfo();
            info.pid = pid;
            ks.add(info);
        }
        ADRoutine.adInfoMap.put("KS", ks);
        assertEquals("1", ADRoutine.selectAdToLoad(0).pid);
        assertEquals("2", ADRoutine.selectAdToLoad(0).pid);
        assertEquals("1", ADRoutine.selectAdToLoad(0).pid);
        assertNull(ADRoutine.selectAdToLoad(1));
    }

    @Test
    public void tooManyAdClicksEndTheGame() {
        loggedIn(0, 0);
        // MAX_AD_CLICK-1 clicks (4 with the default 5) stay under the limit, each reported with
        // action_id 1, REWARD_CLICK.
        for (int i = 1; i < APPCONST.MAX_AD_CLICK; i++) ADRoutine.setUserClickDownload("key");
        settle();
        assertFalse(ended());
        assertEquals(1, (int) server.lastRequest("adv/action").getJSONObject("jsonPara").getInt("action_id"));
        // There is no settle before the checks, so the fifth click finishes the activity within
        // this call.
        ADRoutine.setUserClickDownload("key");
        assertTrue(GlobalContext.gVity.isFinishing());
        assertTrue(ended());
    }

    @Test
    public void fullScreenVideoLoadsAndShowsOnce() {
        loggedIn(0, 0);
        jni("ad_load_fullscr");
        // A new CsjFullScr sees what the jni call loaded, because the loaded ad is held in a
        // static field.
        assertTrue(new CsjFullScr().getLoadStatus());
        TTFullScreenVideoAd loaded = field(CsjFullScr.class, "mttFullVideoAd");
        jni("ad_show_fullscr");
        assertTrue(field(loaded, "shown"));
        assertNull(field(CsjFullScr.class, "mttFullVideoAd"));
        assertFalse(new CsjFullScr().getLoadStatus());
        // A second show with nothing loaded leaves the field null and shows no toast.
        jni("ad_show_fullscr");
        assertNull(field(CsjFullScr.class, "mttFullVideoAd"));
        assertTrue(shadowOf(app).getShownToasts().isEmpty());
    }

    @Test
    public void fullScreenVideoSetUpByItsOwnInitLoads() {
        game();
        CsjFullScr.init(GlobalContext.gVity);   // before the ad preparation has run CsjInit
        jni("ad_load_fullscr");
        assertTrue(new CsjFullScr().getLoadStatus());
    }

    @Test
    public void expiredKsAdIsDroppedAndReloaded() {
        loggedIn(0, 0);
        KsRewardVideoAd cached = field(KsReward.class, "mRewardVideoAd");
        // Showing the cached ad directly uses it up, so the next show forwards nothing, clears the
        // index and reloads later.
        cached.showRewardVideoAd(GlobalContext.gVity, null);   // used up: no longer enabled
        jni("ad_show_reward");
        assertEquals(List.of(), forwarded());
        assertEquals(-1, ADRoutine.loaded_pidIndex[0]);
        later(90000);
        assertTrue(ADRoutine.loaded_pidIndex[0] >= 0);
    }

    @Test
    public void gameCoversShowAndHide() {
        game();
        jni("COVER_CPP_DEUBG");
        assertNotNull(view(R.id.native_is_debug));
        // before and after bracket the command. The cover must last at least 1.5 s from before it
        // and be gone within 1.54 s after it, with the 20 ms polling steps giving the slack.
        long before = SystemClock.uptimeMillis();
        jni("COVER_GAME_OUTSIDE_UNLOCK");
        long after = SystemClock.uptimeMillis();
        assertNotNull(view(R.id.game_level15_unlock));
        while (view(R.id.game_level15_unlock) != null && SystemClock.uptimeMillis() - after < 3000) later(20);
        long gone = SystemClock.uptimeMillis();
        assertTrue(gone - before >= 1500 && gone - after <= 1540);
        // The finish cover is shown directly and hidden only by its jni command.
        GameDynaCover.showFinishCover();
        assertNotNull(view(R.id.game_press_continue));
        jni("COVER_GAME_FINISH_HIDE");
        assertNull(view(R.id.game_press_continue));
    }

    @Test
    public void bannerIsPinnedBottomCentreAndDislikeRemovesIt() {
        loggedIn(0, 0);
        CsjBanner banner = new CsjBanner();
        banner.csjLoadBottomBanner();
        settle();
        ViewGroup content = GlobalContext.gVity.findViewById(android.R.id.content);
        View ad = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        float density = app.getResources().getDisplayMetrics().density;
        // The banner is 300 by 45 dp rounded to pixels; at density 2 that is 600 by 90.
        assertEquals((int) (300 * density + 0.5f), lp.width);
        assertEquals((int) (45 * density + 0.5f), lp.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, lp.gravity);
        TTNativeExpressAd loaded = field(banner, "mTTAd");
        // Choosing a dislike option detaches the banner view from its parent.
        loaded.getDislikeCallback().onSelected(0, "不感兴趣", false);
        assertNull(ad.getParent());
    }

    @Test
    public void pangleRewardedVideoLoadsTheCsjSlotAndShowsOnce() {
        loggedIn(0, 0);
        // Set to 1 before loading, after which the load is expected to post adv/loadReport with
        // the CSJ slot id.
        globalData.bReportLoad = 1;
        CsjReward csj = new CsjReward();
        csj.csjLoadRewardAd();
        settle();
        assertTrue(csj.getLoadStatus());
        assertEquals("csj_pos_1", server.lastRequest("adv/loadReport").getJSONObject("jsonPara").getStr("pid"));
        csj.csjShowRewardAd(APPCONST.AD_FROM[4]);
        settle();
        assertEquals(SHOW_REWARD_CLOSE, forwarded());
        assertFalse(csj.getLoadStatus());
        // A second show after the ad is used adds no messages, so the count stays 3, and shows no
        // toast.
        csj.csjShowRewardAd(APPCONST.AD_FROM[4]);
        settle();
        assertEquals(3, forwarded().size());
        assertTrue(shadowOf(app).getShownToasts().isEmpty());
    }
}
