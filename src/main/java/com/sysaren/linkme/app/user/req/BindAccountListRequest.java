/*
 * POST request that sends only the jsessionid field to the bind-account query URL from
 * PAWifiConfig, typed on BindAccountListResponse.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.app.user.resp.BindAccountListResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class BindAccountListRequest extends PARequest<BindAccountListResponse> {
    @RequestParameter
    public String jsessionid;

    /**
     * Hands the response type and callback to PARequest; jsessionid is a public field the caller
     * sets on the instance afterwards.
     */
    public BindAccountListRequest(IRequestCallBack<BindAccountListResponse> callBack) {
        super(BindAccountListResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getBindAccountQueryUrl();
    }


    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
