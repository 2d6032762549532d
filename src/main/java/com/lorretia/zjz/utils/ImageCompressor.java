/*
 * Decodes an image file at a power-of-two sample size, so that its longer side is at most 1280
 * pixels. It writes the result as a JPEG at quality 80 to a new cache file named by the current
 * time. The path, or the failure, goes to the callback on the calling thread.
 */
package com.lorretia.zjz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses an image file into a JPEG in the app's cache folder and hands back its path.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public interface ImageCompressCallback {
        void onSuccess(String newPath);

        void onError();
    }

    public static void compress(String filePath, ImageCompressCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles until the longer side fits, e.g. 4000x3000: 4000/2 = 2000, then 4000/4 = 1000,
        // so sampleSize is 4. A file whose bounds fail to decode reports -1 sizes and keeps 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            callback.onError();
            return;
        }
        File out = new File(AppEnv.getContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } catch (IOException e) {
            callback.onError();
            return;
        } finally {
            // Recycled on both paths, before either callback runs.
            bitmap.recycle();
        }
        callback.onSuccess(out.getAbsolutePath());
    }
}
