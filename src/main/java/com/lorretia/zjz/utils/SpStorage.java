package com.lorretia.zjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * String sets kept in one SharedPreferences file (the stored cookies).
 */
public class SpStorage {

    private final SharedPreferences prefs;

    public SpStorage(String name) {
        prefs = AppEnv.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putStringSet(String key, Set<String> values) {
        prefs.edit().putStringSet(key, values).apply();
    }

    /**
     * A copy of the stored set, or defValue when none is stored.
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> set = prefs.getStringSet(key, null);
        return set == null ? defValue : new HashSet<>(set);
    }
}
