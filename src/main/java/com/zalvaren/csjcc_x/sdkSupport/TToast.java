/*
 * Shows short text toasts, building a new Toast on each call and falling back to a log line when
 * none is available; the two-argument show uses Toast.LENGTH_SHORT.
 */
package com.zalvaren.csjcc_x.sdkSupport;

import android.content.Context;
import android.widget.Toast;

import com.zalvaren.ppHelper.helperFunc;

public final class TToast {


    private static Toast sToast;
    private static boolean isShow;

    public static void show(Context context, String s) {
        TToast.show(context, s, Toast.LENGTH_SHORT);
    }


    public static void show(Context context, String s, int duration) {
        // Nothing is shown or logged unless isShow is true.
        if (isShow) {
            Toast toast = TToast.getToast(context);
            if (toast != null) {
                // 显示时长
                toast.setDuration(duration);
                // 显示文本（转成String类型，避免传入错误的文本类型导致程序崩溃）
                toast.setText(String.valueOf(s));
                // 显示对象
                toast.show();
            }else {
                helperFunc.vgLog("TToast", s);
            }
        }
    }

    /**
     * With a null context this returns the last cached Toast, which is null before any toast and
     * after reset.
     */
    private static Toast getToast(Context context) {
        if (context == null) {
            return TToast.sToast;
        }
        // 吐司需要使用 ApplicationContext
        TToast.sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return TToast.sToast;
    }
    //清除缓存的Toast
    public static void reset(){
        TToast.sToast = null;
    }
}
