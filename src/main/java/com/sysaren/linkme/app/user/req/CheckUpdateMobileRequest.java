/*
 * POST request to PAWifiConfig.getCheckUpdateMobileUrl carrying device id, nonce, timestamp,
 * mobile, session id and signature, typed on CheckUpdateMobileResponse. Its fields match
 * RxUpdateMobileRequest without vcode and safecode, and unlike BindYZTRequest it adds no field by
 * hand.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.app.user.resp.CheckUpdateMobileResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class CheckUpdateMobileRequest extends PARequest<CheckUpdateMobileResponse> {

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
     * 签名
     */
    @RequestParameter
    public String signature ;

    /**
     * 构造函数
     */
    public CheckUpdateMobileRequest(IRequestCallBack<CheckUpdateMobileResponse> callBack) {
        // Passes the response type and callback up; all six parameters are public fields the
        // caller fills afterwards.
        super(CheckUpdateMobileResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getCheckUpdateMobileUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
