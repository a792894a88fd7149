/*
 * Unity host activity that takes string commands from native code, moves them onto the main thread
 * and dispatches each one to ad and overlay helpers. onCreate registers the activity as the native
 * callback and builds the shared GlobalContext before it starts the game shell. Resume and pause
 * are also reported to AppLog.
 */
package com.syleRen.rtx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.bytedance.applog.AppLog;
import com.zalvaren.GameDynaCover;
import com.zalvaren.csjcc_x.adFunction.CsjFullScr;
import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.helperFunc;
import com.zalvaren.redPkg.ADRoutine;
import com.zalvaren.redPkg.MainUiCover;

import bellenix.ibf2.UnityPlayerActivity;

public final class x3090Activity extends UnityPlayerActivity implements JniBridge {

    /**
     * Message code that marks a posted command string; handleMessage ignores messages with any
     * other what value.
     */
    static final int HANDLER_MSG_CALLJAVA = 1000;
    /**
     * This handler is bound to the main looper, so callJava runs on the UI thread no matter which
     * thread onJniCall is called from.
     */
    final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_CALLJAVA) {
                callJava((String) msg.obj);
            }

            super.handleMessage(msg);
        }
    };

    /**
     * GlobalContext is built before runGameShell, because the shell reads GlobalContext.gVity.
     * x3090App.getAppContext is already set here, since the Application's onCreate runs before any
     * activity's onCreate.
     */
    @Override protected void onCreate(Bundle bundle)
    {
        //hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //call super onCreate must be AFTER hide title
        super.onCreate(bundle);
        //uni3d jni callback init
        registerCallBack(this);
        //G_CONTEXT :  save game real windows
        new GlobalContext(x3090App.getAppContext(), this, this.mUnityPlayer);
        //run game main logic
        new uniGameShell().runGameShell();
    }

    /**
     * Every key event goes to the Unity player and its result is returned. super.onKeyDown is
     * never called, so the activity's default Back handling does not run here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public native void registerCallBack(Object obj);//jni call in unity

    @Override
    public void onJniCall(String jniStr) {
        // Wraps the command in a message. The string travels unchanged as msg.obj and
        // handleMessage casts it back.
        Message msg = new Message();
        msg.what = HANDLER_MSG_CALLJAVA;
        msg.obj = jniStr;
        handler.sendMessage(msg);
    }

    protected void onResume() {
        super.onResume();
        /* byte dance data log */
        AppLog.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        /* byte dance data log */
        AppLog.onPause(this);
    }

    /* JNIS CALL CLZ */
    private void callJava(String jniStr) {
        helperFunc.vgLog("u3dActivity", "callJava-->"+jniStr);
        // A null command would throw NullPointerException here on the main thread. Unrecognised
        // commands fall to default and do nothing.
        switch (jniStr) {

            // This case only logs and requests no reward load; the log line says the ad SDK loads
            // again by itself after playback.
            case "ad_load_reward":
                helperFunc.vgLog("u3dActivity", "ad sdk will load self after play***");
                break;

            case "ad_show_reward":
                new ADRoutine().showRewardAd(APPCONST.AD_FROM[4], "***", 2);
                break;

            case "ad_load_fullscr":
                new CsjFullScr().csjLoadFullScrAd();
                break;

            case "ad_show_fullscr":
                new CsjFullScr().csjShowFullScrAd();
                break;

            case "COVER_GAME_FINISH_HIDE":
                GameDynaCover.hideFinishCover();
                break;

            case "COVER_GAME_OUTSIDE_UNLOCK":
                GameDynaCover.showUnlockOutsideHint();
                break;

            case "COVER_CPP_DEUBG":
                GameDynaCover.showCppDebugCover();
                break;

            case "SHOW_REDPKG_LEVEL_WON":
                new MainUiCover().showAdWaitClick(APPCONST.AD_FROM[1]);
                break;
            case "SHOW_REDPKG_LEVEL_FAIL":
                new MainUiCover().showAdWaitClick(APPCONST.AD_FROM[2]);
                break;

            default:
                break;
        }
    }
}
