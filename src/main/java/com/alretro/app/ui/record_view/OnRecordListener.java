package com.alretro.app.ui.record_view;

/**
 * What RecordView tells about one recording. Exactly one of onCancel, onFinish and
 * onLessThanSecond ends each recording that onStart began; onLock may come in between.
 */
public interface OnRecordListener {
    /** The button was pressed and recording began. */
    void onStart();

    /** The user slid to cancel, or pressed cancel while locked: the recording is to be thrown away. */
    void onCancel();

    /**
     * The recording ended after recordTime milliseconds: released, sent while locked, or cut at
     * the time limit (limitReached true).
     */
    void onFinish(long recordTime, boolean limitReached);

    /** Released before one second while such short recordings are not allowed. */
    void onLessThanSecond();

    /** Slid up onto the lock: recording goes on without holding the button. */
    void onLock();
}
