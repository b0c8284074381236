/*
 * Robolectric tests for the profile screens against the backend held in the inherited server
 * field. They cover nickname rules and submission in SettingUsernameActivity, and the WeChat row,
 * mobile and nickname rows and avatar flow in UserSettingActivity. They also cover
 * PicCutActivity's save and cancel. Requests finish asynchronously, so tests poll through waitFor
 * until a toast, a row's detail text or the screen finishing shows up. Helpers register fake
 * handler activities, press dialog buttons found by their text, open the avatar popup and read the
 * shown avatar bitmap.
 */
package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Support.ServerTest {
    /**
     * MOBILE is shown masked on the mobile row as 138****5678.
     */
    private static final String MOBILE = "13812345678";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void statementLinkOpensRegulationsPage() {
        Activity a = Robolectric.buildActivity(SettingUsernameActivity.class).setup().get();
        TextView statement = a.findViewById(R.id.statement);
        Spanned text = (Spanned) statement.getText();
        // The first clickable span in the statement must cover the regulations title. Clicking it
        // starts RegulationsProtocolActivity, whose WebView loads the page under the URL in the
        // linkme.server system property.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("互联网用户账号名称管理规定", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(statement);
        Activity page = Robolectric.buildActivity(RegulationsProtocolActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(System.getProperty("linkme.server") + "/html/agreement/regulations.html",
                shadowOf((WebView) page.findViewById(R.id.protocol_webView)).getLastLoadedUrl());
    }

    @Test
    public void nicknameSubmitChangesItOnServerAndInSession() throws Exception {
        Support.signIn(server, MOBILE, "旧名");
        Activity a = Robolectric.buildActivity(SettingUsernameActivity.class).setup().get();
        EditText input = a.findViewById(R.id.set_username);
        // The input starts filled with the nickname stored in the signed-in session.
        assertEquals("旧名", input.getText().toString());
        // The padding spaces are trimmed before sending, so both the server and the session end up
        // holding 新名字 without them.
        input.setText(" 新名字 ");
        a.findViewById(R.id.submit_set_username).performClick();
        // Row 0 and no text make waitFor wait for the screen to finish, which happens only after a
        // successful reply.
        waitFor(a, 0, null);
        assertEquals("新名字", server.account(MOBILE).nickname);
        assertEquals("新名字", ILibBisAuthContract.Factory.getSingleInstance().getUserInfo().nickName);
        assertEquals(a.getString(R.string.setting_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void submitNeedsOneToTwentyTrimmedCharsAndLoggedOutSendsNothing() throws Exception {
        // The account exists but nobody is signed in, so a submit must not reach the server.
        server.addAccount(MOBILE, "旧名", 1);
        Activity a = Robolectric.buildActivity(SettingUsernameActivity.class).setup().get();
        EditText input = a.findViewById(R.id.set_username);
        View submit = a.findViewById(R.id.submit_set_username);
        // Lengths are counted after trimming. One character is allowed, only spaces are not, 20 is
        // allowed, 21 is not, and 20 with padding is allowed.
        String[] texts = {"a", "   ", "12345678901234567890", "123456789012345678901", "  12345678901234567890  "};
        boolean[] enabled = {true, false, true, false, true};
        for (int i = 0; i < texts.length; i++) {
            input.setText(texts[i]);
            assertEquals(texts[i], enabled[i], submit.isEnabled());
        }
        input.setText("名字");
        submit.performClick();
        Thread.sleep(300); // time for a request, were one sent
        // Runs any callbacks posted to the main thread, so a toast from a stray request would show
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requests());
        assertEquals("旧名", server.account(MOBILE).nickname);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void nicknameRejectedExpiredSessionAndNetworkFailure() throws Exception {
        Support.signIn(server, MOBILE, "旧名");
        Activity a = Robolectric.buildActivity(SettingUsernameActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.set_username)).setText("\u3000"); // a full-width space passes the app's trim
        View submit = a.findViewById(R.id.submit_set_username);
        submit.performClick();
        // With a null activity, waitFor waits for this toast text, which is the server's own
        // rejection message.
        waitFor(null, 0, "昵称不能为空");
        assertEquals("旧名", server.account(MOBILE).nickname);

        Support.expireSession();
        submit.performClick();
        waitFor(null, 0, a.getString(R.string.tip_user_jsessionid_expired));
        assertEquals("small://login", shadowOf(app).getNextStartedActivity().getDataString());

        Support.signIn(server, MOBILE, "旧名");
        // With the server stopped, the network error toast appears and the screen stays open so
        // the user can retry.
        server.stop();
        submit.performClick();
        waitFor(null, 0, "网络异常，请检查后重试");
        assertFalse(a.isFinishing());
    }

    @Test
    public void wechatRowShowsBindStateAndUnbindsAfterConfirm() throws Exception {
        Support.signIn(server, MOBILE, "n");
        BackendServer.Account account = server.account(MOBILE);
        // The binding is set before the screen loads, so its first fetch shows 已绑定.
        account.bound.add("WX");
        Activity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        View row = waitFor(a, R.string.setting_wechat, "已绑定");
        // Clearing the binding only on the server makes the confirmed unbind come back with the
        // not-bound toast.
        account.bound.clear();
        row.performClick();
        click(ShadowDialog.getLatestDialog(), "确定");
        waitFor(null, 0, "该账号未绑定，无需解绑");

        // The row is looked up again after the reply before it is used.
        row = a.findViewById(R.string.setting_wechat);
        row.performClick();
        // Cancelling the dialog sends nothing, so the binding re-added next is still in place for
        // the real unbind.
        click(ShadowDialog.getLatestDialog(), "取消");
        account.bound.add("WX");
        a.findViewById(R.string.setting_wechat).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask, "确定");
        // Once the row reads 未绑定 it is clicked again. No new dialog may open, which the assertSame
        // check below proves, and only two toasts were shown in this test.
        waitFor(a, R.string.setting_wechat, "未绑定").performClick();
        assertFalse(account.bound.contains("WX"));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiredSessionOpensLoginAndFailedLoadOffersRefresh() throws Exception {
        Support.signIn(server, MOBILE, "n");
        Support.expireSession();
        // With an expired session, loading the bind state alone must open login, so the test waits
        // for any started activity.
        Robolectric.buildActivity(UserSettingActivity.class).setup();
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals("small://login", shadowOf(app).getNextStartedActivity().getDataString());

        Support.signIn(server, MOBILE, "n");
        // A stopped server makes the bind-state load fail, and the screen offers a refresh dialog
        // instead.
        server.stop();
        Activity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog refresh = ShadowDialog.getLatestDialog();
        assertEquals(1, texts(refresh, a.getString(R.string.dialog_refresh_bind_state_msg)).size());
        // A fresh server replaces the field, and the session and binding are set up on it before
        // the refresh is pressed.
        server = Support.startServer();
        Support.signIn(server, MOBILE, "n");
        server.account(MOBILE).bound.add("WX");
        click(refresh, a.getString(R.string.dialog_refresh_bind_state_btn_text));
        waitFor(a, R.string.setting_wechat, "已绑定");
    }

    @Test
    public void mobileAndNicknameRowsOpenTheirScreensAndShowNewValuesOnReturn() {
        Support.signIn(server, MOBILE, "旧名");
        // The controller is kept so the screen can be paused and resumed after the user info
        // changes.
        ActivityController<UserSettingActivity> c = Robolectric.buildActivity(UserSettingActivity.class).setup();
        Activity a = c.get();
        assertEquals("旧名", Support.detail(a, R.string.setting_nickname));
        // The middle four digits are masked: 13812345678 shows as 138****5678.
        assertEquals("138****5678", Support.detail(a, R.string.setting_mobile));
        UserInfo info = new UserInfo();
        info.nickName = "旧名";
        info.mobile = "13987654321";

        a.findViewById(R.string.setting_mobile).performClick();
        assertEquals(CheckUpdateMobileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The new mobile is saved locally while the change screen is open, and resuming re-reads
        // it, so the row then shows 139****4321.
        ILibBisAuthContract.Factory.getSingleInstance().saveUserInfo(a, info);
        c.pause().resume();
        assertEquals("139****4321", Support.detail(a, R.string.setting_mobile));

        a.findViewById(R.string.setting_nickname).performClick();
        IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SettingUsernameActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The nickname is updated in the session before the edit screen returns OK, and the row
        // refreshes from the session on that result.
        info.nickName = "新名";
        ILibBisAuthContract.Factory.getSingleInstance().saveUserInfo(a, info);
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("新名", Support.detail(a, R.string.setting_nickname));
    }

    @Test
    public void pickedImageIsCutToSquareSavedAndShownAsAvatar() throws Exception {
        Support.signIn(server, MOBILE, "n");
        handler(Intent.ACTION_PICK, "image/*");
        Activity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertNull(face(a));
        // Choosing the gallery closes the avatar popup.
        assertFalse(tap(a, R.id.btn_pick_photo).isShowing());
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // An 80x40 picture in the app cache gives the 10x10 cut traced in face's note.
        Uri image = Uri.fromFile(Support.png(new File(app.getCacheDir(), "pick.png"), 80, 40));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(image, cut.intent.getParcelableExtra("image"));
        Activity cutter = Robolectric.buildActivity(PicCutActivity.class, cut.intent).setup().get();
        cutter.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
        assertTrue(cutter.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "face_cache.jpg").getPath());
        assertEquals(10, saved.getWidth());
        assertEquals(10, saved.getHeight());

        // Returning the cutter's OK makes the avatar row show the saved 10-pixel-high picture.
        shadowOf(a).receiveResult(cut.intent, Activity.RESULT_OK, null);
        assertEquals(10, face(a).getHeight());
    }

    @Test
    public void cameraPhotoGoesToCutterWhoseCancelReturns4() throws Exception {
        Support.signIn(server, MOBILE, "n");
        // Both permissions are granted up front, so taking a photo goes straight to the camera
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        handler(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // MediaScanner stands in for the media scan the framework runs on the camera's file
        // output, at MediaStore's authority.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Activity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertFalse(tap(a, R.id.btn_take_photo).isShowing());
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "face_image.jpg").getPath(), photo.getPath());
        // The file is written at the output path, as a camera would, before the result comes back
        // with no data.
        Support.png(new File(photo.getPath()), 80, 40);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
        // The cutter is handed the same file Uri the camera was told to write.
        assertEquals(photo, cut.intent.getParcelableExtra("image"));

        Activity cutter = Robolectric.buildActivity(PicCutActivity.class, cut.intent).setup().get();
        cutter.findViewById(R.id.cancleBtn).performClick();
        assertEquals(4, shadowOf(cutter).getResultCode());
        // Cancel returns 4 and writes no face_cache.jpg.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "face_cache.jpg").exists());
    }

    /** The media scan the framework runs on a camera intent's file output; it keeps the file's Uri. */
    public static class MediaScanner extends Support.Provider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            // Whatever method is called, the reply carries a file Uri built from arg, so the
            // scanned path comes back unchanged.
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
    }

    /** Waits for the row's detail text (returns the row), or for a toast, or (row 0, no text) for the screen to finish. */
    private View waitFor(final Activity a, final int row, final String text) throws Exception {
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a == null ? text.equals(ShadowToast.getTextOfLatestToast())
                        : row == 0 ? a.isFinishing() : text.equals(Support.detail(a, row));
            }
        });
        // The row is looked up again only in the row-text form, and the toast and finish forms
        // return null.
        return a == null || row == 0 ? null : a.findViewById(row);
    }

    private static ArrayList<View> texts(Dialog d, String text) {
        ArrayList<View> out = new ArrayList<View>();
        // findViewsWithText matches ignoring case and as a substring, searching the dialog's whole
        // window.
        d.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    /** Clicks the dialog's button with that word (buttons come after the title in the tree). */
    private static void click(Dialog d, String word) {
        ArrayList<View> found = texts(d, word);
        // If no view holds the word, found.size() - 1 is -1 and get throws, failing the test.
        found.get(found.size() - 1).performClick();
    }

    private PopupWindow tap(Activity a, int button) {
        // The avatar row opens a popup, which must be showing before one of its buttons is
        // clicked. Callers then check whether it closed.
        a.findViewById(R.string.setting_avatar).performClick();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(button).performClick();
        return p;
    }

    private void handler(String action, String type) throws Exception {
        // A made-up activity named after the action gets a filter with the DEFAULT category,
        // needed for implicit intent resolution, and the MIME type when one is given.
        ComponentName c = new ComponentName("app." + action, "A");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            f.addDataType(type);
        }
        pm.addIntentFilterForActivity(c, f);
    }

    /** An 80x40 picture: decoded at a quarter it is 20x10, so its square is 10x10. */
    private static Bitmap face(Activity a) {
        ViewGroup row = a.findViewById(R.string.setting_avatar);
        // Starting at index 1 skips the row's first child. The first ImageView holding a bitmap is
        // the avatar, and null means none is shown yet.
        for (int i = 1; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            }
        }
        return null;
    }
}
