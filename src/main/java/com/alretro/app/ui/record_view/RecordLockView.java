/*
 * Draws the lock track in code, with no drawable: a rounded outline with a knob placed by
 * progress, or a filled pill when locked. setProgress and setLocked store the state and
 * invalidate, so onDraw always reflects the latest values. Its default size is 40 by 100 dp unless
 * the parent dictates otherwise.
 */
package com.alretro.app.ui.record_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lock track above the record button, drawn in code: an outlined pill whose knob climbs as the
 * finger slides up (progress 0 to 1), and which fills once locked. RecordView shows it only while
 * a recording with the lock enabled runs.
 */
public class RecordLockView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private float progress;
    private boolean locked;

    public RecordLockView(Context context) {
        this(context, null);
    }

    public RecordLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // density converts dp to pixels; the stroke is 2 dp, so 6 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(0xFF757575);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(0xFF757575);
    }

    void setProgress(float progress) {
        // Progress is clamped to 0..1; a slide of 1.5 times the lock distance gives 1, so the knob
        // stops at the top.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 40 by 100 dp default under wrap_content, shrinks it under an
        // at-most limit and gives way to an exact size.
        setMeasuredDimension(resolveSize((int) (40 * density), widthMeasureSpec),
                resolveSize((int) (100 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the outline from being clipped at the view's edges.
        float inset = framePaint.getStrokeWidth();
        frame.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A radius of half the width makes both ends of the pill semicircles.
        float radius = frame.width() / 2f;
        if (locked) {
            // Locked, the whole pill is filled and no knob is drawn.
            canvas.drawRoundRect(frame, radius, radius, knobPaint);
            return;
        }
        canvas.drawRoundRect(frame, radius, radius, framePaint);
        float knobRadius = radius * 0.6f;
        // The knob's centre moves between the centres of the two end caps. For a 40 by 100 px view
        // with a 2 px stroke, the frame is 2..38 by 2..98, the radius 18, lowest 80 and highest
        // 20, so progress 0.5 puts the knob at y 50.
        float lowest = frame.bottom - radius;
        float highest = frame.top + radius;
        canvas.drawCircle(frame.centerX(), lowest - (lowest - highest) * progress, knobRadius, knobPaint);
    }
}
