/*
 * Plain bean for the current account. Gson reads and writes its private fields by name, so
 * renaming a field changes the stored JSON.
 */
package com.velvonex.sdk.common;

/**
 * The logged-in account; AccountManager stores it as Gson JSON. userType: 0 account, 1 guest,
 * 2 Facebook, 3 Google.
 */
public class UserInfo {
    private String userName;
    private String password;
    /**
     * Has a setter but no getter, yet Gson still writes it along with the other fields.
     */
    private String tempToken;
    /**
     * Defaults to 0, the account type, until setUserType is called.
     */
    private int userType;
    private String openId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
