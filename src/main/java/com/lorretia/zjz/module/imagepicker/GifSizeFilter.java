/*
 * A Matisse filter that checks each GIF the user picks against a minimum width and height and a
 * maximum byte size, all fixed when it is constructed. constraintTypes limits the check to GIFs.
 * filter reads the decoded bounds and the item's size, and returns a non-null IncapableCause that
 * blocks the selection and carries a formatted message.
 */
package com.lorretia.zjz.module.imagepicker;

import android.content.Context;
import android.graphics.Point;

import com.fgh.hjt.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

// Rejects GIFs that are smaller than the minimum size or larger than the byte limit.
public class GifSizeFilter extends Filter {

    private int minWidth;
    private int minHeight;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.mMaxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items whose MIME type is outside constraintTypes return null here, which lets them
        // through unchecked.
        if (!needFiltering(context, item)) {
            return null;
        }

        // The bounds come from the content URI. For example, a 400×300 GIF checked against
        // minimums of 320×320 fails on height, because 300 < 320.
        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(),
                item.getContentUri());
        if (size.x < minWidth || size.y < minHeight || item.size > mMaxSize) {
            return new IncapableCause(1,
                    context.getString(R.string.error_gif, minWidth,
                            String.valueOf(PhotoMetadataUtils.getSizeInMB(mMaxSize))));
        }
        return null;
    }
}
