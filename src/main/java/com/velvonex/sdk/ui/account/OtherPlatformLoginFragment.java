/*
 * Offers three external sign-in buttons, each calling AccountAction.login with its own type value
 * and the extras this fragment was given. For the first two, the fragment itself is passed and the
 * returned handler is kept in mILogin. onActivityResult forwards results to that handler's
 * callback manager only when it is a FacebookLogin. The third button passes the activity and keeps
 * nothing.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvonex.sdk.framework.business.AccountAction;
import com.velvonex.sdk.framework.business.FacebookLogin;
import com.velvonex.sdk.ui.base.BaseFragment;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ResourceUtils;

/**
 * 第三方登录页面
 */
public class OtherPlatformLoginFragment extends BaseFragment {
    private Button mFaceBook;
    private Button mGoogle;
    private Button mWeChat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("OtherPlatformLoginFragment onCreateView invoke");
        rootView = inflater
                .inflate(ResourceUtils.getLayoutId(getActivity(), "velvonex_fragment_other_platform_login"), container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleBar.showBackButton();
        mTitleBar.setTitleText(ResourceUtils.getStringId(mActivity, "velvonex_login_other_platform"));
    }

    @Override
    public void initVariable() {
        mFaceBook = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_facebook_login"));
        mGoogle = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_google_login"));
        mWeChat = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_wechat_login"));
    }

    @Override
    public void initListener() {
        mFaceBook.setOnClickListener(this);
        mGoogle.setOnClickListener(this);
        mWeChat.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mFaceBook.getId()) {
            // Kept so that onActivityResult can route the returned result. A later Google click
            // replaces it, after which results are no longer passed to the Facebook handler.
            mILogin = AccountAction.newInstance(mActivity)
                    .login(this, getExtra(), 2, mWrapCallBack);
        } else if (id == mGoogle.getId()) {
            mILogin = AccountAction.newInstance(mActivity).login(this, getExtra(), 3, mWrapCallBack);
        } else if (id == mWeChat.getId()) {
            // The return value is discarded and the activity, not this fragment, is passed, so
            // this path leaves mILogin unchanged.
            AccountAction.newInstance(mActivity).login(mActivity, getExtra(), 4, mWrapCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any other handler type, including null before any click, nothing happens after the
        // super call. The data is written to the log file before being passed on.
        if (mILogin instanceof FacebookLogin) {
            FileUtil.writeLogToFile(getActivity(),
                    getClass() + " -- FacebookLogin onActivityResult data = " + data);
            ((FacebookLogin) mILogin).getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

}
