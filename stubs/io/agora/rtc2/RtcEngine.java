// Stand-in for the Agora RTC SDK's io.agora.rtc2.RtcEngine (native SDK talking to Agora's servers; not
// available here). One engine per process; it keeps the call state and raises, on the main thread, the events
// the app listens to: join success, leave (with stats), remote users joining/leaving, audio volume indications
// while enabled, token expiry warnings, errors (110 invalid token, 109 token expired).
// A join checks what the token (io.agora.media.RtcTokenBuilder2's format) claims: app id, channel, uid
// (0 = any) and expiry; the signature needs the certificate and is not checked here.
// Test hooks: setLocalInputLevel(level 0..255) is the microphone's level (there is no microphone here; 0 until
// set); remoteUserJoined(uid) / remoteUserLeft(uid) play a remote user in the current channel.
package io.agora.rtc2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int ERR_TOKEN_EXPIRED = 109;
    private static final int ERR_INVALID_TOKEN = 110;
    private static final int USER_OFFLINE_QUIT = 0;

    private static RtcEngine instance;
    private static int localInputLevel;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;
    private IRtcEngineEventHandler handler;

    private boolean joined;
    private String channel;
    private int localUid;
    private boolean broadcaster;
    private long joinStartedAt;
    private long joinedAt;
    private boolean localMuted;
    private boolean remoteMuted;
    private int playbackVolume = 100;
    private boolean audioEnabled = true;
    private int volumeIntervalMs;
    private Runnable volumeTask;
    private Runnable tokenWarning;
    private Runnable tokenExpired;

    private RtcEngine(RtcEngineConfig config) {
        this.appId = config.mAppId;
        this.handler = config.mEventHandler;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null || config.mAppId == null || config.mAppId.trim().isEmpty()) {
            throw new Exception("RtcEngine.create: a context and an app id are required");
        }
        if (instance == null) {
            instance = new RtcEngine(config);
        } else {
            instance.appId = config.mAppId;
            instance.handler = config.mEventHandler;
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopTimers();
            instance.main.removeCallbacksAndMessages(null);
            instance.joined = false;
            instance.handler = null;
            instance = null;
        }
    }

    public static void setLocalInputLevel(int level) {
        localInputLevel = Math.max(0, Math.min(255, level));
    }

    public static void remoteUserJoined(int uid) {
        RtcEngine engine = instance;
        if (engine != null && engine.joined) {
            int elapsed = (int) (SystemClock.elapsedRealtime() - engine.joinedAt);
            engine.raise(h -> h.onUserJoined(uid, elapsed));
        }
    }

    public static void remoteUserLeft(int uid) {
        RtcEngine engine = instance;
        if (engine != null && engine.joined) {
            engine.raise(h -> h.onUserOffline(uid, USER_OFFLINE_QUIT));
        }
    }

    private boolean destroyed() {
        return instance != this;
    }

    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        if (destroyed()) {
            return ERR_NOT_INITIALIZED;
        }
        if (channelId == null || channelId.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (joined) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        joinStartedAt = SystemClock.elapsedRealtime();
        long expiresAt = 0;
        if (token != null && !token.isEmpty()) {
            String[] claims = claims(token);
            if (claims == null || !claims[0].equals(appId) || !claims[1].equals(channelId)
                    || !(claims[2].equals("0") || claims[2].equals(String.valueOf(uid & 0xFFFFFFFFL)))) {
                raise(h -> h.onError(ERR_INVALID_TOKEN));
                return 0;
            }
            expiresAt = Math.min(Long.parseLong(claims[5]), Long.parseLong(claims[6]));
            if (expiresAt <= System.currentTimeMillis() / 1000) {
                raise(h -> h.onError(ERR_TOKEN_EXPIRED));
                return 0;
            }
        }
        joined = true;
        channel = channelId;
        localUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        broadcaster = options != null && options.clientRoleType != null
                && options.clientRoleType == Constants.CLIENT_ROLE_BROADCASTER;
        joinedAt = SystemClock.elapsedRealtime();
        String joinedChannel = channel;
        int joinedUid = localUid;
        int elapsed = (int) (joinedAt - joinStartedAt);
        raise(h -> h.onJoinChannelSuccess(joinedChannel, joinedUid, elapsed));
        startVolumeReports();
        if (expiresAt > 0) {
            scheduleTokenEvents(token, expiresAt);
        }
        return 0;
    }

    public int leaveChannel() {
        if (destroyed()) {
            return ERR_NOT_INITIALIZED;
        }
        if (!joined) {
            return 0;
        }
        joined = false;
        stopTimers();
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.connectTimeMs = (int) (joinedAt - joinStartedAt);
        raise(h -> h.onLeaveChannel(stats));
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        if (destroyed()) {
            return ERR_NOT_INITIALIZED;
        }
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        if (destroyed()) {
            return ERR_NOT_INITIALIZED;
        }
        remoteMuted = muted;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (destroyed()) {
            return ERR_NOT_INITIALIZED;
        }
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    public int enableAudio() {
        if (destroyed()) {
            return ERR_NOT_INITIALIZED;
        }
        audioEnabled = true;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        if (destroyed()) {
            return ERR_NOT_INITIALIZED;
        }
        volumeIntervalMs = interval > 0 ? Math.max(10, interval) : 0;
        if (joined) {
            startVolumeReports();
        }
        return 0;
    }

    private void startVolumeReports() {
        if (volumeTask != null) {
            main.removeCallbacks(volumeTask);
            volumeTask = null;
        }
        if (volumeIntervalMs <= 0 || !joined) {
            return;
        }
        volumeTask = new Runnable() {
            @Override
            public void run() {
                if (!joined || destroyed()) {
                    return;
                }
                IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                local.uid = 0;
                local.volume = (broadcaster && audioEnabled && !localMuted) ? localInputLevel : 0;
                IRtcEngineEventHandler h = handler;
                if (h != null) {
                    h.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, local.volume);
                }
                main.postDelayed(this, volumeIntervalMs);
            }
        };
        main.postDelayed(volumeTask, volumeIntervalMs);
    }

    private void scheduleTokenEvents(String token, long expiresAtSeconds) {
        long untilExpiry = expiresAtSeconds * 1000 - System.currentTimeMillis();
        tokenWarning = () -> {
            IRtcEngineEventHandler h = handler;
            if (joined && h != null) {
                h.onTokenPrivilegeWillExpire(token);
            }
        };
        tokenExpired = () -> {
            IRtcEngineEventHandler h = handler;
            if (joined && h != null) {
                h.onRequestToken();
            }
        };
        main.postDelayed(tokenWarning, Math.max(0, untilExpiry - 30_000));
        main.postDelayed(tokenExpired, Math.max(0, untilExpiry));
    }

    private void stopTimers() {
        if (volumeTask != null) {
            main.removeCallbacks(volumeTask);
            volumeTask = null;
        }
        if (tokenWarning != null) {
            main.removeCallbacks(tokenWarning);
            main.removeCallbacks(tokenExpired);
            tokenWarning = null;
            tokenExpired = null;
        }
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler h);
    }

    private void raise(Event event) {
        main.post(() -> {
            IRtcEngineEventHandler h = handler;
            if (h != null && !destroyed()) {
                event.deliver(h);
            }
        });
    }

    /** The claims of a token in RtcTokenBuilder2's format, or null when it is not one. */
    private static String[] claims(String token) {
        if (!token.startsWith("007")) {
            return null;
        }
        int dot = token.indexOf('.');
        if (dot < 0) {
            return null;
        }
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.substring(3, dot)), StandardCharsets.UTF_8);
            String[] parts = payload.split("\n", -1);
            if (parts.length != 8) {
                return null;
            }
            Long.parseLong(parts[5]);
            Long.parseLong(parts[6]);
            return parts;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
