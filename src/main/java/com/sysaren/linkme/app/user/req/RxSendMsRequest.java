/*
 * POST request to PAWifiConfig.getSendCodeUrl carrying message type, device id, nonce, timestamp,
 * mobile, image id, image value and signature, typed on RxSendMsResponse. Every field is annotated
 * as a request parameter, and no field is added by hand.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.app.user.resp.RxSendMsResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class RxSendMsRequest extends PARequest<RxSendMsResponse> {

    @RequestParameter
    public String msgType;
    @RequestParameter
    public String deviceID;

    @RequestParameter
    public String nonce;

    @RequestParameter
    public String timestamp;

    @RequestParameter
    public String mobile;

    @RequestParameter
    public String imageId;

    @RequestParameter
    public String imageValue;

    @RequestParameter
    public String signature;

    /**
     * Only forwards the response type and callback; the fields are public and set by the caller.
     */
    public RxSendMsRequest(IRequestCallBack<RxSendMsResponse> callBack) {
        super(RxSendMsResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getSendCodeUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
