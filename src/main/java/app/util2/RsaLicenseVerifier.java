/*
 * Checks an RSA signature over a string using a Base64-encoded X.509 public key. verifyLicense
 * rejects empty inputs, decodes the key with decodePublicKey, and passes the key, the expected
 * hash and the signature to verifySignature. verifySignature reports a mismatch or an undecodable
 * signature as false.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-based class performing cryptographic methods required for License Verification
 */
public abstract class RsaLicenseVerifier {

    /**
     * Bytes that decode but are not a valid X.509 RSA key become an IOException; a runtime without
     * RSA support becomes a RuntimeException.
     */
    public static PublicKey decodePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);

            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }

    }

    public static boolean verifySignature(PublicKey publicKey, String signedData, String encodedSignature) {
        byte[] signature;
        try {
            signature = Base64.decode(encodedSignature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }

        try {
            // SHA1withRSA hashes the default-charset bytes of signedData, so the signer must have
            // signed those same bytes.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(signature)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            return false;
        } catch (SignatureException e) {
            return false;
        }
    }

    public static boolean verifyLicense(String signedLicense, String encodedPublicKey, String expectedHash, String signature) throws IOException {
        // Each of the three checked strings must be non-null and non-empty; otherwise false is
        // returned before any decoding.
        if (TextUtils.isEmpty(expectedHash) || TextUtils.isEmpty(encodedPublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        return verifySignature(decodePublicKey(encodedPublicKey), expectedHash, signature);
    }
}
