/*
 * Verifies the user's current phone number before letting them change it. The screen shows the
 * masked current number and enables the confirm button only for an input of 11 characters, spaces
 * aside. On submit it checks login and the number, then sends the number through
 * UserInfoRepository on an io thread and handles the reply on the main thread. A good reply shows
 * a toast, waits two seconds and opens UpdateMobileActivity with the returned safe code. Errors
 * show a toast and are tracked, and code "602" also starts a fresh login. A bus subscription
 * closes the screen when an event with id 22 arrives.
 */
package com.sysaren.linkme.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaren.linkme.app.user.util.ActionTracker;
import com.sysaren.linkme.app.user.resp.CheckUpdateMobileResponse;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.activity.BasicActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckUpdateMobileActivity extends BasicActivity
        implements View.OnClickListener {
    private TextView currentMobileText;
    private EditText mobileInput;
    private View confirmButton;

    private UserInfoRepository updateClient;

    /**
     * An error ends an Rx subscription, so the error handler logs it and calls this method again
     * to keep listening. Exceptions from onBusEvent are caught inside the event handler so they
     * never reach onError.
     */
    private void subscribeBus() {
        subscribe(
                ILibBisBusContract.Factory.getSingleInstance().toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<BusEvent>() {
                                    @Override
                                    public void call(BusEvent event) {
                                        try {
                                            onBusEvent(event);
                                        } catch (Exception e) {
                                            Lg.e("Exception", e);
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Lg.e("registerBus Throwable", throwable);
                                        subscribeBus();
                                    }
                                }
                        ));
    }

    /**
     * Called from onNext on the main thread, which has already checked that response.data is
     * non-null. The timer lets the success toast show for two seconds before UpdateMobileActivity
     * opens with the safe code under request code 1001. The submit is then tracked with the
     * reply's code and msg.
     */
    private void handleVerifySuccess(final CheckUpdateMobileResponse response) {
        hideLoadingBar();
        ToastUtil.toastWithIconOk(this,"验证成功");
        subscribe(
                Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                Intent intent = new Intent();
                                intent.setClass(CheckUpdateMobileActivity.this, UpdateMobileActivity.class);
                                intent.putExtra("safe_code", response.data.safecode);
                                startActivityForResult(intent, 1001);
                                ActionTracker.recordActionWithValues(
                                        DataRecordType.Actions.SETTING_CHECK_UPDATE_MOBILE_SUBMIT,
                                        "code", response.code, "msg", response.msg);
                                return null;
                            }
                        }).subscribe()
        );
    }

    private void onBusEvent(BusEvent e) {
        // Only bus event id 22 closes this screen; other events and null are ignored.
        if (e != null && e.getId() == 22) {
            finish();
        }
    }

    /**
     * Every failure path of submit ends here. It hides the loading bar shown by submit, shows msg
     * as a toast, and tracks the submit with code, which is "0" when there is no server code.
     */
    private void showError(String code, String msg) {
        hideLoadingBar();
        ToastUtil.toast(this,msg);
        ActionTracker.recordActionWithValues(
                DataRecordType.Actions.SETTING_CHECK_UPDATE_MOBILE_SUBMIT,
                "code", code, "msg", msg);
    }

    /**
     * Checks only the length after removing spaces, so "138 0013 8000" passes with 11 characters.
     */
    private boolean isValidMobile(final CharSequence text) {
        return text.toString().replaceAll(" ", "").length() == 11;
    }

    /**
     * Shows the toast for the first failure: the relogin toast for a logged-out user, else the
     * invalid-number toast.
     */
    private boolean checkInput() {
        if (!ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
            ToastUtil.toast(this,"登录态失效，请重新登录");
            return false;
        }
        String mobile = mobileInput.getText().toString().trim();
        loseFocus(mobileInput);
        boolean valid = isValidMobile(mobile);
        if (!valid) {
            ToastUtil.toast(this,"请输入正确的手机号码");
        }
        return valid;
    }

    private void submit() {
        if (!checkInput()) {
            return;
        }
        // Spaces are stripped so the server gets the same 11 characters that the check counted.
        String mobile = mobileInput.getText().toString().trim().replace(" ", "");
        // The bar stays up until showError or handleVerifySuccess hides it.
        displayLoadingBar();
        subscribe(updateClient.checkUpdateMobile(mobile)
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new Subscriber<CheckUpdateMobileResponse>() {
                              @Override
                              public void onCompleted() {

                              }

                              @Override
                              public void onError(Throwable e) {
                                  showError("0", "网络异常，请检查后重试");
                              }

                              @Override
                              public void onNext(CheckUpdateMobileResponse response) {
                                  if (response != null) {
                                      // Success needs both isOK and a data block, since
                                      // handleVerifySuccess reads data.safecode.
                                      if (response.isOK() && response.data != null) {
                                          handleVerifySuccess(response);
                                      } else {
                                          // Code 602 is handled as an expired session: the tip
                                          // from resources is shown and an async login is started.
                                          if ("602".equals(response.code)) {
                                              showError(response.code, getString(R.string.tip_user_jsessionid_expired));
                                              ILibBisAuthContract.Factory.getSingleInstance().loginAsync();
                                          } else {
                                              showError(response.code, response.msg);
                                          }
                                      }
                                  } else {
                                      // A null reply is reported like a network failure, with code
                                      // "0".
                                      showError("0", "网络异常，请检查后重试");
                                  }
                              }
                          })
        );
    }

    @Override
    protected void initComp() {
        navigationBar.setTitle("更换手机号");

        currentMobileText = findViewById(R.id.tv_check_update_mobile);
        String currentMobile = ILibBisAuthContract.Factory.getSingleInstance().getMobile();
        if (!TextUtils.isEmpty(currentMobile)) {
            // Keeps the first three and last four digits of an 11-digit run, so 13800138000
            // becomes 138****8000. A number that doesn't match is shown unchanged.
            currentMobile = currentMobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        currentMobileText.setText(currentMobile);
        mobileInput = findViewById(R.id.edit_check_update_mobile);
        mobileInput.requestFocus();
        confirmButton = findViewById(R.id.btn_check_update_mobile);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same length rule that submit checks, so the button is enabled only
                // while the text has 11 characters besides spaces.
                confirmButton.setEnabled(isValidMobile(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_update_mobile:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeBus();
        setContentView(R.layout.activity_check_update_mobile);
        // submit relies on this client being created here.
        updateClient = new UserInfoRepository(this);
    }
}
