// Stand-in for the Agora RTC SDK's io.agora.rtc2.IRtcEngineEventHandler: the events the app's handler
// overrides, with AudioVolumeInfo and RtcStats. The RtcEngine stand-in raises onLeaveChannel and
// onAudioVolumeIndication (on the main thread); the others have nothing here to raise them.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    /**
     * Only uid here; the library's AudioVolumeInfo also carries each speaker's volume and voice
     * activity.
     */
    public static class AudioVolumeInfo {
        /** 0 is the local user. */
        public int uid;
    }

    public static class RtcStats {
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
}
