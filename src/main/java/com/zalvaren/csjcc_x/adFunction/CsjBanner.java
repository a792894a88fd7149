package com.zalvaren.csjcc_x.adFunction;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalvaren.csjcc_x.sdkSupport.DislikeDialog;
import com.zalvaren.csjcc_x.sdkSupport.TTAdManagerHolder;
import com.zalvaren.csjcc_x.sdkSupport.TToast;
import com.zalvaren.ppHelper.GlobalContext;
import com.zalvaren.ppHelper.helperFunc;

import java.util.List;

/**
 * Loads one express banner and pins it to the bottom of the activity's content view. mTTAdNative
 * and mExpressBannerView are static and shared by all instances. CsjInit's ad native, once made,
 * is used; until then the one init made.
 */
public class CsjBanner {
	private String classTag = "CsjBanner";
	private static TTAdNative mTTAdNative;
	private TTNativeExpressAd mTTAd;
	private long startTime = 0;
	private boolean mHasShowDownloadActive = false;
	private static View mExpressBannerView = null;

	public CsjBanner() {
		// CsjInit only sets this value inside reqPrivilege; until that runs, the one init made stays.
		CsjInit ci = new CsjInit();
		if (ci.getTTadNative() != null) mTTAdNative = ci.getTTadNative();
	}

	/**
	 * The context argument is not read; GlobalContext.gVity is used instead.
	 */
	public static void init(Activity context) {
		//init a csj环境
		TTAdManager ttAdManager = TTAdManagerHolder.get();
		TTAdManagerHolder.get().requestPermissionIfNecessary(GlobalContext.gVity);
		mTTAdNative = ttAdManager.createAdNative(GlobalContext.gVity);
	}


