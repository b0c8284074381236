package com.sysaren.linkme.lib.biscms.entity;

/** CMS columns of the user tab and their items, as the server's /cms/user answer names them. */
public class ConfigConstant {
    public enum Column { USER_LMME_STORE, USER_LMME_CARD, USER_LMME_ORDER, USER_LMME_SHARE, USER_LMME_WALLET, PAF_TAB_SWITCH }

    public static class Item {
        public String url;
        public String adTitle;
        public String adSubTitle;
        public String cfgCode;
        public String cornerImageUrl;
        public String cornerUpdatedTime;
        public String statisticId;
    }
}
