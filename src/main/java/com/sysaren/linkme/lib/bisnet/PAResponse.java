package com.sysaren.linkme.lib.bisnet;

/** The answer's envelope: code "200" is success. */
public class PAResponse {
    public String code;
    public String msg;

    public boolean isOK() {
        return "200".equals(code);
    }

    /** The code as a number, 0 when it is not one. */
    public int code() {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String msg() {
        return msg;
    }

    /** Called after parsing, before the callback. */
    public void adjust() {
    }
}
