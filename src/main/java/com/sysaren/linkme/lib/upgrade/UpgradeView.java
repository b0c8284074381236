/*
 * Turns a VersionNode into an upgrade dialog: the JSON in versionData is parsed back into a
 * VersionResponse, and its data supplies the title, the text and the download URL. versionType is
 * not looked at, so any parsed response with data gets a dialog.
 */
package com.sysaren.linkme.lib.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.upgrade.http.VersionResponse;
import com.sysaren.linkme.lib.upgrade.trans.UpTransNode;

/** The dialog offering a newer version; "立即更新" opens its download URL. */
public class UpgradeView {
    private final Activity activity;

    public UpgradeView(Activity activity) {
        this.activity = activity;
    }

    public void show(UpdateHostMgr.VersionNode versionNode, UpTransNode transNode) {
        VersionResponse response = null;
        try {
            // Malformed JSON is logged and leaves response null; a null versionData also yields
            // null from Gson, so both cases end at the return below.
            response = new Gson().fromJson(versionNode.versionData, VersionResponse.class);
        } catch (JsonSyntaxException e) {
            Lg.e(e);
        }
        if (response == null || response.data == null) {
            return;
        }
        final String url = response.data.url;
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + response.data.versionName)
                .setMessage(response.data.desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Hands the URL to whichever app handles ACTION_VIEW; when no app
                            // does, the exception is only logged.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Lg.e(e);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
