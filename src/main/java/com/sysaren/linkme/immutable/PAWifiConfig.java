package com.sysaren.linkme.immutable;

/**
 * Server addresses. System property "linkme.server" is the base URL, "linkme.env" the
 * environment (prd, stg or uat).
 */
public class PAWifiConfig {

    private static String base() {
        // A base ending in "/" produces a doubled slash in every address, because every path
        // starts with one.
        return System.getProperty("linkme.server", "http://localhost:8080");
    }

    private static String env() {
        return System.getProperty("linkme.env", "stg");
    }

    /**
     * Matching is exact and case-sensitive, so for "uat" or any other value both isPrd and isStg
     * are false.
     */
    public static boolean isPrd() {
        return "prd".equals(env());
    }

    public static boolean isStg() {
        return "stg".equals(env());
    }

    public static String getHtmlBaseUrl() {
        return base() + "/html";
    }

    // Pages

    public static String getAgreementUrl() {
        return getHtmlBaseUrl() + "/agreement/service.html";
    }

    public static String getAppealWiFiDefaultUrl() {
        return getHtmlBaseUrl() + "/appeal/index.html";
    }

    public static String getFLFreshBirdUrl() {
        return getHtmlBaseUrl() + "/flow/guide.html";
    }

    public static String getHelpUrl() {
        return getHtmlBaseUrl() + "/help/index.html";
    }

    public static String getRegulationsUrl() {
        return getHtmlBaseUrl() + "/agreement/regulations.html";
    }

    public static String getVCodeHelpUrl() {
        return getHtmlBaseUrl() + "/help/vcode.html";
    }

    public static String getWebsiteUrl() {
        return getHtmlBaseUrl() + "/index.html";
    }

    /**
     * Settings.getMainPageUrl in the bridge returns this same address.
     */
    public static String getWalletUrl() {
        return getHtmlBaseUrl() + "/wallet/index.html";
    }

    // API (POST, form fields)

    public static String getUserInfo() {
        return base() + "/user/info";
    }

    public static String getUpdateUserInfoUrl() {
        return base() + "/user/update";
    }

    public static String getBindAccountQueryUrl() {
        return base() + "/account/bindList";
    }

    public static String getUnbindPawfUserUrl() {
        return base() + "/account/unbind";
    }

    public static String getYztBindPawfUserUrl() {
        return base() + "/account/bindYzt";
    }

    public static String getCheckUpdateMobileUrl() {
        return base() + "/mobile/check";
    }

    public static String getGenerateVcodeUrl() {
        return base() + "/sms/captcha";
    }

    public static String getSendCodeUrl() {
        return base() + "/sms/send";
    }

    public static String getUpdateMobileUrl() {
        return base() + "/mobile/update";
    }

    public static String getQuestionUrl() {
        return base() + "/question/default";
    }

    public static String getMobileQuestionInfoUrl() {
        return base() + "/question/mobile";
    }

    public static String getCmsUserUrl() {
        return base() + "/cms/user";
    }

    public static String getMsgUnreadUrl() {
        return base() + "/msg/unread";
    }

    public static String getUpgradeUrl() {
        return base() + "/app/version";
    }
}
