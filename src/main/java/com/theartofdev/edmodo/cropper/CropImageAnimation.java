/*
 * Animates the crop overlay's window rectangle, its image bounds points and the image view's
 * matrix from a saved start state to a saved end state over 300 ms. Call setStartState before the
 * crop or image changes and setEndState after, because each one reads the overlay's crop window
 * rect at the moment it is called. On each frame applyTransformation blends all three values and
 * pushes them into the overlay and image view, then redraws both. When the animation ends, it
 * removes itself from the image view.
 */
package com.theartofdev.edmodo.cropper;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/** Animation to update the crop window */
public final class CropImageAnimation extends Animation implements Animation.AnimationListener {

    public final ImageView mImageView;

    public final CropOverlayView mCropOverlayView;

    /**
     * Exactly eight floats are copied in from the caller, so a shorter input array makes
     * System.arraycopy throw.
     */
    public final float[] mStartBoundsPoints = new float[8];

    public final float[] mEndBoundsPoints = new float[8];

    public final RectF mStartWindowRect = new RectF();

    public final RectF mEndWindowRect = new RectF();

    /**
     * Holds matrix values in the nine-element order used by Matrix.getValues and setValues.
     */
    public final float[] mStartImageMatrix = new float[9];

    public final float[] mEndImageMatrix = new float[9];

    /**
     * These scratch buffers are reused on every frame, so applyTransformation allocates nothing.
     */
    public final RectF mAnimRect = new RectF();

    public final float[] mAnimPoints = new float[8];

    public final float[] mAnimImageMatrix = new float[9];

    public CropImageAnimation( ImageView imageView, CropOverlayView cropOverlayView) {
        mImageView = imageView;
        mCropOverlayView = cropOverlayView;

        setDuration(300);
        // Keeps the end transformation applied after the animation finishes.
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
    }

    /** Set the animation start state. */
        public void setStartState( float[] boundsPoints, Matrix imageMatrix) {

        // Resets the animation so the same instance can be started again.
        reset();

        System.arraycopy(boundsPoints, 0, mStartBoundsPoints, 0, 8);
        mStartWindowRect.set(mCropOverlayView.getCropWindowRect());
        imageMatrix.getValues(mStartImageMatrix);
    }

    /** Set the animation end state. */
        public void setEndState( float[] boundsPoint, Matrix imageMatrix) {

        System.arraycopy(boundsPoint, 0, mEndBoundsPoints, 0, 8);
        mEndWindowRect.set(mCropOverlayView.getCropWindowRect());
        imageMatrix.getValues(mEndImageMatrix);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // update crop window
        RectF rect = mAnimRect;
        // Each edge moves linearly, for example a left edge going from 100 to 200 at
        // interpolatedTime 0.25 becomes 100 + 100 * 0.25 = 125.
        rect.left = mStartWindowRect.left + ((mEndWindowRect.left - mStartWindowRect.left) * interpolatedTime);
        rect.top = mStartWindowRect.top + ((mEndWindowRect.top - mStartWindowRect.top) * interpolatedTime);
        rect.right = mStartWindowRect.right + ((mEndWindowRect.right - mStartWindowRect.right) * interpolatedTime);
        rect.bottom = mStartWindowRect.bottom + ((mEndWindowRect.bottom - mStartWindowRect.bottom) * interpolatedTime);
        mCropOverlayView.setCropWindowRect(rect);

        // update points
        for (int i = 0; i < mAnimPoints.length; i++) {
            mAnimPoints[i] = mStartBoundsPoints[i] + ((mEndBoundsPoints[i] - mStartBoundsPoints[i]) * interpolatedTime);
        }
        mCropOverlayView.setBounds(mAnimPoints, mImageView.getWidth(), mImageView.getHeight());

        // update image matrix
        for (int i = 0; i < mAnimImageMatrix.length; i++) {
            mAnimImageMatrix[i] =
                    mStartImageMatrix[i] + ((mEndImageMatrix[i] - mStartImageMatrix[i]) * interpolatedTime);
        }
        // Takes the view's own matrix, overwrites all nine values, then sets it back so the view
        // applies the change.
        Matrix m = mImageView.getImageMatrix();
        m.setValues(mAnimImageMatrix);
        mImageView.setImageMatrix(m);
        mImageView.invalidate();
        mCropOverlayView.invalidate();
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        mImageView.clearAnimation();
    }
}
