/*
 * Shows an error dialog over the game player, titled with the app name and holding the error text,
 * and sets what its OK button does from the step that failed: back to the WeChat login button, on
 * to the update check, quit the app, or just close. Each instance inflates its view once and
 * reuses it. showBox attaches the view before it looks up the title, content and button, because
 * those lookups search the whole activity and not the dialog view.
 */
package com.zalvaren.redPkg;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.helperFunc;

import bellenix.ibf2.R;

public class ErrBoxForLogins {
    private View errDlg;
    /**
     * Inflates the layout on the first call only, so repeated showBox calls on the same instance
     * add the same view object again.
     */
    private View genView(){
        if (errDlg == null)
            errDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_err_box, null);
        return errDlg;
    }

    public void showBox(String actionType, String detailInfo, String errStr) {
        genView();
        // Adding the view comes first because the findViewById calls below go through the activity
        // and only find these widgets once the dialog is attached.
        GlobalContext.gPlayer.addViewToPlayer(errDlg, false);
        ((TextView) GlobalContext.gVity.findViewById(R.id.tipsBoxTitle)).setText(helperFunc.getAppName(GlobalContext.thisApp));
        ((TextView) GlobalContext.gVity.findViewById(R.id.tipsBoxContent)).setText("发生错误：" + errStr);

        buttonAct(actionType);
        helperFunc.disableClick(errDlg);
    }

    private void buttonAct(String actionType) {
        Button btnX = GlobalContext.gVity.findViewById(R.id.tipsOkBtn);
        // actionType must not be null, since equals is called on it; any unknown value falls
        // through to the plain close handler.
        if (actionType.equals("loginWithToken")) {
            btnX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalContext.gPlayer.removeView(errDlg);
                    new InitWXLogin().showWxLoginBtnInGame();
                }
            });
        }
        else if (actionType.equals("getUserNotice")) {
            // After a failed notice fetch, OK closes the dialog and moves on to the update check
            // anyway.
            btnX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalContext.gPlayer.removeView(errDlg);
                    new InitVerChk().getUpdateInfo();
                }
            });
        }
        else if (actionType.equals("getUpdateInfo")) {
            // A failed update check is fatal: OK finishes the activity and then kills the whole
            // process.
            btnX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalContext.gPlayer.removeView(errDlg);
                    GlobalContext.gVity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        else {
            btnX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalContext.gPlayer.removeView(errDlg);
                }
            });
        }

    }
}