	/**
	 * dip转为PX
	 */
	private static float dip2Px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 makes the later (int) cast round to the nearest pixel. For example, 45 dp at
		// density 2.75 gives 123.75 + 0.5 = 124.25, which becomes 124 px.
		return dip * density + 0.5f;
	}

	/**
	 * 获取根布局
	 */
	public ViewGroup getRootLayout(Activity activity) {
		if (activity == null) {
			return null;
		}
		return activity.findViewById(android.R.id.content);
	}


	/**
	 * 添加view到布局
	 */
	public void addAdView(Activity activity, View view, ViewGroup.LayoutParams params) {
		// todo 要在主线程中,目前先这样,此处可以使用handler
		if (activity == null || view == null || params == null) {
			return;
		}
		ViewGroup topLayout = getRootLayout(activity);
		if (topLayout == null) {
			return;
		}
		topLayout.addView(view, params);
	}

	/**
	 * 从布局删除view
	 */
	public void removeAdView(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		ViewGroup topLayout = getRootLayout(activity);
		if (topLayout == null) {
			return;
		}
		topLayout.removeView(view);
	}

	public void csjLoadBottomBanner() {
		// Clearing these flags lets the render timing and the one-time download toast start fresh
		// for each new banner.
		startTime = 0;
		mHasShowDownloadActive = false;
		loadExpressAd("YOUR_BANNER_CODE_ID", 600, 90);
	}

	/**
	 * 加载Banner广告
	 */
	private void loadExpressAd(String codeId, int expressViewWidth, int  expressViewHeight) {
		// Any banner from an earlier load is detached before the new request, so at most one
		// banner sits in the layout.
		if (mExpressBannerView != null) {
			removeAdView(GlobalContext.gVity, mExpressBannerView);
		}
		//request Banner ad
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setAdCount(1)
				.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
				.build();
		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				helperFunc.vgLog(classTag,"load error : " + code + ", " + message);
				if (mExpressBannerView != null) {
					removeAdView(GlobalContext.gVity, mExpressBannerView);
				}
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty result returns quietly. Any previous banner was already detached before
				// the request.
				if (ads == null || ads.size() == 0) {
					return;
				}
				mTTAd = ads.get(0);
				// Carousel interval of 20 * 1000 = 20000 ms.
				mTTAd.setSlideIntervalTime(20*1000);
				bindAdListener(mTTAd);
				//render Banner ad
				startTime = System.currentTimeMillis();
				helperFunc.vgLog(classTag,"banner load success!");
				CsjShowBanner();
			}
		});
	}

	/**
	 * 展示广告
	 */
	private void CsjShowBanner() {
		if (mTTAd != null) {
			//render Banner ad
			mTTAd.render();
		} else {
			TToast.show(GlobalContext.gVity, "请先加载广告..");
		}
	}

	/**
	 * banner广告交互监听器
	 */
	private void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				TToast.show(GlobalContext.gVity, "广告被点击");
			}

			@Override
			public void onAdShow(View view, int type) {
				helperFunc.vgLog(classTag,"广告展示");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				helperFunc.vgLog(classTag,"render fail:" + (System.currentTimeMillis() - startTime));
				TToast.show(GlobalContext.gVity, msg + " code:" + code);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				helperFunc.vgLog(classTag,"render suc:" + (System.currentTimeMillis() - startTime));
				//返回view的宽高 单位 dp
				helperFunc.vgLog(classTag,"Banner渲染成功");
				mExpressBannerView = view;
				// The banner is always placed at 300 x 45 dp, half the 600 x 90 requested in
				// csjLoadBottomBanner. The ratio stays the same, 6.67 : 1.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)dip2Px(GlobalContext.gVity, 300f), (int)dip2Px(GlobalContext.gVity, 45f));
				params.gravity = Gravity.BOTTOM | Gravity.CENTER;
				// ViewGroup.addView throws if the child already has a parent. Detaching it from
				// the content view first makes a repeated render safe to re-add.
				removeAdView(GlobalContext.gVity, mExpressBannerView);
				addAdView(GlobalContext.gVity, mExpressBannerView, params);
			}
		});
		bindDislike(ad, false);
		// 4: download-type interaction
		if (ad.getInteractionType() != 4) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				helperFunc.vgLog(classTag,"点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				// The toast appears once per load. Only csjLoadBottomBanner resets this flag.
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
					TToast.show(GlobalContext.gVity, "下载中，点击暂停", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				TToast.show(GlobalContext.gVity, "下载暂停，点击继续", Toast.LENGTH_LONG);
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				TToast.show(GlobalContext.gVity, "下载失败，点击重新下载", Toast.LENGTH_LONG);
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				TToast.show(GlobalContext.gVity, "安装完成，点击图片打开", Toast.LENGTH_LONG);
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				TToast.show(GlobalContext.gVity, "点击安装", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * 设置广告的不喜欢, 注意：强烈建议设置该逻辑，如果不设置dislike处理逻辑，则模板广告中的 dislike区域不响应dislike事件。
	 */
	private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		// The only caller passes false, so the SDK-styled dislike callback is the one in use.
		if (customStyle) {
			//使用自定义样式
			DislikeInfo dislikeInfo = ad.getDislikeInfo();
			// If there are no filter words, no custom dialog is attached and the method returns.
			if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
				return;
			}
			final DislikeDialog dislikeDialog = new DislikeDialog(GlobalContext.gVity, dislikeInfo);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					//可以用一个轻提示提示用户点击事件生效
					TToast.show(GlobalContext.gVity, "自定样式-点击 " + filterWord.getName());
					removeAdView(GlobalContext.gVity, mExpressBannerView);
					//用户选择不喜欢原因后，移除广告展示
				}
			});
			dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
				@Override
				public void onClick(PersonalizationPrompt personalizationPrompt) {
					TToast.show(GlobalContext.gVity, "点击了为什么看到此广告");
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}
		//使用SDK自带样式
		ad.setDislikeCallback(GlobalContext.gVity, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				helperFunc.vgLog(classTag,"SDK样式-点击 " + value);
				removeAdView(GlobalContext.gVity, mExpressBannerView);
				//用户选择不喜欢原因后，移除广告展示
				if (enforce) {
					TToast.show(GlobalContext.gVity, "模版Banner 穿山甲sdk强制将view关闭了");
				}
			}

			@Override
			public void onCancel() {
				helperFunc.vgLog(classTag,"SDK样式-点击取消");
			}

			@Override
			public void onShow() {

			}

		});

	}
}
