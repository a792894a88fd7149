/*
 * Fetches reward results from the server and shows them in a dialog. Each entry point builds the
 * common request body with a jsonPara holding redenv_id. requstRewardData picks the ids and API
 * index from IsRedType, requstRewardData_installed sends redenv_id3, and
 * requestRedpkgId_notInstalled first gets a new id from API 7. All of them end in
 * requestAndShowRewardResult, which posts asynchronously, closes the wait box, copies balances and
 * counters into globalData and shows what was gained. Closing the dialog plays fly-out animations,
 * then removes it and refreshes the cover.
 */
package com.zalvaren.redPkg;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.json.JSONObject;

import com.zalvaren.GameDynaCover;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.OkHttp3Utils;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;

import java.io.IOException;

import okhttp3.Request;

import bellenix.ibf2.R;

/*
 * 接收服务器奖励
 */
public class RecvSrvReward 
{
	/**
	 * Inflated once per instance by genView.
	 */
	private View gotRewardDlg = null;
	
	public RecvSrvReward(){}
	
	private View genView()
	{
		if(gotRewardDlg == null)
			gotRewardDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_display_reward_data, null);
		return gotRewardDlg;
	}
	
	/**
	 * gotx and goty are the money and diamond deltas computed in requestAndShowRewardResult, not
	 * balances.
	 */
	private void showRewardResult(int gotx, int goty)
	{
		float ani[] = {1.0f, 0.8f, 1.0f, 0.8f, 0.5f, 0.5f};
		
		genView();
		GlobalContext.gPlayer.addViewToPlayer(gotRewardDlg, false);	
		
		if(globalData.bShowNotInstallTips)
		{
			TextView tips = GlobalContext.gVity.findViewById(R.id.reward_result_tips);
			tips.setText(globalData.SPUER_REDENV_FAILMSG);
		}		
		// Cleared after each display, so the tip set by requestRedpkgId_notInstalled is shown at
		// most once.
		globalData.bShowNotInstallTips = false;
		
		TextView tv = GlobalContext.gVity.findViewById(R.id.reward_result_money_amount);
		tv.setText("红包" + " X " + gotx);
		tv = GlobalContext.gVity.findViewById(R.id.reward_result_diamond_amount);
		tv.setText("钻石" + " X " + goty);
		
		ImageView ring_money = GlobalContext.gVity.findViewById(R.id.reward_result_ring_money);
		ImageView ring_diamond = GlobalContext.gVity.findViewById(R.id.reward_result_ring_diamond);		
		helperFunc.rotateImage_RING(ring_money, 2000);
		helperFunc.rotateImage_RING(ring_diamond, 2000);	
		
		ImageView rewardResultOkBtn = GlobalContext.gVity.findViewById(R.id.reward_result_close_btn);
		helperFunc.scaleImage_INFINITE(rewardResultOkBtn, ani, 800);
		helperFunc.disableClick(gotRewardDlg);
		rewardResultOkBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) 
			{
				// Stops a second tap from replaying the animations and scheduling a second
				// removal.
				arg0.setClickable(false);
				
				//两个Icon图标飞，然后ok		
				makeIconFly(GlobalContext.gVity.findViewById(R.id.reward_result_money_icon_for_fly), -0.3f, -0.35f);								
				makeIconFly(GlobalContext.gVity.findViewById(R.id.reward_result_diamond_icon_for_fly), 0.15f, -0.35f);
				
				// Created in onClick on the main thread, so it posts to the main looper. The 1500
				// ms delay matches the animation duration, so the dialog goes away as the icons
				// finish.
				new Handler().postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						GlobalContext.gPlayer.removeView(gotRewardDlg);						
						GameDynaCover.showFinishCover();	
						new MainUiCover().updateMoney();
					}
				}, 1500);		
			}
		});
	}	
	
	/**
	 * Runs four animations together for 1500 ms: a fade to 0.4 alpha, six full turns (360*6 = 2160
	 * degrees), a shrink to 40% and a move relative to the parent. Because fillAfter is false, the
	 * view snaps back at the end.
	 */
	private void makeIconFly(View view, float dx, float dy)
	{		
		AnimationSet as = new AnimationSet(true);			
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.4f);        
        RotateAnimation ra = new RotateAnimation(0, 360*6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, dx, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, dy);
        
        as.addAnimation(aa);
        as.addAnimation(ra);       
        as.addAnimation(sa);
        as.addAnimation(ta);        
        as.setDuration(1500);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.setFillAfter(false);
		
        view.setVisibility(View.VISIBLE);
        view.startAnimation(as);
	}
	
	public void requstRewardData()
	{
		JSONObject followJSON = helperFunc.makeCommonReqBody();
		JSONObject jp = new JSONObject();
		// IsRedType 2 sends both ids comma-joined, for example "15,16"; 0 sends id1, and any other
		// value sends id2.
		if(globalData.IsRedType == 2)
			jp.set("redenv_id", globalData.redenv_id1 + "," + globalData.redenv_id2);
		else if(globalData.IsRedType == 0)
			jp.set("redenv_id", globalData.redenv_id1);	
		else
			jp.set("redenv_id", globalData.redenv_id2);	
		
		followJSON.set("jsonPara", jp);	
		int urlIndex = 0;	
		// Type 2 uses API index 21, and every other type uses 8.
		if(globalData.IsRedType == 2)
			urlIndex = 21;
		else
			urlIndex = 8;				
		helperFunc.GameLog("requstRewardData apiIndex=" + urlIndex + " -->" + followJSON.toString());
		
		WaitSrvBox wsb = new WaitSrvBox();
		wsb.showBox("请求奖励ing...");
		
		requestAndShowRewardResult(urlIndex, followJSON, wsb);
	}
	
	public void requstRewardData_installed()
	{
		JSONObject followJSON = helperFunc.makeCommonReqBody();
		JSONObject jp = new JSONObject();	
		jp.set("redenv_id", globalData.redenv_id3);
		followJSON.set("jsonPara", jp);
		helperFunc.GameLog("requstRewardData_installed apiIndex-->" + followJSON.toString());
		WaitSrvBox wsb = new WaitSrvBox();
		wsb.showBox("请求中...");
		requestAndShowRewardResult(8, followJSON, wsb);
	}
	
	public void requestRedpkgId_notInstalled()
	{		
		JSONObject followJSON = helperFunc.makeCommonReqBody();
		JSONObject jp = new JSONObject();		
		jp.set("reward_type", globalData.CHAO_JI_YUN_KONG == 1 ? 1 : 3);
		jp.set("s_type", 99);
		followJSON.set("jsonPara", jp);	
		helperFunc.GameLog("requestRedpkgId_notInstalled 失败-普通红包请求 send-->" + followJSON.toString());
		
		// This step posts to API 7 with no wait box; a network error only shows a toast.
		OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(7), followJSON.toString(), new OkHttp3Utils.HttpCallBack() {		
			@Override
			public void onError(Request request, IOException error){helperFunc.vvToast("网络不稳，申请F失败");}		
			@Override
			public void onSuccess(Request request, String result) 
			{
				helperFunc.GameLog("requestRedpkgId_notInstalled onSuccess recv-->" + result);
				
				JSONObject data = new JSONObject(result);
				// A missing code reads as 911, so a reply without one is treated as a failure.
				int code = data.getInt("code", 911);
				String msg = data.getStr("msg", "NG");
				if(code != 0)
				{
					helperFunc.vvToast("申请F：" + msg);
					return;
				}else
				{
					data = data.getJSONObject("data");
					int redpkg_id = data.getInt("redenv_id");
					requestRewardData_notInstalled(redpkg_id);
					// Set right after the follow-up request starts, so showRewardResult can show
					// the not-installed tip.
					globalData.bShowNotInstallTips = true;
		        }
			}
		});		
	}
	
	private void requestRewardData_notInstalled(int id)
	{
		JSONObject followJSON = helperFunc.makeCommonReqBody();
		JSONObject jp = new JSONObject();
		
		jp.set("redenv_id", id);
		followJSON.set("jsonPara", jp);
		helperFunc.GameLog("requestRewardData_notInstalled-->" + followJSON.toString());
		
		WaitSrvBox wsb = new WaitSrvBox();
		wsb.showBox("请求中...");
		requestAndShowRewardResult(8, followJSON, wsb);
	}
	
	private void requestAndShowRewardResult(int apiIndex, JSONObject followJSON, WaitSrvBox wsbClz)
	{
		OkHttp3Utils.getInstance(false).asyncPost(helperFunc.getApiURL(apiIndex), followJSON.toString(), new OkHttp3Utils.HttpCallBack() {		
			@Override
			public void onError(Request request, IOException error)
			{
				wsbClz.closeBox();
				helperFunc.vvToast("网络不稳，获取奖励失败");
			}		
			@Override
			public void onSuccess(Request request, String result) 
			{
				// The wait box closes first on both the success path and the error path.
				wsbClz.closeBox();
				helperFunc.GameLog("requstRewardData onSuccess recv-->" + result);
				
				JSONObject data = new JSONObject(result);
				int code = data.getInt("code", 911);
				String msg = data.getStr("msg", "NG");

				if(code == 0)
				{
					data = data.getJSONObject("data");
					// Deltas are taken from the server keys as spelled. For example, beforMoney
					// 300 and afterMoney 450 show 150, and globalData keeps 450.
					int dataAfterMoney = data.getInt("afterMoney") - data.getInt("beforMoney");
					int dataAfterDiamonds = data.getInt("afterDiamonds") - data.getInt("beforDiamonds");
					globalData.game_money = data.getInt("afterMoney");
					globalData.game_diamonds = data.getInt("afterDiamonds");		
					// These counters feed the mode and ring test in MainUiCover.
					globalData.renEnvNumFeta = data.getInt("renEnvNumFeta");
					globalData.doubleRedEnv = data.getInt("doubleRedEnv");
					globalData.doubleRedEnvBig = data.getInt("doubleRedEnvBig");
					// Reports only when the server flag and the local switch both equal 1.
					if(data.getInt("is_report") == 1 && globalData.ZHU_CE_XINGWEI_PANDUAN == 1)
					{
						helperFunc.GameLog("投放：按行为报");
						helperFunc.ttBaseReport();
					}
					
					showRewardResult(dataAfterMoney, dataAfterDiamonds);
				}
				else
				{
					helperFunc.vvToast("获取奖励：" + msg);
					// On failure the cover is refreshed with the unchanged globalData values.
					new MainUiCover().updateMoney();
				}
			}
		});
	}
}
