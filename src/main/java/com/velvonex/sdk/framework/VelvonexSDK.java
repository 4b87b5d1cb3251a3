/*
 * Provides the SDK's single entry object, which an app initialises once and then drives with its
 * activity lifecycle, login, payment, sharing and player-data calls. init stores the context,
 * requests phone-state and storage permissions, creates SdkInfo and DeviceInfo and switches
 * logging by the manifest debug flag. Lifecycle events and player uploads go to the AppsFlyer,
 * Facebook event and statistics observers as EventMessage codes: 1 for create, 2 for pause, 3 for
 * resume and 6 for a player upload. Login, pay and Facebook calls check that init finished, then
 * delegate to the matching action singleton with the stored context.
 */
package com.velvonex.sdk.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.selvalin.sdk.datum.GamePlayer;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.framework.business.AccountAction;
import com.velvonex.sdk.framework.business.AppsFlyerObserver;
import com.velvonex.sdk.framework.business.EventMessage;
import com.velvonex.sdk.framework.business.FacebookEventObserver;
import com.velvonex.sdk.framework.business.FacebookSocialAction;
import com.velvonex.sdk.framework.business.VelvonexStatisticsObserver;
import com.velvonex.sdk.framework.business.PayAction;
import com.velvonex.sdk.iapi.common.ApiCallBack;
import com.velvonex.sdk.iapi.common.IAppStatus;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.iapi.common.ISDKParmas;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class VelvonexSDK implements IAppStatus, ISDKParmas, ISDKInterfaces, IObservable {
	private static VelvonexSDK instance;
	private Context mContext;
	private SdkInfo mSdkInfo;
	private DeviceInfo mDeviceInfo;
	private List<IObserver> mObservers;

	private VelvonexSDK() {}

	public static VelvonexSDK newInstance() {
		if (instance == null) {
			instance = new VelvonexSDK();
		}
		return instance;
	}

	/**
	 * @Description: sdk初始化是否完成
	 * @return true:初始化完成 false:未完成
	 */
	private boolean isSDKInit() {
		// All three fields are set in the same init branch, so this is true only after an init
		// call with a non-null context and callback.
		return (mContext != null && mSdkInfo != null && mDeviceInfo != null);
	}

	/**
	 * @Description: sdk初始化
	 * @param context:上下文对象 null:初始化出错，必需先初始化 callBack:初始化回调结果
	 */
	public void init(Context context, final ApiCallBack callBack) {
		// A null context reports code 101 and stops; a null callback only logs, so nothing is set
		// and nothing is reported.
		if (context == null) {
			Log.e("VelvonexSDK init fail,context can not be null");
			callBack.onFinished(101, null);
		}else if (callBack == null) {
			Log.e("VelvonexSDK init fail,ApiCallBack can not be null");
		}else {
			// A second init leaves the first context and info objects in place and only reports
			// success again with code 100.
			if (mContext == null) {
				Log.d("VelvonexSDK init");
				mContext = context;
				// requestPermissions needs an Activity, so the context is cast to one, with
				// request code 1; init does not wait for the user's answer and continues at once.
				requestSelfPermission(context, new String[] {Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE});
				mSdkInfo = SdkInfo.newInstance(mContext);
				mDeviceInfo = DeviceInfo.newInstance(mContext);
				// isDebugEnable reads through mSdkInfo, so it must come after mSdkInfo is
				// assigned.
				if (isDebugEnable()) {
					Log.d("VelvonexSDK had open debug model");
					Log.enableLog();
				} else {
					Log.d("VelvonexSDK had close debug model");
					Log.disableLog();
				}
				callBack.onFinished(100, null);
				Log.d("VelvonexSDK init success");
			} else {
				Log.d("VelvonexSDK had init");
				callBack.onFinished(100, null);
			}
		}
	}

	private void requestSelfPermission(Context context, String[] permissions){
		ActivityCompat.requestPermissions((Activity)context, permissions, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The observer list exists only from onCreate until onDestroy. Adding outside that window
		// finds no list; notifying reaches no one.
		mObservers = new ArrayList<IObserver>();
		// addObserver skips an observer already in the list, judged by equals.
		addObserver(new AppsFlyerObserver());
		addObserver(new FacebookEventObserver());
		addObserver(new VelvonexStatisticsObserver());
		EventMessage eventMessage = new EventMessage();
		eventMessage.what = 1;
		// mContext is still null here if onCreate runs before init, and observers then receive a
		// null obj.
		eventMessage.obj = mContext;
		notifyObservers(eventMessage);
	}

	@Override
	public void onPause() {
		notifyObservers(new EventMessage(2, mContext));
	}

	@Override
	public void onResume() {
		notifyObservers(new EventMessage(3, mContext));
	}

	@Override
	public void onStop() {}

	@Override
	public void onDestroy() {
		// After this the list is null: notifyObservers delivers nothing, while addObserver and
		// deleteObserver need onCreate to rebuild the list first.
		deleteObservers();
	}

	@Override
	public void onStart() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("VelvonexSDK onActivityResult, requestCode is " + requestCode);
		// handle social action
		if (requestCode == FacebookSocialAction.SHARE_REQUEST_CODE) {
			Log.d("VelvonexSDK FacebookSocialAction onActivityResult");
			FacebookSocialAction.newInstance(mContext).getCallbackManager()
					.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public String getAppId() {
		// These getters use mSdkInfo directly, so they need a completed init first.
		return mSdkInfo.getAppId();
	}

	@Override
	public String getPaySign() {
		return mSdkInfo.getPaySign();
	}

	@Override
	public String getChannelId() {
		return mSdkInfo.getChannelId();
	}

	@Override
	public String getAppsFlyerKey() {
		return mSdkInfo.getAppsFlyerKey();
	}

	@Override
	public boolean isDebugEnable() {
		return mSdkInfo.isDebugEnable();
	}

	@Override
	public void login(Bundle parmas, ApiCallBack callBack) {
		if (callBack == null) {
			// A null callback throws at once, before the init check, since every outcome is
			// reported through it.
			throw new RuntimeException("ApiCallBack can not be null.");
		}
		if (isSDKInit()) {
			Log.d("VelvonexSDK login");
			AccountAction.newInstance(mContext).invokeLoginUI(parmas, callBack);
		} else {
			Log.e("VelvonexSDK not init yet");
			// Login reports the not-initialised case as code 1, while pay uses 202 for the same
			// case.
			callBack.onFinished(1,
					ErrorInfo.errorInfoToJsonObject(new ErrorInfo("sdk not init yet")));
		}
	}

	@Override
	public void pay(Bundle params, ApiCallBack callBack) {
		if (callBack == null) {
			throw new RuntimeException("ApiCallBack can not be null.");
		}
		if (isSDKInit()) {
			Log.d("VelvonexSDK pay params = " + params);
			PayAction.newInstance(mContext).invokePayUI(params, callBack);
		} else {
			Log.e("VelvonexSDK not init yet");
			callBack.onFinished(202,
					ErrorInfo.errorInfoToJsonObject(new ErrorInfo("sdk not init yet")));
		}
	}

	@Override
	public void facebookInvite(String appLinkUrl, String previewImageUrl) {
		// Without init the invite is only logged and dropped.
		if (isSDKInit()) {
			Log.d("VelvonexSDK facebookInvite, the appLinkUrl is " + appLinkUrl + " and the previewImageUrl is " + previewImageUrl);
			FacebookSocialAction.newInstance(mContext).invite(appLinkUrl, previewImageUrl);
		} else {
			Log.e("VelvonexSDK not init yet");
		}
	}

	@Override
	public void facebookShare(String contentTitle, String contentUrl, String contentDesc,
	                          String imageUrl, ApiCallBack callBack) {
		// Without init the share is dropped and the callback is never called.
		if (isSDKInit()) {
			Log.d("VelvonexSDK facebookShare, the contentTitle is " + contentTitle);
			Log.d("VelvonexSDK facebookShare, the contentUrl is " + contentUrl);
			Log.d("VelvonexSDK facebookShare, the contentDesc is " + contentDesc);
			Log.d("VelvonexSDK facebookShare, the imageUrl is " + imageUrl);
			FacebookSocialAction.newInstance(mContext).share(contentTitle, contentUrl, contentDesc, imageUrl, callBack);
		} else {
			Log.e("VelvonexSDK not init yet");
		}
	}

	@Override
	public void uploadGamePlay(GamePlayer player) {
		// Needs no init: the player is forwarded to the observers whenever the list exists.
		EventMessage eventMessage = new EventMessage();
		eventMessage.what = 6;
		eventMessage.obj = player;
		notifyObservers(eventMessage);
	}

	@Override
	public void addObserver(IObserver observer) {
		if (null == observer) {
			throw new NullPointerException("observer == null");
		}
		synchronized (this) {
			if (!mObservers.contains(observer))
				mObservers.add(observer);
		}
	}

	@Override
	public void deleteObserver(IObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	public void deleteObservers() {
		mObservers.clear();
		// notifyObservers checks for a null list, not an empty one, to skip delivery after
		// onDestroy.
		mObservers = null;
	}

	@Override
	public void notifyObservers() {
		// Sends a null message to each observer.
		notifyObservers(null);
	}

	@Override
	public void notifyObservers(EventMessage msg) {
		IObserver[] observers = null;
		// The list is copied under the lock and observers are called outside it. An observer can
		// therefore add or remove observers during update without disturbing this loop. Without a
		// list (before onCreate or after onDestroy) no observer hears of the event.
		synchronized (this) {
			if (mObservers != null) {
				int size = mObservers.size();
				observers = new IObserver[size];
				mObservers.toArray(observers);
			}
		}
		if (observers != null) {
			for (IObserver observer : observers) {
				observer.update(this, msg);
			}
		}
	}

}
