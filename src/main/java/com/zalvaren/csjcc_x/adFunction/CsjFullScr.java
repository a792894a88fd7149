package com.zalvaren.csjcc_x.adFunction;

import android.app.Activity;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zalvaren.csjcc_x.sdkSupport.TTAdManagerHolder;
import com.zalvaren.csjcc_x.sdkSupport.TToast;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.helperFunc;

/**
 * The ad native, the loaded ad and mIsLoaded are static, so every instance shares one ad and one
 * load status.
 */
public class CsjFullScr {
	private static final String TAG = "FullScreenVideoActivity";
	private static TTAdNative mTTAdNative;
	private static TTFullScreenVideoAd mttFullVideoAd;

	private static boolean mIsLoaded;
	private boolean mIsExpress = false;
	private boolean mHasShowDownloadActive = false;

	public CsjFullScr() {
		// CsjInit's ad native once reqPrivilege has made it; until then the one init made stays.
		CsjInit ci = new CsjInit();
		if (ci.getTTadNative() != null) mTTAdNative = ci.getTTadNative();
	}

	public static void init(Activity context) {
		//init a csj环境
		TTAdManager ttAdManager = TTAdManagerHolder.get();
		TTAdManagerHolder.get().requestPermissionIfNecessary(GlobalContext.gVity);
		mTTAdNative = ttAdManager.createAdNative(GlobalContext.gVity);
	}

	public void csjLoadFullScrAd() {
		// getExtraInfo must run before loadAd. It sets the code ids and mIsExpress, and
		// mVerticalCodeId is null until it has run.
		getExtraInfo();
		mIsLoaded = false;
		// 1: vertical orientation
		loadAd(mVerticalCodeId, 1);
	}

	public boolean getLoadStatus() {
		return mIsLoaded;
	}

	private String mHorizontalCodeId;
	private String mVerticalCodeId;
	private void getExtraInfo() {
		mHorizontalCodeId = "YOUR_HORIZONTAL_CODE_ID";
		mVerticalCodeId = "YOUR_VERTICAL_CODE_ID";
		mIsExpress = true;
	}

	private void loadAd(String codeId, int orientation) {
		//创建全屏视频广告请求参数AdSlot,具体参数含义参考文档
		AdSlot adSlot;
		if (mIsExpress) {
			//个性化模板全屏视频，参数需要传入密度单位dp,而不是像素px,这里需要注意
			adSlot = new AdSlot.Builder()
					.setCodeId(codeId)
					.setAdLoadType(TTAdLoadType.LOAD)
					.setExpressViewAcceptedSize(500,500)
					.build();
		} else {
			adSlot = new AdSlot.Builder()
					.setAdLoadType(TTAdLoadType.LOAD)
					.setCodeId(codeId)
					.build();
		}
		//请求广告
		mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				helperFunc.vgLog(TAG,"Callback --> onError: " + code + ", " + String.valueOf(message));
				TToast.show(GlobalContext.gVity, message);
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				helperFunc.vgLog(TAG,"Callback --> onFullScreenVideoAdLoad");
				TToast.show(GlobalContext.gVity,"FullVideoAd loaded  广告类型：" + getAdType(ad.getFullVideoAdType()));
				mttFullVideoAd = ad;
				// Loading alone does not make the ad ready. mIsLoaded turns true only in
				// onFullScreenVideoCached(ad).
				mIsLoaded = false;
				mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

					@Override
					public void onAdShow() {
						helperFunc.vgLog(TAG,"Callback --> FullVideoAd show");
						TToast.show(GlobalContext.gVity,"FullVideoAd show");
					}

					@Override
					public void onAdVideoBarClick() {
						helperFunc.vgLog(TAG,"Callback --> FullVideoAd bar click");
						TToast.show(GlobalContext.gVity,"FullVideoAd bar click");
					}

					@Override
					public void onAdClose() {
						helperFunc.vgLog(TAG,"Callback --> FullVideoAd close");
						TToast.show(GlobalContext.gVity,"FullVideoAd close");
					}

					@Override
					public void onVideoComplete() {
						helperFunc.vgLog(TAG,"Callback --> FullVideoAd complete");
						TToast.show(GlobalContext.gVity,"FullVideoAd complete");
					}

					@Override
					public void onSkippedVideo() {
						helperFunc.vgLog(TAG,"Callback --> FullVideoAd skipped");
						TToast.show(GlobalContext.gVity,"FullVideoAd skipped");
					}
				});
				ad.setDownloadListener(new TTAppDownloadListener() {
					@Override
					public void onIdle() {
						// Returning to idle re-arms the "downloading" toast for the next download.
						mHasShowDownloadActive = false;
					}

					@Override
					public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						helperFunc.vgLog("DML","onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName );
						// The toast is shown once per download run, until onIdle clears the flag.
						if (!mHasShowDownloadActive) {
							mHasShowDownloadActive = true;
							TToast.show(GlobalContext.gVity, "下载中，点击下载区域暂停",Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						helperFunc.vgLog("DML","onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName );
						TToast.show(GlobalContext.gVity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
					}

					@Override
					public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						helperFunc.vgLog("DML","onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName );
						TToast.show(GlobalContext.gVity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
					}

					@Override
					public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						helperFunc.vgLog("DML","onDownloadFinished==totalBytes=" + totalBytes +  ",fileName=" + fileName + ",appName=" + appName );
						TToast.show(GlobalContext.gVity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
					}

					@Override
					public void onInstalled(String fileName, String appName) {
						helperFunc.vgLog("DML","onInstalled==" + ",fileName=" + fileName + ",appName=" + appName );
						TToast.show(GlobalContext.gVity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
					}
				});
			}

			@Override
			public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
				helperFunc.vgLog(TAG,"Callback --> onFullScreenVideoCached");
				// Only this overload reports readiness. The no-argument overload below does
				// nothing.
				mIsLoaded = true;
				TToast.show(GlobalContext.gVity,"FullVideoAd video cached");
				// This is a native method, so it must be bound by the loaded native library. If it
				// is not, the call throws UnsatisfiedLinkError.
				CsjFullScrSetLoadStatus(mIsLoaded);
			}

			@Override
			public void onFullScreenVideoCached() {

			}
		});
	}

	/**
	 * Types 0 to 3 get a label. Any other value falls through to the unknown-type text.
	 */
	private String getAdType(int type) {
		switch (type) {
			case 0:
				return "普通全屏视频，type=" + type;
			case 1:
				return "Playable全屏视频，type=" + type;
			case 2:
				return "纯Playable，type=" + type;
			case 3:
				return "直播流，type=" + type;
		}
		return "未知类型+type=" + type;
	}

	/**
	 * Each loaded ad is shown at most once. The reference is cleared after showing, so a new load
	 * is needed before the next show.
	 */
	public void csjShowFullScrAd() {
		//展示广告，并传入广告展示的场景
		if (mttFullVideoAd != null) {
			// Both the native side and mIsLoaded are told "not loaded" before the show starts.
			mIsLoaded = false;
			CsjFullScrSetLoadStatus(false);
			mttFullVideoAd.showFullScreenVideoAd(GlobalContext.gVity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
			mttFullVideoAd = null;
		} else {
			TToast.show(GlobalContext.gVity, "请先加载广告");
		}
	}
	private static native void CsjFullScrSetLoadStatus(boolean IsLoad);
}
