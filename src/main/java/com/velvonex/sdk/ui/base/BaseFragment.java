/*
 * Base for fragments that depend on callbacks from their host activity. onAttach casts the host
 * context to Activity and to four interfaces, so the host must implement all of them or attachment
 * fails. onCreateView then runs initVariable, initListener and initView in that order and returns
 * the superclass's view. Callers can pass in a bundle through setExtra and a wrapped callback
 * through setmWrapCallBack, and subclasses read them from the fields.
 */
package com.velvonex.sdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.common.IBackPress;
import com.velvonex.sdk.iapi.common.IDialog;
import com.velvonex.sdk.iapi.common.IFragmentChange;
import com.velvonex.sdk.iapi.common.ITitleBar;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.utils.Log;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    protected Activity mActivity;
    protected IFragmentChange mFragmentChange;
    protected IBackPress mBackPress;
    protected ITitleBar mTitleBar;
    protected IDialog mDialog;
    protected ILogin mILogin;
    protected WrapCallBack mWrapCallBack;
    protected View rootView;
    protected String packageName;

    /**
     * 用于存储从上一个页面传递过来的数据
     */
    private Bundle mExtra;

    /**
     * The three hooks run on every onCreateView call, so they run again whenever the view is
     * recreated. The view returned is whatever the superclass gives, not rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initVariable();
        initListener();
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        Log.d("BaseFragment onAttach invoke");
        super.onAttach(context);
        try {
            // Each cast throws ClassCastException if the host lacks that type. The catch rethrows
            // it with the host's description, and fields assigned before the failing cast keep
            // their values.
            mActivity = (Activity) context;
            mFragmentChange = (IFragmentChange) context;
            mBackPress = (IBackPress) context;
            mTitleBar = (ITitleBar) context;
            mDialog = (IDialog) context;
            packageName = context.getPackageName();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IFragmentChange and IBackPress");
        }
    }

    public abstract void initVariable();
    public abstract void initListener();
    public abstract void initView();

    /**
     * The callback is stored as given, with no null check.
     */
    public void setmWrapCallBack(WrapCallBack mWrapCallBack) {
        this.mWrapCallBack = mWrapCallBack;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public void setExtra(Bundle extra) {
        // The reference is stored as passed, and getExtra returns that same object.
        mExtra = extra;
    }

    public IDialog getmDialog() {
        return mDialog;
    }

    public ILogin getmILogin() {
        return mILogin;
    }
}
