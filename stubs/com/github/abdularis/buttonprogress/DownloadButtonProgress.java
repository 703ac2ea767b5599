// Stand-in for the download progress button com.github.abdularis.buttonprogress.DownloadButtonProgress: the
// web shells only inflate it from a layout and show or hide it, so it is a plain view.
package com.github.abdularis.buttonprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DownloadButtonProgress extends View {

    public DownloadButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
