/*
 * Drives SettingActivity under Robolectric against the backend that Support.ServerTest starts
 * before each test and stops after it. Each test first sets outside state (cache files, system
 * notification or overlay permission, the server's CMS data, a stored session), then builds the
 * activity with start, clicks rows and checks switches, row details, toasts, started intents and
 * stored settings. Rows are found by the string resource id they use as view id.
 */
package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisbridge.Settings;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.storage.ISharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends Support.ServerTest {

    private ActivityController<SettingActivity> controller;
    private SettingActivity a;

    private void start() {
        // setup carries the activity through to resumed and visible, so its views can be clicked
        // at once.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        a = controller.get();
    }

    /**
     * The row's switch must be its last child, or the cast fails.
     */
    private boolean switchOn(int row) {
        ViewGroup r = (ViewGroup) a.findViewById(row);
        return ((Switch) r.getChildAt(r.getChildCount() - 1)).isChecked();
    }

    private void system(boolean on) {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(on);
    }

    /**
     * Looks only in the most recent dialog and skips matches that are not buttons; with no
     * matching button the test fails.
     */
    private void click(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<View>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Row details are filled in later, so this polls through Support.waitFor, which gives up after
     * 200 rounds of about 25 ms.
     */
    private void waitDetail(final int id, final String text) throws Exception {
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(Support.detail(a, id));
            }
        });
    }

    @Test
    public void cacheSizeShownAndClearedThenReportedEmpty() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        // 1024 * 1024 * 3 / 2 is 1572864 bytes, exactly 1.5 MB, hence 1.50MB.
        raf.setLength(1024 * 1024 * 3 / 2);
        raf.close();
        start();
        waitDetail(R.string.setting_clear_cache, "1.50MB");

        a.findViewById(R.string.setting_clear_cache).performClick();
        // Clearing also finishes later; the toast and the deleted file are checked only once the
        // detail reads 0.00MB.
        waitDetail(R.string.setting_clear_cache, "0.00MB");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(f.exists());

        // With the cache now empty, a second click gives a different toast, which is read at once
        // without waiting.
        a.findViewById(R.string.setting_clear_cache).performClick();
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notifyToggleWithSystemPermissionOn() {
        system(true);
        start();
        assertFalse(switchOn(R.string.setting_notify));
        a.findViewById(R.string.setting_notify).performClick();
        assertTrue(switchOn(R.string.setting_notify));
        // Here and below, the default passed is the opposite of the expected value, so each read
        // passes only on a stored value.
        assertTrue(Settings.getAllowNotify(a, false));
        a.findViewById(R.string.setting_notify).performClick();
        assertFalse(switchOn(R.string.setting_notify));
        assertFalse(Settings.getAllowNotify(a, true));
    }

    @Test
    public void notifyToggleWithSystemPermissionOffAsksThenEnablesOnReturn() {
        // The stored setting is on but the system forbids notifications, and the switch must still
        // show off.
        Settings.setAllowNotify(RuntimeEnvironment.getApplication(), true);
        system(false);
        start();
        assertFalse(switchOn(R.string.setting_notify));
        // Reset so that the true read at the end can only come from what the resume writes.
        Settings.setAllowNotify(a, false);

        // Without system permission, the click opens this app's notification settings page and
        // leaves both the switch and the setting off.
        a.findViewById(R.string.setting_notify).performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, ask.getAction());
        assertEquals(a.getPackageName(), ask.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
        assertFalse(switchOn(R.string.setting_notify));
        assertFalse(Settings.getAllowNotify(a, false));

        system(true);
        // Only after a pause and resume with the permission granted do the switch and the setting
        // turn on.
        controller.pause().resume();
        assertTrue(switchOn(R.string.setting_notify));
        assertTrue(Settings.getAllowNotify(a, false));
    }

    @Test
    public void appealAndAboutOpenTheirPages() {
        start();
        a.findViewById(R.string.setting_appeal).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(ActionItemActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(System.getProperty("linkme.server") + "/html/appeal/index.html", page.getStringExtra("param_url"));

        a.findViewById(R.string.setting_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private void loadCms() throws Exception {
        // A one-slot array lets the callback write the result; it stays null until the callback
        // runs, and a failed load keeps waiting until waitFor fails.
        final Boolean[] done = new Boolean[1];
        ILibBisCmsContract.Factory.getSingleInstance().loadUser(new ILibBisCmsContract.LoaderCallback() {
            @Override
            public void onLoadComplete(boolean success) {
                done[0] = success;
            }
        });
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Boolean.TRUE.equals(done[0]);
            }
        });
    }

    private boolean overlayShown() {
        // Reads the views Robolectric recorded as added to the window manager, looking for a
        // TextView reading LinkMe.
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v instanceof TextView && "LinkMe".equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Denies overlay permission, then checks that the click turns the switch on at once and asks
     * for permission by package URI with request code 14; the caller delivers the result.
     */
    private IntentForResult switchFlowOnWithoutPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.string.setting_flow_window).performClick();
        assertTrue(switchOn(R.string.setting_flow_window));
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:" + a.getPackageName(), ask.intent.getDataString());
        assertEquals(14, ask.requestCode);
        return ask;
    }

    @Test
    public void floatingWindowRowOnlyWhenCmsSwitchOpenAndAsksForOverlayPermission() throws Exception {
        // The row depends on this entry of the server's live CMS data, which is kept here to put
        // back; CMS is loaded before each start.
        JsonElement sw = server.cms.remove("PAF_TAB_SWITCH");
        loadCms();
        start();
        assertNull(a.findViewById(R.string.setting_flow_window));

        server.cms.add("PAF_TAB_SWITCH", sw);
        loadCms();
        start();
        ISharedPreference flow = ILibStorageContract.Factory.getSingleInstance(a).getSharedPreference(a, "flow_name_sharepre");
        IntentForResult ask = switchFlowOnWithoutPermission();
        // A cancelled result with permission still missing turns the switch back off, stores
        // close, shows a toast and adds no overlay.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(switchOn(R.string.setting_flow_window));
        assertEquals("close", flow.get("key_fw_switch", ""));
        assertEquals("权限授予失败，无法开启悬浮窗", ShadowToast.getTextOfLatestToast());
        assertFalse(overlayShown());

        ask = switchFlowOnWithoutPermission();
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is again RESULT_CANCELED, yet the switch stays on and the overlay
        // appears, so the outcome follows the permission.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(switchOn(R.string.setting_flow_window));
        assertEquals("open", flow.get("key_fw_switch", ""));
        assertTrue(overlayShown());
    }

    @Test
    public void logoutCancelKeepsSessionConfirmClearsItSendsEvent23AndFinishes() {
        Support.signIn(server, "13812345678", "Tom");
        final List<Integer> events = new ArrayList<Integer>();
        // Records every bus event id; the finally block unsubscribes so the shared bus keeps no
        // listener from this test.
        Subscription sub = ILibBisBusContract.Factory.getSingleInstance().toObservable().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent e) {
                events.add(e.getId());
            }
        });
        try {
            start();
            Button logout = (Button) a.findViewById(R.id.btn_logout);
            assertEquals("退出登录", logout.getText().toString());

            logout.performClick();
            click("取消");
            assertTrue(ILibBisAuthContract.Factory.getSingleInstance().isLogin());
            assertFalse(a.isFinishing());

            logout.performClick();
            // Confirm signs out, posts event 23 and finishes the activity.
            click("确定");
            assertFalse(ILibBisAuthContract.Factory.getSingleInstance().isLogin());
            assertTrue(events.contains(23));
            assertTrue(a.isFinishing());
        } finally {
            sub.unsubscribe();
        }
    }

    @Test
    public void loggedOutButtonOpensLogin() {
        start();
        Button login = (Button) a.findViewById(R.id.btn_logout);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        assertEquals("small://login?pagesrc=uc", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
