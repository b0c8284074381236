package com.sysaren.linkme.lib.net;

/** Transport outcome of a request: failed when it holds a throwable. */
public class BaseStatus {
    private final Throwable throwable;

    public BaseStatus(Throwable throwable) {
        this.throwable = throwable;
    }

    public boolean isSuccessful() {
        return throwable == null;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
