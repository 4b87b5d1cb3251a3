/*
 * Login handler that LoginFactory returns for method 4. Only the Context overload acts, showing a
 * short toast; none of the overloads calls the callback, so a caller waiting on it gets no result.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.common.WrapCallBack;

public class WeChatLogin implements ILogin {
    @Override
    public void login(Context context, Bundle params, WrapCallBack callBack) {
        Toast.makeText(context, "执行WeChat登录逻辑", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void login(Fragment fragment, Bundle params, WrapCallBack callBack) {

    }

    @Override
    public void login(Bundle params, WrapCallBack callBack) {

    }
}
