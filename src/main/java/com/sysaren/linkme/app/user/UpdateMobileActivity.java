/*
 * Lets the signed-in user replace their bound mobile number: they type a new number, request an
 * SMS code (possibly after solving an image captcha), then submit the number with the code. Clicks
 * go to requestCode, requestCaptcha and submitUpdate, which hand the work to BindMobilePresenter
 * through subscribe. The presenter answers through the MobileView callbacks, such as
 * showCaptchaImage, startCountdown, showUpdateSuccess and showUpdateError. The get-code button is
 * shared state: the request methods disable it, the Timer rewrites it through onTiming and
 * onTimeUp, and setButtonText stops the timer before restoring it.
 */
package com.sysaren.linkme.app.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysaren.linkme.app.user.a.MobileContract;
import com.sysaren.linkme.app.user.c.BindMobilePresenter;
import com.sysaren.linkme.app.user.util.ActionTracker;
import com.sysaren.linkme.app.user.resp.RxUpdateMobileResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.immutable.utils.Timer;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.bisnav.ILibBisNavContract;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;
import com.sysaren.linkme.lib.biswebview.CustomerCareActivity;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.CaptchaCodeDialog;
import com.sysaren.linkme.lib.widget.ClearEditText;
import com.sysaren.linkme.lib.widget.CommonTextWatcher;
import com.sysaren.linkme.lib.widget.LinkTouchMovementMethod;
import com.sysaren.linkme.lib.widget.Spanny;
import com.sysaren.linkme.lib.widget.SpecialDialog;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.TouchableSpan;
import com.sysaren.linkme.lib.widget.activity.BaseMVPActivity;
import com.sysaren.linkme.lib.widget.activity.BasePresenter;

import rx.Subscription;

public class UpdateMobileActivity extends BaseMVPActivity<BindMobilePresenter> implements View.OnClickListener, MobileContract.MobileView, Timer.OnTimeCallBack, CommonTextWatcher.OnTextChangeListener {
    private Button submitButton;
    private ClearEditText mobileInput;
    private ClearEditText codeInput;
    private TextView getCodeButton;
    private TextView tipsView;
    /**
     * Defaults to "updateMobile" unless the "extra_type" extra replaces it in readIntentExtras,
     * and is handed to the presenter in createPresenter.
     */
    private String pageType = "updateMobile";
    private String partyNo;
    private Timer timer;
    private CaptchaCodeDialog captchaDialog;
    /**
     * Token taken from the launching intent's "safe_code" extra and sent unchanged with every
     * submission in requestUpdate.
     */
    private String safeCode;

    @Override
    protected void initComp() {
        navigationBar.setTitle("更换手机号");
        tipsView = findViewById(R.id.tv_update_mobile_get_code_tips);
        tipsView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The whole tip text is one touchable span, so a tap anywhere on it opens the help page in
        // the web view with the configured help URL.
        Spanny spanny = new Spanny(("收不到验证码？"), new TouchableSpan(getResources().getColor(android.R.color.black), getResources().getColor(R.color.username_protocol), 0) {
            @Override
            public void onClick(View view) {
                //打开收不到验证码h5
                ILibBisNavContract.Factory.getSingleInstance().newPageJumper()
                        .putExtra("param_title", "帮助")
                        .putExtra("param_url", PAWifiConfig.getVCodeHelpUrl())
                        .jumpTo(UpdateMobileActivity.this, ActionItemActivity.class);
            }
        });

        tipsView.setText(spanny);
        tipsView.setMovementMethod(new LinkTouchMovementMethod());
        submitButton = findViewById(R.id.btn_update_mobile_submit);
        mobileInput = findViewById(R.id.edit_update_mobile);
        codeInput = findViewById(R.id.edit_update_mobile_code);
        getCodeButton = findViewById(R.id.tv_update_mobile_get_code);
        // The countdown length here is 60 seconds, the same figure getRemainingSeconds subtracts
        // from, so the two must change together.
        timer = new Timer(context, getCodeButton, 60);
    }

