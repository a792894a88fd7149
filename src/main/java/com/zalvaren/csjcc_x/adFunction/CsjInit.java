package com.zalvaren.csjcc_x.adFunction;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.zalvaren.csjcc_x.sdkSupport.TTAdManagerHolder;
import com.zalvaren.ppHelper.GlobalContext;

/**
 * Holds the shared ad native that CsjBanner and CsjFullScr read. It stays null until reqPrivilege
 * runs.
 */
public class CsjInit {

	private static TTAdNative mTTAdNative;

	public static void reqPrivilege() {
		//init a csj环境
		TTAdManager ttAdManager = TTAdManagerHolder.get();
		TTAdManagerHolder.get().requestPermissionIfNecessary(GlobalContext.gVity);
		mTTAdNative = ttAdManager.createAdNative(GlobalContext.gVity);
	}

	public TTAdNative getTTadNative() {
		return mTTAdNative;
	}
}
