/*
 * Writes a small file into the app cache, asks VersionFileProvider for its content URI, then reads
 * it back through the content resolver, proving the provider maps the cache directory and serves
 * that file's bytes.
 */
package com.netease.avg.game.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionFileProviderTest {

    @Test
    public void fileUnderItsPathsIsReadBackThroughItsContentUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("game package".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = VersionFileProvider.getUriForFile(context, "com.netease.avg.sdk.fileprovider", apk);
        // The cache directory is mapped to the "cache" path segment, so cache/game.apk follows the
        // authority.
        assertEquals("content://com.netease.avg.sdk.fileprovider/cache/game.apk", uri.toString());
        byte[] read = new byte[64];
        int n;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // One read into a 64-byte buffer suffices for the 12-byte content; n bounds the
            // decoded string.
            n = in.read(read);
        }
        assertEquals("game package", new String(read, 0, n, StandardCharsets.UTF_8));
    }
}