    @Override
    protected void initData() {
        safeCode = getIntent().getStringExtra("safe_code");
    }

    @Override
    protected void initListener() {
        timer.setTimeUpCallBack(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The ids 0 and 1 are how onTextChanged tells the mobile field from the code field.
        mobileInput.addTextChangedListener(new CommonTextWatcher(0, this));
        codeInput.addTextChangedListener(new CommonTextWatcher(1, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so pageType is already set for any presenter
        // creation the base class does during creation.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mobile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timer) {
            timer.stopTimer();
        }
    }


    @Override
    public String getResString(int resId) {
        return getString(resId);
    }

    @Override
    public void setLastSendTime(long time) {
        // Stores the send time that getRemainingSeconds later reads back to compute the countdown
        // text.
        Timer.saveSendMessageCodeTime(this, time);
    }

    @Override
    public void showUpdateSuccess(RxUpdateMobileResponse response) {
        hideLoadingBar();
        ToastUtil.toastWithIconOk(this, "更换成功");
        // User info is saved only when the response carries data; the toast, bus event and finish
        // happen either way.
        if (response != null && response.data != null) {
            ILibBisAuthContract.Factory.getSingleInstance().saveUserInfo(this, response.data.userInfo);
        }


        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(22, null));
        if (response != null) {
            // The submit action is tracked with the server's code and message, the same action
            // showUpdateError records on failure.
            ActionTracker.recordActionWithValues(DataRecordType.Actions.SETTING_UPDATE_MOBILE_SUBMIT,
                    "code", response.code, "msg", response.msg);
        }

        finish();
    }

    @Override
    public void trackAction(DataRecordType.Actions action, String... extraValues) {
        ActionTracker.recordActionWithValues(action, extraValues);
    }

    @Override
    public void showHint(String hint) {
        //如果验证码框正在展示，需要关闭验证码框
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }

        SpecialDialog specialDialog = new SpecialDialog(context);
        specialDialog.setTitle(getString(R.string.dialog_phone_registered_by_wifi_title_tips));
        specialDialog.setCloseButtonInvisible();
        specialDialog.setMessage(hint);
        specialDialog.showNegitiveButton(false);
        specialDialog.setPositiveButton("知道了");
        specialDialog.setPadding(0, 0, 0, 0);
        specialDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        specialDialog.show();
    }

