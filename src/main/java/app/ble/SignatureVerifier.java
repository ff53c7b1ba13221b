package app.ble;

import com.uecc.UEccUtility;

import java.security.MessageDigest;

public abstract class SignatureVerifier {

    public static final UEccUtility eccUtility = new UEccUtility();

    /**
     * Checks a 112-character hex string: the first 32 characters are the signed data,
     * the rest is the ECC signature over its SHA-256 digest.
     *
     * @return true if the signature is valid
     */
    public static boolean verifySignature(String input) {
        if (input == null || input.length() != 112) {
            return false;
        }
        try {
            byte[] publicKey = util.ByteUtils.fromHex("");
            String refHex = input.substring(0, 32);
            String sigHex = input.substring(32);
            byte[] data = util.ByteUtils.fromHex(refHex);
            byte[] signature = util.ByteUtils.fromHex(sigHex);
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            byte[] hash = digest.digest(data);
            return eccUtility.c(publicKey, hash, signature);
        } catch (Exception e) {
            return false;
        }
    }
}
