// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.IncapableCause;

import java.util.Set;

/**
 * A filter the picker applies to each image: an image it rejects can't be chosen, and the
 * picker shows the reason instead.
 */
public abstract class Filter {

    /**
     * The types this filter looks at.
     */
    public abstract Set<MimeType> constraintTypes();

    /**
     * Why the item can't be chosen, or null if it can.
     */
    public abstract IncapableCause filter(Context context, Item item);

    /**
     * Whether the item is of a type this filter looks at.
     */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.getMimeTypeName().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
