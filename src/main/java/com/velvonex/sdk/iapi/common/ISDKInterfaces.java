package com.velvonex.sdk.iapi.common;

import android.os.Bundle;

import com.selvalin.sdk.datum.GamePlayer;

/**
 * Public SDK calls for login, pay, player upload and Facebook share or invite.
 */
public interface ISDKInterfaces {
    void login(Bundle params, ApiCallBack callBack);

    void pay(Bundle params, ApiCallBack callBack);

    void uploadGamePlay(GamePlayer gamePlayer);

    void facebookShare(String name, String caption, String messageBody, String mediaPath, ApiCallBack callBack);

    void facebookInvite(String title, String messageBody);
}
