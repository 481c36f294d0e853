/*
 * Result of SDKManager.getAccountDetail: the account, or code -1 with a message.
 */
package com.lorletec.tv.sdk.callback;

import com.lorletec.tv.sdk.account.Account;

public interface AccountListener {
    void onSuccess(Account account);

    void onError(int code, String msg);
}
