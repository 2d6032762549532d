package com.lorretia.zjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The user's orders known on this device, by order id, with their state: "0" unpaid, "1" seen
 * (paid or opened). Each user has his own preferences file; bindUser picks it.
 */
public class LocalOrderStore {

    private static final String UNPAID = "0";

    private static LocalOrderStore instance;

    private SharedPreferences prefs;

    public static LocalOrderStore getInstance() {
        if (instance == null) {
            instance = new LocalOrderStore();
        }
        return instance;
    }

    private LocalOrderStore() {
        bindUser(UserPrefs.getInstance().getUserId() + "");
    }

    public void bindUser(String userId) {
        prefs = AppEnv.getContext().getSharedPreferences("local_orders_" + userId, Context.MODE_PRIVATE);
    }

    public void saveOrderState(String orderId, String state) {
        prefs.edit().putString(orderId, state).apply();
    }

    public void remove(String orderId) {
        prefs.edit().remove(orderId).apply();
    }

    /**
     * True while an order of the bound user is stored unpaid.
     */
    public boolean hasLocalOrder() {
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (UNPAID.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }
}
