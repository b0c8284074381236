/*
 * Holds the refreshed userInfo returned after a mobile-number update, one level under data, where
 * the query reply nests it two levels deep.
 */
package com.sysaren.linkme.app.user.resp;

import com.sysaren.linkme.lib.bisauth.entity.UserInfo;
import com.sysaren.linkme.lib.bisnet.PAResponse;

public class RxUpdateMobileResponse extends PAResponse {
    /**
     * data : {"userInfo":{}}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * userInfo : {}
         */

        public UserInfo userInfo;

    }

}
