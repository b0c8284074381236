/*
 * Presenter for the screen that changes the account's mobile number. It runs three steps through
 * the model: asking for a captcha, asking for an SMS code (with the captcha answer when there is
 * one), and submitting the new number with that code. Each step subscribes on the io scheduler,
 * observes on the Android main thread and returns the Subscription so the caller can cancel it.
 * Response codes are mapped to view changes: Base64 captcha images become Bitmaps, the send
 * button's text and clickability change, and a countdown starts once a code is sent. Results and
 * network failures of the code step are reported through the view's trackAction.
 */
package com.sysaren.linkme.app.user.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sysaren.linkme.app.user.R;
import com.sysaren.linkme.app.user.a.MobileContract;
import com.sysaren.linkme.app.user.b.RemoteMobileModel;
import com.sysaren.linkme.app.user.resp.RxSendMsResponse;
import com.sysaren.linkme.app.user.resp.RxUpdateMobileResponse;
import com.sysaren.linkme.immutable.utils.Base64;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.immutable.utils.ImageUtil;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.activity.BasePresenter;
import com.sysaren.linkme.lib.widget.activity.IModel;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * getView() is the screen-specific view, and getAssistView() supplies the generic loading bar and
 * toasts.
 */
public class BindMobilePresenter extends BasePresenter<MobileContract.MobileView, MobileContract.MobileModel> implements MobileContract.MobilePresenterContract {

    /**
     * Used only to read the device id sent with every request.
     */
    private Context context;
    private static final String TAG = BindMobilePresenter.class.getSimpleName();

    public BindMobilePresenter(Context context, String presenterName) {
        super(presenterName);
        this.context = context;
    }

    /**
     * initModel delegates here, so each call builds a fresh RemoteMobileModel.
     */
    public MobileContract.MobileModel createModel() {
        return new RemoteMobileModel();
    }

