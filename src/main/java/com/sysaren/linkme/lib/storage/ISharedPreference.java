package com.sysaren.linkme.lib.storage;

public interface ISharedPreference {
    String get(String key, String defValue);

    long get(String key, long defValue);

    boolean get(String key, boolean defValue);

    void put(String key, String value);

    void put(String key, long value);

    void put(String key, boolean value);

    void remove(String key);

    void clear();
}
