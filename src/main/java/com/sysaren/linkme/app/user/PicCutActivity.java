/*
 * Loads a picked image, shows it in a clip view, and saves the clipped part to external storage.
 * The id_front and id_back types set a fixed width-to-height ratio on the view. The image is
 * decoded at a reduced sample size and turned upright by its EXIF orientation before display. On
 * done, a large clip is shrunk, saved under the pic type or "face_cache", and RESULT_OK is set;
 * cancel sets result code 4. Both buttons finish the activity.
 */
package com.sysaren.linkme.app.user;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.ImageUtil;
import com.sysaren.linkme.lib.widget.ClipSquareImageView;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.activity.BasicActivity;

import java.io.IOException;
import java.io.InputStream;

public class PicCutActivity extends BasicActivity {

    private ClipSquareImageView clipImageView;
    /**
     * Set from the "extra_key_pic" extra in onCreate; isIdCardType and the saved file name both
     * depend on it.
     */
    private String picType;

    @Override
    protected void initComp() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }


    /**
     * Returns a copy rotated by the EXIF orientation. Unreadable EXIF or flipped orientations mean
     * no rotation. A null input gives null. From API 24 the EXIF is read through the content
     * resolver, so a content link works as well as a file; before that only a file path is read.
     */
    private Bitmap rotateBitmapByExif(Uri uri, Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        int angle = 0;
        InputStream in = null;
        try {
            ExifInterface exifInterface;
            // The stream is opened only on this branch, so the finally block has something to
            // close only here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                in = getContentResolver().openInputStream(uri);
                exifInterface = new ExifInterface(in);
            } else {
                exifInterface = new ExifInterface(uri.getPath());
            }
            angle = exifInterface
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            // Maps the EXIF code to degrees; flipped, transposed and unknown codes all fall to 0.
            switch (angle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    angle = 0;
                    break;
            }
        } catch (Exception e) {
            // A read failure leaves angle at 0, so the image is used as decoded.
            Lg.e("Exception", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Lg.e("IOException", e);
                }
            }
        }
        // postRotate builds the rotation and createBitmap applies it to the whole image with
        // filtering on; at angle 0 the matrix is the identity.
        Matrix m = new Matrix();
        m.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private boolean isIdCardType() {
        return "id_front".equals(picType) || "id_back".equals(picType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_cut);

        navigationBar.hidden();

        // The "image" extra must be present; its Uri feeds both the decode and the EXIF read.
        Uri imageUri = (Uri) getIntent().getExtras().get("image");
        picType = getIntent().getStringExtra("extra_key_pic");
        clipImageView = findViewById(R.id.clipSquareIV);
        if (isIdCardType()) {
            // Other types keep the view's default ratio.
            clipImageView.setWHRatio(1.586f);
        }
        AssetFileDescriptor afd = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of each side, so a 4000x3000 photo becomes
            // 1000x750, one sixteenth of the pixels.
            options.inSampleSize = 4;
            afd = getContentResolver().openAssetFileDescriptor(imageUri, "r");
            Bitmap camerabitmap = BitmapFactory
                    .decodeFileDescriptor(afd.getFileDescriptor(), null, options);
            Lg.d("getOriginalUri" + imageUri);
            Bitmap bitmap = rotateBitmapByExif(imageUri, camerabitmap);
            // A null decode makes rotateBitmapByExif return null, which is shown as a load error.
            if (bitmap != null) {
                clipImageView.setImageBitmap(bitmap);
            } else {
                ToastUtil.toastWithIconFail(this, "图片加载错误");
            }
        } catch (Exception e) {
            Lg.e("Exception", e);
            ToastUtil.toastWithIconFail(this, "图片加载错误");
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    Lg.e("IOException", e);
                }
            }
        }
        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clipImageView != null) {
                    //保存
                    Bitmap bitmap = clipImageView.clip();
                    if (bitmap != null) {
                        // needScale applies to any type and is checked first. getByteCount()/4 is
                        // the pixel count for 4-byte pixels, so above 51200 pixels, say 400x300,
                        // both sides are cut to a seventh: 57x42.
                        if (getIntent().getBooleanExtra("needScale", false)
                                && bitmap.getByteCount() / 4 > 50 * 1024) {
                            Lg.d("needScale 对H5的图片缩放，防止OOM");
                            bitmap = ImageUtil
                                    .zoomBitmap(bitmap, bitmap.getWidth() / 7,
                                            bitmap.getHeight() / 7);
                        } else if (isIdCardType()) {
                            int currentSize = bitmap.getByteCount();
                            Lg.i("Bitmap: currentSize=" + currentSize);
                            if (currentSize > 512 * 1024) {
                                // Picks the smallest whole divisor per side that brings the byte
                                // count to about 512 KB or below. For example, 2,000,000 bytes
                                // gives sqrt(3.81) = 1.95, ceiled to 2, so each side halves and
                                // the size drops to about 500,000.
                                int scanSize = (int) Math.ceil(Math.sqrt(currentSize / (512 * 1024.0)));
                                int w = bitmap.getWidth() / scanSize;
                                int h = bitmap.getHeight() / scanSize;
                                Lg.i("Bitmap: scanSize=" + scanSize);
                                bitmap = ImageUtil.zoomBitmap(bitmap, w, h);
                                Lg.i("Bitmap: endSize=" + bitmap.getByteCount());
                            }
                        }
                        // ID card clips are saved under their type name, all others under
                        // "face_cache".
                        ImageUtil.savePhotoToSDCard(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(),
                                isIdCardType() ? picType : "face_cache");
                        // RESULT_OK is set only when a clip was saved; on failure the activity
                        // still finishes with the default result.
                        setResult(RESULT_OK);
                    } else {
                        ToastUtil.toastWithIconFail(getApplicationContext(), "图片加载错误");
                    }
                } else {
                    ToastUtil.toastWithIconFail(getApplicationContext(), "图片加载错误");
                }
                PicCutActivity.this.finish();
            }
        });
        findViewById(R.id.cancleBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 4 tells the caller the user cancelled, as distinct from RESULT_OK.
                setResult(4);
                PicCutActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
