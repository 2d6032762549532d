// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Starts the picker's set-up and reads what the picker returned.
 */
public final class Matisse {

    /**
     * The picker's result goes to this activity.
     */
    public static SelectionCreator from(Activity activity) {
        return new SelectionCreator(activity, null);
    }

    /**
     * The picker's result goes to this fragment.
     */
    public static SelectionCreator from(Fragment fragment) {
        return new SelectionCreator(null, fragment);
    }

    /**
     * The file paths of the chosen images, in the order they were chosen.
     */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(PickerActivity.EXTRA_RESULT_PATHS);
    }
}
