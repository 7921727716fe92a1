/*
 * Checks that Crypto.rsaEncrypt, given a Base64 X.509 public key, seals long text block by block.
 * The Base64 result is cut into 256-byte blocks, one per 2048-bit RSA block, and each block is
 * decrypted with PKCS#1 v1.5 padding and joined to the rest.
 */
package com.netease.ntunisdk.base.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the order jobs' tests don't reach: an RSA seal longer than one block (it grows with every order). */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void rsaEncryptsTextLongerThanOneBlock() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        String pub = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        StringBuilder text = new StringBuilder();
        // Pieces of 14 or 15 bytes, 590 bytes in all, well over the 245 bytes that one PKCS#1
        // block of a 2048-bit key holds.
        for (int i = 0; i < 40; i++) {
            text.append("{\"r1,").append(i).append("\":\"key\"}");
        }
        byte[] sealed = Base64.getDecoder().decode(Crypto.rsaEncrypt(text.toString(), pub));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int off = 0; off < sealed.length; off += 256) {
            plain.write(rsa.doFinal(sealed, off, 256));
        }
        assertEquals(text.toString(), plain.toString("UTF-8"));
    }
}
