/*
 * Models a user-info reply whose userInfo sits two levels deep, so callers read data.data.userInfo
 * and must null-check each level.
 */
package com.sysaren.linkme.app.user.resp;

import com.sysaren.linkme.lib.bisauth.entity.UserInfo;
import com.sysaren.linkme.lib.bisnet.PAResponse;

public class QueryUserInfoResponse extends PAResponse {


    /**
     * data : {"data":{"userInfo":{}}}
     */

    public DataBeanX data;

    public static class DataBeanX {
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
}
