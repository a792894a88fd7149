/*
 * Builds and runs the cover screen of the red-packet mode. showUI inflates the cover once,
 * attaches it to the Unity player view, registers an ApkMonitor for package add and remove
 * broadcasts, wires the buttons and forwards an initialized event into Unity. The ad button goes
 * through showAdWaitClick to a RedPkgWaitPlay dialog whose mode depends on shared globalData
 * counters. updateMoney refreshes the balances, and btnLightRing either spins the highlight ring
 * or re-attaches the cover. Views are found through the activity, so the cover must be attached
 * before buttonAct, updateAvatar or updateMoney run.
 */
package com.zalvaren.redPkg;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.StreamProgress;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.http.HttpUtil;

import com.zalvaren.ppHelper.APPCONST;
import com.zalvaren.ppHelper.ApkMonitor;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.globalData;
import com.zalvaren.ppHelper.helperFunc;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import bellenix.ibf2.R;

/*
 * cover
 */
public class MainUiCover 
{
	
	/**
	 * Static, so the 1800 ms entry guard in isFastEnter spans every instance, including the
	 * throwaway ones created by RecvSrvReward.
	 */
	private static long lastClickTime = 0;
	/**
	 * Static, so the cover is inflated once per process and closeUI on any instance removes this
	 * same view.
	 */
	private static View mainUI = null;
	/**
	 * Cached on the first btnLightRing call and reused afterwards.
	 */
	private static ImageView ring = null;
	/**
	 * Per instance, so each new MainUiCover inflates its own about-user dialog.
	 */
	private View aboutUsrDlg = null;
	/**
	 * Built when the class loads, so GlobalContext.thisApp must already be set before the class is
	 * first used.
	 */
	private static final String avatarPic = GlobalContext.thisApp.getFilesDir().getPath() + "/Download/avatar.png";

	
	/**
	 * Inflates with a null root on the first call only; later calls return the same view.
	 */
	private View genCoverView()
	{
		if(mainUI == null)
			mainUI = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_main_cover, null);
		return mainUI;
	}
	
	private View genAboutUsrDlg()
	{
		if(aboutUsrDlg == null)
			aboutUsrDlg = LayoutInflater.from(GlobalContext.gVity).inflate(R.layout.a1_redpkg_about_user, null);
		return aboutUsrDlg;
	}
	
	public void showUI()
	{
		// The return value is ignored; the call matters because it fills mainUI before that view
		// is attached.
		genCoverView();		
		GlobalContext.gPlayer.addViewToPlayer(mainUI, false);
		
		ApkMonitor appReceiver=new ApkMonitor(); 
		IntentFilter filter = new IntentFilter(); 
		filter.addAction(Intent.ACTION_PACKAGE_ADDED); 
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED); 
		// Package add and remove broadcasts carry a package: URI, so without this data scheme the
		// filter would match none of them.
		filter.addDataScheme("package"); 
		GlobalContext.thisApp.registerReceiver(appReceiver, filter); 
		
		buttonAct();
		
		// Sends the event string to a Unity-side callback object named by the first argument.
		UnityPlayer.UnitySendMessage("MaxSdkCallbacks", "ForwardEvent", "name=OnSdkInitializedEvent");
		
	}
	
	private void buttonAct()
	{
		// The lookup goes through the activity, so it finds the button only after mainUI has been
		// added to the player.
		ImageView adBtn = GlobalContext.gVity.findViewById(R.id.main_cover_ad_btn);		
		float shakeControl[] = {0.0f, 10.0f, 0.5f, 0.5f};
		helperFunc.shakeButton(adBtn, shakeControl, 1900, 1000, 3);
		adBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{
				// Debounces repeated taps before the slower 1800 ms check in isFastEnter.
				if(helperFunc.isFastDoubleClick()) return;
				
				showAdWaitClick(APPCONST.AD_FROM[0]);				
			}
		});
		
		// The same scale parameters and 800 ms period are shared by both withdraw buttons.
		float ani[] = {1.0f, 1.1f, 1.0f, 1.1f, 0.5f, 0.5f};
		ImageView withdraw_money_btn = GlobalContext.gVity.findViewById(R.id.main_cover_withdraw_money_btn);
		helperFunc.scaleImage_INFINITE(withdraw_money_btn, ani, 800);		
		withdraw_money_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v)
			{
				if(helperFunc.isFastDoubleClick()) return;				
				new Withdraw().getUserWithdrawReqInfo(true);
			}
		});  
		
		ImageView withdraw_diamond_btn = GlobalContext.gVity.findViewById(R.id.main_cover_withdraw_diamond_btn);
		helperFunc.scaleImage_INFINITE(withdraw_diamond_btn, ani, 800);		
		withdraw_diamond_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v)
			{
				if(helperFunc.isFastDoubleClick()) return;				
				// The diamond button makes the same withdraw request as the money button.
				new Withdraw().getUserWithdrawReqInfo(true);
			}
		});  
		
		ImageView usrAvatar = GlobalContext.gVity.findViewById(R.id.main_cover_usr_avatar);
		usrAvatar.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				if(helperFunc.isFastDoubleClick()) return;	
				showAboutUsr();				
			}
		});  
	}
	
	/**
	 * Picks mode 3 only when every condition holds, otherwise mode 2. For example,
	 * renEnvNumFeta=120, is_show_redenv=3 and both double flags set to 1 give mode 3, while
	 * renEnvNumFeta=99 gives mode 2.
	 */
	public void showAdWaitClick(String adFrom)
	{
		if(isFastEnter()) return;
		
		helperFunc.GameLog("redPkgBtn-->renEnvNumFeta: " + globalData.renEnvNumFeta + 
				" is_show_redenv: " + globalData.is_show_redenv + " doubleRedEnv: " + globalData.doubleRedEnv + " doubleRedEnvBig: " + globalData.doubleRedEnvBig);
		RedPkgWaitPlay waitPlay = new RedPkgWaitPlay();
		if(globalData.renEnvNumFeta >= 100 && (globalData.is_show_redenv == 2 || globalData.is_show_redenv == 3) && globalData.doubleRedEnv != 0 && globalData.doubleRedEnvBig != 0)
			waitPlay.showWaitClickDlg(adFrom, 3);
		else
			waitPlay.showWaitClickDlg(adFrom, 2);
	}
	
	/**
	 * Returns true within 1800 ms of the last accepted entry. lastClickTime changes only on
	 * accepted entries, so blocked taps don't extend the window. For example, after an entry
	 * accepted at 10000, a tap at 11000 (delta 1000) is refused and one at 12000 (delta 2000) is
	 * accepted. A delta of zero or less is accepted.
	 */
	private boolean isFastEnter()
	{
		long nowTime = System.currentTimeMillis();
	    long delta = nowTime - lastClickTime;
	    helperFunc.GameLog(String.format("isFastEnter: 当前时间=%d, 上次时间=%d，时间差=%d", nowTime, lastClickTime, delta));
	    if (0 < delta && delta < 1800L) 
	    {
	        helperFunc.vvToast("请不要快速点击");
	        return true;
	    }
	    lastClickTime = nowTime;
	    return false;
	}
	
	/**
	 * With an empty avatar URL nothing is loaded. Once avatar.png exists it is never downloaded
	 * again, even if the URL changes. A failed download leaves no file, so the next call tries again.
	 */
	public void updateAvatar()
	{
		int length = globalData.game_player_avatar.length();
		// Bound to the main looper, so the decode and setImageBitmap run on the UI thread. Any
		// message reloads from the file; msg.obj is never checked.
		Handler hlr = new Handler(Looper.getMainLooper()) {  // 模拟主线程使用
		    @Override
		    public void handleMessage(Message msg) 			//里面代码会在主线程中执行
		    {
		    	if(new File(avatarPic).exists())
		    	{		    		
		    		Bitmap img = BitmapFactory.decodeFile(avatarPic);
		    		ImageView avatar = GlobalContext.gVity.findViewById(R.id.main_cover_usr_avatar);	
		    		avatar.setImageBitmap(img);
		    	}
		    }
		};
		if (length > 0)
		{			
			ThreadUtil.execute(new Runnable() {
				public void run() 
				{		
					// Obtained up front and sent exactly once, either from finish or from the
					// branch where the file already exists.
					Message msgForUI = hlr.obtainMessage();//子线程不能修改UI，否则会出错，所以应该把消息传入主线程
						
					if(!new File(avatarPic).exists())    	//本地已有，不再下载
			    	{
			    		try {
			    			// downloadFile blocks this worker thread, and finish posts the UI
			    			// refresh through the handler.
			    			HttpUtil.downloadFile(globalData.game_player_avatar, FileUtil.file(avatarPic), new StreamProgress() 
			    			{	
			    				@Override
			    				public void start(){helperFunc.GameLog("updateAvatar 开始下载");}						
			    				@Override
			    				public void progress(long total, long progressSize) { helperFunc.GameLog("updateAvatar " + "已下载：" + FileUtil.readableFileSize(progressSize));}						
			    				@Override
			    				public void finish()
			    				{
			    					helperFunc.GameLog("updateAvatar 下载完成！");
			    					msgForUI.obj = "imgOK";  				
			    					hlr.sendMessage(msgForUI);
			    				}
			    			});	
			    		} catch (Exception e) {
			    			helperFunc.GameLog("updateAvatar 下载失败：" + e.getMessage());
			    			FileUtil.del(avatarPic);
			    		}
			    	}else
			    	{
			    		helperFunc.GameLog("updateAvatar 头像已在本地");
			    		msgForUI.obj = "imgOK";  				
	    				hlr.sendMessage(msgForUI);
			    	}
				}
			});			
        }
	}
	
	/**
	 * Writes both balances from globalData, then re-evaluates the ad button ring.
	 */
	public void updateMoney()
	{
		TextView tv = GlobalContext.gVity.findViewById(R.id.mainGameMoney);		
		tv.setText(String.valueOf(globalData.game_money));	
		tv = GlobalContext.gVity.findViewById(R.id.mainGameDiamond);		
		tv.setText(String.valueOf(globalData.game_diamonds));
		
		btnLightRing();
	}
	
	private void btnLightRing()
	{
		if(ring == null) ring = GlobalContext.gVity.findViewById(R.id.main_cover_adbtn_ring);
		// Uses the same test as showAdWaitClick, so the ring is visible exactly when the ad button
		// would open mode 3.
		if(globalData.renEnvNumFeta >= 100 && (globalData.is_show_redenv == 2 || globalData.is_show_redenv == 3) && globalData.doubleRedEnv != 0 && globalData.doubleRedEnvBig != 0)
		{
			ring.setVisibility(View.VISIBLE);
			helperFunc.rotateImage_RING(ring, 2000);
		}else
		{
			ring.setVisibility(View.INVISIBLE);
			// On every refresh where the test fails, the cover is removed, re-added and rewired,
			// and buttonAct starts the button animations again.
			closeUI();
			GlobalContext.gPlayer.addViewToPlayer(mainUI, false);
			buttonAct();
		}			
	}
	
	public void closeUI()
	{
		// Does nothing when the cover was never inflated.
		if(mainUI != null) GlobalContext.gPlayer.removeView(mainUI);
	}
	
	/**
	 * Attaches the dialog first, because its child views are then looked up through the activity.
	 */
	private void showAboutUsr()
	{
		genAboutUsrDlg();
		GlobalContext.gPlayer.addViewToPlayer(aboutUsrDlg, false);
		
		if(new File(avatarPic).exists())
    	{		    		
    		Bitmap img = BitmapFactory.decodeFile(avatarPic);
    		ImageView avatar = GlobalContext.gVity.findViewById(R.id.about_user_avatar);	
    		avatar.setImageBitmap(img);
    	}
		
		// An empty name leaves whatever text the layout already shows.
		if(globalData.game_player_wxname.length() > 0)
        {
			TextView tv = GlobalContext.gVity.findViewById(R.id.about_user_name);
			tv.setText(globalData.game_player_wxname);
        }
		
		// %d requires game_player_id to be an integer type.
		String swinfo = String.format("用户ID：%d\n软件版本：%s", globalData.game_player_id, helperFunc.getAppVersionName(GlobalContext.thisApp));
		TextView tv = GlobalContext.gVity.findViewById(R.id.about_user_swinfo);
		tv.setText(swinfo);
		
		helperFunc.disableClick(aboutUsrDlg);
		ImageView usrBtn = GlobalContext.gVity.findViewById(R.id.about_user_ok_btn);
		usrBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{
				// The OK button removes only the dialog; the cover stays attached underneath.
				GlobalContext.gPlayer.removeView(aboutUsrDlg);		
			}
		});
	}
}
