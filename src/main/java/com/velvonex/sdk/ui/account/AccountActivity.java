/*
 * Hosts the account screens in one container and swaps them by menu index. A static entry point
 * stores the game's callback and starts the activity. onCreate then wraps that callback with an
 * inner one and picks the first screen from the launch type. Each screen reports through the
 * shared WrapCallBack, whose inner side hides the progress dialog, closes on success, returns to
 * the login screen, or shows an error toast. Back from the login or auto-login screen reports
 * status 2 and closes the window, and Google sign-in results are forwarded to the current screen's
 * login handler.
 */
package com.velvonex.sdk.ui.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.velvonex.sdk.framework.business.EventMessage;
import com.velvonex.sdk.framework.business.GoogleLogin;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.common.ApiCallBack;
import com.velvonex.sdk.iapi.common.IBackPress;
import com.velvonex.sdk.iapi.common.IDialog;
import com.velvonex.sdk.iapi.common.IFragmentChange;
import com.velvonex.sdk.iapi.common.ITitleBar;
import com.velvonex.sdk.iapi.common.InnerCallBack;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.ui.base.BaseFragment;
import com.velvonex.sdk.ui.base.BaseFragmentActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ResourceUtils;
import com.velvonex.sdk.utils.UIUtil;

import org.json.JSONObject;

/**
 * 说明：登录窗口Activity
 */
