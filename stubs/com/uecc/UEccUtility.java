package com.uecc;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * Stand-in for the native elliptic-curve library the lock code calls (a JNI wrapper, not served by
 * any registry): the same calls on BouncyCastle's secp160r1. Public keys are X||Y (40 bytes),
 * private keys and shared secrets 20 bytes, signatures r||s (40 bytes).
 */
public class UEccUtility {

    private static final X9ECParameters CURVE = CustomNamedCurves.getByName("secp160r1");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Makes a key pair. */
    public static boolean a(byte[] publicKey, byte[] privateKey) {
        BigInteger d;
        do {
            d = new BigInteger(160, RANDOM);
        } while (d.signum() == 0);
        ECPoint q = CURVE.getG().multiply(d).normalize();
        BigIntegers.asUnsignedByteArray(d, privateKey, 0, 20);
        BigIntegers.asUnsignedByteArray(q.getAffineXCoord().toBigInteger(), publicKey, 0, 20);
        BigIntegers.asUnsignedByteArray(q.getAffineYCoord().toBigInteger(), publicKey, 20, 20);
        return true;
    }

    /** ECDH: the x coordinate of the peer's key times the private key. */
    public static boolean b(byte[] peerPublicKey, byte[] privateKey, byte[] secret) {
        ECPoint peer = point(peerPublicKey);
        if (peer == null) {
            return false;
        }
        ECPoint shared = peer.multiply(new BigInteger(1, privateKey)).normalize();
        if (shared.isInfinity()) {
            return false;
        }
        BigIntegers.asUnsignedByteArray(shared.getAffineXCoord().toBigInteger(), secret, 0, 20);
        return true;
    }

    /** Verifies an ECDSA signature over a hash. */
    public boolean c(byte[] publicKey, byte[] hash, byte[] signature) {
        ECPoint q = point(publicKey);
        if (q == null || signature == null || signature.length != 40) {
            return false;
        }
        ECDSASigner signer = new ECDSASigner();
        signer.init(false, new ECPublicKeyParameters(q, new ECDomainParameters(CURVE)));
        return signer.verifySignature(hash, BigIntegers.fromUnsignedByteArray(signature, 0, 20),
                BigIntegers.fromUnsignedByteArray(signature, 20, 20));
    }

    private static ECPoint point(byte[] raw) {
        if (raw == null || raw.length != 40) {
            return null;
        }
        try {
            return CURVE.getCurve().validatePoint(BigIntegers.fromUnsignedByteArray(raw, 0, 20),
                    BigIntegers.fromUnsignedByteArray(raw, 20, 20));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
