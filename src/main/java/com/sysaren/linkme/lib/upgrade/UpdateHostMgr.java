package com.sysaren.linkme.lib.upgrade;

import com.sysaren.linkme.lib.upgrade.trans.UpTransNode;

import java.io.Serializable;

/** The result of a version check and who hears it. */
public class UpdateHostMgr {
    /**
     * Serializable so it can travel as the "versionNode" Intent extra. versionData stays null and
     * success false when no usable answer arrived.
     */
    public static class VersionNode implements Serializable {
        /** -1: no newer version (also on a failure). */
        public int versionType;
        /** The server's whole answer as JSON text (a VersionResponse). */
        public String versionData;
        /** True when an answer with code 200 arrived. */
        public boolean success;
    }

    public interface UpgradeListener {
        void onUpgrade(VersionNode versionNode, UpTransNode transNode);
    }
}
