/*
 * Lets a signed-in user attach a username and password to the account that AccountManager reports,
 * with the name field prefilled from that stored user info. initVariable has to run before
 * initListener and initView, because both of those use the widgets and mUserInfo that it fills. A
 * confirm click must pass the agreement checkbox, then verifyInput, before a signed Bundle is
 * built and handed to AccountAction with mWrapCallBack. The protocol dialog and the show-password
 * checkbox only change local widget state.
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

import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.common.UserInfo;
import com.velvonex.sdk.framework.business.AccountAction;
import com.velvonex.sdk.framework.business.AccountManager;
import com.velvonex.sdk.ui.base.BaseFragment;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ResourceUtils;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.TimeUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.UrlParmasUtil;

/**
 * Receives its own clicks in onClick, since initListener registers this fragment on three views,
 * and its own checkbox changes in onCheckedChanged.
 */
public class BindVelvonexPlatformFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private EditText mUsername;
    private EditText mPassword;
    private EditText mPasswordConfirm;
    private Button mConfirm;
    private Button mCancel;
    private CheckBox mShowPassword;
    private CheckBox mCheckProtocol;
    private TextView mProtocol;

    /**
     * Snapshot of the stored user, taken once in initVariable. Its user name is both the starting
     * text of mUsername and the open_id sent on bind, so editing the field changes only user_name.
     */
    private UserInfo mUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BindVelvonexPlatformFragment onCreateView invoke");

        // rootView is assigned before the super call because every lookup in initVariable goes
        // through rootView, so it must already hold the inflated layout.
        rootView = inflater
                .inflate(ResourceUtils.getLayoutId(getActivity(), "velvonex_fragment_bind_velvonex_platform"), container,
                        false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initVariable() {
        mUsername = (EditText) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login_username"));
        mPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login_password"));
        mPasswordConfirm = (EditText) rootView
                .findViewById(ResourceUtils.getId(mActivity, "velvonex_login_password_confirm"));
        mConfirm = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_confirm"));
        mCancel = (Button) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_cancel"));
        mShowPassword = (CheckBox) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_login_checkbox_password"));
        mCheckProtocol = (CheckBox) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_checkbox_confirm_protocol"));
        mProtocol = (TextView) rootView.findViewById(ResourceUtils.getId(mActivity, "velvonex_text_protocol"));

        // Loaded here, before initView runs, because initView writes this user's name into the
        // username field.
        mUserInfo = AccountManager.newInstance(mActivity).getUserInfo();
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
        // init user info
        mUsername.setText(mUserInfo.getUserName());

        mTitleBar.setTitleText(ResourceUtils.getStringId(mActivity, "velvonex_account_bind"));
        mTitleBar.showBackButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The branches compare view ids, so the three views need distinct ids. Cancel hands off to
        // the host's back handling instead of closing anything itself.
        if (id == mCancel.getId()) {
            mBackPress.onBackPress();
        } else if (id == mConfirm.getId()) {
            bindVelvonexPlatform();
        } else if (id == mProtocol.getId()) {
            showProtocol();
        }
    }

    /**
     * The agreement box is tested before the fields. With the box unchecked, the protocol toast
     * appears even when both passwords are empty, and no request is made.
     */
    private void bindVelvonexPlatform() {
        if (agreeProtocol()) {
            if (verifyInput()) {
                Log.d("BindVelvonexPlatformFragment bindVelvonexPlatform velvonex account");
                String password = mPassword.getText().toString().trim();
                // Only the generated form of the password goes into the bundle, while verifyInput
                // compared the raw trimmed values.
                password = StringUtil.generatePassword(password);
                String newName = mUsername.getText().toString().trim();
                // open_id carries the name loaded in initVariable and user_name carries the
                // field's current text. If the field was left unchanged, both hold the same value.
                String originalName = mUserInfo.getUserName();

                Bundle bundle = new Bundle();
                bundle.putString("open_id", originalName);
                bundle.putString("user_name", newName);
                bundle.putString("password", password);
                bundle.putString("jh_app_id", SdkInfo.newInstance(mActivity).getAppId());
                bundle.putString("time", TimeUtil.unixTime() + "");
                // The sign is computed from the bundle as it stands and only then stored under its
                // own key, so every entry it should cover must be put before this line.
                bundle.putString("sign", UrlParmasUtil.getBindVelvonexPlatformSign(bundle));

                // Results go to mWrapCallBack. Unlike the login and register flows, no progress
                // dialog is raised before this request.
                AccountAction.newInstance(mActivity).bindVelvonexPlatform(bundle, mWrapCallBack);
            }
        } else {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_protocol_limit"));
        }
    }

    /**
     * Returns true only when the trimmed password is non-empty and equals the trimmed
     * confirmation. For example, "abc " and "abc" pass, while an empty password shows the
     * empty-password toast before the two are compared. The username field is not examined here.
     */
    private boolean verifyInput() {
        boolean res = false;

        String password = mPassword.getText().toString().trim();
        String passwordConfirm = mPasswordConfirm.getText().toString().trim();
        if ("".equals(password)) {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_password_null_limit"));
        } else if (!password.equals(passwordConfirm)) {
            UIUtil.showLongToast(mActivity, ResourceUtils.getStringId(mActivity, "velvonex_password_confirm_limit"));
        } else {
            res = true;
        }

        return res;
    }

    private boolean agreeProtocol() {
        return mCheckProtocol.isChecked();
    }

    /**
     * setCancelable(false) leaves the positive button as the only exit. Its handler also ticks the
     * agreement box, so after accepting, agreeProtocol succeeds on the next confirm.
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads mShowPassword rather than buttonView, which works because it is the only checkbox
        // given this listener. Both password fields switch together, so they stay comparable while
        // typing.
        if (mShowPassword.isChecked()) {
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

}