public class AccountActivity extends BaseFragmentActivity implements IFragmentChange, IBackPress, ITitleBar, IDialog, View.OnClickListener {
    private FragmentManager mFragmentManager;
    /**
     * Overwritten with a fresh transaction on every onFragmentChange, since a transaction can be
     * committed only once.
     */
    private FragmentTransaction mFragmentTransaction;
    private Context mContext;
    /**
     * Recreated on each switch to menu 1, unlike the other screens, which are cached and reused.
     */
    private LoginFragment mLoginFragment;
    private OtherPlatformLoginFragment mOtherPlatformLoginFragment;
    private RegistFragment mRegistFragment;
    private ImageView mBack;
    private TextView mTitle;
    /**
     * The game callback is static, so invokeAction can set it before the activity exists; onDestroy
     * clears it once the window finishes, as a window that is recreated still needs it.
     */
    private WrapCallBack mWrapCallBack;
    /**
     * Only invokeAction with action 2 or 5 assigns it; any other action leaves the earlier value,
     * which may be null.
     */
    private static ApiCallBack mLoginCallBack;
    private AutoLoginFragment mAutoLoginFragment;
    private BindVelvonexPlatformFragment mBindVelvonexPlatformFragment;
    private ProgressDialog dialog;
    /**
     * The screen last chosen by onFragmentChange; onActivityResult reads it to route Google
     * sign-in results.
     */
    private BaseFragment mCurrentFragment;

    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it; only hideDialog closes it,
     * as innerCallBack does for statuses 0, 1 and 4.
     */
    private void initDialog() {
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    /*初始化变量*/
    @Override
    public void initVariable() {
        mContext = this;
        // innerCallBack is a field initializer, so it already exists here; this must run before
        // initView, which hands the wrapper to the first screen.
        mWrapCallBack = new WrapCallBack(mLoginCallBack, innerCallBack);
        mFragmentManager = getSupportFragmentManager();
        // Views come from the layout set in onCreate and are looked up by resource name.
        mBack = (ImageView) findViewById(ResourceUtils.getId(this, "velvonex_title_bar_back_image"));
        mTitle = (TextView) findViewById(ResourceUtils.getId(this, "velvonex_title_bar_text_view"));
        initDialog();
    }

    /*初始化监听器*/
    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    /*初始化View*/
    @Override
    public void initView() {
        Bundle params = getIntent().getExtras();
        if (params != null) {
            // A missing type defaults to 1, which matches no case, so no screen is shown. For
            // example, type 5 opens menu 4, the auto-login screen, which receives the whole extras
            // bundle.
            int actionType = params.getInt("type", 1);
            switch (actionType) {
                case 2:
                    onFragmentChange(1, params);
                    break;
                case 5:
                    onFragmentChange(4, params);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("AccountActivity onCreate");

        super.onCreate(savedInstanceState);
        // The layout must exist before initVariable's findViewById calls, and initView runs last
        // because it uses the fragment manager and wrapper set up in initVariable.
        setContentView(ResourceUtils.getLayoutId(this, "velvonex_account_activity"));
        initVariable();
        initListener();
        initView();
    }

    public static void invokeAction(Context context, int action, Bundle parmas, ApiCallBack callBack) {
        Log.d("AccountActivity invokeAction,actionType is " + action);
        switch (action) {
            case 2:
            case 5:
                mLoginCallBack = callBack;
                break;
        }
        Intent intent = new Intent();
        intent.setClass(context, AccountActivity.class);
        // The action becomes extra "type", read back by initView; the caller's bundle is nested
        // under ACTION_PARAMS.
        intent.putExtra("type", action);
        intent.putExtra(ACTION_PARAMS, parmas);
        context.startActivity(intent);
    }

    @Override
    public void onFragmentChange(int menuIndex, Bundle extras) {
        // Each call replaces the container's content and pushes the change onto the back stack, so
        // back returns to the previous screen.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        switch (menuIndex) {
            case 1:
                // A new LoginFragment is created every time, so an earlier login screen instance
                // is not reused.
                mLoginFragment = new LoginFragment();
                mLoginFragment.setmWrapCallBack(mWrapCallBack);
                mLoginFragment.setExtra(extras);
                mCurrentFragment = mLoginFragment;
                break;
            case 2:
                if (mOtherPlatformLoginFragment == null) {
                    mOtherPlatformLoginFragment = new OtherPlatformLoginFragment();
                }
                // Cached screens get the wrapper and extras again on reuse, because the extras may
                // differ between calls.
                mOtherPlatformLoginFragment.setmWrapCallBack(mWrapCallBack);
                mOtherPlatformLoginFragment.setExtra(extras);
                mCurrentFragment = mOtherPlatformLoginFragment;
                break;
            case 3:
                if (mRegistFragment == null) {
                    mRegistFragment = new RegistFragment();
                }
                mRegistFragment.setmWrapCallBack(mWrapCallBack);
                mRegistFragment.setExtra(extras);
                mCurrentFragment = mRegistFragment;
                break;
            case 4:
                if (mAutoLoginFragment == null) {
                    mAutoLoginFragment = new AutoLoginFragment();
                }
                mAutoLoginFragment.setmWrapCallBack(mWrapCallBack);
                mAutoLoginFragment.setExtra(extras);
                mCurrentFragment = mAutoLoginFragment;
                break;
            case 5:
                if (mBindVelvonexPlatformFragment == null) {
                    mBindVelvonexPlatformFragment = new BindVelvonexPlatformFragment();
                }
                mBindVelvonexPlatformFragment.setmWrapCallBack(mWrapCallBack);
                mBindVelvonexPlatformFragment.setExtra(extras);
                mCurrentFragment = mBindVelvonexPlatformFragment;
                break;
        }
        // An index outside 1 to 5 leaves mCurrentFragment unchanged.
        mFragmentTransaction.replace(ResourceUtils.getId(this, "velvonex_account_fragment"), mCurrentFragment);
        mFragmentTransaction.addToBackStack(null);
        // Allows committing after the activity state is saved, for example from a late callback;
        // such a change can be lost if the activity is restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 如果是登录Fragment,则直接返回游戏,否则替换Fragment
     */
    @Override
    public void onBackPressed() {
        // These are the entry screens, so leaving them closes the window instead of popping the
        // back stack, which could leave the container empty.
        if ((mLoginFragment != null && mLoginFragment.isVisible())
                || (mAutoLoginFragment != null && mAutoLoginFragment.isVisible())) {
            if (mWrapCallBack != null) {
                // Status 2 reaches both the game callback and innerCallBack, which has no case for
                // 2, so only the game reacts.
                mWrapCallBack.onCallBack(2, null);
            }
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onBackPress() {
        // Fragments call this through IBackPress, so the same rules apply as for the hardware key.
        onBackPressed();
    }

    /*在Activity中只处理点击后退按钮的情况*/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title-bar back image behaves exactly like the system back key.
        if (id == mBack.getId()) {
            onBackPressed();
        }
    }

    @Override
    public void setTitleText(int id) {
        if (mTitle != null) {
            mTitle.setText(id);
        }
    }

    @Override
    public void showBackButton() {
        if (mBack != null) {
            mBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBackButton() {
        if (mBack != null) {
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoginFragment = null;
        mOtherPlatformLoginFragment = null;
        mRegistFragment = null;
        mWrapCallBack = null;
        if (isFinishing()) mLoginCallBack = null;
        mAutoLoginFragment = null;
        mCurrentFragment = null;
    }

    @Override
    public void showDialog(String stringId) {
        // The argument is a string resource name, not text; for example "velvonex_login_process"
        // is resolved to its id and then to the localized string.
        dialog.setMessage(getString(ResourceUtils.getStringId(mContext, stringId)));
        dialog.show();
    }

    @Override
    public void hideDialog() {
        dialog.dismiss();
    }

    private InnerCallBack innerCallBack = new InnerCallBack() {
        @Override
        public void onFinished(int status, JSONObject data) {
            // Status 1 hides the dialog and stays. Status 0 hides it, publishes event 5 with this
            // context and closes the window. Status 3 shows a fresh login screen. Status 4 needs
            // non-null data, whose "msg" becomes a toast. Any other status, including 2, 203, 205
            // and 206, is ignored.
            switch (status) {
                case 1:
                    hideDialog();
                    break;
                case 0:
                    hideDialog();
                    notifyObservers(new EventMessage(5, mContext));
                    finish();
                    break;
                case 3:
                    onFragmentChange(1, new Bundle());
                    break;
                case 4:
                    hideDialog();
                    Log.e("AccountActivity receive regist fail callback, the error msg is " + data.toString());
                    UIUtil.showLongToast(mContext, data.optString("msg"));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("AccountActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // A Google sign-in result arrives at the activity, so it is handed to the GoogleLogin held
        // by the current screen; only these two screen types are checked.
        if (mCurrentFragment != null && (mCurrentFragment instanceof OtherPlatformLoginFragment || mCurrentFragment instanceof AutoLoginFragment)) {
            Log.e("mCurrentFragment is OtherPlatformLoginFragment or AutoLoginFragment");
            ILogin iLogin = mCurrentFragment.getmILogin();
            if (iLogin instanceof GoogleLogin) {
                Log.e("AccountActivity onActivityResult, about google login, requestCode = " + requestCode);
                // Other request codes are ignored here; super.onActivityResult also passes results
                // on to fragments, where AutoLoginFragment handles Facebook.
                if (requestCode == GoogleLogin.RC_SIGN_IN) {
                    GoogleLogin googleLogin = (GoogleLogin) iLogin;
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    googleLogin.handleSignInResult(result);
                }
            }
        }
    }
}