    /**
     * 显示验证码图形
     */
    @Override
    public void setCaptchaImage(final String captchaId, Bitmap bitmap) {
        // A new dialog is built on every call, unlike showCaptchaImage, which reuses an existing
        // one.
        captchaDialog = new CaptchaCodeDialog(this);
        setupCaptchaDialog(captchaId, bitmap);
        captchaDialog.show();
        ActionTracker.recordAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_SHOW_CAPTCHA_CODE);
    }

    /**
     * 设置获取验证码的按钮显示文本
     */
    @Override
    public void setButtonText(String displayText, boolean clickable) {
        if (timer != null) {
            // Stopping the timer first keeps a running countdown from overwriting this text on its
            // next onTiming tick.
            timer.stopTimer();
        }
        getCodeButton.setEnabled(clickable);
        getCodeButton.setText(displayText);
        // Clickable is always reset to true because a disabled view delivers no clicks anyway; the
        // clickable argument takes effect only through setEnabled.
        getCodeButton.setClickable(true);
    }

    @Override
    public void setMobileInputEnabled(boolean enabled) {
        mobileInput.setEnabled(enabled);
    }

    /**
     * 让验证码输入框获取焦点
     */
    @Override
    public void focusCodeInput() {
        codeInput.requestFocus();
    }

    @Override
    public void showUpdateError(RxUpdateMobileResponse response) {
        hideLoadingBar();
        if (response != null) {
            ActionTracker.recordActionWithValues(DataRecordType.Actions.SETTING_UPDATE_MOBILE_SUBMIT,
                    "code", response.code, "msg", response.msg);
            // Code 707 opens the customer-service dialog, "602" shows the session-expired toast
            // and starts an asynchronous login, and any other code shows the server message as a
            // failure toast.
            if (707 == response.code()) {
                showUnableUpdateDialog(response.msg());
            } else if ("602".equals(response.code)) {
                ToastUtil.toastWithIconFail(this, R.string.tip_user_jsessionid_expired);
                ILibBisAuthContract.Factory.getSingleInstance().loginAsync();
            } else {
                ToastUtil.toastWithIconFail(this, response.msg());
            }
        } else {
            // A null response is treated as a network failure and tracked with code "0" so it can
            // be told apart from server replies.
            showToastFail("网络异常，请检查后重试");
            ActionTracker.recordActionWithValues(DataRecordType.Actions.SETTING_UPDATE_MOBILE_SUBMIT,
                    "code", "0", "msg", "net_work_error");
        }

    }

    /**
     * 显示无法更换原手机号dialog
     */
    public void showUnableUpdateDialog(String msg) {

        SpecialDialog specialDialog = new SpecialDialog(this);
        specialDialog.setTitle(getString(R.string.dialog_phone_unable_update_title));
        specialDialog.setCloseButtonInvisible();
        specialDialog.setMessage(msg);
        specialDialog.setPositiveButton("联系客服");
        specialDialog.setNegativeButton("取消");
        specialDialog.setPadding(0, 0, 0, 0);
        specialDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {//联系客服
                    // An empty open id makes msgInfo "notlogin"; otherwise the id appears in both
                    // cid and msgInfo, and the app version code goes in remark.
                    String cid = ILibBisAuthContract.Factory.getSingleInstance().getOpenId();
                    String url = ServiceUrlConfig.getServiceUrl()
                            + "&cid=" + cid
                            + "&remark=" + AppUtil.getVersionCode(UpdateMobileActivity.this)
                            + "&msgInfo=" + (TextUtils.isEmpty(cid) ? "notlogin" : cid);


                    ILibBisNavContract.Factory.getSingleInstance().newPageJumper()
                            .putExtra("param_title", "")
                            .putExtra("param_url", url).jumpTo(UpdateMobileActivity.this, CustomerCareActivity.class);
                }
            }
        });

        specialDialog.show();
    }

    /**
     * 显示图形验证码
     */
    @Override
    public void showCaptchaImage(String captchaId, Bitmap bitmap) {
        // Reuses an open dialog so a refreshed image replaces the old one without reopening the
        // window.
        if (captchaDialog == null) {
            captchaDialog = new CaptchaCodeDialog(this);
        }
        setupCaptchaDialog(captchaId, bitmap);
        if (!captchaDialog.isShowing()) {
            captchaDialog.show();
        }
        captchaDialog.showSoftInput();
    }

    @Override
    public void hideCaptchaPanel() {

    }

    @Override
    public void showRetryError(String msg) {
        // The dialog is reset to show the tip with cleared input, then a fresh captcha image is
        // requested for the same number.
        if (captchaDialog != null) {
            captchaDialog.setTips(msg);
            captchaDialog.setEnabled(true);
            captchaDialog.clearAllText();
        }
        requestCaptcha();
    }

    /**
     * 彻底关闭验证码布局
     */
    @Override
    public void dismissCaptchaDialog() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
    }

    /**
     * 展示图片验证码下方的错误title
     */
    @Override
    public void showErrorMessage(String message) {
        // Unlike showRetryError, this resets the image to the default and does not fetch a new
        // captcha.
        if (captchaDialog != null) {
            captchaDialog.setTips(message);
            captchaDialog.setEnabled(true);
            captchaDialog.clearAllText();
            captchaDialog.setDefaultImg();
        }
    }

    /**
     * 开始倒计时
     */
    @Override
    public void startCountdown() {
        // onTiming and then onTimeUp follow from it.
        timer.startTimer();
    }

    /**
     * 设置验证码框的提示
     */
    @Override
    public void setCaptchaTips(String message) {
        if (captchaDialog != null) {
            captchaDialog.setTips(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_mobile_get_code:
                // The label equals the initial text only before the first request, so the first
                // tap and later taps (after setButtonText shows the recapture text) are tracked as
                // different actions.
                if (TextUtils.equals("获取验证码", getCodeButton.getText())) {
                    ActionTracker.recordAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_GET_CODE);
                } else {
                    ActionTracker.recordAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_AGAIN_GET_CODE);
                }
                // The first request carries empty captcha fields; setupCaptchaDialog calls
                // requestCode again with real values once the user fills in a captcha.
                requestCode("", "");
                break;
            case R.id.btn_update_mobile_submit:
                submitUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public BindMobilePresenter createPresenter() {
        return new BindMobilePresenter(this, pageType);
    }

    private Subscription requestUpdate(String mobileNo, String vcode, String safeCode) {
        displayLoadingBar();
        return getPresenter().bindMobile(mobileNo, vcode, safeCode);
    }


    /**
     * 请求点击获取验证码
     */
    private void requestCode(String captchaId, String captchaCode) {
        // Spaces are stripped, so "138 0013 8000" is sent as eleven digits.
        String mobileNo = mobileInput.getText().toString().trim().replace(" ", "");
        loseFocus(mobileInput);
        loseFocus(codeInput);
        if (TextUtils.isEmpty(mobileNo)) {
            ToastUtil.toastWithIconFail(this, "请输入手机号");
            return;
        }
        // Asking for a code for the number already on the account is refused locally and tracked,
        // with no request made.
        if (TextUtils.equals(mobileNo, ILibBisAuthContract.Factory.getSingleInstance().getMobile())) {
            ToastUtil.toastWithIconFail(this, getString(R.string.reset_mobile_same_with_old_num));
            ActionTracker.recordAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_FAIL_SAME_PHONE);
            return;
        }
        //获取验证码前先将按钮文字改成“获取中...”，在调用接口改成不可点击
        getCodeButton.setText("获取中...");
        getCodeButton.setClickable(false);
        getCodeButton.setEnabled(false);
        // The button stays disabled until the presenter calls back, for example through
        // setButtonText, startCountdown or showCaptchaImage.
        subscribe(getPresenter().requestSmsCode(mobileNo, captchaId, captchaCode));//如果上一步是走了展示了图形验证码的逻辑，则需要将本次的captchaId和captchaCode也带上

    }

    private boolean isInputIncomplete() {
        boolean mobileIsEmpty = mobileInput.getText().toString().trim().length() == 0;
        boolean codeIsEmpty = codeInput.getText().toString().trim().length() == 0;
        // Either field being blank (after trim) keeps the submit button disabled in onTextChanged.
        return codeIsEmpty || mobileIsEmpty;
    }

    /**
     * 判断手机号是否合法
     */
    private boolean isValidMobile(CharSequence s) {
        // Only the count of non-space characters is checked: "138 0013 8000" has length 13 but
        // counts 11, so it passes.
        boolean result = s.toString().replaceAll(" ", "").length() == 11;
        if (!result) {
            // On an invalid number this also stops any running countdown and resets the label, and
            // the caller then disables the button from the returned false.
            setButtonText(getString(R.string.get_code), true);
        }
        return result;
    }

    /**
     * 初始化图片验证码布局
     */
    private void setupCaptchaDialog(final String captchaId, Bitmap bitmap) {
        if (captchaDialog != null) {
            captchaDialog.setImageBitmap(bitmap);
            // The listener captures this captchaId, so the code the user types is always paired
            // with the image it was shown with.
            captchaDialog.setOnCompleteListener(new CaptchaCodeDialog.Listener() {
                @Override
                public void onComplete(String captchaCode) {
                    requestCode(captchaId, captchaCode);
                }

                @Override
                public void refreshCaptchaCode() {
                    Lg.d("刷新图形验证码");
                    requestCaptcha();
                    ActionTracker.recordAction(DataRecordType.Actions.SETTING_UPDATE_MOBILE_REFRESH_CODE);
                }
            });
            captchaDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        // Cancelling the captcha re-enables the get-code button with the recapture
                        // label so the user can start over.
                        setButtonText(getString(R.string.recapture), true);
                    }
                }
            });

        }
    }

    /**
     * 请求图形验证码
     */
    private void requestCaptcha() {
        // Uses the same normalisation and empty check as requestCode, but skips the same-number
        // check before asking for a new image.
        String mobileNo = mobileInput.getText().toString().trim().replace(" ", "");
        loseFocus(mobileInput);
        loseFocus(codeInput);
        if (TextUtils.isEmpty(mobileNo)) {
            ToastUtil.toastWithIconFail(this, "请输入手机号");
            return;
        }
        //点击获取验证码时立即将按钮控制不可用
        getCodeButton.setClickable(false);
        getCodeButton.setEnabled(false);
        subscribe(getPresenter().requestCaptcha(mobileNo));//对于请求图形验证码来说，本次直接去请求
    }

    private long getRemainingSeconds() {
        long sendTime = Timer.getSendMessageCodeTime(this);
        // A stored time later than the current elapsed-realtime clock makes the difference
        // negative and the result 0.
        long timeDiff = SystemClock.elapsedRealtime() - sendTime;
        if (timeDiff >= 0) {
            // Integer division truncates: 25,400 ms elapsed gives 25 seconds, so 35 remains;
            // anything past 60 seconds is clamped to 0.
            return Math.max(0, 60 - (timeDiff / 1000));
        } else {
            return 0;
        }
    }

    /**
     * 提交
     */
    private void submitUpdate() {
        loseFocus(mobileInput);
        loseFocus(codeInput);
        String mobileNo = mobileInput.getText().toString().trim().replace(" ", "");
        // Only the mobile number has inner spaces removed; the code is only trimmed.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNo)) {
            ToastUtil.toastWithIconFail(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toastWithIconFail(mContext, "请输入验证码");
            return;
        }
        //更换绑定手机号更换登录手机号也还是传的手机号
        subscribe(requestUpdate(mobileNo, code, safeCode));
    }


    /**
     * 解析intent数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("extra_type");
            // A missing "extra_type" leaves the default pageType in place.
            partyNo = intent.getStringExtra("extra_partyNo");
            if (type != null) {
                pageType = type;
            }
        }
    }


    public void onRightIconClick(View view) {
        finish();
    }


    @Override
    public void onTextChanged(int textWatcherId, CharSequence s, int start, int before, int count) {
        switch (textWatcherId) {
            case 0:
                // Submit is re-evaluated on every change to either field.
                submitButton.setEnabled(!isInputIncomplete());
                int length = s.length();
                // Because && binds tighter than ||, validity is checked while typing only once
                // length reaches 11, and on deletion only while length is below 13. For example,
                // deleting from 11 to 10 characters disables the button.
                if (count > 0 && length >= 11 || count == 0 && length < 13) {
                    // isValidMobile runs first and may reset the label and enable the button, and
                    // this setEnabled then applies the final state.
                    getCodeButton.setEnabled(isValidMobile(s));
                }
                break;
            case 1:
                submitButton.setEnabled(!isInputIncomplete());
                break;
            default:
                break;
        }
    }


    @Override
    public void onTimeUp() {
        //当倒计时结束后，获取验证码的按钮需要重置显示文本，可以继续获取验证码
        mobileInput.setEnabled(true);
        setButtonText(getString(R.string.recapture), true);
        UiUtil.setVisibility(tipsView, View.VISIBLE);
    }

    @Override
    public void onTiming(long millisLeft) {
        //剩余秒数后的"s"字号缩小
        Spannable spannable = SpannableString.valueOf(getRemainingSeconds() + "s");
        // The span covers only the trailing "s"; with 35 seconds left, "35s" has length 3, so the
        // span covers index 2 to 3.
        int start = spannable.length() - 1;
        int end = spannable.length();
        // The unit is drawn 10 pixels smaller than the button's current text size.
        spannable.setSpan(new AbsoluteSizeSpan((int) getCodeButton.getTextSize() - 10), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getCodeButton.setText(spannable);
    }
}
