/*
 * Collects camera helpers behind one lazily created instance: opening the camera screen, working
 * out preview and picture rotation, picking a supported size and turning on the torch. The size
 * pickers sort the caller's list in place, with the shared width comparator or a fresh height
 * comparator, and then scan it for the first fit, so callers see their list reordered afterwards.
 * The orientation methods query Camera.getCameraInfo for the given id on each call. The torch
 * methods read the camera's parameters, change them and write them back.
 */
package com.lorretia.zjz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import com.lorretia.zjz.module.camera.CameraActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraHelper {

    /**
     * Orders sizes by width, smallest first; equal widths compare as 0, so Collections.sort, which
     * is stable, keeps their incoming order.
     */
    public class AscWidthComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            return compareWidth((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareWidth(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            }
            return lhs.width > rhs.width ? 1 : -1;
        }
    }

    /**
     * Same ordering as AscWidthComparator, but on height.
     */
    public class AscHeightComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            return compareHeight((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareHeight(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.height == rhs.height) {
                return 0;
            }
            return lhs.height > rhs.height ? 1 : -1;
        }
    }

    /**
     * Reverse of AscWidthComparator: wider sizes come first.
     */
    public class DescWidthComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            return compareWidth((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareWidth(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            }
            return lhs.width < rhs.width ? 1 : -1;
        }
    }

    /**
     * Filled on the first call to getInstance and reused afterwards.
     */
    private static CameraHelper instance = null;
    private CameraHelper.AscWidthComparator ascWidthComparator = null;
    private CameraHelper.DescWidthComparator descWidthComparator = null;

    /**
     * The comparators are inner, non-static classes, so they need this instance to exist; building
     * them once here lets the size pickers reuse them.
     */
    private CameraHelper() {
        this.descWidthComparator = new CameraHelper.DescWidthComparator();
        this.ascWidthComparator = new CameraHelper.AscWidthComparator();
    }

    public static CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    /**
     * Request code 0 is what the caller's onActivityResult receives when the camera screen
     * returns.
     */
    public void startCameraActivity(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Returns the sensor's mounting angle in degrees for this camera id, as the platform reports
     * it.
     */
    public int getCameraOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.orientation;
    }

    /**
     * Sorts by width but tests height: it returns the first size in width order whose height
     * reaches the target. With 640x480, 1280x720 and 1920x1080 and a height of 700, index 0 fails
     * and index 1 passes, so the result is 1280x720. With a height of 2000 nothing passes, i ends
     * at 3, equal to the list size, and falls back to index 0, the narrowest. An empty list makes
     * list.get(0) throw IndexOutOfBoundsException.
     */
    public Camera.Size chooseSizeByHeight(List<Camera.Size> list, int height) {
        int i = 0;
        Collections.sort(list, ascWidthComparator);
        Iterator<Camera.Size> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Camera.Size size = it.next();
            if (size.height >= height) {
                break;
            }
            i++;
        }
        if (i == list.size()) {
            i = 0;
        }
        return list.get(i);
    }

    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        int degrees;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // The rotation variable first holds the Surface constant and is later reused for the final
        // angle.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Maps the Surface constant to degrees; any unexpected value is treated as 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // The front camera's preview is mirrored, so the summed angle is
        // negated. For example, orientation 270 with display 90 gives (360 - 0) % 360 = 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        } else {
            // Back camera: subtract the display angle, adding 360 to keep the result non-negative.
            // Orientation 90 with display 0 gives 90; with display 270 it gives (90 - 270 + 360) %
            // 360 = 180.
            rotation = ((cameraInfo.orientation - degrees) + 360) % 360;
        }
        camera.setDisplayOrientation(rotation);
    }

    /**
     * Rotates a captured bitmap by the sensor angle for this camera. cameraId also decides the
     * mirror in rotateBitmap, where only id 1 is flipped.
     */
    public Bitmap fixBitmapOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return rotateBitmap(cameraId, cameraInfo.orientation, bitmap);
    }

    /**
     * Rotates by degrees and mirrors horizontally when cameraId is 1. The scale comes after the
     * rotation, so the flip acts on the already-rotated image. This always returns a new filtered
     * bitmap and leaves the source as it is.
     */
    public Bitmap rotateBitmap(int cameraId, int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (cameraId == 1) {
            matrix.postScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Sorts by width ascending and returns the narrowest size at least as wide as the target, or
     * the narrowest overall if none is wide enough. With widths 640, 1280 and 1920, a target of
     * 1000 gives 1280 and a target of 4000 gives 640. An empty list throws.
     */
    public Camera.Size chooseSizeByWidth(List<Camera.Size> list, int width) {
        int i = 0;
        Collections.sort(list, ascWidthComparator);
        Iterator<Camera.Size> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Camera.Size size = it.next();
            if (size.width >= width) {
                break;
            }
            i++;
        }
        if (i == list.size()) {
            i = 0;
        }
        return list.get(i);
    }

    /**
     * Runs the same steps as chooseSizeByWidth and gives the same result.
     */
    public Camera.Size chooseSizeByWidthMin(List<Camera.Size> list, int width) {
        int i = 0;
        Collections.sort(list, ascWidthComparator);
        Iterator<Camera.Size> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Camera.Size size = it.next();
            if (size.width >= width) {
                break;
            }
            i++;
        }
        if (i == list.size()) {
            i = 0;
        }
        return list.get(i);
    }

    /**
     * Like chooseSizeByHeight, but sorts by height, so the result is the shortest size at least as
     * tall as the target, falling back to the shortest overall. A new comparator is built on each
     * call.
     */
    public Camera.Size chooseSizeByHeightSorted(List<Camera.Size> list, int height) {
        int i = 0;
        Collections.sort(list, new AscHeightComparator());
        Iterator<Camera.Size> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Camera.Size size = it.next();
            if (size.height >= height) {
                break;
            }
            i++;
        }
        if (i == list.size()) {
            i = 0;
        }
        return list.get(i);
    }

    public boolean isAspectRatioMatch(Camera.Size size, float ratio) {
        // The float cast avoids integer division. For example, 1920x1080 gives 1.778, within 0.03
        // of 16/9, while 1280x960 gives 1.333 and fails. A height of 0 yields Infinity or NaN, so
        // the test is false.
        return Math.abs(((float) size.width / size.height) - ratio) <= 0.03;
    }

    public void listPreviewSizes(Camera.Parameters parameters) {
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            Camera.Size size = supportedPreviewSizes.get(i);
        }
    }

    public void listPictureSizes(Camera.Parameters parameters) {
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        for (int i = 0; i < supportedPictureSizes.size(); i++) {
            Camera.Size size = supportedPictureSizes.get(i);
        }
    }

    public void listFocusModes(Camera.Parameters parameters) {
        Iterator<String> it = parameters.getSupportedFocusModes().iterator();
        while (it.hasNext()) {
            String str = it.next();
        }
    }

    /**
     * Switches to torch only when the camera, its parameters and the flash mode list all exist,
     * the current mode is not "on" and torch is supported; otherwise nothing changes. The
     * setParameters call is needed because edits to a Parameters object take effect only once
     * written back.
     */
    public void turnOnTorch(Camera camera) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null) {
                    String flashMode = parameters.getFlashMode();
                    if (!Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same checks as turnOnTorch, except that the current mode that blocks the switch is auto.
     */
    public void turnOnTorchUnlessAuto(Camera camera) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null) {
                    String flashMode = parameters.getFlashMode();
                    if (!Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)) {
                        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                        }
                    }
                }
            }
        }
    }

    /**
     * Here the blocking mode is off. The current mode is read before the null check on the list,
     * but it is only compared when the list exists.
     */
    public void turnOnTorchUnlessOff(Camera camera) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                String flashMode = parameters.getFlashMode();
                if (supportedFlashModes != null && !Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                    }
                }
            }
        }
    }
}
