/*
 * POST request to PAWifiConfig.getYztBindPawfUserUrl carrying device, session, nonce, timestamp,
 * city, nick name, sex, mobile, bind scene, third-party app and signature fields, typed on
 * BindAccountResponse. Fields marked @RequestParameter are public and filled by the caller;
 * thirdAppType is the one unmarked value and is added by hand in buildReqHeaderAndParams.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisauth.entity.ThirdType;
import com.sysaren.linkme.lib.bisauth.forbidden.protocol.BindAccountResponse;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class BindYZTRequest extends PARequest<BindAccountResponse> {
    @RequestParameter
    public String deviceID;

    @RequestParameter
    public String jsessionid;

    @RequestParameter
    public String nonce;

    @RequestParameter
    public String timestamp;

    @RequestParameter
    public String city;

    @RequestParameter
    public String nickName;

    @RequestParameter
    public String thirdAppCode;

    @RequestParameter
    public String thirdAppOpenid;

    /**
     * 非路由请求值
     */
    public ThirdType thirdAppType;

    @RequestParameter
    public String sex;

    @RequestParameter
    public String mobile;

    @RequestParameter
    public String bindScene;

    @RequestParameter
    public String signature;

    public BindYZTRequest(IRequestCallBack<BindAccountResponse> callBack) {
        super(BindAccountResponse.class, callBack);
    }

    @Override
    protected void buildReqHeaderAndParams() {
        super.buildReqHeaderAndParams();
        // Runs after the superclass call and adds thirdAppType's getValue() as the thirdAppType
        // field; thirdAppType must be set before the request is built, or this call throws
        // NullPointerException.
        addField("thirdAppType", thirdAppType.getValue());
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getYztBindPawfUserUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }
}
