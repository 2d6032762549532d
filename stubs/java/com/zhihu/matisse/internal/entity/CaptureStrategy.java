// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse.internal.entity;

/**
 * Where a photo taken from the picker is stored: the public pictures folder or the app's own, shared
 * with the camera app through the given FileProvider authority.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
