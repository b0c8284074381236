/*
 * Runs under Robolectric with native graphics on a fixed 360x720dp xhdpi screen, polls the main
 * looper until the user tab has finished loading, then dumps every visible non-empty text in tree
 * order and renders the decor view into an ARGB PNG.
 */
package com.sysaren.linkme.app.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The start: does the host app's part and no more. It starts the backend stand-in, signs a demo
 * account in, puts MainFragment into a host Activity, prints what the user tab shows and writes a
 * screenshot to target/user-tab.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class UserTabStart {

    @Test
    public void start() throws Exception {
        BackendServer server = Support.startServer();
        Support.signIn(server, "13812345678", "");

        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow() attaches the fragment synchronously, so its views exist before polling
        // starts.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley batches images
                // The row is looked up by a string resource id because ContainerView uses each
                // row's rowId as its view id.
                ViewGroup store = host.findViewById(R.string.setting_buy);
                return store != null && images(store) > 1 // the icon and the new-content corner
                        && ((TextView) host.findViewById(R.id.tv_user_accompany)).getText().toString().contains("128");
            }
        });

        System.out.println("---- user tab ----");
        print(host.getWindow().getDecorView());
        View root = host.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and draw() renders the whole hierarchy
        // into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/user-tab.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("---- screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Counts only direct children, since the icon and corner ImageViews sit directly in the row
     * view.
     */
    private static int images(ViewGroup row) {
        int n = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            n += row.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return n;
    }

    /**
     * A view that is not VISIBLE hides its whole subtree, so GONE or INVISIBLE containers are
     * skipped without visiting children; the walk is depth-first in child order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
