package com.sysaren.linkme.lib.bisbus.entity;

public class BusEvent {
    private final int id;

    /** No receiver here reads data, so only the id is kept. */
    public BusEvent(int id, Object data) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
