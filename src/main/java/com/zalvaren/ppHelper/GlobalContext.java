package com.zalvaren.ppHelper;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The game's real windows, kept for the whole app: built once in x3090Activity.onCreate.
 */
public class GlobalContext {
    public static Context thisApp;       // the Application
    public static Activity gVity;        // the game activity
    public static UnityPlayer gPlayer;   // the Unity player every cover and dialog is added to

    public GlobalContext(Context appContext, Activity activity, UnityPlayer player) {
        thisApp = appContext;
        gVity = activity;
        gPlayer = player;
    }
}
