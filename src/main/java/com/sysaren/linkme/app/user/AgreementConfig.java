/*
 * Builds the agreement page URL by appending a fixed path to the inherited HTML base URL.
 */
package com.sysaren.linkme.app.user;

import com.sysaren.linkme.immutable.PAWifiConfig;

public class AgreementConfig extends PAWifiConfig {

    public static String getAgreementUrl(){
        return getHtmlBaseUrl() + "/agreement/release/conceal.html";
    }
}
