package com.sysaren.linkme.lib.upgrade.trans;

import java.io.Serializable;

/** What a caller passes through a version check to its listener; nothing is carried yet. */
public class UpTransNode implements Serializable {
}
