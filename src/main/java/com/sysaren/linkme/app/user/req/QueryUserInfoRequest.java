/*
 * POST request that sends only jsessionid to the URL returned by PAWifiConfig.getUserInfo, typed
 * on QueryUserInfoResponse.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.app.user.resp.QueryUserInfoResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class QueryUserInfoRequest extends PARequest<QueryUserInfoResponse> {
    @RequestParameter
    public String jsessionid;

    public QueryUserInfoRequest(IRequestCallBack<QueryUserInfoResponse> callBack) {
        // Passes the response type and callback to PARequest; jsessionid is set on the instance
        // afterwards.
        super(QueryUserInfoResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getUserInfo();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
