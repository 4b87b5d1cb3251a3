/*
 * Maps a login method code to a new ILogin: 1 VelvonexLogin, 2 FacebookLogin, 3 GoogleLogin, 4
 * WeChatLogin, anything else VelvonexLogin. Each call builds a new object, so no state carries
 * over between logins.
 */
package com.velvonex.sdk.framework.business;

import com.velvonex.sdk.iapi.account.ILogin;

/**
 * 根据登录类型创建对应的对象
 */
public class LoginFactory {

    public static ILogin getLoginInstance(int loginMethod) {
        ILogin iLogin;
        switch (loginMethod) {
            case 1:
                //平台账号登录
                iLogin = new VelvonexLogin();
                break;
            case 2:
                //FaceBook登录
                iLogin = new FacebookLogin();
                break;
            case 3:
                //谷歌登录
                iLogin = new GoogleLogin();
                break;
            case 4:
                //微信登录
                iLogin = new WeChatLogin();
                break;
            default:
                iLogin = new VelvonexLogin();
                break;
        }
        return iLogin;
    }
}
