/*
 * POST request to PAWifiConfig.getGenerateVcodeUrl carrying device id, nonce, timestamp, mobile
 * and signature, typed on RxSendMsResponse. It shares that response type with RxSendMsRequest,
 * which sends the same fields plus msgType, imageId and imageValue to a different URL.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.app.user.resp.RxSendMsResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class RxSendCaptchaCodeRequest extends PARequest<RxSendMsResponse> {

    @RequestParameter
    public String deviceID;

    @RequestParameter
    public String nonce;

    @RequestParameter
    public String timestamp;

    @RequestParameter
    public String mobile;

    @RequestParameter
    public String signature;

    public RxSendCaptchaCodeRequest(IRequestCallBack<RxSendMsResponse> callBack) {
        super(RxSendMsResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getGenerateVcodeUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
