/*
 * Streams the file through a MessageDigest in 8192-byte blocks, so a file of any size is hashed
 * without being loaded whole, then turns the digest into hex.
 */
package com.netease.ntunisdk.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digests of files.
 */
public class HashUtil {

    /**
     * Returns the digest of the file with the algorithm (such as "MD5") as lowercase hex, or "" when
     * the file can't be read.
     */
    public static String calculateHash(String algorithm, String path) {
        try (InputStream in = new FileInputStream(path)) {
            // An unknown algorithm name throws here and ends in "", just like a missing file.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte is masked to 0..255 and written as two digits: 0x0a gives "0a" and -1
                // gives "ff".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
