/*
 * Reads the app's configuration from the application meta-data declared in its Android manifest
 * and caches each value in a field after the first read. newInstance creates the single instance
 * and also stores the Context that every lookup uses, so it must get a non-null context before any
 * getter runs. The three private helpers query PackageManager with GET_META_DATA. When the package
 * lookup fails they fall back to a default: an empty string, -1 or false.
 */
package com.velvonex.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velvonex.sdk.utils.Log;

public class SdkInfo {
	private static final String SDK_VERSION = "1.0.0";
	private static final String JH_APP_ID = "JH_APPID";
	private static final String APPS_FLYER_KEY = "APPS_FLYER_KEY";
	private static final String PAY_SIGN = "PAY_SIGN";
	private static final String JH_CHANNEL = "VELVONEX Channel";
	private static final String VELVONEX_PAY_TYPE = "VELVONEX_PAY_TYPE";
	private static final String JH_DEBUG = "VELVONEX_DEBUG";

	/**
	 * Static and set only together with the instance, so the context passed to the first
	 * newInstance call serves every later lookup.
	 */
	private static Context mContext;
	private String appsFlyerKey;
	private String appId;
	private String velvonexChannel;
	private String velvonexPayType;
	private String appKey;
	private Boolean isDebugEnable;
	private static SdkInfo instance;

	private SdkInfo() {
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static SdkInfo newInstance(Context context) {
		if (instance == null) {
			instance = new SdkInfo();
			mContext = context;
		}
		return instance;
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	public String getAppId() {
		if (appId == null) {
			// Never null, so it is cached after one read: an absent key gives Bundle.getInt's
			// default 0, hence "0", and a failed package lookup gives "-1".
			appId = String.valueOf(getIntegerMetaData(JH_APP_ID));
		}
		return appId;
	}

	public String getAppsFlyerKey() {
		if (appsFlyerKey == null) {
			// getMetaData returns null for an absent key, which is not cached and is looked up
			// again next time, but the empty string from a failed lookup is cached.
			appsFlyerKey = getMetaData(APPS_FLYER_KEY);
		}
		return appsFlyerKey;
	}
	
	public String getPaySign() {
		if (appKey == null) {
			appKey = getMetaData(PAY_SIGN);
		}
		return appKey;
	}
	
	public String getChannelId(){
		if(velvonexChannel == null) {
			velvonexChannel = getMetaData(JH_CHANNEL);
		}
		return velvonexChannel;
	}

	public String getVelvonexPayType() {
		if (velvonexPayType == null) {
			// Strips every "pay" from the configured value, e.g. "paygoogle" becomes "google". A
			// missing key stays null, so it is read again on the next call.
			velvonexPayType = getMetaData(VELVONEX_PAY_TYPE);
			if (velvonexPayType != null) velvonexPayType = velvonexPayType.replace("pay","");
		}
		return velvonexPayType;
	}

	public boolean isDebugEnable(){
		if (isDebugEnable == null) {
			// The Boolean wrapper's null marks the value as not yet read; the result is never
			// null, so the flag is read once.
			isDebugEnable = getBooleanMetaData(JH_DEBUG);
		}
		return isDebugEnable;
	}

	private String getMetaData(String key) {
		String value = "";
		ApplicationInfo appInfo;
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
			e.printStackTrace();
			return value;
		}
		if (appInfo.metaData != null) {
			value = appInfo.metaData.getString(key);
		} else {
			Log.w("sdkinfo metaData is null");
		}
		return value;
	}

	private Integer getIntegerMetaData(String key) {
		// -1 marks a failed package lookup, while an absent key in an existing bundle yields 0
		// from getInt.
		Integer value = -1;
		ApplicationInfo appInfo;
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
			e.printStackTrace();
			return value;
		}
		if (appInfo.metaData != null) {
			value = appInfo.metaData.getInt(key);
		} else {
			Log.w("sdkinfo metaData is null");
		}
		return value;
	}

	private Boolean getBooleanMetaData(String key) {
		Boolean value = false;
		ApplicationInfo appInfo;
		try {
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
			e.printStackTrace();
			return value;
		}
		if (appInfo.metaData != null) {
			value = appInfo.metaData.getBoolean(key);
		} else {
			Log.w("sdkinfo metaData is null");
		}
		return value;
	}
}
