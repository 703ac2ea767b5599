// Stand-in for the image cropper's com.theartofdev.edmodo.cropper.CropImageView: an image (fitted into the
// view) under a CropOverlayView crop window. setImageUriAsync loads the image from the URI (content or file;
// scaled down to at most 2048 px a side) on the main thread's queue; getCroppedImageAsync crops the image to
// the window (an oval crop leaves the corners transparent) and hands the bitmap, or the error (no image, a
// failed load, a window outside the image), to the OnCropImageCompleteListener. The default window is the
// image less 10% on each side, and its aspect ratio is free. When the view is resized, the window moves with
// the image through CropImageAnimation (main code, in this package).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Runs decoding and cropping as posts on the main thread, whereas the library does both in
 * background tasks, so here a large image or crop holds up the UI while it runs.
 */
public class CropImageView extends FrameLayout {

    private static final int MAX_SIDE = 2048;

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Carries only the bitmap and the error; the library's result also gives the original and
     * output URIs, the crop points, the crop rectangle and the rotation.
     */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private final CropOverlayView overlay;
    private final Matrix imageMatrix = new Matrix();
    private final float[] boundsPoints = new float[8];
    private final RectF animationEndWindow = new RectF();
    private Bitmap bitmap;
    private Exception loadError;
    private Uri loadingUri;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int laidOutWidth;
    private int laidOutHeight;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        overlay = new CropOverlayView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUriAsync(Uri uri) {
        loadingUri = uri;
        main.post(() -> {
            if (uri != loadingUri) {
                return;
            }
            try {
                // EXIF orientation is never read, so a photo taken sideways shows as stored,
                // whereas the library rotates the image by its EXIF tag.
                setBitmap(decode(uri));
                loadError = null;
            } catch (Exception | OutOfMemoryError e) {
                bitmap = null;
                imageView.setImageBitmap(null);
                overlay.setCropWindowRect(new RectF());
                loadError = e instanceof Exception ? (Exception) e : new IOException("Out of memory loading " + uri, e);
            }
        });
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No image URI given");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            decoded = in == null ? null : BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null || decoded.getWidth() <= 0 || decoded.getHeight() <= 0) {
            throw new IOException("Failed to decode an image from " + uri);
        }
        return decoded;
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        fitImage(getWidth(), getHeight());
        overlay.setCropWindowRect(defaultWindow());
        overlay.invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        overlay.setCropShape(cropShape);
        this.cropShape = cropShape;
    }

    /** The app only ever frees the aspect ratio, and it is free already. */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    public void getCroppedImageAsync() {
        main.post(() -> {
            CropResult result;
            try {
                result = new CropResult(crop(), null);
            } catch (Exception e) {
                result = new CropResult(null, e);
            } catch (OutOfMemoryError e) {
                result = new CropResult(null, new IllegalStateException("Out of memory while cropping", e));
            }
            if (onCropImageCompleteListener != null) {
                onCropImageCompleteListener.onCropImageComplete(this, result);
            }
        });
    }

    private Bitmap crop() throws Exception {
        if (bitmap == null) {
            throw loadError != null ? loadError : new IllegalStateException("No image to crop");
        }
        Matrix inverse = new Matrix();
        if (!imageMatrix.invert(inverse)) {
            throw new IllegalStateException("The image is not shown");
        }
        Animation running = imageView.getAnimation();
        if (running != null && !running.hasEnded()) {
            // Crop where the window is going, not where the animation has it now.
            imageView.clearAnimation();
            overlay.setCropWindowRect(animationEndWindow);
            imageView.setImageMatrix(new Matrix(imageMatrix));
            overlay.invalidate();
        }
        RectF rect = overlay.getCropWindowRect();
        inverse.mapRect(rect);
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(rect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom));
        if (right <= left || bottom <= top) {
            throw new IllegalStateException("The crop window is outside the image");
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        if (cropShape != CropShape.OVAL) {
            return cropped;
        }
        Bitmap oval = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return oval;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (bitmap == null || (width == laidOutWidth && height == laidOutHeight)) {
            return;
        }
        // Keep the window on the same part of the image under the new fit.
        Matrix old = new Matrix(imageMatrix);
        Matrix oldInverse = new Matrix();
        old.invert(oldInverse);
        RectF window = overlay.getCropWindowRect();
        oldInverse.mapRect(window);
        boolean animate = laidOutWidth > 0 && laidOutHeight > 0;
        float[] oldBounds = boundsPoints.clone();
        fitImage(width, height);
        imageMatrix.mapRect(window);
        if (animate) {
            Matrix end = new Matrix(imageMatrix);
            imageMatrix.set(old);
            System.arraycopy(oldBounds, 0, boundsPoints, 0, 8);
            animateTo(end, window);
        } else {
            overlay.setCropWindowRect(window);
            overlay.invalidate();
        }
    }

    /** Fits the image into the view (or keeps it at its own size while the view has none). */
    private void fitImage(int width, int height) {
        imageMatrix.reset();
        if (width > 0 && height > 0) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
            laidOutWidth = width;
            laidOutHeight = height;
        }
        imageView.setImageMatrix(new Matrix(imageMatrix));
        updateBounds(imageMatrix);
        overlay.setBounds(boundsPoints, width, height);
    }

    private void updateBounds(Matrix matrix) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(boundsPoints, corners);
    }

    private RectF defaultWindow() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        RectF window = new RectF(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        imageMatrix.mapRect(window);
        return window;
    }

    /** Moves the image to the matrix and the crop window to the rect, animated from where they are now. */
    private void animateTo(Matrix endMatrix, RectF endWindow) {
        Matrix end = new Matrix(endMatrix);
        CropImageAnimation animation = new CropImageAnimation(imageView, overlay);
        animation.setStartState(boundsPoints.clone(), new Matrix(imageMatrix));
        imageMatrix.set(end);
        updateBounds(imageMatrix);
        overlay.setBounds(boundsPoints, getWidth(), getHeight());
        overlay.setCropWindowRect(endWindow);
        animationEndWindow.set(endWindow);
        imageView.setImageMatrix(new Matrix(imageMatrix));
        animation.setEndState(boundsPoints.clone(), imageMatrix);
        imageView.startAnimation(animation);
    }
}
