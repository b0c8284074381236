/*
 * Fills data by parsing the raw body with Gson inside adjust, and leaves data null when the body
 * is empty.
 */
package com.sysaren.linkme.app.user.resp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sysaren.linkme.app.user.entity.QuestionInfoData;
import com.sysaren.linkme.lib.bisnet.PAHBResponse;

public class QuestionInfoResponse extends PAHBResponse {


    public QuestionInfoData data;

    @Override
    public void adjust() {
        try {
            String body = bodyString();
            if (!TextUtils.isEmpty(body)){
                data = new Gson().fromJson(body,QuestionInfoData.class);
            }

        } catch (JsonSyntaxException e) {
            // Malformed JSON is only printed, so data is left unchanged instead of the error
            // reaching the caller.
            e.printStackTrace();
        }
    }
}
