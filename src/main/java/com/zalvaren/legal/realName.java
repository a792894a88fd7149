/*
 * Collects a name and identity-card number, then gates play on the holder's age and the current
 * time. checkRealName is the entry point: with no stored number it adds the input view to
 * GlobalContext.gPlayer and wires its buttons. With a stored number it allows any adult, and
 * allows a minor only during the permitted window; otherwise it shows a dialog that ends the
 * process. A valid submit stores the number in eula.u under "idNo" and reruns checkRealName. It
 * then continues through helperFunc.prepareAdETC and, when APPCONST.bWithRedpkg is set,
 * InitVerChk.nextStep.
 */
package com.zalvaren.legal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdcardUtil;

import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.helperFunc;
import com.zalvaren.redPkg.InitVerChk;
import com.syleRen.rtx.x3090Activity;

import bellenix.ibf2.R;

public class realName {
    private View realNameDialog;
    private Class entryClz;
    public realName(){
        entryClz = x3090Activity.class;
    }
    public View genView(){
        if(realNameDialog==null){
            LayoutInflater li = LayoutInflater.from(GlobalContext.gVity);
            realNameDialog=li.inflate(R.layout.a1_legal_realname, null);
        }
        return realNameDialog;
    }
    public void buttonAct(){
        Button submit = GlobalContext.gVity.findViewById(R.id.realName_btn_submit);
        Button close = GlobalContext.gVity.findViewById(R.id.realName_btn_close);
        View error_tip = GlobalContext.gVity.findViewById(R.id.error_tip);
        error_tip.setVisibility(View.GONE);    //error_tip不可见
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText realName = GlobalContext.gVity.findViewById(R.id.usrname);
                EditText realNumber = GlobalContext.gVity.findViewById(R.id.idnumber);
                String rName = realName.getText().toString();
                String rNumber = realNumber.getText().toString();
                // An empty name, or a number that IdcardUtil rejects, shows the error tip and
                // keeps the dialog open without storing anything.
                if(rName.equals("") || !checkIdNum(rNumber)){
                    View error_tip = GlobalContext.gVity.findViewById(R.id.error_tip);
                    error_tip.setVisibility(View.VISIBLE);
                    return;
                }
                new recordFile().saveGameDataSingleItem(GlobalContext.thisApp, "eula.u", "idNo", rNumber);

                GlobalContext.gPlayer.removeView(realNameDialog);
                // Runs after the save, so it now reads the new number and goes straight to the age
                // and time check.
                checkRealName();
                helperFunc.prepareAdETC();
                if(APPCONST.bWithRedpkg) {
                    new InitVerChk().nextStep();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalContext.gPlayer.removeView(realNameDialog);
                // Closing without submitting exits the whole process when bForceRealName is set;
                // otherwise play continues without a stored number.
                if(APPCONST.bForceRealName){
                    GlobalContext.gVity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
                //if not force real name
                helperFunc.prepareAdETC();
                if(APPCONST.bWithRedpkg) {
                    new InitVerChk().nextStep();
                }
            }
        });
    }
    public void rnRefuseForQQMarket() {
        // 定义一个弹出框对象
        AlertDialog.Builder builder = new AlertDialog.Builder(GlobalContext.gVity);
        builder.setTitle("提示");
        builder.setMessage("根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。");
        // 可否用“取消按钮”关闭对话框
        builder.setCancelable(false);
        // 添加按钮，并为其注册一个事件监听器
        builder.setPositiveButton("我知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭dialog
                        dialog.dismiss();
                        GlobalContext.gVity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                });
        // 显示弹出框
        builder.create().show();
    }
    public void showRealNameDlg(){
        if(GlobalContext.gPlayer!=null){
            genView();
            GlobalContext.gPlayer.addViewToPlayer(realNameDialog, false);
            buttonAct();
            // buttonAct runs after the view is added because its lookups go through the activity.
            // When gPlayer is null, nothing is shown.
            helperFunc.disableClick(realNameDialog);
        }
    }
    public boolean checkRealName(){
        if(getRealNameIdNum().equals("")){
            showRealNameDlg();
            return false;
        }
        return checkAllowedTime();
    }
    private boolean checkAllowedTime(){
        int age = getAge(getRealNameIdNum());
        int day = dayOfWeek();
        int hour = currentHour();
        // Adults pass at any time. For a minor, hutool's dayOfWeek counts Sunday as 1 and Saturday
        // as 7, and hour uses a 24-hour clock, so hour==20 covers 20:00 to 20:59. For example, a
        // 16-year-old on a Friday (6) at 20:30 passes, but at 21:05 gets the refusal dialog.
        if(age>=18){
            return true;
        }
        //未成年人仅能在周五、周六、周日20时至21时进入游戏
        if(day==1 || day==6|| day==7){ //周日、周五、周六
            if(hour==20){
                return true;
            }
        }
        rnRefuseForQQMarket();
        return false;
    }

    //读取已保存的身份证号
    public String getRealNameIdNum(){
        // Returns "" when nothing was saved, which checkRealName treats as not yet verified.
        return new recordFile().readGameData(GlobalContext.thisApp, "eula.u", "idNo");
    }
    public boolean checkIdNum(String iNum){
        return IdcardUtil.isValidCard(iNum);
    }
    public int getAge(String iNum){
        // The age is derived by IdcardUtil from the birth date inside the number.
        return IdcardUtil.getAgeByIdCard(iNum);
    }
    public int dayOfWeek(){
        return DateUtil.dayOfWeek(DateUtil.date());
    }
    public int currentHour(){
        return DateUtil.hour(DateUtil.date(), true);
    }
}
