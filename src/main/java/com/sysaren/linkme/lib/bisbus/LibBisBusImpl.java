package com.sysaren.linkme.lib.bisbus;

import com.sysaren.linkme.lib.bisbus.entity.BusEvent;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

class LibBisBusImpl implements ILibBisBusContract {
    private final Subject<BusEvent, BusEvent> bus =
            new SerializedSubject<BusEvent, BusEvent>(PublishSubject.<BusEvent>create());

    @Override
    public void send(BusEvent event) {
        bus.onNext(event);
    }

    @Override
    public Observable<BusEvent> toObservable() {
        return bus.asObservable();
    }
}
