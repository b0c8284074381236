package com.sysaren.linkme.lib.upgrade;

import android.content.Context;

import com.sysaren.linkme.lib.upgrade.trans.UpTransNode;

/** Asks the server whether a newer app version exists. */
public interface IUpgradeContract {
    /** Sends the local broadcast "broadcast_upgrade" with the VersionNode as extra "versionNode". */
    void checkAppUpgrade(Context context);

    /** Calls the listener on the main thread. */
    void checkAppUpgradeManual(Context context, UpdateHostMgr.UpgradeListener listener, UpTransNode transNode);

    /**
     * One shared UpgradeImpl, built on first use of Factory; UpgradeImpl has no fields, so callers
     * can share it.
     */
    class Factory {
        private static final IUpgradeContract INSTANCE = new UpgradeImpl();

        public static IUpgradeContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
