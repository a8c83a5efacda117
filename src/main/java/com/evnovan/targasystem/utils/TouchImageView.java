/*
 * An ImageView that draws its drawable through a matrix built from three values: zoom, and a pan
 * offset (transX, transY) from the centred position. Pinches go through ScaleGestureDetector to
 * zoomAround, and one-finger drags add to the offset in onTouchEvent. setZoom, new drawables and
 * size changes reset or reuse these values, and each change ends in updateMatrix. updateMatrix
 * clamps the offset to the image's edges before applying it, so the stored offset always matches
 * what is drawn.
 */
package com.evnovan.targasystem.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView con zoom a due dita e trascinamento. L'immagine parte adattata e centrata nella
 * vista (zoom 1); setZoom imposta lo zoom rispetto a quella misura, tra MIN_ZOOM e MAX_ZOOM.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 5f;

    /**
     * Reused for every update; setImageMatrix receives this same instance each time.
     */
    private final Matrix imageMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * The multiplier on top of the fit-to-view scale: 1 means the whole image fits inside the
     * view.
     */
    private float zoom = 1f;
    /**
     * The pan offset in view pixels from the centred position. It is clamped in updateMatrix, so
     * it never lets a larger image's edge move inside the view.
     */
    private float transX = 0f, transY = 0f;
    /**
     * The last finger position, used to turn each ACTION_MOVE into a delta.
     */
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so multiplying by
                // the current zoom builds up the total. For example, zoom 2 and factor 1.1 ask for
                // 2.2.
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Funzioni pubbliche */
    public void setZoom(float scale) {
        // The pan is reset first, so the new zoom is applied around the image centre. updateMatrix
        // does nothing while the view has no size or no drawable.
        transX = 0f;
        transY = 0f;
        zoom = clamp(scale, MIN_ZOOM, MAX_ZOOM);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new drawable restarts at fit-to-view and centred; the null check below tells the
        // constructor's call apart.
        super.setImageDrawable(drawable);
        // Called by the superclass constructor too, before the fields exist.
        if (scaleDetector != null) {
            zoom = 1f;
            transX = 0f;
            transY = 0f;
            updateMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view size, so the matrix is rebuilt from the saved zoom and
        // pan once layout gives the view its size.
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch can begin while the switch below
        // is still tracking a drag.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Restart the drag from the finger that stays down.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only with one finger and no pinch in progress. The last position
                // is still updated during a pinch, so the drag resumes smoothly afterwards.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The view consumes every touch, so the click is raised here by hand on finger up.
                performClick();
                break;
        }
        return true;
    }

    /** Funzioni pubbliche */

    /** funzioni private */
    private void zoomAround(float newZoom, float focusX, float focusY) {
        newZoom = clamp(newZoom, MIN_ZOOM, MAX_ZOOM);
        // Example with width 1000 (centre 500), transX 0, zoom 1 to 2 and focusX 700: transX = 200
        // - 200*2 = -200. The image point 200 px right of centre is now 400 px right, and shifting
        // it back by 200 keeps it at 700.
        float ratio = newZoom / zoom;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Keeps the image point under the focus where it is.
        transX = focusX - centerX - (focusX - centerX - transX) * ratio;
        transY = focusY - centerY - (focusY - centerY - transY) * ratio;
        zoom = newZoom;
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        // Example: a 1000x800 view and a 2000x1000 drawable give a fit scale of min(0.5, 0.8) =
        // 0.5. At zoom 2 the scale is 1.0.
        float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight) * zoom;

        // A larger-than-view image may be dragged up to its edges; a smaller one stays centred.
        float maxX = Math.max(0f, (drawableWidth * scale - viewWidth) / 2f);
        float maxY = Math.max(0f, (drawableHeight * scale - viewHeight) / 2f);
        transX = clamp(transX, -maxX, maxX);
        transY = clamp(transY, -maxY, maxY);

        imageMatrix.setScale(scale, scale);
        // First the image is centred, then the pan is added. With the example, x = (1000-2000)/2 +
        // transX = -500 + transX, so transX in [-500, 500] keeps the left edge between -1000 and
        // 0.
        imageMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f + transX,
                (viewHeight - drawableHeight * scale) / 2f + transY);
        setImageMatrix(imageMatrix);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
    /** funzioni private */
}
