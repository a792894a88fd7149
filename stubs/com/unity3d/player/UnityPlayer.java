// Stand-in for the Unity engine player: a dark FrameLayout standing for the game area. Overlay
// views go on top of it, messages and keys to the game are written to the log (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Activity activity) {
        super(activity);
        setBackgroundColor(0xFF101418);
    }

    public void addViewToPlayer(View view, boolean unused) {
        if (view.getParent() == this) {
            view.bringToFront();
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + ": " + message);
    }

    public boolean injectEvent(InputEvent event) {
        if (event instanceof KeyEvent) {
            KeyEvent key = (KeyEvent) event;
            Log.i("Unity", "injectEvent keyCode=" + key.getKeyCode() + " action=" + key.getAction());
        } else {
            Log.i("Unity", "injectEvent " + event);
        }
        return true;
    }
}
