package com.sysaren.linkme.lib.bisnav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sysaren.linkme.lib.biswebview.ActionItemActivity;

import net.wequick.small.Small;

/** Page navigation inside the app. */
public interface ILibBisNavContract {
    PageJumper newPageJumper();

    class Factory {
        private static final ILibBisNavContract INSTANCE = new LibBisNavImpl();

        public static ILibBisNavContract getSingleInstance() {
            return INSTANCE;
        }
    }

    /** Collects string extras, then opens a page with them. */
    class PageJumper {
        private final Intent extras = new Intent();

        public PageJumper putExtra(String key, String value) {
            extras.putExtra(key, value);
            return this;
        }

        public void jumpTo(Context context, Class<?> page) {
            Intent intent = new Intent(extras).setClass(context, page);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /** http/https URLs open in ActionItemActivity; anything else is a host route. */
        public void handlePageJump(Context context, String url) {
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                putExtra("param_url", url).jumpTo(context, ActionItemActivity.class);
            } else {
                Small.openUri(url, context);
            }
        }
    }
}
