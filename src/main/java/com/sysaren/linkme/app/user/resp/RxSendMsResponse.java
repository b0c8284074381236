/*
 * Reply to a send-message request: isShowVcode tells the caller whether to show an image
 * verification code, whose id and image come in imageInfo.
 */
package com.sysaren.linkme.app.user.resp;

import com.sysaren.linkme.lib.bisnet.PAResponse;

public class RxSendMsResponse extends PAResponse {

    /**
     * data : {"imageInfo":{"imageId":"json","image":"image"},"isShowVcode":"Y"}
     */
    public DataBean data;

    public boolean isShowVcode() {
        // The check ignores case, so "Y" or "y" gives true, while missing data, a null flag or any
        // other value gives false.
        return data != null ? "Y".equalsIgnoreCase(data.isShowVcode) : false;
    }

    public static class DataBean {

        /**
         * imageId : json
         * image : image
         */
        public ImageInfoBean imageInfo;
        public String isShowVcode;

        public static class ImageInfoBean {
            public String imageId;
            public String image;
        }
    }
}
