package com.sysaren.linkme.lib.widget.activity;

/** Marker for MVP presenters. */
public interface IPresenter {
}
