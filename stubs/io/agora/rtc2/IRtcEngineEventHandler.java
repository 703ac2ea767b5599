// Stand-in for the Agora RTC SDK's io.agora.rtc2.IRtcEngineEventHandler: the events the RtcEngine stand-in
// raises (on the main thread), with AudioVolumeInfo and RtcStats.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        /** 0 is the local user. */
        public int uid;
        /** 0..255 */
        public int volume;
    }

    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
        /** Milliseconds from the join call until the channel was joined. */
        public int connectTimeMs;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onRequestToken() {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onError(int err) {
    }
}
