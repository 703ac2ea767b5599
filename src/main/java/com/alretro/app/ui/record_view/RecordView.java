/*
 * Runs the recording state machine that a RecordButton feeds: onActionDown starts a recording,
 * onActionMove measures the finger against its start point to slide the hint and button or climb
 * the lock, and onActionUp finishes it. State is held in recording, locked and pressedWhileLocked.
 * Every way out, whether finish, cancel or the time limit, goes through stop, which resets that
 * state, removes the posted runnables and restores the views. A main-looper Handler drives the
 * once-a-second counter and the optional limit, so all of it runs on the UI thread.
 */
package com.alretro.app.ui.record_view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretro.app.R;

import java.util.Locale;

/**
 * The recording bar next to a RecordButton: a small mic, the running time and the slide-to-cancel
 * hint, shown while a recording runs.
 *
 * Pressing the button asks the permission handler first and records only when it answers true.
 * Releasing finishes with the duration, except that a recording under one second is reported as
 * onLessThanSecond unless such recordings are allowed. Sliding the finger toward the hint (the
 * start side of the layout) far enough cancels. With the lock enabled, sliding up far enough locks
 * the recording: the finger may leave, the next tap on the button sends it and the cancel text
 * throws it away. With a time limit set, the recording finishes on its own once the limit is
 * reached (limitReached true).
 */
public class RecordView extends FrameLayout {
    /**
     * ONE_SECOND is both the counter's tick interval and the threshold below which
     * onLessThanSecond applies.
     */
    private static final long ONE_SECOND = 1000L;
    /**
     * The distances are in dp and multiplied by density when used; at density 2 cancelling takes
     * 260 px and locking 200 px.
     */
    private static final float CANCEL_DISTANCE_DP = 130f;
    private static final float LOCK_DISTANCE_DP = 100f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View content;
    private final ImageView smallMic;
    private final TextView counter;
    private final TextView slideToCancel;
    private final TextView cancelLocked;
    private final float density;

    private OnRecordListener onRecordListener;
    private RecordPermissionHandler permissionHandler;
    private RecordLockView lockView;
    /**
     * activeButton is the button that started the recording, kept so stop can undo its scale and
     * shift even when the recording ends by the limit or the cancel text.
     */
    private RecordButton activeButton;

    /**
     * -1 means no limit; only values above zero post the limit runnable.
     */
    private long timeLimit = -1L;
    private boolean lessThanSecondAllowed = true;
    private boolean soundEnabled = true;
    private boolean lockEnabled;

    private boolean recording;
    private boolean locked;
    /**
     * pressedWhileLocked is set by a new press on a locked recording; it turns the following
     * release into a finish instead of being ignored.
     */
    private boolean pressedWhileLocked;
    private long startTime;
    private float startX;
    private float startY;

