/*
 * Robolectric tests that walk an image through SelectPicPopupWindow and PicCutActivity. The path
 * is a gallery pick, then either the device crop app, when a name extra is given, or
 * PicCutActivity, when none is. A finished pick returns result code 3 to the caller and a
 * cancelled one returns 4. setUp registers a gallery so the pick intent resolves. open and pick
 * build the window and press its gallery button. The PicCutActivity tests check the cut's aspect
 * ratio for a named card and the upright display of an EXIF-rotated photo read through the
 * Pictures provider.
 */
package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    @Before
    public void setUp() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
    }

    private SelectPicPopupWindow open(String name) {
        // A null name leaves out extra_key_pic. The tests use this to choose between the crop-app
        // path and the PicCutActivity path.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectPicPopupWindow.class);
        if (name != null) {
            i.putExtra("extra_key_pic", name);
        }
        return Robolectric.buildActivity(SelectPicPopupWindow.class, i).setup().get();
    }

    /** Taps 从相册选择 and returns the gallery intent, started for request code 2. */
    private Intent pick(SelectPicPopupWindow a) {
        a.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(2, started.requestCode);
        // Launching the gallery hides the popup panel, and the test checks that right after the
        // click.
        assertEquals(View.GONE, a.findViewById(R.id.pop_layout).getVisibility());
        return started.intent;
    }

    @Test
    public void namedGalleryPickGoesToDeviceCropAppThenReturns3WithName() {
        SelectPicPopupWindow a = open("id_front");
        // The picked Uri only needs to be passed along on this path, so no file is written for it.
        Uri picked = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "picked.png"));
        shadowOf(a).receiveResult(pick(a), Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        // The crop output is the name plus .jpeg in external storage. It is given both as the
        // output extra and in ClipData, with read and write grants, so the crop app can write it.
        Uri output = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "id_front.jpeg"));
        assertEquals(output, crop.intent.getParcelableExtra("output"));
        assertEquals(output, crop.intent.getClipData().getItemAt(0).getUri());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, crop.intent.getFlags() & grants);
        // 2133/1345 is about 1.586, the same width-to-height ratio the PicCutActivity test below
        // expects for id_front.
        assertEquals(2133, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1345, crop.intent.getIntExtra("aspectY", 0));

        // The crop result carries no data. The window still answers its caller with code 3 and the
        // original name, then finishes.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals("id_front", shadowOf(a).getResultIntent().getStringExtra("extra_key_pic"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unnamedGalleryPickIsCutByPicCutActivityToFaceCache() throws Exception {
        SelectPicPopupWindow a = open(null);
        // A real 800x400 picture is written here because PicCutActivity decodes it, unlike the
        // crop-app path.
        Uri picked = Uri.fromFile(Support.png(new File(Environment.getExternalStorageDirectory(), "picked.png"), 800, 400));
        shadowOf(a).receiveResult(pick(a), Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PicCutActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(3, cut.requestCode);
        assertEquals(picked, cut.intent.getParcelableExtra("image"));

        // The cutter is built from the exact intent the window launched, so it sees the same image
        // extra. With no name it saves face_cache.jpg.
        PicCutActivity c = Robolectric.buildActivity(PicCutActivity.class, cut.intent).setup().get();
        c.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "face_cache.jpg").exists());
        // Feeding the cutter's OK back to the window completes the round and yields code 3, as on
        // the crop-app path.
        shadowOf(a).receiveResult(cut.intent, Activity.RESULT_OK, null);
        assertEquals(3, shadowOf(a).getResultCode());
    }

    @Test
    public void picCutStartedWithIdFrontCutsAtCardRatio() throws Exception {
        File card = Support.png(new File(Environment.getExternalStorageDirectory(), "card.png"), 800, 400);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PicCutActivity.class)
                .putExtra("image", Uri.fromFile(card)).putExtra("extra_key_pic", "id_front");
        PicCutActivity c = Robolectric.buildActivity(PicCutActivity.class, i).setup().get();
        c.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "id_front.jpg").getPath());
        // The ratio 1.586 is checked within 0.02, so any saved width from about 1.566 to 1.606
        // times the height passes. The file is the name plus .jpg, not .jpeg.
        assertEquals(1.586, saved.getWidth() / (double) saved.getHeight(), 0.02);
    }

    /** Hands out the files in external storage under content links, as a gallery app does. */
    public static class Pictures extends Support.Provider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void rotatedPhotoFromContentLinkIsShownUpright() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "rotated.jpg");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // The photo is 800 wide and 400 high before its EXIF tag asks for a quarter turn.
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The provider is registered under the authority pictures, matching the content link
        // below, so the cutter reads a stream rather than a file path.
        Robolectric.setupContentProvider(Pictures.class, "pictures");

        Intent i = new Intent(RuntimeEnvironment.getApplication(), PicCutActivity.class)
                .putExtra("image", Uri.parse("content://pictures/rotated.jpg"));
        PicCutActivity c = Robolectric.buildActivity(PicCutActivity.class, i).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) c.findViewById(R.id.clipSquareIV)).getDrawable()).getBitmap();
        // Turned upright, 800x400 becomes 400x800, and shown at a quarter size that gives 100 wide
        // and 200 high.
        assertEquals(100, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void cancelledPickReturns4AndTapOutsidePanelCloses() {
        SelectPicPopupWindow a = open("id_front");
        shadowOf(a).receiveResult(pick(a), Activity.RESULT_CANCELED, null);
        // A cancelled gallery pick answers the caller with 4 and closes the window.
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        SelectPicPopupWindow b = open("id_front");
        View panel = b.findViewById(R.id.pop_layout);
        // The inside tap must come first: touch reports isFinishing, which stays true once set. A
        // tap just inside the panel's corner keeps the window open, while one at (1,1), outside
        // the panel, closes it.
        assertFalse(touch(b, panel.getLeft() + 1, panel.getTop() + 1));
        assertTrue(touch(b, 1, 1));
    }

    private static boolean touch(Activity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent, in window coordinates, and that alone is enough to close
        // the window.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        return a.isFinishing();
    }
}
