/*
 * Forwards touches to a RecordView once one is set: down starts, move tracks, and up or cancel
 * ends. Until setRecordView is called it behaves as a plain image view. The constructors chain to
 * the three-argument one, which supplies a default mic image.
 */
package com.alretro.app.ui.record_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.alretro.app.R;

/**
 * The microphone button. Its touches drive the RecordView set with setRecordView: press starts,
 * moving slides to cancel or up onto the lock, release ends the recording.
 */
public class RecordButton extends AppCompatImageView {
    private RecordView recordView;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A drawable given in XML wins; the mic image is set only when none was supplied.
        if (getDrawable() == null) {
            setImageResource(R.drawable.record_mic);
        }
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a RecordView the normal image view touch handling applies.
        if (recordView == null) {
            return super.onTouchEvent(event);
        }
        // getActionMasked strips the pointer index, so multi-touch events still match these cases.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordView.onActionDown(this, event);
                // Returning true for the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                recordView.onActionMove(this, event);
                return true;
            case MotionEvent.ACTION_UP:
            // A system cancel, such as a parent taking the gesture, ends the recording like a
            // release rather than throwing it away.
            case MotionEvent.ACTION_CANCEL:
                recordView.onActionUp(this);
                return true;
            default:
                // Other actions, such as extra pointers, are consumed so they reach no other
                // handler.
                return true;
        }
    }
}
