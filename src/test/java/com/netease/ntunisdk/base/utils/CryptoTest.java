package com.netease.ntunisdk.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void aesRoundTripUnderGeneratedAndLogKeys() throws Exception {
        byte[] data = "{\"roleid\":\"r1\",\"sn\":\"1001\"}".getBytes(StandardCharsets.UTF_8);
        String generated = Crypto.genAESKey();
        assertEquals(16, Base64.getDecoder().decode(generated).length);
        assertArrayEquals(data, aesDecrypt(Crypto.aesEncrypt(data, generated), Base64.getDecoder().decode(generated)));
        // The JF logs' key: Base64 (with its line break) of the log key's bytes.
        byte[] logKey = "a13-jf-log-key-1".getBytes(StandardCharsets.UTF_8);
        String wrapped = android.util.Base64.encodeToString(logKey, android.util.Base64.DEFAULT);
        assertArrayEquals(data, aesDecrypt(Crypto.aesEncrypt(data, wrapped), logKey));
    }

    @Test
    public void rsaEncryptsTextLongerThanOneBlockAndVerifiesSignatures() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        String pub = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        StringBuilder text = new StringBuilder();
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

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("code=200&roleid=r1".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        assertTrue(Crypto.rsaVerify("code=200&roleid=r1".getBytes(StandardCharsets.UTF_8), sign, pub));
        assertFalse(Crypto.rsaVerify("code=200&roleid=r2".getBytes(StandardCharsets.UTF_8), sign, pub));
    }

    @Test
    public void hmacIsTheStandardDigestInHex() throws Exception {
        // RFC 4231, test case 2.
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                Crypto.hmacSHA256Signature("Jefe", "what do ya want for nothing?"));
    }

    private static byte[] aesDecrypt(byte[] data, byte[] key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return aes.doFinal(data);
    }
}
