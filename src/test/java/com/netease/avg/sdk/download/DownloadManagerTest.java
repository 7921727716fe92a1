/*
 * Robolectric tests of DownloadManager against StubServer. Setup starts the server with a route
 * whose answer is built from the request path alone. It inits AvgSdk on a HostActivity, builds
 * DownLoadService from the next service intent the application started, runs the service's create
 * and startCommand, then takes its downloader and enables it. Each test adds one task, attaches a
 * listener under the task's file name, waits for the callback and then looks in
 * DeviceInitializer's download directory.
 */
package com.netease.avg.sdk.download;

import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;


import com.example.host.HostActivity;
import com.netease.avg.sdk.AvgSdk;
import com.netease.avg.sdk.download.data.model.DownloadEntry;
import com.netease.avg.sdk.download.task.DownloadTaskInfo;
import com.netease.avg.sdk.util.DeviceInitializer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private DownloadManager downloader;

    @Before
    public void startTheService() throws Exception {
        StubServer.start();
        // A file the stand-in serves: its bytes are made from its name.
        StubServer.route("/test-files/", r -> StubServer.Response.bytes("application/octet-stream", bytes(r.path)));
        AvgSdk.init(Robolectric.buildActivity(HostActivity.class).setup().get(), "manhua", "a13", false, null, null, null);
        // Robolectric only records started services, so the service is built from that recorded
        // intent and run by hand; getDownloader is read only after that.
        Robolectric.buildService(DownLoadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        downloader = DownLoadService.getDownloader();
        downloader.setEnabled(true);
    }

    @Test
    public void aTaskDownloadsTheFileIntoTheDownloadDirectory() throws Exception {
        AtomicBoolean completed = new AtomicBoolean();
        // The second argument, "engine.zip", is the name that updateTaskListener and the file
        // check below use for this task.
        downloader.addTask("", "engine.zip", "https://avg.example/test-files/engine.zip", "12");
        downloader.updateTaskListener("engine.zip", new DownloadListener() {
            @Override
            public void onComplete(DownloadEntry entry) {
                completed.set(true);
            }
        });
        waitFor(completed::get);

        // The path is built by plain concatenation, so the directory string is taken to end with a
        // separator.
        File file = new File(DeviceInitializer.getDownloadDir() + "engine.zip");
        assertArrayEquals(bytes("/test-files/engine.zip"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aMissingFileReportsFailedAndLeavesNoFile() throws Exception {
        AtomicBoolean failed = new AtomicBoolean();
        // No route of this setup covers /no-such/, so the server has no file to send for it.
        downloader.addTask("", "missing.zip", "https://avg.example/no-such/missing.zip", "12");
        downloader.updateTaskListener("missing.zip", new DownloadListener() {
            @Override
            public void onFailed(DownloadTaskInfo.DownloadEntry entry) {
                failed.set(true);
            }
        });
        waitFor(failed::get);

        assertFalse(new File(DeviceInitializer.getDownloadDir() + "missing.zip").exists());
    }

    /**
     * Content that can be rebuilt from the path alone. For "/test-files/engine.zip" each line is
     * 28 bytes, so the file is 56,000 bytes.
     */
    private static byte[] bytes(String path) {
        return ("file " + path + "\n").repeat(2000).getBytes(StandardCharsets.UTF_8);
    }
}
