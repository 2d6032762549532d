package com.lorretia.zjz.utils;

import com.lorretia.zjz.bean.message.FeedBackBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each list item type name ("feed", "response") a view type number. An item's name is its
 * feedbackType for a FeedBackBean, otherwise the item's text.
 */
public class ItemTypes {

    private static final Map<String, Integer> TYPES = new HashMap<>();

    public static synchronized int getType(Object item) {
        String name = item instanceof FeedBackBean ? ((FeedBackBean) item).getFeedbackType() : String.valueOf(item);
        Integer type = TYPES.get(name);
        if (type == null) {
            type = TYPES.size() + 1;
            TYPES.put(name, type);
        }
        return type;
    }
}