    /**
     * The loading bar shown here is hidden in onCompleted, which follows onNext only on a
     * successful status, or in onError.
     */
    public Subscription requestCaptcha(String mobile) {
        getAssistView().showLoadingBar();

        return getModel()
                .sendCaptchaCode(mobile, DeviceUtil.getDeviceId(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RxSendMsResponse>() {
                    @Override
                    public void onCompleted() {
                        getAssistView().dismissLoadingBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getAssistView().dismissLoadingBar();
                        getAssistView().showToastFail("网络异常，请检查后重试");
                    }

                    @Override
                    public void onNext(RxSendMsResponse response) {
                        // OK shows any captcha and clears the tips, 801 shows a retry error, 802
                        // disables the button with the code_gets_in text, and any other code only
                        // toasts the server message.
                        if (response.isOK()) {
                            applyCaptcha(response);
                            getView().setCaptchaTips("");
                        } else if (801==response.code()) {
                            getView().showRetryError(response.msg);
                        } else if (802==response.code()) {
                            getView().setButtonText(getView().getResString(R.string.code_gets_in), false);
                            getView().showErrorMessage(response.msg);
                        } else {
                            getAssistView().showToastFail(response.msg());
                        }
                    }
                });
    }

    /**
     * Does nothing unless data and imageInfo are non-null, isShowVcode() is true and the image
     * string is non-empty; the string is Base64-decoded to bytes and then to a Bitmap.
     */
    private void applyCaptcha(RxSendMsResponse response) {
        if (response.data != null && response.isShowVcode() && response.data.imageInfo != null) {
            RxSendMsResponse.DataBean.ImageInfoBean imageInfo = response.data.imageInfo;
            if (!TextUtils.isEmpty(imageInfo.image)) {
                Bitmap bitmap = ImageUtil.byteToBitmap(Base64.decode(imageInfo.image));
                getView().showCaptchaImage(imageInfo.imageId, bitmap);
            }
        }
    }

    /**
     * An empty imageValue marks a request made without a captcha, which selects a different
     * tracking event below.
     */
    public Subscription requestSmsCode(final String mobile, final String imageId, final String imageValue) {
        getAssistView().showLoadingBar();
        return getModel()
                .sendSmsCode(mobile, imageId, imageValue, DeviceUtil.getDeviceId(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RxSendMsResponse>() {
                    @Override
                    public void onCompleted() {
                        getAssistView().dismissLoadingBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getAssistView().dismissLoadingBar();
                        getAssistView().showToastFail("网络异常，请检查后重试");
                        getView().showErrorMessage("网络异常，请检查后重试");
                        getView().setLastSendTime(0);
                        getView().setButtonText("获取验证码", true);
                        trackNetworkError(imageValue);
                    }

                    @Override
                    public void onNext(RxSendMsResponse response) {
                        // A null response is only tracked as a network error; the screen itself is
                        // left unchanged.
                        if (response == null){
                            trackNetworkError(imageValue);
                        } else {
                            // An empty imageValue means the code was asked without a captcha, so
                            // the tracking event differs; trackNetworkError uses the same split.
                            if (TextUtils.isEmpty(imageValue)) {
                                getView().trackAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_GET_CODE_RESULT, "code", response.code, "msg", response.msg());
                            } else {
                                getView().trackAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_VERIFICATION_CAPTCHA_CODE, "code", response.code, "msg", response.msg());
                            }
                            // Locking the mobile input keeps the number fixed after a code is sent
                            // to it. elapsedRealtime counts from boot and is not moved by
                            // wall-clock changes, so the countdown measures real elapsed time.
                            if (response.isOK()) {
                                getView().dismissCaptchaDialog();
                                getAssistView().showToastOk(response.msg());
                                getView().hideCaptchaPanel();
                                getView().setMobileInputEnabled(false);
                                getView().setLastSendTime(SystemClock.elapsedRealtime());
                                getView().startCountdown();
                                getView().focusCodeInput();
                            } else if (800 == response.code()) {
                                getView().setButtonText(getView().getResString(R.string.code_gets_in), false);
                                if (response.data != null && response.isShowVcode() && response.data.imageInfo != null) {
                                    RxSendMsResponse.DataBean.ImageInfoBean imageInfo = response.data.imageInfo;
                                    if (!TextUtils.isEmpty(imageInfo.image)) {
                                        Bitmap bitmap = ImageUtil.byteToBitmap(Base64.decode(imageInfo.image));
                                        getView().setCaptchaImage(imageInfo.imageId, bitmap);
                                    }
                                }
                            } else if (801 == response.code()) {
                                getView().setButtonText(getView().getResString(R.string.code_gets_in), false);
                                getView().showErrorMessage(response.msg);
                                applyCaptcha(response);
                            } else if (704 == response.code()) {
                                getView().setButtonText("获取验证码", true);
                                getView().showHint("新手机号已被他人使用，更换的新手机号必须未登录过优联通");
                            } else if (802 == response.code()) {
                                getView().setButtonText(getView().getResString(R.string.code_gets_in), false);
                                getView().showErrorMessage(response.msg);
                            } else if (803 == response.code()) {
                                getView().showErrorMessage(response.msg);
                                applyCaptcha(response);
                            } else {
                                getAssistView().showToastFail(response.msg());
                                getView().setLastSendTime(0);
                                getView().setButtonText("重新获取", true);
                            }
                        }
                    }
                });
    }

    /**
     * Unlike the two send methods, this does not call showLoadingBar; it only dismisses the bar on
     * completion or error.
     */
    public Subscription bindMobile(String mobile, String vcode, String safecode) {
        return getModel()
                .updateMobile(mobile, vcode, safecode, DeviceUtil.getDeviceId(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RxUpdateMobileResponse>() {
                    @Override
                    public void onCompleted() {
                        getAssistView().dismissLoadingBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getAssistView().dismissLoadingBar();
                        // A transport failure and a null response both reach showUpdateError with
                        // null, so the view must accept null there.
                        getView().showUpdateError(null);
                    }

                    @Override
                    public void onNext(RxUpdateMobileResponse updateMobileResponse) {
                        if (updateMobileResponse == null) {
                            getView().showUpdateError(null);
                        } else {
                            if (updateMobileResponse.isOK()) {
                                getView().showUpdateSuccess(updateMobileResponse);
                            } else {
                                // The whole response is passed on, so the view can read its code
                                // and message.
                                getView().showUpdateError(updateMobileResponse);
                            }
                        }
                    }
                });
    }

    /**
     * Records code "0" with "net_work_error", picking the event by whether imageValue is empty,
     * the same split onNext uses for real responses.
     */
    private void trackNetworkError(String imageValue) {
        if (TextUtils.isEmpty(imageValue)) {
            getView().trackAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_GET_CODE_RESULT, "code", "0", "msg", "net_work_error");
        } else {
            getView().trackAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_VERIFICATION_CAPTCHA_CODE, "code", "0", "msg", "net_work_error");
        }
    }

    /**
     * Returns createModel(), so it builds a new remote model each time it is called.
     */
    public IModel initModel() {
        return createModel();
    }

}
