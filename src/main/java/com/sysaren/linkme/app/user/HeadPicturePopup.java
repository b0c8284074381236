/*
 * Bottom popup that offers to take a head picture with the camera or pick one from the gallery.
 * The host Activity gets the result through startActivityForResult, with request code 101 for the
 * camera and 102 for the gallery, so its onActivityResult must handle both. onCreatePopupView
 * inflates the layout and stores popupView, which the dismiss-area, animation-view and
 * listener-binding methods then read. Taking a photo first requests camera and storage permissions
 * through RxPermissions. Every click, including cancel, dismisses the popup.
 */
package com.sysaren.linkme.app.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.FileProvider7;
import com.sysaren.linkme.immutable.utils.PermissionUtils;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.StateButton;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.basePopup.BasePopupWindow;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

public class HeadPicturePopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * When this is empty, the camera writes face_image.jpg and tracking events are recorded.
     * Otherwise the name plus ".jpeg" is used and tracking is skipped.
     */
    private String imageName;
    private View.OnClickListener clickListener;
    //相机+存储
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public HeadPicturePopup(Activity context) {
        super(context);
        bindListeners();
    }

    /**
     * Checks that at least one activity can handle the intent, so neither launch in this class is
     * made with an intent that nothing resolves.
     */
    private boolean canResolve(Intent intent) {
        return getContext().getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private View popupView;

    /**
     * Does nothing unless popupView is already inflated, so the buttons stay unwired if this runs
     * before onCreatePopupView.
     */
    private void bindListeners() {
        if (popupView != null) {
            StateButton btnTakePhoto = popupView.findViewById(R.id.btn_take_photo);
            btnTakePhoto.setRadius(new float[]{40, 40, 40, 40, 0, 0, 0, 0});
            final StateButton btnPickPhoto = popupView.findViewById(R.id.btn_pick_photo);
            StateButton btnCancel = popupView.findViewById(R.id.btn_cancel);
            btnTakePhoto.setOnClickListener(this);
            btnPickPhoto.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
        }
    }

    private static final int PHOTOHRAPH = 101;

    /**
     * The output Uri comes from FileProvider7 so the camera app can write to the external-storage
     * file. If no camera app resolves the intent, nothing is launched and no event is recorded.
     */
    private void takePhoto() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = "face_image.jpg";
        if (!TextUtils.isEmpty(imageName)) {
            fileName = imageName + ".jpeg";
        }
        File cameraFile = new File(Environment.getExternalStorageDirectory(), fileName);
        final Uri uri = FileProvider7.getUriForFile(getContext(), cameraFile);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (canResolve(intentFromCapture)) {
            if (TextUtils.isEmpty(imageName))
                ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(
                        DataRecordType.Actions.SETTING_SET_HEAD_CLICK_TAKE_PICTURE,
                        DataRecordType.LABEL_OK);
            getContext().startActivityForResult(intentFromCapture, PHOTOHRAPH);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.pic_popup, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.pop_layout);
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                RxPermissions rxPermissions = new RxPermissions(getContext());
                // With several permissions, RxPermissions emits true only when all of them are
                // granted. The grant is checked again with PermissionUtils before the camera
                // opens, and a toast sends the user to system settings if a permission is still
                // missing.
                rxPermissions.request(PERMISSIONS).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            boolean hasCameraPermission = PermissionUtils.hasSelfPermissions(getContext(), PERMISSIONS);
                            Lg.d("hasSelfPermissions CAMERA : " + hasCameraPermission);
                            if (hasCameraPermission) {
                                takePhoto();
                            } else {
                                ToastUtil.toastWithIconFail(getContext(), "请在手机设置-权限管理重新授权，允许[优联通] 访问");
                            }
                        } else {
                            // When the request is denied and the system would show no rationale,
                            // as after a permanent denial, the user is told to grant the
                            // permissions in settings. Otherwise the denial passes silently.
                            boolean shouldShowRationale = PermissionUtils.shouldShowRequestPermissionRationale(getContext(), PERMISSIONS);
                            Lg.d("hasSelfPermissions CAMERA aBoolean is false, isShould is " + shouldShowRationale);
                            if (!shouldShowRationale) {
                                ToastUtil.toastWithIconFail(getContext(), "请在手机设置-权限管理重新授权，允许[优联通] 访问");
                            }
                        }
                    }
                });
                break;
            case R.id.btn_pick_photo:
                Intent intent;
                // Below KitKat the generic get-content picker is used, and from KitKat on the
                // media-store pick action is used; both are limited to images by setType.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                intent.setType("image/*");
                if (canResolve(intent)) {
                    if (TextUtils.isEmpty(imageName))
                        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(
                                DataRecordType.Actions.SETTING_SET_HEAD_CLICK_PHOTOGRAPH,
                                DataRecordType.LABEL_OK);
                    this.getContext().startActivityForResult(intent, 102);
                }
                break;
            default:
                break;
        }
        // Runs for every button, so the popup closes at once while the permission request goes on.
        dismiss();
    }
}
