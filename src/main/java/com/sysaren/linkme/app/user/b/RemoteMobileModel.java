/*
 * Turns each model call into a cold rx Observable that builds, signs and executes one request when
 * it is subscribed to. The request callback turns a successful BaseStatus into one onNext followed
 * by onCompleted. Any other status becomes onError carrying the status's throwable. Each request
 * carries the current time in milliseconds as a string and a nonce from RSAUtils.nonce(8). It is
 * signed with the shared secure instance, using the LINKME key and SHA256 over a list of its
 * fields that differs for each request.
 */
package com.sysaren.linkme.app.user.b;

import com.sysaren.linkme.app.user.a.MobileContract;
import com.sysaren.linkme.app.user.req.RxSendCaptchaCodeRequest;
import com.sysaren.linkme.app.user.req.RxSendMsRequest;
import com.sysaren.linkme.app.user.req.RxUpdateMobileRequest;
import com.sysaren.linkme.app.user.resp.RxSendMsResponse;
import com.sysaren.linkme.app.user.resp.RxUpdateMobileResponse;
import com.sysaren.linkme.immutable.utils.RSAUtils;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.secure.ILibSecureContract;

import rx.Observable;
import rx.Subscriber;

/**
 * Keeps no state, so one instance can serve any number of concurrent calls.
 */
public class RemoteMobileModel implements MobileContract.MobileModel {
    @Override
    public Observable<RxSendMsResponse> sendCaptchaCode(final String mobile, final String deviceId) {
        // Nothing is sent until subscription, and every new subscription sends a new request.
        return Observable.create(new Observable.OnSubscribe<RxSendMsResponse>() {
            @Override
            public void call(final Subscriber<? super RxSendMsResponse> subscriber) {
                RxSendCaptchaCodeRequest request = new RxSendCaptchaCodeRequest(new IRequestCallBack<RxSendMsResponse>() {
                    @Override
                    public void onResponse(BaseStatus baseStatus, RxSendMsResponse response) {
                        // Once the subscriber has unsubscribed, the callback drops the result, so
                        // a screen that has gone away gets neither onNext nor onError.
                        if (!subscriber.isUnsubscribed()) {
                            if (baseStatus.isSuccessful()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                // The presenter's onError handlers do not read this throwable;
                                // they only show a generic network message.
                                subscriber.onError(baseStatus.getThrowable());
                            }
                        }
                    }
                });

                request.mobile = mobile;
                request.deviceID = deviceId;
                request.timestamp = String.valueOf(System.currentTimeMillis());
                request.nonce = RSAUtils.nonce(8);
                // The signature is computed last because it reads the fields set above; moving it
                // earlier would sign null values.
                request.signature = ILibSecureContract.Factory
                        .getSingleInstance()
                        .getSignature(ILibSecureContract.SingleKeyType.LINKME,
                                ILibSecureContract.SingleType.SHA256,
                                request.mobile, request.deviceID, request.timestamp, request.nonce
                        );

                // Sending happens here, and the result comes back only through the callback built
                // above.
                request.exec();
            }
        });
    }

    @Override
    public Observable<RxSendMsResponse> sendSmsCode(final String mobile, final String imageId, final String imageValue, final String deviceId) {
        return Observable.create(new Observable.OnSubscribe<RxSendMsResponse>() {
            @Override
            public void call(final Subscriber<? super RxSendMsResponse> subscriber) {
                RxSendMsRequest request = new RxSendMsRequest(new IRequestCallBack<RxSendMsResponse>() {
                    @Override
                    public void onResponse(BaseStatus baseStatus, RxSendMsResponse response) {
                        if (!subscriber.isUnsubscribed()) {
                            if (baseStatus.isSuccessful()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(baseStatus.getThrowable());
                            }
                        }
                    }
                });
                request.mobile = mobile;
                request.deviceID = deviceId;
                // imageId and imageValue are the captcha the user answered; the presenter treats
                // an empty imageValue as a request made without a captcha.
                request.imageId = imageId;
                request.imageValue = imageValue;
                request.timestamp = String.valueOf(System.currentTimeMillis());
                request.nonce = RSAUtils.nonce(8);
                // The fixed message type is both sent and included in the signed fields.
                request.msgType = "updateMobile";
                request.signature = ILibSecureContract.Factory
                        .getSingleInstance()
                        .getSignature(ILibSecureContract.SingleKeyType.LINKME,
                                ILibSecureContract.SingleType.SHA256,
                                request.mobile,
                                request.deviceID,
                                request.timestamp,
                                request.imageId,
                                request.imageValue,
                                request.nonce,
                                request.msgType
                        );
                request.exec();
            }
        });
    }

    @Override
    public Observable<RxUpdateMobileResponse> updateMobile(final String mobile, final String vcode, final String safecode, final String deviceId) {
        return Observable.create(new Observable.OnSubscribe<RxUpdateMobileResponse>() {
            @Override
            public void call(final Subscriber<? super RxUpdateMobileResponse> subscriber) {
                RxUpdateMobileRequest request = new RxUpdateMobileRequest(new IRequestCallBack<RxUpdateMobileResponse>() {
                    @Override
                    public void onResponse(BaseStatus baseStatus, RxUpdateMobileResponse response) {
                        if (!subscriber.isUnsubscribed()) {
                            if (baseStatus.isSuccessful()) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(baseStatus.getThrowable());
                            }
                        }
                    }
                });

                // The session id from the shared auth instance is sent with the update, but it is
                // not part of the signed list below.
                request.jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                request.mobile = mobile;
                request.vcode = vcode;
                request.deviceID = deviceId;
                request.safecode = safecode;

                request.timestamp = String.valueOf(System.currentTimeMillis());
                request.nonce = RSAUtils.nonce(8);

                // This list uses the method's parameters rather than the request fields; they hold
                // the same values but appear in their own order.
                request.signature = ILibSecureContract.Factory
                        .getSingleInstance()
                        .getSignature(ILibSecureContract.SingleKeyType.LINKME,
                                ILibSecureContract.SingleType.SHA256,
                                mobile, request.nonce, request.timestamp, vcode, request.deviceID, safecode);

                request.exec();
            }
        });
    }

}
