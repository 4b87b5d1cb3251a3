/*
 * Registration screen that takes an email-style username and a password, checks them locally, then
 * sends a signed request through AccountAction with mWrapCallBack. initVariable fills the widget
 * fields that initListener and the click handlers use, so it has to run first; initView is empty.
 * A confirm click tests the agreement checkbox, then verifyInput, then hides the keyboard, shows
 * the progress dialog and builds the Bundle. Besides tapping the box, accepting the protocol
 * dialog is the other way to tick the agreement.
 */
package com.velvonex.sdk.ui.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.velvonex.sdk.utils.Validator;

/**
 * 注册页面
 */
public class RegistFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private EditText mUsername;
    private EditText mPassword;
    private CheckBox mShowPassword;
    private CheckBox mCheckProtocol;
    private TextView mProtocol;
    private Button mConfirm;
    private Button mCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("RegistFragment onCreateView");
        // Must come before the super call because initVariable resolves every widget through
        // rootView.
        rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "velvonex_fragment_regist"), container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and back button are set on each resume, so they are restored whenever this screen
        // becomes visible again.
        mTitleBar.setTitleText(ResourceUtils.getStringId(mActivity, "velvonex_regist"));
        mTitleBar.showBackButton();
    }

    @Override
    public void initVariable() {
        mUsername = (EditText) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_regist_username"));
        mPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_regist_password"));
        mShowPassword = (CheckBox) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_regist_checkbox_password"));
        mCheckProtocol = (CheckBox) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_checkbox_confirm_protocol"));
        mProtocol = (TextView) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_text_protocol"));
        mConfirm = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_confirm"));
        mCancel = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_cancel"));
    }

    @Override
    public void initListener() {
        mShowPassword.setOnCheckedChangeListener(this);
        mProtocol.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mConfirm.getId()) {
            regist();
        } else if (id == mCancel.getId()) {
            mBackPress.onBackPress();
        } else if (id == mProtocol.getId()) {
            // show protocol
            showProtocol();
        }
    }

    /**
     * Non-cancelable, so the user can leave only through the confirm button. That button also
     * checks mCheckProtocol, which lets the next regist() pass its first test.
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

    private void regist() {
        // The agreement check runs before input validation, so an unticked box gives the protocol
        // toast even when the email is invalid.
        if (agreeProtocol()) {
            if (verifyInput()) {
                // hide soft input
                InputMethodManager imm
                        = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Takes the window token from mUsername. Both fields share that window, so the
                // keyboard closes whichever one has focus.
                imm.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);

                // The dialog is raised only after validation succeeds, so rejected input never
                // leaves a spinner showing.
                mDialog.showDialog("velvonex_regist_process");

                Bundle bundle = new Bundle();
                // The trimmed values, as verifyInput checked them and login sends them.
                bundle.putString("user_name", mUsername.getText().toString().trim());
                bundle.putString("password", mPassword.getText().toString().trim());

                // extra_data, time, app id and channel are the same entries the guest login sends.
                // They are added before the sign so that it covers them.
                bundle.putString("extra_data", DeviceInfo.newInstance(mActivity).getDeviceInfo());
                bundle.putString("time", TimeUtil.unixTime() + "");
                // add app id channel
                bundle.putString("jh_app_id", SdkInfo.newInstance(mActivity).getAppId());
                bundle.putString("jh_channel", SdkInfo.newInstance(mActivity).getChannelId());
                // The sign is derived from the bundle as built so far and then stored in it, so
                // anything that must be signed has to be added before this line.
                bundle.putString("sign", UrlParmasUtil.getRegistSign(bundle));
                AccountAction.newInstance(mActivity).regist(bundle, mWrapCallBack);
            }
        } else {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_protocol_limit"));
        }
    }

    private boolean agreeProtocol() {
        return mCheckProtocol.isChecked();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty name, name rejected by
     * validateEmail, empty password, password rejected by validatePassword. For example, a blank
     * name with a blank password gives only the username toast.
     */
    private boolean verifyInput() {
        boolean res = false;

        String userName = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if ("".equals(userName)) {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_username_null_limit"));
        } else if (!Validator.validateEmail(userName)) {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_username_illegal_limit"));
        } else if ("".equals(password)) {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_password_null_limit"));
        } else if (!Validator.validatePassword(password)) {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_password_length_limit"));
        } else {
            res = true;
        }

        return res;
    }

    /**
     * Compares ids so that only mShowPassword toggles masking; it is the only checkbox this
     * listener is attached to.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == mShowPassword.getId()) {
            showOrHidePassword();
        }
    }

    private void showOrHidePassword() {
        if (mShowPassword.isChecked()) {
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

}
