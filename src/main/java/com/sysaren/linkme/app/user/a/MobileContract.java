/*
 * Declares the three roles of the screen that changes an account's mobile number. The model
 * returns rx Observables for asking for a captcha, asking for an SMS code and submitting the new
 * number. The presenter drives the view with button text, captcha images, a countdown, hints and
 * result callbacks, and the presenter role is a marker with no members of its own.
 */
package com.sysaren.linkme.app.user.a;

import android.graphics.Bitmap;

import com.sysaren.linkme.app.user.resp.RxSendMsResponse;
import com.sysaren.linkme.app.user.resp.RxUpdateMobileResponse;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.activity.IModel;
import com.sysaren.linkme.lib.widget.activity.IPresenter;
import com.sysaren.linkme.lib.widget.activity.IView;

import rx.Observable;

public interface MobileContract {

    interface MobileModel extends IModel {

        Observable<RxSendMsResponse> sendCaptchaCode(String mobile, String deviceId);

        Observable<RxSendMsResponse> sendSmsCode(String mobile, String imageId, String imageCode, String deviceId);

        Observable<RxUpdateMobileResponse> updateMobile(String mobile, String vcode, String safecode, String deviceId);
    }

    interface MobileView extends IView {

        void setButtonText(String text, boolean clickable);

        void setCaptchaTips(String message);

        void showRetryError(String message);

        void showErrorMessage(String message);

        void setMobileInputEnabled(boolean enabled);

        void focusCodeInput();

        void startCountdown();

        /**
         * The presenter passes 0 here to allow an immediate resend, or
         * SystemClock.elapsedRealtime() once a code has gone out.
         */
        void setLastSendTime(long lastSendTime);

        void showHint(String message);

        void dismissCaptchaDialog();

        void showUpdateSuccess(RxUpdateMobileResponse response);

        void showUpdateError(RxUpdateMobileResponse response);

        void hideCaptchaPanel();

        void setCaptchaImage(String imageId, Bitmap bitmap);

        /**
         * The captcha and 801/803 paths call this one, while the 800 path calls setCaptchaImage to
         * replace an image.
         */
        void showCaptchaImage(String captchaId, Bitmap bitmap);

        /**
         * Lets the presenter read string resources, such as the button text it sets, without
         * holding resources itself.
         */
        String getResString(int resId);

        void trackAction(DataRecordType.Actions actions, String... params);
    }

    interface MobilePresenterContract extends IPresenter {
    }

}
