/*
 * Carries the safecode verification code returned when checking a mobile-number change, nested
 * under data.
 */
package com.sysaren.linkme.app.user.resp;

import com.sysaren.linkme.lib.bisnet.PAResponse;

public class CheckUpdateMobileResponse extends PAResponse {


    /**
     * data : {"safecode":"142481"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * 验证码
         */
        public String safecode;
    }

}
