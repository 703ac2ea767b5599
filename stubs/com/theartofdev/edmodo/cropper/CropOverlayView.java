// Stand-in for the image cropper's com.theartofdev.edmodo.cropper.CropOverlayView: the crop window drawn over
// the image (rectangle or oval), in view coordinates, kept inside the image's bounds. Dragging inside the
// window moves it; dragging a corner resizes it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only the inside of the window and its four corners take touches, and no guidelines are drawn;
 * the library's overlay also resizes from each edge, shows guidelines and can hold a fixed aspect
 * ratio.
 */
public class CropOverlayView extends View {

    private final RectF window = new RectF();
    private final RectF imageBounds = new RectF();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dim = new Paint();
    private final float touchRadius;
    private final float minSize;
    private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;

    // Touch state: 0 none, 1 move, 2..5 the corner being dragged (left-top, right-top, right-bottom, left-bottom).
    private int dragMode;
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * density);
        dim.setColor(0x99000000);
        touchRadius = 24 * density;
        minSize = 40 * density;
    }

    /** A copy of the crop window, in view coordinates. */
    public RectF getCropWindowRect() {
        return new RectF(window);
    }

    public void setCropWindowRect(RectF rect) {
        window.set(rect);
    }

    /** The image's four corners in view coordinates (x, y pairs) and the view size. */
    public void setBounds(float[] boundsPoints, int viewWidth, int viewHeight) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i += 2) {
            left = Math.min(left, boundsPoints[i]);
            right = Math.max(right, boundsPoints[i]);
            top = Math.min(top, boundsPoints[i + 1]);
            bottom = Math.max(bottom, boundsPoints[i + 1]);
        }
        if (viewWidth > 0 && viewHeight > 0) {
            left = Math.max(0, left);
            top = Math.max(0, top);
            right = Math.min(viewWidth, right);
            bottom = Math.min(viewHeight, bottom);
        }
        imageBounds.set(left, top, right, bottom);
    }

    void setCropShape(CropImageView.CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), window.top, dim);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, window.top, window.left, window.bottom, dim);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dim);
        if (cropShape == CropImageView.CropShape.OVAL) {
            canvas.drawOval(window, border);
        } else {
            canvas.drawRect(window, border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || window.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = cornerAt(x, y);
                if (dragMode == 0 && window.contains(x, y)) {
                    dragMode = 1;
                }
                lastX = x;
                lastY = y;
                if (dragMode != 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    move(x - lastX, y - lastY);
                } else if (dragMode > 1) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return dragMode != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragMode != 0;
                dragMode = 0;
                return handled;
            default:
                return dragMode != 0;
        }
    }

    private int cornerAt(float x, float y) {
        float[][] corners = {{window.left, window.top}, {window.right, window.top},
                {window.right, window.bottom}, {window.left, window.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) {
                return i + 2;
            }
        }
        return 0;
    }

    private void move(float dx, float dy) {
        dx = Math.max(imageBounds.left - window.left, Math.min(imageBounds.right - window.right, dx));
        dy = Math.max(imageBounds.top - window.top, Math.min(imageBounds.bottom - window.bottom, dy));
        window.offset(dx, dy);
    }

    private void resize(float x, float y) {
        float min = Math.min(minSize, Math.min(imageBounds.width(), imageBounds.height()));
        // The corner opposite the dragged one stays where it is.
        boolean left = dragMode == 2 || dragMode == 5;
        boolean top = dragMode == 2 || dragMode == 3;
        float anchorX = left ? window.right : window.left;
        float anchorY = top ? window.bottom : window.top;
        float maxW = left ? anchorX - imageBounds.left : imageBounds.right - anchorX;
        float maxH = top ? anchorY - imageBounds.top : imageBounds.bottom - anchorY;
        float w = Math.max(min, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(min, Math.min(maxH, Math.abs(y - anchorY)));
        window.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
