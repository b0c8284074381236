/*
 * Supplies a fixed customer-service page URL with its query parameters.
 */
package com.sysaren.linkme.app.user;

public class ServiceUrlConfig{

    public static String getServiceUrl(){
        return "http://resource.ntalker.com/kehu/kf_YOUR_SITE_ID.html?title=ExampleApp&settingid=YOUR_SETTING_ID";
    }
}
