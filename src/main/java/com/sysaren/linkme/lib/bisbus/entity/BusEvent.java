package com.sysaren.linkme.lib.bisbus.entity;

public class BusEvent {
    private final int id;
    private final Object data;

    public BusEvent(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
