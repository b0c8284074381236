package com.sysaren.linkme.app.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.sysaren.linkme.lib.bisauth.entity.UserData;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The host's part in tests and the start: the backend stand-in, signing in, waiting for answers. */
public final class Support {

    private Support() {
    }

    /** Starts the stand-in and points the app at it. */
    public static BackendServer startServer() {
        BackendServer server = new BackendServer();
        System.setProperty("linkme.server", server.start());
        return server;
    }

    /** Adds an account and writes its session as the login module does. */
    public static String signIn(BackendServer server, String mobile, String nickname) {
        String session = server.addAccount(mobile, nickname, 128);
        BackendServer.Account account = server.account(mobile);
        UserData data = new UserData();
        data.uid = account.uid;
        data.jsessionid = session;
        data.openId = account.openId;
        UserInfo info = new UserInfo();
        info.mobile = mobile;
        info.nickName = nickname;
        Gson gson = new Gson();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.sysaren.linkme.lib.bisauth", Context.MODE_PRIVATE)
                .edit().putString("userData", gson.toJson(data)).putString("userInfo", gson.toJson(info)).commit();
        return session;
    }

    /** Runs the main looper until the condition holds, while the io threads talk to the server. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached");
    }
}
