/*
 * Activity that decides whether the player reads the agreement text or goes straight to the game
 * entry activity. It reads the "legal" key from eula.u through recordFile. When that key is
 * "agreed" and the launch is not from inside the game, it shows a holding layout and starts
 * entryClz after a delay. Otherwise it loads a1_eula.txt from assets into a scrolling TextView and
 * wires the accept and refuse buttons. Accepting from the splash path stores "agreed" so later
 * launches skip the text, while accepting from the game path just closes this activity.
 */
package com.zalvaren.legal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.core.io.file.FileReader;

import com.syleRen.rtx.x3090Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import bellenix.ibf2.R;

public final class eula extends Activity {

    /**
     * Launch context, either "in_splash" or "in_game", taken from the "startfrom" extra and
     * defaulting to "in_splash".
     */
    private String startFrom;
    private Class entryClz;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFrom="in_splash";
        entryClz = x3090Activity.class;

        getExtraInfo();
        // getExtraInfo overwrites the default with the raw extra, which is null when the caller
        // put none, so the default is restored here before any equals call.
        if(startFrom==null){
            startFrom="in_splash";
        }
        String status = new recordFile().readGameData(this, "eula.u", "legal");
        // readGameData returns "" rather than null for a missing file or key, so a first run lands
        // in the else branch. An in-game launch always shows the text, even after agreement.
        if(status.equals("agreed") && !startFrom.equals("in_game")){
            setContentView(R.layout.a1_legal_harmony_game);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent myintent = new Intent(eula.this, entryClz);
                    // finish() after starting entryClz keeps this screen off the back stack.
                    myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    eula.this.startActivity(myintent);
                    eula.this.finish();
                }
            }, 1800);//延迟1.8秒
        }else{
            setContentView(R.layout.a1_legal_eula);
            TextView gameTitle = findViewById(R.id.GameTitle);
            gameTitle.setText(getString(com.qq.e.R.string.app_name));
            TextView eula_txt = findViewById(R.id.eula_txt); //获取到TextView的控件
            eula_txt.setMovementMethod(ScrollingMovementMethod.getInstance());

            eula_txt.setText(initAssets());
            makeButton();
        }
    }
    private void getExtraInfo(){
        Intent intent = getIntent();
        if(intent==null){
            return;
        }
        startFrom = intent.getStringExtra("startfrom");
    }
    private String initAssets() {
        try {
            // Calls the private InputStream overload below, not Activity.getString(int), and
            // returns null if the asset cannot be opened.
            return getString(getAssets().open("a1_eula.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accept stores consent only on the splash path. Refuse only shows a non-cancelable notice and
     * leaves this screen open, so the game cannot start from here without accepting.
     */
    private void makeButton(){
        ImageView accept = findViewById(R.id.eula_btn_accept);
        ImageView refuse = findViewById(R.id.eula_btn_refuse);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(startFrom.equals("in_splash")) {
                    new recordFile().saveGameDataSingleItem(eula.this, "eula.u", "legal", "agreed");

                    //preapre to go to home
                    setContentView(R.layout.a1_legal_harmony_game);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent myintent = new Intent(eula.this, entryClz);
                            myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            eula.this.startActivity(myintent);
                            eula.this.finish();
                        }
                    }, 2200);//延迟2.2秒
                }
                if(startFrom.equals("in_game")){
                    eula.this.finish();
                }
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseDlg();
            }
        });
    }
    public void refuseDlg(){
        // 定义一个弹出框对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("不同意不能开始游戏哦...");
        // 可否用“取消按钮”关闭对话框
        builder.setCancelable(false);
        // 添加按钮，并为其注册一个事件监听器
        builder.setPositiveButton("我知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭dialog
                        dialog.dismiss();
                    }
                });
        // 显示弹出框
        builder.create().show();
    }

    //读取输入流内容，返回String类型数据
    private String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Lines are rejoined with "\n", so CR/LF endings become LF and each line gets a trailing
        // newline. For example, "a\r\nb" gives "a\nb\n".
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private String huReadFile(String path){
        return new FileReader(path).readString();
    }
}
