/*
 * Shows a popup that lets the user take a picture with the camera or pick one from the gallery,
 * then sends the image on to be cropped and reports the outcome to the caller through setResult.
 * The "extra_key_pic" extra picks the path. Without it, the image goes to PicCutActivity under the
 * default name face_image.jpg. With it, the system crop activity writes straight into that name
 * plus ".jpeg" on external storage. Request codes tie the steps together: 1 for the camera, 2 for
 * the gallery and 3 for cropping; the caller gets result code 3 on success and 4 on cancel or
 * failure.
 */
package com.sysaren.linkme.app.user;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.FileProvider7;
import com.sysaren.linkme.immutable.utils.PermissionUtils;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.StateButton;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.List;

import rx.functions.Action1;

public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

    private StateButton takePhotoButton; // 拍照
    private StateButton pickPhotoButton; // 从相册中选择
    private StateButton cancelButton; // 取消
    private LinearLayout popLayout; // 容器
    private Intent intent; // 用来接收传过来的Intent对象
    /**
     * Null or empty means the new-head flow, where tracking events are recorded and PicCutActivity
     * does the crop; otherwise it is the base name reused for the output file, so "avatar" becomes
     * "avatar.jpeg".
     */
    private String fileName; // 传递过来的历史文件名

    /**
     * Requested together for the camera path, whose output file is written under the external
     * storage directory.
     */
    private static final String[] permissions = // 用于申请权限
            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        if(intent != null) {
            // Read before any listener is set, so every later handler sees it; it stays null when
            // the extra is absent.
            this.fileName = intent.getStringExtra("extra_key_pic");
        }
        setContentView(R.layout.pic_popup); // 加载布局
        takePhotoButton = findViewById(R.id.btn_take_photo); // 拿摄像头取得图片
        pickPhotoButton = findViewById(R.id.btn_pick_photo); // 从本地相册中获取图片
        cancelButton = findViewById(R.id.btn_cancel); // 取消弹出框
        // 根据布局的id获取响应的布局对象
        popLayout = findViewById(R.id.pop_layout);

        // The click listener makes the container take the touches inside it, so only touches
        // outside it reach onTouchEvent and close the window; a tap inside just shows the hint.
        popLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.toast(
                        getApplicationContext(),
                        "提示：点击窗口外部关闭");
            }
        });


        cancelButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);

        // Sets only the enter animation; the matching exit animation is applied in finish.
        overridePendingTransition(R.anim.select_pic_popwindown_flip_in, 0); // 显示风格
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no child view consumed, which means touches outside
        // popLayout; any such event, even a move, closes the popup without setting a result.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent; // 创建一个Intent对象
        switch (v.getId()) {
            case R.id.btn_take_photo: // 获得照片
                // RxPermissions emits a single true only when every permission in the array is
                // granted; takePhoto then runs only if PermissionUtils also reports the camera
                // permission as held.
                new RxPermissions(this)
                        .request(permissions)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    boolean grant = PermissionUtils.hasSelfPermissions(SelectPicPopupWindow.this,
                                            new String[]{"android:camera"});

                                    Lg.d("hasSelfPermissions CAMERA : " + grant);
                                    if (grant) {
                                        // 调用拍照
                                        takePhoto();
                                    } else {
                                        ToastUtil.toast(SelectPicPopupWindow.this,
                                                "请在手机设置-权限管理重新授权，允许[LinkMe] 访问");
                                    }
                                } else {
                                    // After a denial, a false answer here usually means the system
                                    // will not prompt again, so the user is sent to the settings
                                    // instead; otherwise nothing is shown.
                                    boolean isShould = PermissionUtils.shouldShowRequestPermissionRationale(SelectPicPopupWindow.this,
                                            permissions);

                                    Lg.d("hasSelfPermissions CAMERA aBoolean is false, isShould is " + isShould);

                                    if (!isShould) {
                                        ToastUtil.toast(SelectPicPopupWindow.this,
                                                "请在手机设置-权限管理重新授权，允许[LinkMe] 访问");
                                    }

                                }
                            }
                        });
                break;

            case R.id.btn_pick_photo: // 从相册中获取
                // Before KitKat, ACTION_GET_CONTENT is used; from KitKat on, ACTION_PICK on the
                // MediaStore images collection is used, and its returned Uri is read in
                // onActivityResult case 2.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                intent.setType("image/*");
                // Without a matching gallery app, the popup just closes and no result is set.
                if (canResolveIntent(intent)) {

                    if (TextUtils.isEmpty(fileName)) {
                        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().
                                recordAction(DataRecordType.Actions.SETTING_SET_HEAD_CLICK_PHOTOGRAPH, DataRecordType.LABEL_OK);
                    }

                    startActivityForResult(intent, 2);
                    // Hides the buttons so they do not show again when this activity returns to
                    // the front to handle the result.
                    popLayout.setVisibility(View.GONE);
                } else {
                    finish();

                }
                break;

            case R.id.btn_cancel: // 取消
                // finish does not end the method, so the cancel tracking event below is still
                // recorded.
                finish();

                if (TextUtils.isEmpty(fileName)) {
                    ILibTrackingContract.Factory.getSingleInstance().getDataRecord().
                            recordAction(DataRecordType.Actions.SETTING_SET_HEAD_CLICK_CANCEL, DataRecordType.LABEL_OK);
                }

                break;

            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // result is true when the camera permission is not held, and the settings hint is shown
        // only then; requestCode and grantResults are not consulted.
        boolean result = !PermissionUtils.hasSelfPermissions(SelectPicPopupWindow.this,
                new String[]{"android:camera"});
        Lg.d("SelectPicPopupWindow hasSelfPermissions CAMERA Result: " + result);
        if (result) {
            ToastUtil.toast(SelectPicPopupWindow.this,
                    "你可以在“设置”——“应用”里重新开启该权限");
        }
    }

    // 判断Intent是否有效
    private boolean canResolveIntent(final Intent intent) {
        final PackageManager packageManager = getApplicationContext()
                .getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        // An empty list means no activity would accept the intent and starting it would throw, so
        // callers close the popup instead.
        return list.size() > 0;
    }

    /**
     * 起动系统相机的操作
     */
    private void takePhoto() {
        Intent getImageByCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE); // 调用android的相机
        // 有历史文件名时沿用该文件名，否则使用默认的头像文件名
        String tempFileName = !TextUtils.isEmpty(fileName) ? fileName + ".jpeg" : "face_image.jpg";
        // The camera writes to this FileProvider7 Uri, and onActivityResult rebuilds the same Uri
        // from the same name, so the two file names must stay in step.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this,
                new File(Environment.getExternalStorageDirectory(),
                        tempFileName)));
        if (canResolveIntent(getImageByCamera)) {
            popLayout.setVisibility(View.GONE); // 隐藏容器

            if (TextUtils.isEmpty(fileName)) {
                ILibTrackingContract.Factory.getSingleInstance().getDataRecord().
                        recordAction(DataRecordType.Actions.SETTING_SET_HEAD_CLICK_TAKE_PICTURE, DataRecordType.LABEL_OK);
            }

            // The result comes back as request code 1 and is handled in onActivityResult case 1.
            SelectPicPopupWindow.this.startActivityForResult(
                    getImageByCamera, 1);// 进入onActivityResult()方法
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every closing path, including those from onActivityResult and cropPicture, so
        // each close plays the flip-out animation.
        overridePendingTransition(0, R.anim.select_pic_popwindown_flip_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result from the camera, the gallery, PicCutActivity or the crop ends the
        // popup with result code 4.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // 拍摄照片
                    if (TextUtils.isEmpty(fileName)) {
                        // 没有历史文件名时交给PicCutActivity处理
                        Uri uri = FileProvider7.getUriForFile(SelectPicPopupWindow.this,
                                new File(Environment.getExternalStorageDirectory(),
                                        "face_image.jpg"));
                        Intent cutIntent = new Intent();
                        // Points PicCutActivity at face_image.jpg, the same default file that
                        // takePhoto gave the camera.
                        cutIntent.putExtra("image", uri);
                        cutIntent.putExtra("extra_key_pic", fileName);
                        cutIntent.setClass(SelectPicPopupWindow.this,
                                PicCutActivity.class);
                        SelectPicPopupWindow.this.startActivityForResult(
                                cutIntent, 3);
                    } else { // 如果是修改逻辑，还是使用旧的文件名
                        Uri uri = FileProvider7.getUriForFile(SelectPicPopupWindow.this,
                                new File(Environment.getExternalStorageDirectory(),
                                        fileName + ".jpeg"));
                        // The photo is cropped in place, since the source and the output are the
                        // same file.
                        cropPicture(uri, uri);
                    }
                    break;

                case 2: // 从相册中选择
                    // The content Uri of the image chosen in the gallery.
                    Uri uri = data.getData(); // 获得图片的URI
                    if (!TextUtils.isEmpty(fileName)) { // 如果是修改逻辑，还是使用旧的文件名
                        Uri tempUri = FileProvider7.getUriForFile(SelectPicPopupWindow.this,
                                new File(Environment
                                        .getExternalStorageDirectory(), fileName + ".jpeg")
                        );
                        // Crops from the gallery image into fileName plus ".jpeg", leaving the
                        // gallery original untouched.
                        cropPicture(uri, tempUri);

                    } else {

                        Intent cutIntent = new Intent();
                        cutIntent.putExtra("image",
                                uri);
                        cutIntent.putExtra("extra_key_pic",
                                fileName);
                        cutIntent.setClass(SelectPicPopupWindow.this,
                                PicCutActivity.class);
                        SelectPicPopupWindow.this.startActivityForResult(
                                cutIntent, 3);
                    }
                    break;

                case 3:
                    // 接收裁剪完成后回传的结果，返回码为3
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("extra_key_pic",
                            fileName);
                    // Result code 3 with the file name, which is null in the new-head flow, is
                    // what the caller receives on success, whether the crop came from
                    // PicCutActivity or from the system crop.
                    setResult(3, resultIntent);
                    finish();
                    break;
                default:
                    // Unknown request codes close the popup without setting a result.
                    finish();
                    break;
            }
        } else {
            setResult(4);
            finish();
        }
    }

    /*
     * 剪切图片的方法
     */
    private void cropPicture(final Uri urlpath, Uri to) {
        // A missing source Uri shows the toast and leaves the popup open with its container
        // already hidden.
        if (urlpath == null) {
            ToastUtil.toast(this, "无法获取图片资源");
            return;
        }
        // The crop intent is not part of the public SDK, so a device may lack a handler; the
        // launch is wrapped so that case closes the popup with result code 4 instead of crashing.
        Intent innerIntent = new Intent("com.android.camera.action.CROP");
        innerIntent.setDataAndType(urlpath, "image/*");
        // The "output" extra tells the crop activity which Uri to write the cropped image to.
        innerIntent.putExtra("output", to);
        // The crop app gets read and write access to the source and, through the clip data, to
        // the output, as content links need.
        innerIntent.setClipData(ClipData.newRawUri("output", to));
        innerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        innerIntent.putExtra("crop", "true");
        innerIntent.putExtra("aspectX", 2133);
        innerIntent.putExtra("aspectY", 1345);
        innerIntent.putExtra("outputX", 2133);
        innerIntent.putExtra("outputY", 1345);
        innerIntent.putExtra("scaleboolean", true);
        innerIntent.putExtra("scale",  true);
        innerIntent.putExtra("scaleUpIfNeeded", true);
        // outputX属性：裁剪区的宽 outputY 属性：裁剪区的高
        // 剪切图片返回数据
        try {
            // The crop result returns as request code 3, the same code as PicCutActivity, so case
            // 3 in onActivityResult handles both paths.
            startActivityForResult(innerIntent, 3);
        } catch (Exception e) {
            Lg.w(e); // 没有可用的裁剪程序
            setResult(4);
            finish();
        }

    }

}
