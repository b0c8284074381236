/*
 * Reply to the profile update; Gson leaves each absent level null, so callers check data and
 * data.data before reading userInfo.
 */
package com.sysaren.linkme.lib.bisauth.forbidden.protocol;

import com.sysaren.linkme.lib.bisauth.entity.UserInfo;
import com.sysaren.linkme.lib.bisnet.PAResponse;

/** The updated profile sits at data.data.userInfo. */
public class UpdateUserInfoResponse extends PAResponse {
    public Data data;

    public static class Data {
        public Inner data;

        public static class Inner {
            public UserInfo userInfo;
        }
    }
}
