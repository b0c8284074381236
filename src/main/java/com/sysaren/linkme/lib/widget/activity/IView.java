package com.sysaren.linkme.lib.widget.activity;

/** What a presenter may ask of any screen. */
public interface IView {
    void showLoadingBar();

    void dismissLoadingBar();

    /**
     * Toasts reporting a failed and a successful operation, with the given text.
     */
    void showToastFail(String msg);

    void showToastOk(String msg);
}
