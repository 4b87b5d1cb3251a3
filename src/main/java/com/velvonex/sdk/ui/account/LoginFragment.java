/*
 * Main sign-in screen: it moves to the third-party and registration screens through
 * mFragmentChange, and starts password or guest login through AccountAction. initVariable must run
 * before initListener, since the listener step uses the widgets it looks up; initView does
 * nothing. Password login needs the agreement checkbox and non-empty fields, then shows the
 * progress dialog and sends a Bundle with no time or sign entries. Guest login skips both checks
 * and sends a signed Bundle carrying device info. The title bar is reset in onResume so it is
 * right whenever the screen comes back.
 */
package com.velvonex.sdk.ui.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.framework.business.AccountAction;
import com.velvonex.sdk.ui.base.BaseFragment;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ResourceUtils;
import com.velvonex.sdk.utils.TimeUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.UrlParmasUtil;

/**
 * 登录页面
 */
public class LoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private EditText mUsername;
    private EditText mPassword;
    private CheckBox mShowPassword;
    private CheckBox mCheckProtocol;
    private Button mLogin;
    private Button mOtherPlatformLogin;
    private TextView mGuest;
    private TextView mRegist;
    private TextView mProtocol;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LoginFragment onCreateView invoke");
        // Set before the super call because initVariable resolves every widget through rootView.
        rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "velvonex_fragment_login"), container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume rather than once in initView, so coming back from a screen that
        // showed a back button hides it again.
        mTitleBar.hideBackButton();
        mTitleBar.setTitleText(ResourceUtils.getStringId(mActivity, "velvonex_login"));
    }

    @Override
    public void initVariable() {
        mUsername = (EditText) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login_username"));
        mPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login_password"));
        mShowPassword = (CheckBox) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login_checkbox_password"));
        mCheckProtocol = (CheckBox) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_checkbox_confirm_protocol"));
        mLogin = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login"));
        mOtherPlatformLogin = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login_button_other_platform"));
        mGuest = (TextView) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login_guest"));
        mRegist = (TextView) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_regist"));
        mProtocol = (TextView) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_text_protocol"));
    }

    @Override
    public void initListener() {
        mShowPassword.setOnCheckedChangeListener(this);
        mLogin.setOnClickListener(this);
        mOtherPlatformLogin.setOnClickListener(this);
        mGuest.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mProtocol.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both navigation branches pass getExtra() along, so the extras this fragment received
        // reach the next screen.
        if (id == mOtherPlatformLogin.getId()) {
            // 第三方登录
            mFragmentChange.onFragmentChange(2, getExtra());
        } else if (id == mRegist.getId()) {
            // 注册
            mFragmentChange.onFragmentChange(3, getExtra());
        } else if (id == mLogin.getId()) {
            // 登录
            login();
        } else if (id == mProtocol.getId()) {
            // 协议
            showProtocol();
        } else if (id == mGuest.getId()) {
            // 游客登录
            guestLogin();
        }
    }

    /**
     * 游客登录
     */
    private void guestLogin() {
        // Guest login reads neither the agreement checkbox nor any field. The progress dialog is
        // raised before the request starts.
        mDialog.showDialog("velvonex_login_process");

        // construct params
        Bundle bundle = new Bundle();
        // Device details go in extra_data. Together with time, app id and channel, these are the
        // entries the signer sees.
        bundle.putString("extra_data", DeviceInfo.newInstance(mActivity).getDeviceInfo());
        bundle.putString("time", TimeUtil.unixTime() + "");
        bundle.putString("jh_app_id", SdkInfo.newInstance(mActivity).getAppId());
        bundle.putString("jh_channel", SdkInfo.newInstance(mActivity).getChannelId());
        // The sign is computed once every other entry is in place and is then stored under its own
        // key, so an entry added below this line would not be covered by it.
        bundle.putString("sign", UrlParmasUtil.getGuestLoginSign(bundle));

        // request
        AccountAction.newInstance(mActivity).guestLogin(bundle, mWrapCallBack);
    }

    /**
     * Non-cancelable dialog whose confirm button ticks mCheckProtocol, the only state that login()
     * reads from the agreement.
     */
    private void showProtocol() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        //  set dialog view
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(ResourceUtils.getLayoutId(mActivity, "velvonex_dialog_protocol"), null);
        //  set dialog properties
        builder.setView(view).setCancelable(false)
                .setTitle(ResourceUtils.getStringId(mActivity, "velvonex_protocol_title"))
                .setPositiveButton(ResourceUtils.getStringId(mActivity, "velvonex_protocol_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mCheckProtocol.setChecked(true);
                            }
                        });
        //  create and show dialog
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The order decides which message is shown: an unchecked agreement box wins over empty fields,
     * and an empty username wins over an empty password.
     */
    private void login() {
        if (agreeProtocol()) {
            if (verifyInput()) {
                mDialog.showDialog("velvonex_login_process");

                Bundle bundle = new Bundle();
                bundle.putString("user_name", mUsername.getText().toString().trim());
                // The trimmed plain text is sent, matching is_md5_password being false. The bind
                // screen, by contrast, transforms its password before sending.
                bundle.putString("password", mPassword.getText().toString().trim());
                bundle.putString("jh_app_id", SdkInfo.newInstance(mActivity).getAppId());
                bundle.putString("jh_channel", SdkInfo.newInstance(mActivity).getChannelId());
                bundle.putBoolean("is_md5_password", false);
                // Unlike guest login and registration, no time or sign entries are added, and the
                // call takes the activity plus a type value of 1.
                AccountAction.newInstance(mActivity).login(mActivity, bundle, 1, mWrapCallBack);
            }
        } else {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_protocol_limit"));
        }
    }

    private boolean agreeProtocol() {
        return mCheckProtocol.isChecked();
    }

    /**
     * Because of trimming, a field holding only spaces counts as empty. For example, a username of
     * "  " fails with the username toast.
     */
    private boolean verifyInput() {
        boolean res = false;

        String userName = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if ("".equals(userName)) {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_username_null_limit"));
        } else if ("".equals(password)) {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_password_null_limit"));
        } else {
            res = true;
        }

        return res;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Filters by id even though only mShowPassword registers this listener, so another
        // checkbox wired to it would not toggle the password.
        int id = buttonView.getId();
        if (id == mShowPassword.getId()) {
            showOrHidePassword();
        }
    }

    /**
     * Checked shows the text through HideReturnsTransformationMethod, and unchecked masks it with
     * the password transformation. There is a single password field on this screen.
     */
    private void showOrHidePassword() {
        if (mShowPassword.isChecked()) {
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

}
