/*
 * Declares the permission check RecordView asks on each press before recording.
 */
package com.alretro.app.ui.record_view;

/**
 * Asked by RecordView each time the button is pressed. false keeps it from recording (the handler
 * may ask for the permission meanwhile, so the next press can record).
 */
public interface RecordPermissionHandler {
    boolean isPermissionGranted();
}
