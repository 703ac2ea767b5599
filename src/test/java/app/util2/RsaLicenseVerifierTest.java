/*
 * Signs data with a fresh RSA key pair and checks that RsaLicenseVerifier accepts only a matching
 * signature. Empty, undecodable or foreign-key inputs give false, and an unparsable key gives
 * IOException.
 */
package app.util2;

import static org.junit.Assert.*;

import android.util.Base64;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaLicenseVerifierTest {

    /**
     * Each test instance gets its own 2048-bit pair, and pub holds that pair's encoded public key
     * as Base64.
     */
    private final KeyPair keys = keyPair();
    private final String pub = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String sign(String data) throws Exception {
        // The test expects a signature made with SHA1withRSA to verify, so the verifier must check
        // with that same algorithm.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes());
        return Base64.encodeToString(s.sign(), Base64.DEFAULT);
    }

    @Test
    public void signatureOfSignedDataVerifies() throws Exception {
        assertTrue(RsaLicenseVerifier.verifyLicense("sku", pub, "{\"orderId\":\"1\"}", sign("{\"orderId\":\"1\"}")));
        // The same signature over different data is refused.
        assertFalse(RsaLicenseVerifier.verifyLicense("sku", pub, "{\"orderId\":\"2\"}", sign("{\"orderId\":\"1\"}")));
    }

    @Test
    public void emptyOrBadInputsRefused() throws Exception {
        String sig = sign("data");
        assertFalse(RsaLicenseVerifier.verifyLicense("sku", "", "data", sig));
        assertFalse(RsaLicenseVerifier.verifyLicense("sku", pub, "data", ""));
        assertFalse(RsaLicenseVerifier.verifySignature(keys.getPublic(), "data", "%%%"));
        assertFalse(RsaLicenseVerifier.verifySignature(keyPair().getPublic(), "data", sig));
        try {
            // This Base64 text decodes, but not to a key, and that surfaces as IOException rather
            // than false.
            RsaLicenseVerifier.verifyLicense("sku", "bm90IGEga2V5", "data", sig);
            fail();
        } catch (IOException expected) {
        }
    }
}
