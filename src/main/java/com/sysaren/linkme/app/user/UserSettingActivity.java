/*
 * Shows the signed-in user's profile as one group of four tappable rows (avatar, nickname, mobile,
 * WeChat) and keeps the rows current. String resource ids double as row ids: onRowChanged switches
 * on them, and notifyDataChanged addresses rows by them. Profile text is re-read from the stored
 * session on every resume and after the nickname screen returns. The avatar is re-read from the
 * face cache after cropping. Bind status comes back from the AccountPresenter through the
 * AccountActionCallback methods, which set wxBound and so decide whether the WeChat row offers
 * unbinding.
 */
package com.sysaren.linkme.app.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.sysaren.linkme.app.user.resp.UnBindAccountResponse;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisauth.IUserFaceMgr;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;
import com.sysaren.linkme.lib.widget.SpecialDialog;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.activity.BasicActivity;
import com.sysaren.linkme.lib.widget.rowview.ContainerView;
import com.sysaren.linkme.lib.widget.rowview.CornerRowDescriptor;
import com.sysaren.linkme.lib.widget.rowview.GroupDescriptor;
import com.sysaren.linkme.lib.widget.rowview.OnRowChangedListener;
import com.sysaren.linkme.lib.widget.rowview.OneRowDescriptor;

import java.io.File;
import java.util.ArrayList;

/**
 * Personal information: avatar, nickname, mobile number and WeChat binding.
 */
public class UserSettingActivity extends BasicActivity implements OnRowChangedListener, AccountContract.AccountActionCallback {

