/*
 * SDK surface for a game: login and pay take Bundle parameters and report through ApiCallBack,
 * plus player-data upload and Facebook share and invite.
 */
package com.velvonex.sdk.iapi.common;

import android.os.Bundle;

import com.selvalin.sdk.datum.GamePlayer;

public interface ISDKInterfaces {
    void login(Bundle params, ApiCallBack callBack);

    void pay(Bundle params, ApiCallBack callBack);

    void uploadGamePlay(GamePlayer gamePlayer);

    void facebookShare(String contentTitle, String contentUrl, String contentDesc, String imageUrl, ApiCallBack callBack);

    void facebookInvite(String appLinkUrl, String previewImageUrl);
}
