// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse;

import android.content.Intent;

import java.util.List;

/**
 * Reads what the picker returned.
 */
public final class Matisse {

    /**
     * The file paths of the chosen images, in the order they were chosen.
     */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(PickerActivity.EXTRA_RESULT_PATHS);
    }
}
