/*
 * Inflates the in-game agreement link view once, adds it to GlobalContext.gPlayer, then restyles
 * its button. A tap opens the eula activity with "startfrom" set to "in_game", so that screen
 * shows the text and accept simply closes it.
 */
package com.zalvaren.legal;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zalvaren.ppHelper.GlobalContext;

import bellenix.ibf2.R;

public class eulaBtn {
    private View eulaBtnViewInGame;
    private View ageIconViewInGame;
    private View genEulaBtnViewInGame(){
        if(eulaBtnViewInGame==null){
            LayoutInflater li = LayoutInflater.from(GlobalContext.gVity);
            eulaBtnViewInGame=li.inflate(R.layout.a1_legal_eula_btn_ingame, null);
        }
        return eulaBtnViewInGame;
    }
    public void showEulaBtnInGame(){
        genEulaBtnViewInGame();
        GlobalContext.gPlayer.addViewToPlayer(eulaBtnViewInGame, false);

        // The button is looked up through the activity, so it is found only because the view was
        // added on the line above.
        Button openEula = GlobalContext.gVity.findViewById(R.id.open_eula_ingame);
        openEula.setBackgroundColor(Color.TRANSPARENT);
        openEula.setTextColor(Color.rgb(44,44,44));
        openEula.setText("服务协议 | 隐私政策");

        openEula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(GlobalContext.gVity, eula.class);
                myintent.putExtra("startfrom","in_game");
                GlobalContext.gVity.startActivity(myintent);
            }
        });
    }
}