    /**
     * The counter reposts itself every second until stop removes it; the first run comes one
     * second after the start, while 0:00 is shown.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            counter.setText(formatTime(elapsed()));
            handler.postDelayed(this, ONE_SECOND);
        }
    };

    private final Runnable limitReached = () -> finish(true);

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // The layout is inflated into this view, so the content and its children must exist in
        // record_view_layout.
        LayoutInflater.from(context).inflate(R.layout.record_view_layout, this, true);
        content = findViewById(R.id.record_content);
        smallMic = findViewById(R.id.record_small_mic);
        counter = findViewById(R.id.record_counter);
        slideToCancel = findViewById(R.id.record_slide_cancel);
        cancelLocked = findViewById(R.id.record_cancel);
        cancelLocked.setOnClickListener(v -> cancel());
        // INVISIBLE, not GONE, so the bar keeps its space while idle.
        content.setVisibility(INVISIBLE);
    }

    /** The longest recording in milliseconds; it finishes on its own when reached. */
    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setSmallMicColor(int color) {
        smallMic.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setLessThanSecondAllowed(boolean allowed) {
        this.lessThanSecondAllowed = allowed;
    }

    public void setSlideToCancelText(String text) {
        slideToCancel.setText(text);
    }

    /** Plays the system click sound when a recording starts and ends. */
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    public void setRecordLockImageView(RecordLockView lockView) {
        this.lockView = lockView;
        // Visibility follows the current state, so a lock view set during a locked-enabled
        // recording shows at once.
        lockView.setVisibility(recording && lockEnabled ? VISIBLE : GONE);
    }

    public void setRecordPermissionHandler(RecordPermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    void onActionDown(RecordButton button, MotionEvent event) {
        if (recording) {
            // Only a locked recording sees a new press: its release sends the recording.
            pressedWhileLocked = locked;
            return;
        }
        // A refusal changes nothing: no state is set and onStart is not called.
        if (permissionHandler != null && !permissionHandler.isPermissionGranted()) {
            return;
        }
        recording = true;
        locked = false;
        pressedWhileLocked = false;
        activeButton = button;
        // elapsedRealtime is monotonic, so wall-clock changes cannot skew the duration.
        startTime = SystemClock.elapsedRealtime();
        // Raw screen coordinates are used because the button's own translation would shift local
        // coordinates during the slide.
        startX = event.getRawX();
        startY = event.getRawY();

        counter.setText(formatTime(0));
        slideToCancel.setTranslationX(0);
        slideToCancel.setVisibility(VISIBLE);
        cancelLocked.setVisibility(GONE);
        content.setVisibility(VISIBLE);
        if (lockView != null && lockEnabled) {
            lockView.setLocked(false);
            lockView.setProgress(0);
            lockView.setVisibility(VISIBLE);
        }
        // The button is enlarged for the recording; stop scales it back to 1.
        button.setScaleX(1.3f);
        button.setScaleY(1.3f);

        handler.postDelayed(tick, ONE_SECOND);
        if (timeLimit > 0) {
            // The limit is posted from the start, so a 60000 ms limit finishes the recording 60
            // seconds after the press, locked or not.
            handler.postDelayed(limitReached, timeLimit);
        }
        playSound();
        if (onRecordListener != null) {
            onRecordListener.onStart();
        }
    }

    void onActionMove(RecordButton button, MotionEvent event) {
        if (!recording || locked) {
            return;
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // How far the finger went toward the start side, where the slide-to-cancel hint is.
        float towardStart = rtl ? event.getRawX() - startX : startX - event.getRawX();
        // Screen y grows downward, so up is positive when the finger rises. In LTR, starting at x
        // 500 and moving to 380 gives towardStart 120.
        float up = startY - event.getRawY();

        // The lock path applies only when the motion is more up than sideways; up 80 and
        // towardStart 30 take it, with progress 80 divided by the lock distance.
        if (lockEnabled && lockView != null && up > towardStart && up > 0) {
            float lockDistance = LOCK_DISTANCE_DP * density;
            lockView.setProgress(up / lockDistance);
            if (up >= lockDistance) {
                lock(button);
            }
            // Returning here skips the cancel check, so a vertical slide never cancels.
            return;
        }
        // Clamped at zero, so moving away from the start side does not push the hint backward.
        float shift = Math.max(0f, towardStart);
        // In LTR the negative shift moves hint and button left, toward the start side; RTL mirrors
        // it.
        slideToCancel.setTranslationX(rtl ? shift : -shift);
        button.setTranslationX(rtl ? shift : -shift);
        // At density 3 the recording cancels once the finger is 390 px toward the start.
        if (shift >= CANCEL_DISTANCE_DP * density) {
            cancel();
        }
    }

    void onActionUp(RecordButton button) {
        if (!recording) {
            return;
        }
        if (locked && !pressedWhileLocked) {
            // The finger that slid onto the lock left the button: recording goes on.
            return;
        }
        // Ends normal recordings on release, and locked ones on the release that follows a new
        // press.
        finish(false);
    }

    private void lock(RecordButton button) {
        locked = true;
        pressedWhileLocked = false;
        // lock is reached only from onActionMove after lockView was checked, so it is not null
        // here.
        lockView.setLocked(true);
        // The sideways shift is undone; the enlarged scale stays until stop.
        button.setTranslationX(0);
        slideToCancel.setVisibility(GONE);
        cancelLocked.setVisibility(VISIBLE);
        if (onRecordListener != null) {
            onRecordListener.onLock();
        }
    }

    private void finish(boolean reachedLimit) {
        // The duration is taken first so the time spent in stop and the sound does not count.
        long duration = elapsed();
        // Views and state are reset before the listener runs, so the listener may start another
        // recording.
        stop();
        playSound();
        if (onRecordListener == null) {
            return;
        }
        // A 600 ms release with short recordings disallowed gives onLessThanSecond; reaching the
        // limit always gives onFinish, even for a limit under one second.
        if (!reachedLimit && !lessThanSecondAllowed && duration < ONE_SECOND) {
            onRecordListener.onLessThanSecond();
        } else {
            onRecordListener.onFinish(duration, reachedLimit);
        }
    }

    private void cancel() {
        // A cancel plays no sound, unlike a finish.
        stop();
        if (onRecordListener != null) {
            onRecordListener.onCancel();
        }
    }

    private void stop() {
        recording = false;
        locked = false;
        pressedWhileLocked = false;
        // Removing both runnables keeps a stale tick or limit from firing after the recording
        // ended.
        handler.removeCallbacks(tick);
        handler.removeCallbacks(limitReached);
        content.setVisibility(INVISIBLE);
        slideToCancel.setTranslationX(0);
        if (lockView != null) {
            lockView.setLocked(false);
            lockView.setProgress(0);
            lockView.setVisibility(GONE);
        }
        if (activeButton != null) {
            activeButton.setScaleX(1f);
            activeButton.setScaleY(1f);
            activeButton.setTranslationX(0);
            activeButton = null;
        }
    }

    private long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    private void playSound() {
        if (soundEnabled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
    }

    private static String formatTime(long millis) {
        // Whole seconds are split into minutes and zero-padded seconds: 75500 ms gives 75 s and
        // "1:15", and minutes are not capped, so an hour reads "60:00". Locale.US keeps the digits
        // ASCII.
        long seconds = millis / ONE_SECOND;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The posted runnables are removed on detach so they do not touch views that left the
        // window.
        handler.removeCallbacks(tick);
        handler.removeCallbacks(limitReached);
        super.onDetachedFromWindow();
    }
}
