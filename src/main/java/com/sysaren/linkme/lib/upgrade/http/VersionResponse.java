package com.sysaren.linkme.lib.upgrade.http;

import com.sysaren.linkme.lib.bisnet.PAResponse;

/** The /app/version answer: code, msg (from PAResponse) and data. */
public class VersionResponse extends PAResponse {
    /**
     * Null when the answer carried no data object, so readers check it before use.
     */
    public Data data;

    public static class Data {
        /** 1: a newer version exists; -1: none. */
        public int versionType;
        public String versionName;
        public String desc;
        public String url;
    }
}
