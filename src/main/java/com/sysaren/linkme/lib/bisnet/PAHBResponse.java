package com.sysaren.linkme.lib.bisnet;

import com.google.gson.JsonElement;

/** An answer whose payload is in "body" instead of "data". */
public class PAHBResponse extends PAResponse {
    public JsonElement body;

    /** The JSON text of "body", null when absent. */
    public String bodyString() {
        return body == null || body.isJsonNull() ? null : body.toString();
    }
}
