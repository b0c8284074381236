/*
 * POST request to PAWifiConfig.getUnbindPawfUserUrl carrying device id, session id, nonce,
 * timestamp and signature, typed on UnBindAccountResponse. As in BindYZTRequest, thirdAppType is
 * unannotated and is appended in buildReqHeaderAndParams after the superclass call.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.app.user.resp.UnBindAccountResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisauth.entity.ThirdType;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class UnBindAccountRequest extends PARequest<UnBindAccountResponse> {

    @RequestParameter
    public String deviceID;

    @RequestParameter
    public String jsessionid;

    @RequestParameter
    public String nonce;

    @RequestParameter
    public String timestamp;

    public ThirdType thirdAppType;

    @RequestParameter
    public String signature;

    public UnBindAccountRequest(IRequestCallBack<UnBindAccountResponse> callBack){
        super(UnBindAccountResponse.class,callBack);
    }

    @Override
    protected void buildReqHeaderAndParams() {
        super.buildReqHeaderAndParams();
        // thirdAppType must be non-null by build time, because getValue() is called on it
        // directly.
        addField("thirdAppType", thirdAppType.getValue());
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getUnbindPawfUserUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

}
