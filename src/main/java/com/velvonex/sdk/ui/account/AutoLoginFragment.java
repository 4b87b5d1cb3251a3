/*
 * Offers a returning user the stored account, with choices to continue, switch account, or log in
 * or bind through another platform. The stored UserInfo decides which buttons show and how
 * continuing logs in: user types 0 and 1 resend the stored name and password, and any other type
 * sends a signed other-platform request. The Facebook and Google buttons keep their ILogin handler
 * so activity results can be routed back to it, Facebook here and Google through the host
 * activity. All results flow through the WrapCallBack that the host sets.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.common.UserInfo;
import com.velvonex.sdk.framework.business.AccountAction;
import com.velvonex.sdk.framework.business.AccountManager;
import com.velvonex.sdk.framework.business.FacebookLogin;
import com.velvonex.sdk.ui.base.BaseFragment;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ResourceUtils;
import com.velvonex.sdk.utils.TimeUtil;
import com.velvonex.sdk.utils.UrlParmasUtil;

/**
 * 说明：自动登录界面
 */
public class AutoLoginFragment extends BaseFragment {
    private Button mContinueGame;
    private TextView mUserName;
    private LinearLayout mSwitchAccount;
    private Button mVelvonexLogin;
    private Button mFaceBookLogin;
    private Button mGoogleLogin;
    private Button mWechatLogin;
    private UserInfo mUserInfo;
    private LinearLayout mBindAccountLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("AutoLoginFragment onCreateView invoke");
        // rootView is assigned before super.onCreateView because initVariable and the other init
        // methods read it.
        rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "velvonex_fragment_auto_login"), container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initVariable() {
        mUserName = (TextView) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_auto_login_user_name"));
        mBindAccountLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_auto_login_bind_layout"));
        mSwitchAccount = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_auto_login_switch_account"));
        mContinueGame = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_auto_login_continue"));
        mVelvonexLogin = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login"));
        mFaceBookLogin = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_facebook_login"));
        mGoogleLogin = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_google_login"));
        mWechatLogin = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_wechat_login"));
        // Reads the account currently stored by AccountManager; initView and login both
        // dereference it without a null check.
        mUserInfo = AccountManager.newInstance(mActivity).getUserInfo();
    }

    @Override
    public void initListener() {
        mSwitchAccount.setOnClickListener(this);
        mContinueGame.setOnClickListener(this);
        mVelvonexLogin.setOnClickListener(this);
        mFaceBookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mUserName.setText(mUserInfo.getUserName());
        int userType = mUserInfo.getUserType();
        // Type 0 hides the Velvonex button; types 2 and 3 hide the whole bind section.
        if (userType == 0) {
            mVelvonexLogin.setVisibility(View.GONE);
        } else if (userType == 3 || userType == 2) {
            mBindAccountLayout.setVisibility(View.GONE);
        }
        // Back is hidden because back from this screen closes the whole window in the host
        // activity.
        mTitleBar.hideBackButton();
        mTitleBar.setTitleText(ResourceUtils.getStringId(mActivity, "velvonex_login"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mSwitchAccount.getId()) {
            switchAccount();
        } else if (id == mContinueGame.getId()) {
            login();
        } else if (id == mFaceBookLogin.getId()) {
            Bundle parmas = new Bundle();
            // Facebook, Google and WeChat all send login_type 5; the third argument to
            // AccountAction.login differs: 2 for Facebook, 3 for Google, 4 for WeChat, and 1 for
            // continuing with a password.
            parmas.putInt("login_type", 5);
            parmas.putString("user_info", AccountManager.newInstance(mActivity).userInfoToJson(mUserInfo));
            // Passing this fragment and keeping the returned ILogin lets onActivityResult route
            // the Facebook result back to its handler.
            mILogin = AccountAction.newInstance(mActivity).login(this, parmas, 2, mWrapCallBack);
        } else if (id == mVelvonexLogin.getId()) {
            // Menu 5 in the host is the bind screen, and the launch extras are passed on
            // unchanged.
            mFragmentChange.onFragmentChange(5, getExtra());
        } else if (id == mWechatLogin.getId()) {
            Bundle parmas = new Bundle();
            parmas.putInt("login_type", 5);
            // WeChat gets the activity, not the fragment, and neither the user_info nor the
            // returned handler is kept, so no activity result is routed to it.
            AccountAction.newInstance(mActivity).login(mActivity, parmas, 4, mWrapCallBack);
        } else if (id == mGoogleLogin.getId()) {
            Bundle parmas = new Bundle();
            parmas.putInt("login_type", 5);
            parmas.putString("user_info", AccountManager.newInstance(mActivity).userInfoToJson(mUserInfo));
            mILogin = AccountAction.newInstance(mActivity).login(this, parmas, 3, mWrapCallBack);
        }
    }

    /*选择继续登录游戏的方式*/
    private void login() {
        // The dialog stays until innerCallBack receives status 0, 1 or 4.
        mDialog.showDialog("velvonex_login_process");
        int userType = mUserInfo.getUserType();
        Bundle parmas = new Bundle();
        // Types 0 and 1 take the password path, and every other type takes the signed path. For
        // example, type 3 sends platform "3" and user_type 3, while a type such as 4 sends neither
        // key but still signs the rest.
        if (userType != 0 && userType != 1) {
            parmas.putString("user_name", mUserInfo.getUserName());
            parmas.putString("open_id", mUserInfo.getOpenId());
            if (userType == 2) {
                parmas.putString("platform", "2");
                parmas.putInt("user_type", 2);
            } else if (userType == 3) {
                parmas.putString("platform", "3");
                parmas.putInt("user_type", 3);
            }
            parmas.putString("extra_data", DeviceInfo.newInstance(mActivity).getDeviceInfo());
            // TimeUtil.unixTime() is turned into a string by concatenation with an empty string.
            parmas.putString("time", "" + TimeUtil.unixTime());
            parmas.putString("jh_app_id", SdkInfo.newInstance(mActivity).getAppId());
            parmas.putString("jh_channel", SdkInfo.newInstance(mActivity).getChannelId());
            // The sign is computed from the bundle as it stands here, after every other field has
            // been put, so it must stay the last entry added.
            parmas.putString("sign", UrlParmasUtil.getOtherPlatformRegistSign(parmas));
            AccountAction.newInstance(mActivity).otherPlatformLogin(parmas, mWrapCallBack);
        } else {
            parmas.putInt("user_type", userType);
            parmas.putString("user_name", mUserInfo.getUserName());
            // The stored password is sent as stored, with is_md5_password set to true.
            parmas.putString("password", mUserInfo.getPassword());
            parmas.putString("jh_app_id", SdkInfo.newInstance(mActivity).getAppId());
            parmas.putString("jh_channel", SdkInfo.newInstance(mActivity).getChannelId());
            parmas.putBoolean("is_md5_password", true);
            AccountAction.newInstance(mActivity).login(mActivity, parmas, 1, mWrapCallBack);
        }
    }

    private void switchAccount() {
        // The account action runs first, then the login screen replaces this one with the same
        // extras.
        AccountAction.newInstance(mActivity).switchAccount(mWrapCallBack);
        mFragmentChange.onFragmentChange(1, getExtra());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Facebook is handled here, with a log line written to file first; Google results are
        // caught in AccountActivity.onActivityResult.
        if (mILogin instanceof FacebookLogin) {
            FileUtil.writeLogToFile(getActivity(), getClass() + " -- FacebookLogin onActivityResult");
            ((FacebookLogin) mILogin).getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }
}
