/*
 * Callback interface for account loading and unbinding results: the bind status of each account
 * type, a load failure, and the unbind outcome.
 */
package com.sysaren.linkme.app.user;

import com.sysaren.linkme.app.user.resp.UnBindAccountResponse;

public interface AccountContract{
    interface AccountActionCallback{
       void onWxBindStatus(boolean isBind, boolean showLoading);

        void onYztBindStatus(boolean isBind,boolean showLoading);

        void onAccountsLoadFailed(boolean showLoading);

        void onUnbindFailed(UnBindAccountResponse response);

        void onUnbindSuccess();
    }
}
