/*
 * Encrypts and decrypts strings with a cipher whose transformation, algorithm, key and IV are read
 * from the FPConstants settings eaap, eaa, eak and eaiv on every call. encrypt turns UTF-8 text
 * into Base64 ciphertext, and decrypt reverses it. Text made by encrypt therefore round-trips
 * through decrypt while those settings stay the same. Neither method throws: decrypt hands back
 * its input unchanged on failure, and encrypt hands back an empty string.
 */
package com.belnovex.android.ananti;

import kotlin.jvm.internal.Intrinsics;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

public final class AesUtils {
    /**
     * Shared instance; both methods are static, so callers need not go through it.
     */
    public static final AesUtils INSTANCE = new AesUtils();

    public static final String decrypt(String encryptedText) {
        Intrinsics.checkNotNullParameter(encryptedText, "encryptedText");
        try {
            String str = encryptedText;
            // Empty input skips Base64 and cipher work and is returned as is.
            if (str.length() == 0) {
                return encryptedText;
            }
            // Flag 0 is Base64.DEFAULT, the same flag encrypt encodes with.
            byte[] textBytes = Base64.decode(str, 0);
            String keyText = FPConstants.getInstance().eak();
            Intrinsics.checkNotNullExpressionValue(keyText, "eak(...)");
            Charset charset = Charsets.UTF_8;
            // The key is the UTF-8 bytes of the setting text. Its byte length must suit the
            // algorithm named by eaa, or init throws and the catch returns the input unchanged.
            byte[] key = keyText.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(key, "getBytes(...)");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, FPConstants.getInstance().eaa());
            String ivText = FPConstants.getInstance().eaiv();
            Intrinsics.checkNotNullExpressionValue(ivText, "eaiv(...)");
            byte[] iv = ivText.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(iv, "getBytes(...)");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // The transformation must use the same algorithm as eaa and a mode that accepts an IV,
            // since init is given one.
            Cipher cipher = Cipher.getInstance(FPConstants.getInstance().eaap());
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeySpec, ivParameterSpec);
            byte[] ret = cipher.doFinal(textBytes);
            Intrinsics.checkNotNullExpressionValue(ret, "doFinal(...)");
            return new String(ret, charset);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as bad Base64 or a padding error, yields the ciphertext itself, so
            // callers cannot tell a failed decryption from plaintext passed through.
            return encryptedText;
        }
    }

    public static final String encrypt(String textToEncrypt) {
        Intrinsics.checkNotNullParameter(textToEncrypt, "textToEncrypt");
        try {
            Charset charset = Charsets.UTF_8;
            byte[] textBytes = textToEncrypt.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(textBytes, "getBytes(...)");
            String keyText = FPConstants.getInstance().eak();
            Intrinsics.checkNotNullExpressionValue(keyText, "eak(...)");
            byte[] key = keyText.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(key, "getBytes(...)");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, FPConstants.getInstance().eaa());
            String ivText = FPConstants.getInstance().eaiv();
            Intrinsics.checkNotNullExpressionValue(ivText, "eaiv(...)");
            byte[] iv = ivText.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(iv, "getBytes(...)");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance(FPConstants.getInstance().eaap());
            // Mode 1 is Cipher.ENCRYPT_MODE. Key and IV are rebuilt from the same settings on each
            // call, so the same input always gives the same output.
            cipher.init(1, secretKeySpec, ivParameterSpec);
            byte[] ret = cipher.doFinal(textBytes);
            // Base64.DEFAULT wraps long output with line breaks.
            String encoded = Base64.encodeToString(ret, 0);
            Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(...)");
            return encoded;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns an empty string, unlike decrypt, which returns its input.
            return "";
        }
    }
}
