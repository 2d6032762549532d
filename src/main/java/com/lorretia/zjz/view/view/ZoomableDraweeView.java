/*
 * Draws the Fresco image through its own matrix, so zoom and pan change only how the picture is
 * drawn. The scale detector handles pinches: it keeps the scale between 1 and 4 and scales around
 * the fingers' focus. While no pinch is running, the gesture detector pans the picture, but only
 * when it is zoomed in, and reports confirmed single taps. After every change keepInBounds shifts
 * the matrix back inside the view. onDraw then applies the matrix. onTouchEvent returns true for
 * every event, so the view receives each whole gesture.
 */
package com.lorretia.zjz.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view that zooms with two fingers (1x to 4x, around the fingers' focus), pans while
 * zoomed, and reports a single tap to its OnTapListener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    /**
     * Must stay equal to the scale held in zoomMatrix, because keepInBounds computes its limits
     * from this field rather than from the matrix.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnTapListener tapListener;

    public interface OnTapListener {
        void onClick();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target scale rather than the step: at scale 3 with a detector factor
                // of 1.5 the target is 4.5, clamped to 4.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // The matrix is post-multiplied, so it takes only the ratio; in the example that
                // is 4/3, which takes the matrix from 3 to 4.
                float factor = newScale / scale;
                scale = newScale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // GestureDetector's distances are the old position minus the new one, so they
                    // are negated to move the picture with the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onClick();
                }
                return true;
            }
        });
    }

    /**
     * An overload taking OnTapListener; taps reach it through the gesture detector's confirmed
     * single tap.
     */
    public void setOnClickListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Keeps the zoomed picture covering the view, so panning can't drag it off the edges.
     */
    private void keepInBounds() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // The translation may range from minX to 0: at width 1000 and scale 2 it stays within
        // -1000..0, and at scale 1 it is forced to 0.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        // The shift that brings the translation into range, or 0 when it already is.
        float dx = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X])) - values[Matrix.MTRANS_X];
        float dy = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y])) - values[Matrix.MTRANS_Y];
        zoomMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pan and tap detection is skipped during a pinch, so moving two fingers does not also
        // pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring confines the matrix to this draw pass.
        int saveCount = canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
