/*
 * Lets a logged-in user change their nickname. A text field is pre-filled from the stored UserInfo
 * and a TextWatcher enables the submit button only for trimmed lengths 1 to 20. On submit,
 * isUsernameValid checks the same rules again plus login. UserInfoRepository.updateNickname runs
 * on the io scheduler, and its single response or error is sent to onSubmitSuccess or
 * onSubmitFailure on the main thread. A statement under the field links to the regulations screen.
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
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;
import com.sysaren.linkme.lib.bisauth.forbidden.protocol.UpdateUserInfoResponse;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.LinkTouchMovementMethod;
import com.sysaren.linkme.lib.widget.Spanny;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.TouchableSpan;
import com.sysaren.linkme.lib.widget.activity.BasicActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingUsernameActivity extends BasicActivity implements View.OnClickListener {

    private EditText usernameInput;
    private View submitButton;
    private TextView statementView;

    /**
     * Created in onCreate; submitUsername is its only user.
     */
    private UserInfoRepository userInfoUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_username);

        userInfoUpdater = new UserInfoRepository(this);
    }

    @Override
    protected void initComp() {
        navigationBar.setTitle("设置昵称");

        usernameInput = findViewById(R.id.set_username);
        submitButton = findViewById(R.id.submit_set_username);
        statementView = findViewById(R.id.statement);
        // A transparent highlight hides the default colour flash when the link span in the
        // statement is touched.
        statementView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // The statement is built from plain text with one TouchableSpan, which opens
        // RegulationsProtocolActivity; LinkTouchMovementMethod is what makes that span respond to
        // taps.
        Spanny spanny = new Spanny("根据《");
        spanny.append("互联网用户账号名称管理规定", new TouchableSpan(getResources().getColor(R.color.username_protocol), getResources().getColor(android.R.color.black), 0) {
            @Override
            public void onClick(View view) {
                openRegulations();
            }
        }).append("》的要求，本公司有权对违反规定的用户名进行屏蔽或清理");
        statementView.setMovementMethod(new LinkTouchMovementMethod());
        statementView.setText(spanny);

        // 展示上次用户名
        UserInfo userInfo = ILibBisAuthContract.Factory.getSingleInstance().getUserInfo();
        // With no user info or an empty nickname the field stays empty, and the cursor is placed
        // after the text only when text is set.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.nickName)) {
            String nickName = userInfo.nickName;
            usernameInput.setText(nickName);
            usernameInput.setSelection(nickName.length());
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field, not the changed range s. For example "  ab " trims to 2
                // characters and enables the button, while only spaces gives 0 and disables it.
                String content = usernameInput.getText().toString().trim();
                int len = content.length();
                boolean enable = true;
                if (len < 1 || len > 20) {
                    enable = false;
                }

                submitButton.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_set_username:
                submitUsername();
                break;
            default:
                break;
        }
    }

    /**
     * code and msg come from the server response and are only used for tracking here; RESULT_OK
     * tells the caller the nickname changed.
     */
    private void onSubmitSuccess(String code, String msg) {
        hideLoadingBar();

        ToastUtil.toastWithIconOk(this, getString(R.string.setting_submit_success));
        ActionTracker.recordActionWithValues(DataRecordType.Actions.SETTING_NICKNAME_SUBMIT, "code", code, "msg", msg);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Code "0" is used locally for both a thrown error and a null response. Code 602 shows the
     * tip_user_jsessionid_expired message and starts loginAsync without tracking. Any other code
     * shows the server's msg as the toast.
     */
    private void onSubmitFailure(String code, String msg) {
        hideLoadingBar();

        if ("0".equals(code)) {
            // NetWork Error
            ToastUtil.toastWithIconFail(SettingUsernameActivity.this, "网络异常，请检查后重试");
            ActionTracker.recordActionWithValues(DataRecordType.Actions.SETTING_NICKNAME_SUBMIT, "code", code, "msg", msg);
        } else if ("602".equals(code)) {
            ToastUtil.toastWithIconFail(SettingUsernameActivity.this, R.string.tip_user_jsessionid_expired);
            ILibBisAuthContract.Factory.getSingleInstance().loginAsync();
        } else {
            ToastUtil.toastWithIconFail(SettingUsernameActivity.this, msg);
            ActionTracker.recordActionWithValues(DataRecordType.Actions.SETTING_NICKNAME_SUBMIT, "code", code, "msg", msg);
        }
    }

    private void submitUsername() {
        if (isUsernameValid()) {
            // Validation trims the text, but the value sent here is the untrimmed field content.
            String username = usernameInput.getText().toString();

            displayLoadingBar(getString(R.string.setting_submit_in));

            // Wrapped in subscribe(...) from the base activity, which ends the subscription in
            // onDestroy.
            subscribe(userInfoUpdater.updateNickname(username)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UpdateUserInfoResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error from the stream, whatever its cause, is reported as the
                            // local code "0" network failure.
                            onSubmitFailure("0", "NET_WORK_ERROR");
                        }

                        @Override
                        public void onNext(UpdateUserInfoResponse response) {
                            if (response != null) {
                                if (response.isOK()) {
                                    // Ok
                                    onSubmitSuccess(response.code, response.msg);
                                } else {
                                    // 失败
                                    onSubmitFailure(response.code, response.msg);
                                }
                            } else {
                                onSubmitFailure("0", "更改昵称返回空");
                            }
                        }
                    }));
        }
    }

    /**
     * Fails without any message to the user, so a logged-out user tapping submit sees nothing
     * happen.
     */
    private boolean isUsernameValid() {
        boolean isLogin = ILibBisAuthContract.Factory.getSingleInstance().isLogin();
        if (!isLogin) {
            return false;
        }

        String nickName = usernameInput.getText().toString().trim();
        // Focus is dropped only after the login check passes, so a logged-out tap leaves focus in
        // the field.
        loseFocus(usernameInput);

        int len = nickName.length();
        if (len < 1 || len > 20) {
            return false;
        }

        return true;
    }

    private void openRegulations() {
        startActivity(new Intent(this, RegulationsProtocolActivity.class));
    }

}
