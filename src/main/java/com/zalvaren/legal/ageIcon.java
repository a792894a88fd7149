/*
 * Lazily inflates two age-rating views through GlobalContext.gVity and caches each in a field, so
 * repeated calls reuse one instance. The splash view is added to GlobalContext.gPlayer and removed
 * again five seconds later. The in-game view is only returned, so the caller decides where it
 * goes.
 */
package com.zalvaren.legal;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.zalvaren.ppHelper.GlobalContext;

import bellenix.ibf2.R;

public class ageIcon {
    private View ageIconViewInSplash;
    private View ageIconViewInGame;
    /**
     * Inflates with no parent, so the view stays unattached until showAgeIconInSplash hands it to
     * gPlayer.
     */
    private View genAgeIconViewInSplash(){
        if(ageIconViewInSplash==null){
            LayoutInflater li = LayoutInflater.from(GlobalContext.gVity);
            ageIconViewInSplash=li.inflate(R.layout.a1_legal_ageicon_in_splash, null);
        }
        return ageIconViewInSplash;
    }
    public void showAgeIconInSplash(){
        genAgeIconViewInSplash();
        GlobalContext.gPlayer.addViewToPlayer(ageIconViewInSplash, false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                GlobalContext.gPlayer.removeViewFromPlayer(ageIconViewInSplash);
            }
        }, 5000);//延迟5秒
    }
    public View genAgeIconInGame(){
        if(ageIconViewInGame==null){
            LayoutInflater li = LayoutInflater.from(GlobalContext.gVity);
            ageIconViewInGame=li.inflate(R.layout.a1_legal_ageicon_in_game, null);
        }
        return ageIconViewInGame;
    }
}
