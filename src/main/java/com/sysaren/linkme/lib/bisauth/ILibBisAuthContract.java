package com.sysaren.linkme.lib.bisauth;

import android.content.Context;

import com.sysaren.linkme.lib.bisauth.entity.UserData;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;

/**
 * The session, kept as JSON in preferences file "com.sysaren.linkme.lib.bisauth" (keys userData,
 * userInfo), which the login module writes. Signed in = userData with a jsessionid.
 */
public interface ILibBisAuthContract {

    boolean isLogin();

    String getJSessionId();

    UserData getUserData();

    UserInfo getUserInfo();

    /**
     * A null userInfo is ignored.
     */
    void saveUserInfo(Context context, UserInfo userInfo);

    String getUid();

    String getMobile();

    String getOpenId();

    /** Clears the session; callback may be null. */
    void logOut(String reason, LogoutCallback callback);

    /** Drops the expired session and opens the sign-in screen. */
    void loginAsync();

    IUserFaceMgr getUserFaceMgr(Context context);

    interface LogoutCallback {
        void onLogout();
    }

    class Factory {
        /**
         * One instance for the whole process; its getters read preferences on each call, so they
         * see the latest saved session.
         */
        private static final ILibBisAuthContract INSTANCE = new LibBisAuthImpl();

        public static ILibBisAuthContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
