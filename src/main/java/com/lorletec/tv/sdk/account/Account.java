/*
 * Logged-in account; SDKManager.getAccountDetail matches callers by uuid and accessToken.
 */
package com.lorletec.tv.sdk.account;

public class Account {
    public String uuid;
    public String nickName;
    public String accessToken;
    public boolean isBind;
}
