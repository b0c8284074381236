/*
 * Session fields that Gson parses from the stored "userData" JSON.
 */
package com.sysaren.linkme.lib.bisauth.entity;

/** The signed-in session. */
public class UserData {
    public String uid;
    public String jsessionid;
    public String openId;
}
