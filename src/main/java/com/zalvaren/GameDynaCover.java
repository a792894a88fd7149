package com.zalvaren;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.helperFunc;

import bellenix.ibf2.R;

/**
 * Each cover view is inflated once on first use and kept in a static field. Later show calls take
 * that same instance off the player, if it is there, and add it again.
 */
public class GameDynaCover {
	private static View levelFinishCover = null;//显示点击继续进入下一关的View
	private static View unlockOutSideHint = null;//提示离开练习关并且解锁了外层
	private static View cppDebugCover = null;//提示当前so是debug版本

	/**
	 * One pulse array is shared by all three covers, so any edit here changes every cover's
	 * animation.
	 */
	private static float ani[] = {1f,1.2f,1f,1.2f,0.5f,0.5f};
	private static View genFinishView() {
		if(levelFinishCover == null) {
			levelFinishCover = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_game_cover_tapcontinue,null);
		}
		return levelFinishCover;
	}
	
	private static View genUnlockHintView() {
		if(unlockOutSideHint == null) {
			unlockOutSideHint = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_game_cover_outside,null);
		}
		return unlockOutSideHint;
	}

	private static View genCppDebugCoverView() {
		if(cppDebugCover == null) {
			cppDebugCover = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_game_cover_cppdebug,null);
		}
		return cppDebugCover;
	}

	public static void showFinishCover() {
		genFinishView();
		GlobalContext.gPlayer.removeView(levelFinishCover);
		GlobalContext.gPlayer.addViewToPlayer(levelFinishCover, false);
		// The pulse target is looked up through the activity rather than the cover view, so the
		// lookup runs after the cover has been added.
		helperFunc.scaleImage_INFINITE(GlobalContext.gVity.findViewById(R.id.game_press_continue),ani,800);
	}

	public static void hideFinishCover() {
		// If no cover has been shown yet, this does nothing.
		if(levelFinishCover != null) GlobalContext.gPlayer.removeView(levelFinishCover);
	}

	public static void showUnlockOutsideHint() {
		genUnlockHintView();
		GlobalContext.gPlayer.removeView(unlockOutSideHint);
		GlobalContext.gPlayer.addViewToPlayer(unlockOutSideHint, false);
		helperFunc.scaleImage_INFINITE(GlobalContext.gVity.findViewById(R.id.game_level15_unlock),ani,800);
		// The hint removes itself after 1500 ms. new Handler() binds to the calling thread's
		// Looper, so this must be called on a thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(unlockOutSideHint != null)
					GlobalContext.gPlayer.removeView(unlockOutSideHint);
			}
		}, 1500);
	}

	public static void showCppDebugCover() {
		genCppDebugCoverView();
		GlobalContext.gPlayer.removeView(cppDebugCover);
		GlobalContext.gPlayer.addViewToPlayer(cppDebugCover, false);
		helperFunc.scaleImage_INFINITE(GlobalContext.gVity.findViewById(R.id.native_is_debug),ani,800);
	}
}
