/*
 * Static helpers over three singleton contracts: storage for named preference files, auth for
 * login state, session id and user info, and navigation for opening a page. putUserPreference and
 * getUserPreference use one fixed preference file, while clearPreferences and removePreference
 * take any preference name. The class holds no state of its own, and each call fetches the
 * singleton again.
 */
package com.sysaren.linkme.app.user.session;

import android.content.Context;
import android.text.TextUtils;

import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisauth.entity.UserInfo;
import com.sysaren.linkme.lib.bisnav.ILibBisNavContract;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;
import com.sysaren.linkme.lib.storage.ILibStorageContract;

public class UserSessionHelper {

    /**
     * 获取用户配置文件
     */
    public static String getUserPreference(Context context, String key, String defaultValue) {
        // Reads from the fixed "com.sysaren.linkme.app.user" preference file, the same one
        // putUserPreference writes to; defaultValue is returned when the key is absent.
        return ILibStorageContract.Factory.getSingleInstance(context)
                .getSharedPreference(context, "com.sysaren.linkme.app.user").get(key, defaultValue);
    }

    /**
     * 清除用户的偏好
     * @param context
     * @param preferenceName
     */
    public static void clearPreferences(Context context, String preferenceName){
        // Empties the whole named file, so it is not limited to keys written through
        // putUserPreference.
        ILibStorageContract.Factory.getSingleInstance(context)
                .getSharedPreference(context, preferenceName).clear();
    }

    public static boolean isLogin(){
        return ILibBisAuthContract.Factory.getSingleInstance().isLogin();
    }

    public static String getUserDiffDays(){
        // Returns null when the auth contract has no user info; otherwise it returns that user's
        // diffDays string as held.
        UserInfo userInfo = ILibBisAuthContract.Factory.getSingleInstance().getUserInfo();
        return userInfo != null ? userInfo.diffDays : null;
    }


    /**
     * 保存用户配置文件
     */
    public static void putUserPreference(Context context, String key, String value) {
        // Stores string values only; read them back through getUserPreference with the same key.
        ILibStorageContract.Factory.getSingleInstance(context).getSharedPreference(context, "com.sysaren.linkme.app.user").put(key, value);
    }

    public static String getSessionId() {
        return ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
    }

    /**
     * 清除参数配置
     */
    public static void removePreference(Context context, String preferenceName, String key) {
        ILibStorageContract.Factory.getSingleInstance(context).getSharedPreference(context,preferenceName).remove(key);
    }

    /**
     * 进入活动页
     * @param context
     * @param title
     * @param url
     */
    public static void openActionPage(Context context, String title, String url) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one makes the
        // call do nothing; otherwise the page gets title and url under the param_title and
        // param_url extras.
        if (!TextUtils.isEmpty(url)) {
            ILibBisNavContract.Factory.getSingleInstance().newPageJumper()
                    .putExtra("param_title", title)
                    .putExtra("param_url", url)
                    .jumpTo(context, ActionItemActivity.class);
        }
    }

}
