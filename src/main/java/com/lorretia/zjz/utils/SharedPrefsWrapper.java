/*
 * Wraps one private SharedPreferences file, opened once through AppEnv's context in the
 * constructor. Getters return the stored value or the given default. Each put and clear commits
 * its own edit with apply, which changes memory at once and writes to disk in the background.
 */
package com.lorretia.zjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file of the app, by name.
 */
public class SharedPrefsWrapper {

    private final SharedPreferences prefs;

    public SharedPrefsWrapper(String name) {
        prefs = AppEnv.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
