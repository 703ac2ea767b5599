// Stand-in for the Agora RTC SDK's io.agora.rtc2.RtcEngine (native SDK talking to Agora's servers; not
// available here). One engine per process; it keeps the call state and raises, on the main thread, the events
// the app acts on: leave (with its stats) and, while enabled, audio volume indications of the local user.
// A destroyed engine does nothing; leaveChannel then answers -1 (no engine).
// Test hook: setLocalInputLevel(level 0..255) is the microphone's level (there is no microphone here; 0 until
// set).
package io.agora.rtc2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RtcEngine {

    private static RtcEngine instance;
    private static int localInputLevel;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IRtcEngineEventHandler handler;

    private boolean joined;
    private boolean broadcaster;
    private boolean localMuted;
    private int connectTimeMs;
    private int volumeIntervalMs;
    private Runnable volumeTask;

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config.mAppId == null || config.mAppId.trim().isEmpty()) {
            throw new Exception("an engine needs an app id");
        }
        if (instance == null) {
            instance = new RtcEngine();
        }
        instance.handler = config.mEventHandler;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.main.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public static void setLocalInputLevel(int level) {
        localInputLevel = Math.max(0, Math.min(255, level));
    }

    private boolean destroyed() {
        return instance != this;
    }

    /**
     * Token, channel and uid are ignored, and onJoinChannelSuccess is never raised, whereas the
     * library connects to the channel and reports the join.
     */
    public void joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        if (destroyed() || joined) {
            return;
        }
        long start = SystemClock.elapsedRealtime();
        joined = true;
        broadcaster = options.clientRoleType != null && options.clientRoleType == Constants.CLIENT_ROLE_BROADCASTER;
        connectTimeMs = (int) (SystemClock.elapsedRealtime() - start);
        startVolumeReports();
    }

    public int leaveChannel() {
        if (destroyed()) {
            return -1;
        }
        if (joined) {
            joined = false;
            main.removeCallbacks(volumeTask);
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.connectTimeMs = connectTimeMs;
            main.post(() -> {
                if (!destroyed()) {
                    handler.onLeaveChannel(stats);
                }
            });
        }
        return 0;
    }

    public void muteLocalAudioStream(boolean muted) {
        localMuted = muted;
    }

    /** No remote audio is played here, so muting it changes nothing. */
    public void muteAllRemoteAudioStreams(boolean muted) {
    }

    /** No audio is played here, so the playback volume changes nothing. */
    public void adjustPlaybackSignalVolume(int volume) {
    }

    /**
     * Empty here; the library turns the audio module on.
     */
    public void enableAudio() {
    }

    /**
     * smooth and reportVad are ignored here; the library uses them for volume smoothing and voice
     * activity detection.
     */
    public void enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIntervalMs = interval > 0 ? Math.max(10, interval) : 0;
        startVolumeReports();
    }

    private void startVolumeReports() {
        main.removeCallbacks(volumeTask);
        if (volumeIntervalMs <= 0 || !joined || destroyed()) {
            return;
        }
        volumeTask = new Runnable() {
            @Override
            public void run() {
                IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                local.uid = 0;
                int volume = (broadcaster && !localMuted) ? localInputLevel : 0;
                handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, volume);
                main.postDelayed(this, volumeIntervalMs);
            }
        };
        main.postDelayed(volumeTask, volumeIntervalMs);
    }
}
