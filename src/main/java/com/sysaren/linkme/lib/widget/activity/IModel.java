package com.sysaren.linkme.lib.widget.activity;

/** Marker for MVP models. */
public interface IModel {
}
