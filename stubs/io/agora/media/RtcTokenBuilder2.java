// Stand-in for Agora's token builder io.agora.media.RtcTokenBuilder2: signs what it is given.
// Token = base64url(payload) + "." + base64url(HMAC-SHA256(appCertificate, payload)), where payload is appId,
// channel, uid, role, token expiry, privilege expiry (as given), issue time (seconds) and a salt, one per line.
// Returns "" when the certificate is empty (nothing to sign with).
package io.agora.media;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RtcTokenBuilder2 {

    public enum Role {
        ROLE_PUBLISHER,
        ROLE_SUBSCRIBER
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public String buildTokenWithUid(String appId, String appCertificate, String channelName, int uid, Role role,
                                    int tokenExpire, int privilegeExpire) {
        String payload = appId + "\n" + channelName + "\n" + (uid & 0xFFFFFFFFL) + "\n" + role + "\n" + tokenExpire
                + "\n" + privilegeExpire + "\n" + System.currentTimeMillis() / 1000 + "\n" + RANDOM.nextInt(Integer.MAX_VALUE);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appCertificate.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            return encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + encoder.encodeToString(signature);
        } catch (Exception e) {
            return "";
        }
    }
}
