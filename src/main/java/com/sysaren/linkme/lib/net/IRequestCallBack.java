package com.sysaren.linkme.lib.net;

public interface IRequestCallBack<T> {
    /** response is null when the status failed. */
    void onResponse(BaseStatus status, T response);
}
