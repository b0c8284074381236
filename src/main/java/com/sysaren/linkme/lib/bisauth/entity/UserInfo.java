package com.sysaren.linkme.lib.bisauth.entity;

/** The user's profile as the server sends it. */
public class UserInfo {
    /**
     * Field names are the JSON keys Gson reads and writes.
     */
    public String nickName;
    public String mobile;
    /** Days since the account was made, as text. */
    public String diffDays;
}
