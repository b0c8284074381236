package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends Support.ServerTest {
    private static final String MOBILE = "13812345678";
    private static final int DOT = R.id.iv_user_msg_red_point;

    private Activity host;
    private MainFragment tab;

    /**
     * commitNow attaches the fragment synchronously, so views can be looked up right away.
     */
    private void showUserTab() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        tab = new MainFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
    }

    /**
     * Menu rows are looked up by their string resource id, which ContainerView uses as view id.
     */
    private View view(int id) {
        return host.findViewById(id);
    }

    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private Intent tap(int id) {
        view(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private JsonObject cms(String column) {
        // Edits to a column's first CMS entry must be made before the tab asks for it.
        return server.cms.getAsJsonArray(column).get(0).getAsJsonObject();
    }

    private boolean hasCorner(int rowId) {
        ViewGroup row = (ViewGroup) view(rowId);
        int images = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            images += row.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return images > 1; // the icon, then the corner image
    }

    /** Waits until the view has that visibility (-1: absent). */
    private void await(final int id, final int visibility) throws Exception {
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = view(id);
                return (v == null ? -1 : v.getVisibility()) == visibility;
            }
        });
    }

    @Test
    public void loggedOutHeaderOffersLogin() {
        showUserTab();
        assertEquals(View.VISIBLE, view(R.id.iv_sidebar_login).getVisibility());
        // Logged out, the name line is empty rather than hidden.
        assertEquals("", text(view(R.id.tv_sidebar_user_head_portrait)));
        assertEquals("small://login?pagesrc=uc", tap(R.id.iv_sidebar_avatar).getDataString());
    }

    @Test
    public void loggedInHeaderShowsMaskedMobileAndAccompanyAndOpensUserSetting() throws Exception {
        Support.signIn(server, MOBILE, "");
        showUserTab();
        await(R.id.tv_user_accompany, View.VISIBLE);
        assertTrue(text(view(R.id.tv_user_accompany)).contains("128"));
        // The mobile number is shown with its middle four digits masked.
        assertEquals("138****5678", text(view(R.id.tv_sidebar_user_head_portrait)));
        assertEquals(View.GONE, view(R.id.iv_sidebar_login).getVisibility());
        assertEquals(UserSettingActivity.class.getName(), tap(R.id.iv_sidebar_avatar).getComponent().getClassName());
    }

    @Test
    public void menuRowsComeFromCmsAndOpenTheirPages() throws Exception {
        cms("USER_LMME_CARD").addProperty("url", "");
        cms("USER_LMME_SHARE").addProperty("url", "invite?from=uc");
        showUserTab();
        await(R.string.setting_card_pack, -1);
        await(R.string.setting_buy, View.VISIBLE);
        assertEquals("好礼兑不停", Support.detail(host, R.string.setting_buy));
        for (int id : new int[]{R.string.setting_order, R.string.setting_recommended_awards, R.string.setting_help}) {
            assertNotNull(view(id));
        }
        assertEquals("我的钱包", text(view(R.id.tv_title)));
        assertEquals("余额与红包", text(view(R.id.tv_sutitle)));

        Intent store = tap(R.string.setting_buy);
        assertEquals(ActionItemActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("http://shop.example.com/store/index.html", store.getStringExtra("param_url"));
        assertEquals("small://invite?from=uc", tap(R.string.setting_recommended_awards).getDataString());
        assertEquals(System.getProperty("linkme.server") + "/html/help/index.html",
                tap(R.string.setting_help).getStringExtra("param_url"));
        assertEquals(SettingActivity.class.getName(), tap(R.string.setting).getComponent().getClassName());
        Intent wallet = tap(R.id.rl_wallet_gp);
        assertEquals(ActionItemActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("http://shop.example.com/wallet/index.html", wallet.getStringExtra("param_url"));
    }

    @Test
    public void cornerShowsWhenServerTimeIsNewerAndTapStoresIt() throws Exception {
        final SharedPreferences user = prefs("com.sysaren.linkme.app.user");
        // The stored time per column is the last corner time seen; a corner shows when the
        // server's time is later.
        user.edit().putString("USER_LMME_STORE", "2017-05-31 10:00:00")
                .putString("USER_LMME_CARD", "2017-06-02 10:00:00")
                .putString("USER_LMME_SHARE", "2017-06-04 11:00:00").commit();
        cms("USER_LMME_SHARE").addProperty("cornerUpdatedTime", "2017-06-04 12:30:00"); // noon is after 11
        showUserTab();
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley batches image answers
                return view(R.string.setting_buy) != null && hasCorner(R.string.setting_buy);
            }
        });
        // The card pack's stored time is not older than the server's, so no corner.
        assertFalse(hasCorner(R.string.setting_card_pack));
        assertTrue(hasCorner(R.string.setting_order)); // nothing stored yet
        assertTrue(hasCorner(R.string.setting_recommended_awards));

        // The tap stores the column's server time and redraws the row without its corner.
        tap(R.string.setting_buy);
        assertFalse(hasCorner(R.string.setting_buy));
        // This is later than the stored 2017-05-31 value, which is why the store row had a corner.
        assertEquals("2017-06-01 10:00:00", user.getString("USER_LMME_STORE", null));
    }

    @Test
    public void unreadMessagesShowRedDotUntilLogoutEvent() throws Exception {
        Support.signIn(server, MOBILE, "Tom");
        // Two unread messages on the server make the dot show.
        server.account(MOBILE).unread = 2;
        SharedPreferences msg = prefs("com.sysaren.linkme.app.msg");
        // Something is put in the msg prefs so that their clearing after the event can be seen.
        msg.edit().putString("cache", "x").commit();
        showUserTab();
        await(DOT, View.VISIBLE);
        SharedPreferences service = prefs("com.sysaren.linkme.app.service");
        assertTrue(service.getBoolean("msgRedPtWifi", false));
        assertEquals("small://msg", tap(R.id.iv_user_msg).getDataString());

        // After this bus event the dot hides, the wifi flag is removed and the msg prefs are
        // emptied.
        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(23, null));
        await(DOT, View.GONE);
        assertFalse(service.contains("msgRedPtWifi"));
        assertTrue(msg.getAll().isEmpty());
    }

    @Test
    public void shownDotIsReusedForTwoMinutesThenAskedAgain() throws Exception {
        Support.signIn(server, MOBILE, "Tom");
        SharedPreferences service = prefs("com.sysaren.linkme.app.service");
        // A dot shown 60 s ago is within the two-minute window, so it shows from prefs without
        // asking.
        long shown = System.currentTimeMillis() - 60000;
        service.edit().putLong("msgRedShowTime", shown).putBoolean("msgRedPtWifi", true).commit();
        showUserTab();
        assertEquals(View.VISIBLE, view(DOT).getVisibility());
        await(R.id.tv_user_accompany, View.VISIBLE); // the other request of the screen has been answered
        assertEquals(View.VISIBLE, view(DOT).getVisibility());
        // The unchanged time shows the server was not asked about the dot.
        assertEquals(shown, service.getLong("msgRedShowTime", 0));

        // Over two minutes old: the host shows the tab again and the server (no unread) is asked.
        service.edit().putLong("msgRedShowTime", shown - 61000).commit();
        // Hide then show triggers the fragment's re-check; the stored time is now 121 s old.
        host.getFragmentManager().beginTransaction().hide(tab).commitNow();
        host.getFragmentManager().beginTransaction().show(tab).commitNow();
        await(DOT, View.GONE);
        assertFalse(service.getBoolean("msgRedPtWifi", true));
        assertTrue(service.getLong("msgRedShowTime", 0) > shown);
    }
}
