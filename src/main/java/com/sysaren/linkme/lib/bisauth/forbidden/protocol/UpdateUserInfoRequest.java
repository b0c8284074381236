/*
 * Builds a POST request to PAWifiConfig's update-user-info address, and the parsed reply is an
 * UpdateUserInfoResponse delivered to the given callback. After the base class builds its headers
 * and parameters, the type is appended as form field "type" under its enum name.
 */
package com.sysaren.linkme.lib.bisauth.forbidden.protocol;

import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class UpdateUserInfoRequest extends PARequest<UpdateUserInfoResponse> {
    @RequestParameter
    public String jsessionid;
    /** Base64 of the new value. */
    @RequestParameter
    public String updateData;
    @RequestParameter
    public String deviceID;
    @RequestParameter
    public String timestamp;
    @RequestParameter
    public String nonce;
    @RequestParameter
    public String signature;

    /** What is updated; sent by hand as field "type", must not be null. */
    public Type type;

    public UpdateUserInfoRequest(IRequestCallBack<UpdateUserInfoResponse> callBack) {
        super(UpdateUserInfoResponse.class, callBack);
    }

    @Override
    protected void buildReqHeaderAndParams() {
        // The base build runs first, so "type" is added on top of the parameters it has already
        // built.
        super.buildReqHeaderAndParams();
        // The only constant sends "NICKNAME".
        addField("type", type.getValue());
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getUpdateUserInfoUrl();
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    public enum Type {
        NICKNAME;

        public String getValue() {
            return name();
        }
    }
}
