/*
 * Runs the capture in a fixed order: onCreate reads the spec, wires the surface callbacks and
 * buttons, shows the guide once and asks for CAMERA, and only after the grant does openCamera pick
 * the back camera, size it and start the preview. The camera is released on every pause and
 * reopened on resume once granted, while the surface callbacks start or stop the preview as the
 * surface comes and goes. takingPicture blocks a second shutter press until the JPEG arrives,
 * which savePicture writes to the cache and hands on.
 */
package com.lorretia.zjz.module.camera;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.fgh.hjt.R;
import com.lorretia.zjz.activity.CameraHelper;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.module.sound.ShutterSound;
import com.lorretia.zjz.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the photo with the back camera. Opened with the int extra "specid" (from size selection) the
 * picture goes on to PictrueConfirmActivity as type 0 with that spec; opened without it, as type 1, so
 * the size is chosen after the confirm. The guide is shown over the preview on the first visit only.
 * The camera opens only once the CAMERA permission is granted.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * The guide flag lives in its own preferences file; once it is true the guide is not shown
     * again, even when the activity is recreated.
     */
    private static final String PREFS_NAME = "camera_guide";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    private SurfaceView surfaceView;
    private FrameLayout guideContainer;
    private CameraGuideHelper guideHelper;

    private Camera camera;
    /**
     * Stays 0 when no camera reports facing back, so Camera.open(0) is tried in that case.
     */
    private int cameraId = 0;
    /**
     * 0 means no spec came with the intent; savePicture uses that to choose type 1.
     */
    private int specId;
    /**
     * Set while a capture is in flight so repeat shutter taps are ignored; cleared by the picture
     * callback or by releaseCamera.
     */
    private boolean takingPicture = false;
    /**
     * Set by the grant callback; onResume checks it so that a camera is reopened after a pause
     * only once permission is known.
     */
    private boolean cameraGranted = false;
    /**
     * Passed to requestPermissions and matched again when the result is forwarded to
     * PermissionUtils.
     */
    private final int cameraPermissionCode = 0x0d;
    /**
     * Handed to the rationale dialog; onActivityResult forwards every request code to
     * PermissionUtils together with this activity.
     */
    private final int cameraRationaleCode = 0x0e;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // A missing extra reads as 0, the value that later selects type 1.
        specId = getIntent().getIntExtra("specid", 0);

        surfaceView = findViewById(R.id.camera_preview);
        // The surface callbacks cover a surface that arrives after the camera; openCamera covers
        // the opposite order.
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.camera_shutter).setOnClickListener(this);
        findViewById(R.id.camera_back).setOnClickListener(this);
        guideContainer = findViewById(R.id.camera_guide_container);

        ShutterSound.init(this);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (!prefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
            showGuide();
            // The flag is written when the guide is shown, not when it is closed, so leaving
            // mid-guide still counts as seen.
            prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        }
        requestCamera();
    }

    /**
     * Asks for the camera. On refusal the dialog tells why: its exit finishes this screen, cancel
     * leaves it without a camera, and the return from the settings screen asks again.
     */
    private void requestCamera() {
        // onConfirm calls this method again, so the prompt can repeat until the user grants or
        // exits.
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Recorded before opening so later onResume calls reopen the camera.
                        cameraGranted = true;
                        openCamera();
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtils.showPermissionDialog(CameraActivity.this,
                                getString(R.string.need_permission_camera),
                                new PermissionUtils.PermissionDenyCallback() {
                                    @Override
                                    public void onConfirm() {
                                        requestCamera();
                                    }

                                    @Override
                                    public void onExit() {
                                        finish();
                                    }
                                }, cameraRationaleCode);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils receives every permission result of this activity, not only the camera's
        // request code.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and this activity are passed on; resultCode and data are not used.
        PermissionUtils.onActivityResult(requestCode, this);
    }

    private void showGuide() {
        guideHelper = new CameraGuideHelper(this);
        guideContainer.addView(guideHelper.createView());
        guideContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called by CameraGuideHelper when its close button or its last page is tapped.
     */
    public void hideGuide() {
        guideContainer.setVisibility(View.GONE);
        // Removing the views as well as hiding them leaves the container empty for any later
        // showGuide.
        guideContainer.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openCamera returns at once while a camera is open, so an open from onGranted and one
        // from here do not clash.
        if (cameraGranted) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on every pause also clears takingPicture, so a capture cut short does not lock
        // the shutter.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only when the guide was shown in this instance.
        if (guideHelper != null) {
            guideHelper.destory();
        }
    }

    /**
     * Opens the back camera and sets its preview and picture sizes (the narrowest sizes at least as
     * wide as the screen's long side) and the display orientation.
     */
    private void openCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first back-facing camera and stops looking there.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        camera = Camera.open(cameraId);

        // On a 1080x1920 screen the long side is 1920, the width both sizes are measured against.
        int longSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = CameraHelper.getInstance().chooseSizeByWidth(parameters.getSupportedPreviewSizes(), longSide);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Camera.Size pictureSize = CameraHelper.getInstance().chooseSizeByWidth(parameters.getSupportedPictureSizes(), longSide);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
        CameraHelper.getInstance().setCameraDisplayOrientation(this, cameraId, camera);

        // Starts the preview now only when the surface is already valid; otherwise surfaceCreated
        // starts it once the surface arrives.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // If the display cannot be set, the exception is only printed and startPreview still
            // runs.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling the field lets openCamera open a fresh camera on the next resume.
            camera = null;
        }
        takingPicture = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera is not open yet, openCamera starts the preview itself once the surface is
        // valid.
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera itself is released in onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_back:
                finish();
                break;
            case R.id.camera_shutter:
                takePicture();
                break;
        }
    }

    private void takePicture() {
        // A tap with no open camera, or during a capture, does nothing.
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                ShutterSound.playShutter();
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Cleared before saving so the shutter works again when the user comes back to
                // this screen.
                takingPicture = false;
                savePicture(data);
            }
        });
    }

    /**
     * Turns the JPEG upright (CameraHelper.fixBitmapOrientation), writes it to the cache folder and
     * opens the confirm screen with its path.
     */
    private void savePicture(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap upright = CameraHelper.getInstance().fixBitmapOrientation(cameraId, bitmap);
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the re-encoded JPEG as close to the rotated bitmap as the format
            // allows.
            upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the confirm screen is not opened and the user stays on the
            // camera.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent(this, PictrueConfirmActivity.class);
        intent.putExtra("imagepath", file.getAbsolutePath());
        // specId 0 means no spec was given, so the confirm screen gets type 1 and no specid extra.
        if (specId != 0) {
            intent.putExtra("type", 0);
            // Sent as a String, so 12 becomes "12", unlike the int extra this screen received.
            intent.putExtra("specid", specId + "");
        } else {
            intent.putExtra("type", 1);
        }
        startActivity(intent);
    }
}
