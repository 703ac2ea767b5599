// Stand-in for the Agora RTC SDK's io.agora.rtc2.ChannelMediaOptions: the options a join takes (null = unset).
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean autoSubscribeAudio;
    public Integer clientRoleType;
    public Integer channelProfile;
}
