/*
 * Covers the change-of-number flow against the server from Support.ServerTest:
 * CheckUpdateMobileActivity confirms the signed-in number and passes a server safe code to
 * UpdateMobileActivity, which sends an SMS code with a 60-second countdown, may ask for a captcha
 * and submits the change. Time moves only by idling the paused main looper, and until() polls for
 * the expected text in a toast, the showing dialog or the screen. Every test starts with OLD
 * signed in.
 */
package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaren.linkme.immutable.utils.Timer;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.biswebview.CustomerCareActivity;
import com.sysaren.linkme.lib.widget.CaptchaCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MobileTest extends Support.ServerTest {
    private static final String OLD = "13812345678", NEW = "13900001111";
    private String session;
    private Activity act;

    @Before
    public void setUp() {
        // Keeps the session so a test can ask the server which safe code it issued to it.
        session = Support.signIn(server, OLD, "");
    }

    @Test
    public void ownNumberVerifiedOpensUpdateWithServerSafeCode() throws Exception {
        open(CheckUpdateMobileActivity.class, null);
        assertEquals("138****5678", text(R.id.tv_check_update_mobile));
        View ok = act.findViewById(R.id.btn_check_update_mobile);
        // Ten digits keep the button disabled; the full signed-in number enables it.
        type(R.id.edit_check_update_mobile, "1381234567");
        assertFalse(ok.isEnabled());
        type(R.id.edit_check_update_mobile, OLD);
        assertTrue(ok.isEnabled());
        ok.performClick();
        until("验证成功");
        // After the success text no screen opens within 1900 ms of looper time, and one does after
        // another 100 ms.
        idle(1900);
        assertNull(shadowOf(act).getNextStartedActivity());
        idle(100);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(UpdateMobileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.safecode(session), next.getStringExtra("safe_code"));
    }

    @Test
    public void verifyRejectsOtherNumberExpiredAndLoggedOutAndClosesOnEvent22() throws Exception {
        open(CheckUpdateMobileActivity.class, null);
        View ok = act.findViewById(R.id.btn_check_update_mobile);
        type(R.id.edit_check_update_mobile, NEW);
        ok.performClick();
        until("手机号与当前账号绑定的手机号不一致");
        // The expired session sends the user to login; after logOut() the tap toasts and the
        // screen stays open until bus event 22 finishes it.
        Support.expireSession();
        ok.performClick();
        expectExpired();
        ILibBisAuthContract.Factory.getSingleInstance().logOut("", null);
        ok.performClick();
        assertTrue(ShadowToast.showedToast("登录态失效，请重新登录"));
        assertFalse(act.isFinishing());
        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(22, null));
        // idle(0) runs the tasks already due on the main looper without moving the clock.
        idle(0);
        assertTrue(act.isFinishing());
    }

    @Test
    public void codeSentCountsDownThenSubmitChangesNumber() throws Exception {
        // The check screen is kept to show that it finishes too once the number has changed.
        Activity check = Robolectric.buildActivity(CheckUpdateMobileActivity.class).setup().get();
        TextView get = codeSent(safeCode());
        String code = server.lastSmsCode(NEW);
        assertNotNull(code);
        assertEquals("60s", get.getText().toString());
        assertFalse(get.isEnabled());
        // After 60 s of looper time the countdown ends and the button reads "重新获取" and is enabled
        // again.
        idle(60000);
        assertEquals("重新获取", get.getText().toString());
        assertTrue(get.isEnabled());
        type(R.id.edit_update_mobile_code, code);
        act.findViewById(R.id.btn_update_mobile_submit).performClick();
        until("更换成功");
        idle(0);
        // The server moves the account to NEW, and the local user info follows.
        assertNull(server.account(OLD));
        assertEquals(NEW, server.account(NEW).mobile);
        assertEquals(NEW, ILibBisAuthContract.Factory.getSingleInstance().getUserInfo().mobile);
        assertTrue(act.isFinishing());
        assertTrue(check.isFinishing());
    }

    @Test
    public void secondRequestNeedsCaptchaWrongAnswerGetsFreshImage() throws Exception {
        TextView get = codeSent("-");
        // After the first countdown, asking again brings up the captcha dialog.
        idle(60000);
        get.performClick();
        until("请输入图形验证码");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CaptchaCodeDialog);
        Bitmap first = image(d);
        EditText input = find(d.getWindow().getDecorView(), EditText.class, null);
        // Typing alone triggers the check, with no button; a wrong answer replaces the image with
        // a new Bitmap object, and the right one sends the code, restarts the countdown and closes
        // the dialog.
        input.setText("0000");
        until("图形验证码错误，请重新输入");
        Bitmap fresh = image(d);
        assertNotSame(first, fresh);
        input.setText(server.captchaText(server.lastCaptchaId()));
        until("60s");
        assertFalse(d.isShowing());
    }

    @Test
    public void getCodeRefusesEmptyAndCurrentNumberAndWarnsOnTakenNumber() throws Exception {
        TextView get = openUpdate("-");
        // An empty field is refused with a toast; the signed-in number is refused even with
        // spaces, and the button text stays.
        get.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_update_mobile, "138 1234 5678");
        get.performClick();
        assertEquals("新手机号不能与原手机号相同", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", get.getText().toString());
        // A number already used by another account shows a dialog with a 知道了 button, and the
        // get-code button stays enabled and unchanged.
        server.addAccount("13900002222", "", 1);
        type(R.id.edit_update_mobile, "13900002222");
        get.performClick();
        until("新手机号已被他人使用，更换的新手机号必须未登录过优联通");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "知道了"));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isEnabled());
    }

    @Test
    public void submitErrorsWrongSafeCodeWrongCodeAndExpiredSession() throws Exception {
        // A safe code the server did not issue fails with a dialog whose 联系客服 button opens
        // CustomerCareActivity.
        openUpdate("bogus");
        submit();
        until("安全校验未通过，请联系客服处理");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "联系客服").performClick();
        assertEquals(CustomerCareActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // With a real safe code, submit() still sends a wrong SMS code, and the expired session
        // leads to login; the old account keeps its number throughout.
        openUpdate(safeCode());
        submit();
        until("短信验证码错误，请重新输入");
        Support.expireSession();
        submit();
        expectExpired();
        assertEquals(OLD, server.account(OLD).mobile);
    }

    @Test
    public void getCodeButtonEnabledOnlyForElevenDigitsSpacedOrNot() {
        TextView get = openUpdate("-");
        EditText m = act.findViewById(R.id.edit_update_mobile);
        m.setText("139 0000 1111");
        assertTrue(get.isEnabled());
        // "139 0000 1111" is 13 characters; deleting index 12 leaves ten digits, so the button
        // turns off until the digit is appended back.
        m.getText().delete(12, 13);
        assertFalse(get.isEnabled());
        m.append("1");
        assertTrue(get.isEnabled());
        // Twelve digits disable it as well.
        m.setText("139000011112");
        assertFalse(get.isEnabled());
        m.setText(NEW);
        assertTrue(get.isEnabled());
    }

    @Test
    public void countdownShowsSecondsLeftSinceStoredSendTime() throws Exception {
        TextView get = codeSent("-");
        idle(25000);
        assertEquals("35s", get.getText().toString());
        // Each pass rewrites the stored send time and idles 1 s: sent 24.5 s ago becomes 25.5 s,
        // leaving 34.5 s, shown as 35s; 90 s ago and 5 s in the future both show 0s.
        long[] sentAgo = {24500, 90000, -5000};
        String[] shown = {"35s", "0s", "0s"};
        for (int i = 0; i < 3; i++) {
            Timer.saveSendMessageCodeTime(act, SystemClock.elapsedRealtime() - sentAgo[i]);
            idle(1000);
            assertEquals(shown[i], get.getText().toString());
        }
    }

    private void open(Class<? extends Activity> c, Intent intent) {
        act = Robolectric.buildActivity(c, intent).setup().get();
    }

    private TextView openUpdate(String safe) {
        open(UpdateMobileActivity.class, new Intent(RuntimeEnvironment.getApplication(), UpdateMobileActivity.class)
                .putExtra("safe_code", safe));
        return act.findViewById(R.id.tv_update_mobile_get_code);
    }

    /** Opens the change screen and has the first SMS code sent to NEW. */
    private TextView codeSent(String safe) throws Exception {
        TextView get = openUpdate(safe);
        type(R.id.edit_update_mobile, NEW);
        get.performClick();
        until("验证码已发送");
        return get;
    }

    /**
     * Gets a real safe code for OLD through the repository, blocking on the first emission of its
     * RxJava observable.
     */
    private String safeCode() {
        return new UserInfoRepository(RuntimeEnvironment.getApplication()).checkUpdateMobile(OLD).toBlocking().first().data.safecode;
    }

    private void submit() {
        type(R.id.edit_update_mobile, NEW);
        // The code never matches: "111111" when the last SMS code was "000000", otherwise
        // "000000", including when no code was sent.
        type(R.id.edit_update_mobile_code, "000000".equals(server.lastSmsCode(NEW)) ? "111111" : "000000");
        act.findViewById(R.id.btn_update_mobile_submit).performClick();
    }

    private void type(int id, String s) {
        ((EditText) act.findViewById(id)).setText(s);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void expectExpired() throws Exception {
        until(act.getString(R.string.tip_user_jsessionid_expired));
        // The login screen is started from the application, not the activity, so the intent is
        // read from the application's shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                .startsWith("small://login"));
    }

    private static Bitmap image(Dialog d) {
        // Takes the first ImageView in the dialog, whose drawable must be a BitmapDrawable.
        return ((BitmapDrawable) find(d.getWindow().getDecorView(), ImageView.class, null).getDrawable()).getBitmap();
    }

    /** Waits until a toast, the showing dialog or the screen shows the text. */
    private void until(final String s) throws Exception {
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return s.equals(ShadowToast.getTextOfLatestToast())
                        || d != null && d.isShowing() && find(d.getWindow().getDecorView(), TextView.class, s) != null
                        || find(act.getWindow().getDecorView(), TextView.class, s) != null;
            }
        });
    }

    private static <T extends View> T find(View v, Class<T> c, String s) {
        // Pre-order depth-first search returning the first match or null; when s is given, c must
        // be a TextView type, since the matched view is cast to TextView to compare its text.
        if (c.isInstance(v) && (s == null || s.equals(((TextView) v).getText().toString()))) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c, s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
