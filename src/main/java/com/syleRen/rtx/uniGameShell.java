/*
 * Runs the game's startup steps in order: OAID initialization and device-ID lookup, the age icon
 * on the splash screen, then the server user-notice request.
 */
package com.syleRen.rtx;

import com.zalvaren.legal.ageIcon;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.oaidUtil;
import com.zalvaren.redPkg.InitSvrNotice;

public class uniGameShell {

    public void runGameShell() {
        /* oaid */
        oaidUtil.initOaid();
        oaidUtil.oaidClz.getDeviceIds(GlobalContext.gVity);
        showAgeIcon();
        /* game special dep */
        new InitSvrNotice().getUserNotice();
    }

    /* add age icon here */
    private void showAgeIcon() {
        new ageIcon().showAgeIconInSplash();
    }
}