    private ContainerView containerView;
    /**
     * Kept so that refreshFace can put a new bitmap on this same descriptor and push it back to
     * its row.
     */
    private CornerRowDescriptor avatarRow;
    private AccountPresenter presenter;
    /**
     * False until onWxBindStatus reports a binding; while it is false, tapping the WeChat row does
     * nothing.
     */
    private boolean wxBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back to this activity as its callback, and both loadAccounts and
        // the unbind dialog need it, so it is built before the layout is set.
        presenter = new AccountPresenter(this, this);
        setContentView(R.layout.activity_user_setting);
    }

    @Override
    protected void initComp() {
        navigationBar.setTitle(getString(R.string.setting_personal_information));

        containerView = findViewById(R.id.mContainerView);
        GroupDescriptor group = new GroupDescriptor();
        avatarRow = new CornerRowDescriptor(R.string.setting_avatar).iconResId(R.drawable.ic_setting_row_avatar)
                .label(getString(R.string.setting_avatar)).hasAction(true);
        group.addDescriptor(avatarRow);
        group.addDescriptor(new OneRowDescriptor(R.string.setting_nickname).iconResId(R.drawable.ic_setting_nickname)
                .label(getString(R.string.setting_nickname)).hasAction(true));
        group.addDescriptor(new OneRowDescriptor(R.string.setting_mobile).iconResId(R.drawable.ic_setting_phone)
                .label(getString(R.string.setting_mobile)).hasAction(true));
        group.addDescriptor(new OneRowDescriptor(R.string.setting_wechat).iconResId(R.drawable.ic_setting_wechat)
                .label(getString(R.string.setting_wechat)).hasAction(true));
        // The 14 dp divider margins match the container's 14 dp side padding set below.
        group.setDividerLeftMargin(UiUtil.dip2px(this, 14));
        group.setDividerRightMargin(UiUtil.dip2px(this, 14));

        ArrayList<GroupDescriptor> list = new ArrayList<GroupDescriptor>();
        list.add(group);
        // The activity is passed as the OnRowChangedListener, so row taps arrive in onRowChanged.
        containerView.initializeData(list, this);
        containerView.hasPaddingTop(false);
        int paddingV = UiUtil.dip2px(mContext, 18);
        containerView.setPadding(UiUtil.dip2px(mContext, 14), paddingV, UiUtil.dip2px(mContext, 14), paddingV);
        containerView.notifyDataChanged();
    }

    @Override
    protected void initData() {
        // Avatar and bind status load once here; onResume fills in the profile text instead.
        refreshFace();
        loadAccounts();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a mobile number changed in
        // CheckUpdateMobileActivity, which is started without a result, still shows up.
        refreshUserInfo();
    }

    private void loadAccounts() {
        // Paired with passing true: the bind-status callbacks hide this bar only when their
        // showLoading flag is set, while onUnbindSuccess reloads with false and never shows a bar.
        displayLoadingBar(getString(R.string.setting_loading_refresh));
        subscribe(presenter.loadBindAccounts(true));
    }

    private void refreshUserInfo() {
        UserInfo userInfo = ILibBisAuthContract.Factory.getSingleInstance().getUserInfo();
        // With no stored profile, the rows keep whatever text they had before.
        if (userInfo != null) {
            // Null fields become empty text; a mobile with fewer than 11 digits in a row passes
            // the mask unchanged.
            String mobile = userInfo.mobile != null ? userInfo.mobile : "";
            containerView.notifyDataChanged(R.string.setting_nickname, userInfo.nickName != null ? userInfo.nickName : "");
            // 13812345678 -> 138****5678, as on the user tab
            containerView.notifyDataChanged(R.string.setting_mobile, mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
    }

    private void refreshFace() {
        // The callback runs on the calling thread and may pass null when no face was saved, so the
        // avatar row can receive a null bitmap.
        ILibBisAuthContract.Factory.getSingleInstance().getUserFaceMgr(this).display(new IUserFaceMgr.DisplayCallback() {
            @Override
            public void onDisplay(Bitmap bitmap) {
                avatarRow.cornerBitmap(bitmap);
                containerView.notifyDataChanged(R.string.setting_avatar, avatarRow);
            }
        });
    }

    private void cutPicture(Uri uri) {
        Intent intent = new Intent(this, PicCutActivity.class);
        // PicCutActivity reads the source picture from the "image" extra, and its result comes
        // back here as request 103.
        intent.putExtra("image", uri);
        startActivityForResult(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, crop or name edit changes nothing on screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 101 camera and 102 gallery, started by HeadPicturePopup
            case 101:
                // A camera result carries no data, so the photo is read from face_image.jpg in the
                // external storage root, where the camera must have written it.
                cutPicture(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "face_image.jpg")));
                break;
            case 102:
                // A gallery result without data is dropped silently.
                if (data != null) {
                    cutPicture(data.getData());
                }
                break;
            case 103:
                // After cropping, the avatar is re-read from the face cache.
                refreshFace();
                break;
            case 104:
                refreshUserInfo();
                break;
            default:
                break;
        }
    }

    private void showUnbindDialog() {
        SpecialDialog dialog = new SpecialDialog(this);
        // The dialog asks the user to confirm removing the WeChat binding and warns that WeChat
        // sign-in will stop working.
        dialog.setTitle("确定解除微信绑定?");
        dialog.setMessage("解除后将不能使用微信登录优联通");
        dialog.setNegativeButton("取消");
        dialog.setPositiveButton("确定");
        dialog.setCloseButtonInvisible();
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button unbinds; cancel just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    subscribe(presenter.unbindWechat());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRowChanged(int rowId) {
        switch (rowId) {
            case R.string.setting_avatar:
                new HeadPicturePopup(this).showPopupWindow();
                break;
            case R.string.setting_nickname:
                // Request 104 makes a saved nickname appear at once through refreshUserInfo.
                startActivityForResult(new Intent(this, SettingUsernameActivity.class), 104);
                break;
            case R.string.setting_mobile:
                startActivity(new Intent(this, CheckUpdateMobileActivity.class));
                break;
            case R.string.setting_wechat:
                // While the account is unbound, this row offers no binding action.
                if (wxBound) {
                    showUnbindDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRowChanged(int rowId, String value) {

    }

    @Override
    public void onWxBindStatus(boolean isBind, boolean showLoading) {
        wxBound = isBind;
        // The row's value reads bound or unbound.
        containerView.notifyDataChanged(R.string.setting_wechat, isBind ? "已绑定" : "未绑定");
        // The bar is hidden only when this load showed one.
        if (showLoading) {
            hideLoadingBar();
        }
    }

    @Override
    public void onYztBindStatus(boolean isBind, boolean showLoading) {
        // This binding has no row on this screen, so the only work is settling the loading bar.
        if (showLoading) {
            hideLoadingBar();
        }
    }

    @Override
    public void onAccountsLoadFailed(boolean showLoading) {
        // A background refresh, such as the one after unbinding, fails silently.
        if (!showLoading) {
            return;
        }
        hideLoadingBar();
        SpecialDialog dialog = new SpecialDialog(this);
        dialog.setTitle(getString(R.string.dialog_refresh_bind_state_title));
        dialog.setMessage(getString(R.string.dialog_refresh_bind_state_msg));
        dialog.setPositiveButton(getString(R.string.dialog_refresh_bind_state_btn_text));
        dialog.showNegitiveButton(false);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retrying calls loadAccounts again, which shows the bar again and can bring this
                // dialog back on another failure.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    loadAccounts();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onUnbindFailed(UnBindAccountResponse response) {
        // A null response means no answer came from the server and is shown as a network error;
        // otherwise the server's own message is shown.
        ToastUtil.toastWithIconFail(this, response == null ? "网络异常，请检查后重试" : response.msg);
    }

    @Override
    public void onUnbindSuccess() {
        ToastUtil.toastWithIconOk(this, "解绑成功");
        // Reloads without a loading bar so that the WeChat row and wxBound pick up the new status.
        subscribe(presenter.loadBindAccounts(false));
    }
}
