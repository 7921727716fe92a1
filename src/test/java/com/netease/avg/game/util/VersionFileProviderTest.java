package com.netease.avg.game.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionFileProviderTest {

    @Test
    public void fileUnderItsPathsGetsAContentUri() {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "game.apk");
        Uri uri = VersionFileProvider.getUriForFile(context, "com.netease.avg.sdk.fileprovider", apk);
        assertEquals("content://com.netease.avg.sdk.fileprovider/cache/game.apk", uri.toString());
    }
}
