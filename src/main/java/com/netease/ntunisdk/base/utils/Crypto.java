/*
 * Stateless static helpers over the JDK's cipher, signature and MAC classes: an AES key generator
 * and encryptor, chunked RSA public-key encryption, SHA256withRSA signature checks and a hex
 * HMAC-SHA256. Base64 input is decoded with Android's DEFAULT flag and output is written with
 * NO_WRAP, so results contain no line breaks. Both RSA methods parse their key through publicKey.
 */
package com.netease.ntunisdk.base.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encodings the servers take, with the JDK. Keys travel in Base64: AES keys raw, RSA public
 * keys as X.509 SubjectPublicKeyInfo.
 */
public class Crypto {

    /** A fresh random 128-bit AES key, in Base64. */
    public static String genAESKey() {
        // 16 bytes make a 128-bit key, whose Base64 text is 24 characters including padding.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /** AES/ECB/PKCS5Padding of data under the Base64 key. */
    public static byte[] aesEncrypt(byte[] data, String base64Key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The decoded key length selects AES-128, AES-192 or AES-256 for 16, 24 or 32 bytes; any
        // other length makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(base64Key, Base64.DEFAULT), "AES"));
        return cipher.doFinal(data);
    }

    /**
     * RSA/ECB/PKCS1Padding of the UTF-8 text under the public key, in blocks as long as the key
     * allows, the blocks' ciphertexts joined and Base64-encoded.
     */
    public static String rsaEncrypt(String data, String base64PublicKey) throws Exception {
        PublicKey key = publicKey(base64PublicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Each block holds the modulus length in bytes minus the 11 bytes PKCS#1 v1.5 padding
        // needs, so a 2048-bit key takes 256 - 11 = 245 plaintext bytes per block.
        int block = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8 - 11;
        byte[] plain = data.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block's ciphertext is a full modulus long. Under a 2048-bit key, 600 bytes split
        // into 245, 245 and 110 and give 768 output bytes. Empty text makes no blocks and yields
        // "".
        for (int off = 0; off < plain.length; off += block) {
            out.write(cipher.doFinal(plain, off, Math.min(block, plain.length - off)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Checks a Base64 SHA256withRSA signature of data against the public key. */
    public static boolean rsaVerify(byte[] data, String base64Sign, String base64PublicKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey(base64PublicKey));
        signature.update(data);
        // Badly encoded signature bytes can make verify throw SignatureException rather than
        // return false.
        return signature.verify(Base64.decode(base64Sign, Base64.DEFAULT));
    }

    /** HMAC-SHA256 of the UTF-8 text under the UTF-8 key, in lower-case hex. */
    public static String hmacSHA256Signature(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
            // b & 0xff turns the signed byte into 0..255 so %02x prints two digits, turning -1
            // into "ff". The 32-byte MAC always yields 64 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static PublicKey publicKey(String base64PublicKey) throws Exception {
        byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
        // Expects X.509 SubjectPublicKeyInfo bytes; a bare PKCS#1 RSA key makes generatePublic
        // throw InvalidKeySpecException.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
