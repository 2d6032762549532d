// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse.internal.entity;

/**
 * Where a photo taken from the picker would be stored: public or app-private, shared through the
 * given FileProvider authority.
 */
public class a_2 {

    /**
     * This stand-in takes no photos (see b_2.aY), so it keeps neither.
     */
    public a_2(boolean isPublic, String authority) {
    }
}
