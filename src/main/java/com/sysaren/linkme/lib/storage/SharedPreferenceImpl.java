package com.sysaren.linkme.lib.storage;

import android.content.SharedPreferences;

class SharedPreferenceImpl implements ISharedPreference {
    private final SharedPreferences sp;

    SharedPreferenceImpl(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    @Override
    public long get(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    @Override
    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    @Override
    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    @Override
    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        sp.edit().clear().apply();
    }
}
