// Stand-in for Agora's token builder io.agora.media.RtcTokenBuilder2: signs what it is given.
// Token = "007" + base64url(payload) + "." + base64url(HMAC-SHA256(appCertificate, payload)), where payload is
// appId, channel, uid, role, issue time, token expiry, privilege expiry (seconds) and a salt, one per line.
// tokenExpire / privilegeExpire are seconds from now (0 = 24 h). Returns "" when appId or certificate is empty.
package io.agora.media;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RtcTokenBuilder2 {

    public enum Role {
        ROLE_PUBLISHER(1),
        ROLE_SUBSCRIBER(2);

        public final int initValue;

        Role(int initValue) {
            this.initValue = initValue;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public String buildTokenWithUid(String appId, String appCertificate, String channelName, int uid, Role role,
                                    int tokenExpire, int privilegeExpire) {
        if (appId == null || appId.isEmpty() || appCertificate == null || appCertificate.isEmpty()) {
            return "";
        }
        long issued = System.currentTimeMillis() / 1000;
        long expire = issued + (tokenExpire == 0 ? 24 * 3600 : (tokenExpire & 0xFFFFFFFFL));
        long privilege = issued + (privilegeExpire == 0 ? 24 * 3600 : (privilegeExpire & 0xFFFFFFFFL));
        String payload = appId + "\n" + (channelName == null ? "" : channelName) + "\n" + (uid & 0xFFFFFFFFL) + "\n"
                + role.initValue + "\n" + issued + "\n" + expire + "\n" + privilege + "\n" + RANDOM.nextInt(Integer.MAX_VALUE);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appCertificate.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            return "007" + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + encoder.encodeToString(signature);
        } catch (Exception e) {
            return "";
        }
    }
}
