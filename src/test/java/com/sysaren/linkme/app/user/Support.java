package com.sysaren.linkme.app.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysaren.linkme.lib.bisauth.entity.UserData;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The host's part in tests and the start: the backend stand-in, signing in, waiting for answers. */
public final class Support {

    /**
     * Static helpers only.
     */
    private Support() {
    }

    /** Base of the tests that talk to the stand-in: started before each test, stopped after it. */
    public abstract static class ServerTest {
        /**
         * A new server for every test, so accounts and codes never carry over.
         */
        protected BackendServer server;

        @Before
        public void startServerForTest() {
            server = startServer();
        }

        @After
        public void stopServerAfterTest() {
            server.stop();
        }
    }

    /** Base of the tests' content providers: holds nothing, each overrides what it serves. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // True tells Android the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Starts the stand-in and points the app at it. */
    public static BackendServer startServer() {
        BackendServer server = new BackendServer();
        // start() returns the base URL; requests and the appeal page URL are built on this
        // property.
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
        // commit() writes before returning, so the session is there when the code under test first
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.sysaren.linkme.lib.bisauth", Context.MODE_PRIVATE)
                .edit().putString("userData", gson.toJson(data)).putString("userInfo", gson.toJson(info)).commit();
        return session;
    }

    /** Leaves the app holding a session the server doesn't know, as when it has expired. */
    public static void expireSession() {
        // Only userData changes; the stored userInfo is kept.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.sysaren.linkme.lib.bisauth", Context.MODE_PRIVATE)
                .edit().putString("userData", "{\"jsessionid\":\"gone\"}").commit();
    }

    /** The detail text of the settings row with that id. */
    public static String detail(Activity activity, int row) {
        // The row's detail text is the view tagged "detail".
        return ((TextView) activity.findViewById(row).findViewWithTag("detail")).getText().toString();
    }

    /** Writes a PNG picture of that size to the file, as a camera or gallery would. */
    public static File png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument has no effect.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Runs the main looper until the condition holds, while the io threads talk to the server. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 25 ms sleep, about 5 s plus idle time. Each round runs what the io
        // threads posted to the main looper before checking.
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
