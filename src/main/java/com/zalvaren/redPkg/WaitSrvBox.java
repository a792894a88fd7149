/*
 * Shows a cached waiting box over the player, titled with the app name and carrying a
 * caller-supplied tip, and closeBox takes it off again.
 */
package com.zalvaren.redPkg;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.helperFunc;

import bellenix.ibf2.R;

public class WaitSrvBox {
    private View waitDlg;

    private View genView(){
        if(waitDlg == null){
            waitDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_wait_server, null);
        }
        return waitDlg;
    }

    public void showBox(String tips){
        genView();
        GlobalContext.gPlayer.addViewToPlayer(waitDlg, false);

        TextView txtTitle = GlobalContext.gVity.findViewById(R.id.waitServerTitle);
        txtTitle.setText(helperFunc.getAppName(GlobalContext.thisApp));

        TextView txtTips = GlobalContext.gVity.findViewById(R.id.waitServerTips);
        txtTips.setText(tips);

        helperFunc.disableClick(waitDlg);
    }

    /**
     * Returns without effect when the player is null or showBox has never inflated the view.
     */
    public void closeBox(){
        if(GlobalContext.gPlayer == null || waitDlg == null){
            return;
        }
        GlobalContext.gPlayer.removeView(waitDlg);
    }

}
