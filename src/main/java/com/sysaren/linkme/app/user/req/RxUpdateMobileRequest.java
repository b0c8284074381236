/*
 * POST request to PAWifiConfig.getUpdateMobileUrl carrying device id, nonce, timestamp, mobile,
 * session id, V code, safecode and signature, typed on RxUpdateMobileResponse. It has the same
 * fields as CheckUpdateMobileRequest plus vcode and safecode; a safecode string also appears in
 * QuestionInfoData.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.app.user.resp.RxUpdateMobileResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class RxUpdateMobileRequest extends PARequest<RxUpdateMobileResponse> {
    /**
     * 设备id
     */
    @RequestParameter
    public String deviceID;
    /**
     * 随机数
     */
    @RequestParameter
    public String nonce;
    /**
     * 时间
     */
    @RequestParameter
    public String timestamp;
    /**
     * 手机号
     */
    @RequestParameter
    public String mobile;
    /**
     * 会话id
     */
    @RequestParameter
    public String jsessionid;

    /**
     * V码
     */
    @RequestParameter
    public String vcode;

    /**
     * 安全码
     */
    @RequestParameter
    public String safecode;

    /**
     * 签名
     */
    @RequestParameter
    public String signature ;


    /**
     * 构造函数
     */
    public RxUpdateMobileRequest(IRequestCallBack<RxUpdateMobileResponse> callBack) {
        // Forwards the response type and callback; there is no buildReqHeaderAndParams override
        // here, so no field is added by hand.
        super(RxUpdateMobileResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getUpdateMobileUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
