/*
 * Wraps the user-profile and account-binding network requests as RxJava Observables created with
 * Observable.create, so each request object is built and executed only when the Observable is
 * subscribed. Its callback emits one response and then completes, or errors with the status's
 * Throwable. Signed requests add a device id, a millisecond timestamp and a nonce from
 * RSAUtils.nonce(8), and pass them with the payload to the secure library's SHA256 signature. The
 * user-info query and update also save the returned user info through the auth library before
 * subscribers see the response.
 */
package com.sysaren.linkme.app.user;

import android.content.Context;
import android.text.TextUtils;

import com.sysaren.linkme.app.user.req.BindAccountListRequest;
import com.sysaren.linkme.app.user.req.CheckUpdateMobileRequest;
import com.sysaren.linkme.app.user.req.QueryUserInfoRequest;
import com.sysaren.linkme.app.user.req.UnBindAccountRequest;
import com.sysaren.linkme.app.user.resp.BindAccountListResponse;
import com.sysaren.linkme.app.user.resp.CheckUpdateMobileResponse;
import com.sysaren.linkme.app.user.resp.QueryUserInfoResponse;
import com.sysaren.linkme.app.user.resp.UnBindAccountResponse;
import com.sysaren.linkme.app.user.session.UserSessionHelper;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.Base64;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.immutable.utils.RSAUtils;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisauth.entity.ThirdType;
import com.sysaren.linkme.lib.bisauth.forbidden.protocol.UpdateUserInfoRequest;
import com.sysaren.linkme.lib.bisauth.forbidden.protocol.UpdateUserInfoResponse;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.secure.ILibSecureContract;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class UserInfoRepository{

    private Context context;

    /**
     * The context is kept for the device-id lookup and for saving user info.
     */
    public UserInfoRepository(Context context){
        this.context=context;
    }

    /**
     * Shared body for profile updates; updateNickname is its only caller here.
     */
    private Observable<UpdateUserInfoResponse> updateUserInfo(final UpdateUserInfoRequest.Type type, final String updateData){
        return  Observable.create(new Observable.OnSubscribe<UpdateUserInfoResponse>(){
            @Override
            public void call(final Subscriber<? super UpdateUserInfoResponse> subscriber){
                UpdateUserInfoRequest request=new UpdateUserInfoRequest(new IRequestCallBack<UpdateUserInfoResponse>(){
                    @Override
                    public void onResponse(BaseStatus httpStatus, UpdateUserInfoResponse response){
                        // A response that arrives after unsubscription is ignored, so no events
                        // are sent to a subscriber that has gone away.
                        if(subscriber.isUnsubscribed()){
                            return;
                        }
                        // On success even a null response is emitted, so downstream code has to
                        // check for null, as AccountPresenter does.
                        if(httpStatus.isSuccessful()){
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }else{
                            subscriber.onError(httpStatus.getThrowable());
                        }
                    }
                });
                // Most requests here take jsessionid from the auth library; queryUserInfo uses
                // UserSessionHelper instead.
                request.jsessionid=ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();

                // A null or empty updateData leaves request.updateData unset. Otherwise the bytes
                // are taken in the platform default charset and Base64-encoded, and any spaces in
                // the encoded text are removed before it is stored.
                if(!TextUtils.isEmpty(updateData)){
                    String encode=Base64.encode(updateData.getBytes());
                    if(!TextUtils.isEmpty(encode)){
                        request.updateData=encode.replaceAll(" ","");
                    }
                }
                // type must be non-null, because getSignature below calls type.getValue().
                request.type=type;

                request.deviceID= DeviceUtil.getDeviceId(context);
                // Milliseconds since the epoch, as a decimal string.
                request.timestamp=String.valueOf(System.currentTimeMillis());
                request.nonce= RSAUtils.nonce(8);

                // The signed values are updateData, the type value, nonce, deviceID and timestamp,
                // in that order, so each of these fields must be set before this call.
                request.signature= ILibSecureContract.Factory.getSingleInstance().getSignature(
                        ILibSecureContract.SingleKeyType.LINKME,
                        ILibSecureContract.SingleType.SHA256,
                        request.updateData,
                        request.type.getValue(),
                        request.nonce,
                        request.deviceID,
                        request.timestamp
                );

                // exec only sends the request; the subscriber is completed later from onResponse.
                request.exec();
            }
        }).doOnNext(new Action1<UpdateUserInfoResponse>(){
            @Override
            public void call(UpdateUserInfoResponse response){
                try{
                    // Every level of response.data.data must be non-null, and the response OK,
                    // before saveUserInfo is called; otherwise nothing is saved.
                    if(response!=null && response.isOK() && response.data!=null && response.data.data!=null){
                        ILibBisAuthContract.Factory.getSingleInstance().saveUserInfo(context,response.data.data.userInfo);
                    }
                }catch(Exception e){
                    Lg.e("Exception",e);
                }
            }
        });
    }

    /**
     * Unlike the other requests, this one sends no signature and takes its session id from
     * UserSessionHelper.
     */
    public Observable<QueryUserInfoResponse> queryUserInfo(){
        return Observable.create(new Observable.OnSubscribe<QueryUserInfoResponse>(){
            @Override
            public void call(final Subscriber<? super QueryUserInfoResponse> subscriber){
                QueryUserInfoRequest request=new QueryUserInfoRequest(new IRequestCallBack<QueryUserInfoResponse>(){
                    @Override
                    public void onResponse(BaseStatus protocolStatus, QueryUserInfoResponse res){
                        if(subscriber.isUnsubscribed()){
                            return;
                        }
                        if(protocolStatus.isSuccessful()){
                            subscriber.onNext(res);
                            subscriber.onCompleted();
                        }else{
                            subscriber.onError(protocolStatus.getThrowable());
                        }
                    }
                });
                request.jsessionid=UserSessionHelper.getSessionId();
                request.exec();
            }
        }).doOnNext(new Action1<QueryUserInfoResponse>(){
            @Override
            public void call(QueryUserInfoResponse response){
                try{
                    if(response!=null && response.isOK() && response.data!=null && response.data.data!=null){
                        ILibBisAuthContract.Factory.getSingleInstance().saveUserInfo(context,response.data.data.userInfo);
                    }
                }catch(Exception e){
                    Lg.e("Exception",e);
                }
            }
        });
    }

    public Observable<UpdateUserInfoResponse> updateNickname(final String nickName){
        return updateUserInfo(UpdateUserInfoRequest.Type.NICKNAME,nickName);
    }

    /**
     * Unsigned request that carries only the session id. The stream emits the raw response, so
     * callers must check isOK and the code themselves.
     */
    public Observable<BindAccountListResponse> getBindAccountList(){
       return  Observable.create(new Observable.OnSubscribe<BindAccountListResponse>(){
           @Override
           public void call(final Subscriber<? super BindAccountListResponse> subscriber){
               BindAccountListRequest request=new BindAccountListRequest(new IRequestCallBack<BindAccountListResponse>(){
                   @Override
                   public void onResponse(BaseStatus status, BindAccountListResponse response){
                       if(subscriber.isUnsubscribed()){
                           return;
                       }
                       if(status.isSuccessful()){
                           subscriber.onNext(response);
                           subscriber.onCompleted();
                       }else{
                           // The status throwable becomes onError, which AccountPresenter reports
                           // as onAccountsLoadFailed.
                           subscriber.onError(status.getThrowable());
                       }
                   }
               });
               request.jsessionid= ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
               request.exec();
           }
       });
    }

    /**
     * Only checks the mobile number and saves nothing locally. Its signature covers mobile, nonce,
     * deviceID and timestamp, in that order.
     */
    public Observable<CheckUpdateMobileResponse> checkUpdateMobile(final String mobile){
        return Observable.create(new Observable.OnSubscribe<CheckUpdateMobileResponse>(){

            @Override
            public void call(final Subscriber<? super CheckUpdateMobileResponse> subscriber){
                CheckUpdateMobileRequest request=new CheckUpdateMobileRequest(new IRequestCallBack<CheckUpdateMobileResponse>(){
                    @Override
                    public void onResponse(BaseStatus status, CheckUpdateMobileResponse response){
                        if(subscriber.isUnsubscribed()){
                            return;
                        }
                        if(status.isSuccessful()){
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }else{
                            subscriber.onError(status.getThrowable());
                        }
                    }
                });
                request.jsessionid= ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                request.mobile=mobile;
                request.timestamp=String.valueOf(System.currentTimeMillis());
                request.nonce= RSAUtils.nonce(8);
                request.deviceID=DeviceUtil.getDeviceId(context);
                request.signature= ILibSecureContract.Factory.getSingleInstance().getSignature(
                        ILibSecureContract.SingleKeyType.LINKME,
                        ILibSecureContract.SingleType.SHA256,
                        request.mobile,
                        request.nonce,
                        request.deviceID,
                        request.timestamp
                );
                request.exec();
            }
        });
    }

    /**
     * Here the signed order is deviceID, the third-app type value, timestamp and then nonce, which
     * differs from the other signed requests.
     */
    private Observable<UnBindAccountResponse> unbindThirdAccount(final ThirdType thirdType) {
        return  Observable.create(new Observable.OnSubscribe<UnBindAccountResponse>(){
            @Override
            public void call(final Subscriber<? super UnBindAccountResponse> subscriber){
                UnBindAccountRequest request=new UnBindAccountRequest(new IRequestCallBack<UnBindAccountResponse>(){
                    @Override
                    public void onResponse(BaseStatus status, UnBindAccountResponse response){
                        if(subscriber.isUnsubscribed()){
                            return;
                        }
                        if(status.isSuccessful()){
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }else{
                            // AccountPresenter reports this error as onUnbindFailed(null).
                            subscriber.onError(status.getThrowable());
                        }
                    }
                });
                request.jsessionid=ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                request.deviceID= DeviceUtil.getDeviceId(context);
                request.thirdAppType=thirdType;
                request.timestamp=String.valueOf(System.currentTimeMillis());
                request.nonce= RSAUtils.nonce(8);
                request.signature= ILibSecureContract.Factory.getSingleInstance().getSignature(
                        ILibSecureContract.SingleKeyType.LINKME,
                        ILibSecureContract.SingleType.SHA256,
                        request.deviceID,
                        request.thirdAppType.getValue(),
                        request.timestamp,
                        request.nonce
                );
                request.exec();
            }
        });
    }

    /**
     * Only WX unbinding is exposed; it delegates to unbindThirdAccount with ThirdType.WX.
     */
    public Observable<UnBindAccountResponse> unbindWechat() {
        return unbindThirdAccount(ThirdType.WX);
    }
}
