package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private BackendServer server;
    private Activity host;

    @Before
    public void setUp() {
        server = Support.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void showUserTab() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
    }

    @Test
    public void loggedOutHeaderOffersLogin() {
        showUserTab();
        View login = host.findViewById(R.id.iv_sidebar_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals("", ((TextView) host.findViewById(R.id.tv_sidebar_user_head_portrait)).getText().toString());

        host.findViewById(R.id.iv_sidebar_avatar).performClick();
        Intent route = shadowOf(host).getNextStartedActivity();
        assertEquals("small://login?pagesrc=uc", route.getDataString());
    }

    @Test
    public void loggedInHeaderShowsMaskedMobileAndAccompanyAndOpensUserSetting() throws Exception {
        Support.signIn(server, "13812345678", "");
        showUserTab();
        final TextView accompany = host.findViewById(R.id.tv_user_accompany);
        Support.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return accompany.getText().toString().contains("128");
            }
        });
        assertEquals("138****5678", ((TextView) host.findViewById(R.id.tv_sidebar_user_head_portrait)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.iv_sidebar_login).getVisibility());

        host.findViewById(R.id.iv_sidebar_avatar).performClick();
        assertEquals(UserSettingActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(accompany.getVisibility() == View.VISIBLE);
    }
}
