/*
 * A lazily created singleton that builds a fastjson JSONObject from a key list and values given by
 * position, pairing key i with value i.
 */
package com.lorretia.zjz.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds request bodies: GetStringJsonObj(GetStringToList("a", "b"), va, vb) gives {"a": va, "b": vb}.
 */
public class LoadDataPostJsonObject {

    private static LoadDataPostJsonObject instance;

    public static LoadDataPostJsonObject getInstance() {
        if (instance == null) {
            instance = new LoadDataPostJsonObject();
        }
        return instance;
    }

    @SafeVarargs
    public final <T> List<T> GetStringToList(T... items) {
        // Copies the items into an ArrayList, so the list can grow, unlike the fixed-size view
        // from Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Pairs keys and values by position.
     */
    public JSONObject GetStringJsonObj(List<String> keys, Object... values) {
        JSONObject jsonObject = new JSONObject();
        // Loops over the keys, so extra values are dropped, and fewer values than keys throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keys.size(); i++) {
            jsonObject.put(keys.get(i), values[i]);
        }
        return jsonObject;
    }
}
