/*
 * Receives the answer to the RECORD_AUDIO request and, when granted, asks the hosting Activity_wv
 * to join the mic channel with the stored user, room and mic ids.
 */
package com.alretro.app.Activitys.app;

import java.util.List;

import app.util.PermissionUtils;

/**
 * The RECORD_AUDIO permission answer of the voice-room bridge: once granted, the user joins the mic.
 */
public class MicJoinRequest implements PermissionUtils.PermissionCallback {

    public final Activity_wv.JsBridge bridge;
    public final String userId;
    public final String roomId;
    public final int micId;

    public MicJoinRequest(Activity_wv.JsBridge bridge, String userId, String roomId, int micId) {
        this.bridge = bridge;
        this.userId = userId;
        this.roomId = roomId;
        this.micId = micId;
    }

    @Override
    public void onGranted() {
        ((Activity_wv) bridge.hostContext).joinMicChannel(userId, roomId, micId);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
    }
}
