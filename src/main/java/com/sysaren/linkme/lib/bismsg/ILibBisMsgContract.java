package com.sysaren.linkme.lib.bismsg;

import android.content.Context;

import rx.Subscription;

/** The message centre's unread state. */
public interface ILibBisMsgContract {
    /**
     * Asks the server for unread messages. On an answer stores "msgRedShowTime" and "msgRedError"
     * false in preferences "com.sysaren.linkme.app.service" and sends BusEvent 15 (unread) or 16
     * (none); on a failure stores "msgRedError" true.
     */
    Subscription queryMsgRedPoint(Context context, String sessionId);

    class Factory {
        private static final ILibBisMsgContract INSTANCE = new LibBisMsgImpl();

        public static ILibBisMsgContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
