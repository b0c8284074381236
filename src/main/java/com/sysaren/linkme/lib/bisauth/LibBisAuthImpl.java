/*
 * Implements the session contract on one preferences file, storing UserData and UserInfo as Gson
 * JSON under "userData" and "userInfo". Nothing is cached: every getter re-reads and re-parses the
 * file, so changes made by the login module show up at once. Logging out clears the whole file,
 * and loginAsync logs out before opening the host's "login" route.
 */
package com.sysaren.linkme.lib.bisauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sysaren.linkme.SmallApplication;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisauth.entity.UserData;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;

import net.wequick.small.Small;

class LibBisAuthImpl implements ILibBisAuthContract {
    private static final String PREF = "com.sysaren.linkme.lib.bisauth";
    private static final Gson GSON = new Gson();
    private final IUserFaceMgr userFaceMgr = new UserFaceMgrImpl();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * Reads through the application context from SmallApplication, so its onCreate must have run;
     * a missing key and malformed JSON both give null.
     */
    private static <T> T read(String key, Class<T> type) {
        String json = prefs(SmallApplication.getContext()).getString(key, null);
        try {
            return json == null ? null : GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Lg.e(e);
            return null;
        }
    }

    @Override
    public boolean isLogin() {
        // Counts as signed in only when userData parses and has a non-empty jsessionid.
        return !TextUtils.isEmpty(getJSessionId());
    }

    @Override
    public String getJSessionId() {
        UserData data = getUserData();
        return data == null ? null : data.jsessionid;
    }

    @Override
    public UserData getUserData() {
        return read("userData", UserData.class);
    }

    @Override
    public UserInfo getUserInfo() {
        return read("userInfo", UserInfo.class);
    }

    @Override
    public void saveUserInfo(Context context, UserInfo userInfo) {
        // A null profile leaves the stored one untouched.
        if (userInfo != null) {
            prefs(context).edit().putString("userInfo", GSON.toJson(userInfo)).apply();
        }
    }

    @Override
    public String getUid() {
        UserData data = getUserData();
        return data == null ? null : data.uid;
    }

    @Override
    public String getMobile() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.mobile;
    }

    @Override
    public String getOpenId() {
        UserData data = getUserData();
        return data == null ? null : data.openId;
    }

    @Override
    public void logOut(String reason, LogoutCallback callback) {
        Lg.i("logOut: " + reason);
        // Clearing also removes userData, so isLogin is false right after; apply writes to disk
        // asynchronously, but the in-memory preferences already reflect the change.
        prefs(SmallApplication.getContext()).edit().clear().apply();
        if (callback != null) {
            // The callback runs synchronously on the calling thread, after the clear.
            callback.onLogout();
        }
    }

    /** Stand-in for the sign-in service: the host's "login" route does the signing in. */
    @Override
    public void loginAsync() {
        logOut("session expired", null);
        Small.openUri("login", SmallApplication.getContext());
    }

    @Override
    public IUserFaceMgr getUserFaceMgr(Context context) {
        // Every call returns the one manager held by this object, whatever context is passed.
        return userFaceMgr;
    }
}
