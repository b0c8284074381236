/*
 * Runs account-binding requests from UserInfoRepository on the io scheduler and delivers the
 * results on the Android main thread to the AccountActionCallback given at construction.
 * loadBindAccounts turns a bind-account list into one callback per WX or YZT entry. unbindWechat
 * maps the unbind response to success or failure. Both methods return the Subscription so the
 * caller can unsubscribe, for example when its screen goes away.
 */
package com.sysaren.linkme.app.user;

import android.content.Context;

import com.sysaren.linkme.app.user.resp.BindAccountListResponse;
import com.sysaren.linkme.app.user.resp.UnBindAccountResponse;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountPresenter{
    private UserInfoRepository repository;
    private AccountContract.AccountActionCallback callback;

    public AccountPresenter(Context context,AccountContract.AccountActionCallback callback){
        repository=new UserInfoRepository(context);
        this.callback=callback;
    }

    /**
     * A stream error reaches onUnbindFailed with null, while a null or non-OK response is passed
     * through as it is, so onUnbindFailed must accept a null argument.
     */
    public Subscription unbindWechat() {

       return repository.unbindWechat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UnBindAccountResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onUnbindFailed(null);
                    }

                    @Override
                    public void onNext(UnBindAccountResponse unBindAccountResponse) {
                        if (unBindAccountResponse != null && unBindAccountResponse.isOK()) {
                            callback.onUnbindSuccess();
                        } else {
                            callback.onUnbindFailed(unBindAccountResponse);
                        }
                    }
                });

    }

    /**
     * showLoading is not used here; it is echoed back in every callback so the caller knows which
     * kind of load produced it.
     */
    public Subscription loadBindAccounts(final boolean showLoading){

       return repository.getBindAccountList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BindAccountListResponse>(){
                    @Override
                    public void onCompleted(){
                    }

                    @Override
                    public void onError(Throwable throwable){
                        callback.onAccountsLoadFailed(showLoading);
                    }

                    @Override
                    public void onNext(BindAccountListResponse response){
                        if(response!=null && response.isOK() && response.getAccounts()!=null){
                            for(BindAccountListResponse.ThirdAccount account:response.getAccounts()){
                                // Entries of any other type are skipped, and a type that appears
                                // twice fires its callback twice, with the later status arriving
                                // last.
                                if(account.isWXType()){
                                    callback.onWxBindStatus(account.isBind(), showLoading);
                                }else if(account.isYZTType()){
                                    callback.onYztBindStatus(account.isBind(), showLoading);
                                }
                            }
                        }else if(response != null && "602".equals(response.code)){
                            ILibBisAuthContract.Factory.getSingleInstance().loginAsync();
                        }else{
                           callback.onAccountsLoadFailed(showLoading);
                        }
                    }
                });
    }
}
