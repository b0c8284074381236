/*
 * POST request that sends jsessionid to one of two question URLs, chosen by the unannotated mode
 * field, and is typed on QuestionInfoResponse.
 */
package com.sysaren.linkme.app.user.req;

import com.sysaren.linkme.app.user.resp.QuestionInfoResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class QuestionInfoRequest extends PARequest<QuestionInfoResponse> {

    @RequestParameter
    public String jsessionid;

    /**
     * Not annotated as a request parameter; it only selects the URL in getReqUrl, so it must be
     * set before the URL is read.
     */
    public Mode mode;

    public QuestionInfoRequest(IRequestCallBack<QuestionInfoResponse> callBack) {
        super(QuestionInfoResponse.class, callBack);
    }

    @Override
    protected String getReqUrl() {
        String url = null;
        // Switching on a null mode throws NullPointerException; url stays null only for an enum
        // constant that has no case here.
        switch (mode) {
            case Default:
                url = PAWifiConfig.getQuestionUrl();
                break;
            case Mobile:
                url = PAWifiConfig.getMobileQuestionInfoUrl();
                break;
        }
        return url;
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    public static enum Mode {
        Default,
        Mobile
    }

}
