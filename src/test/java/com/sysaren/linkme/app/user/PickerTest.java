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
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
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
        assertEquals(View.GONE, a.findViewById(R.id.pop_layout).getVisibility());
        return started.intent;
    }

    @Test
    public void idFrontGalleryPickIsCutAtCardRatioThenReturns3WithName() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SelectPicPopupWindow a = open("id_front");
        shadowOf(a).receiveResult(pick(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PicCutActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(3, cut.requestCode);
        assertEquals("id_front", cut.intent.getStringExtra("extra_key_pic"));

        PicCutActivity c = Robolectric.buildActivity(PicCutActivity.class, cut.intent).setup().get();
        c.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "id_front.jpg").getPath());
        assertEquals(1.586, saved.getWidth() / (double) saved.getHeight(), 0.02);

        shadowOf(a).receiveResult(cut.intent, Activity.RESULT_OK, null);
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals("id_front", shadowOf(a).getResultIntent().getStringExtra("extra_key_pic"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelledPickReturns4AndTapOutsidePanelCloses() {
        SelectPicPopupWindow a = open("id_front");
        shadowOf(a).receiveResult(pick(a), Activity.RESULT_CANCELED, null);
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        SelectPicPopupWindow b = open("id_front");
        View panel = b.findViewById(R.id.pop_layout);
        assertFalse(touch(b, panel.getLeft() + 1, panel.getTop() + 1));
        assertTrue(touch(b, 1, 1));
    }

    private static boolean touch(Activity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        return a.isFinishing();
    }
}
