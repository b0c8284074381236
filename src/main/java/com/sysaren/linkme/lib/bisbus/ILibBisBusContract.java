package com.sysaren.linkme.lib.bisbus;

import com.sysaren.linkme.lib.bisbus.entity.BusEvent;

import rx.Observable;

/** The app-wide event bus. */
public interface ILibBisBusContract {

    void send(BusEvent event);

    Observable<BusEvent> toObservable();

    class Factory {
        private static final ILibBisBusContract INSTANCE = new LibBisBusImpl();

        public static ILibBisBusContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
