/*
 * setEnabled and start call submit under the task's lock, and submit queues run only when enabled
 * and started both hold and no run is under way. run reports START, streams the response into the
 * .tmp file with one PROGRESS per chunk, and checks the paused flag between chunks. It ends with
 * exactly one PAUSE, FAILED or COMPLETE report. report gives a snapshot of the listeners either to
 * the main thread or to the calling thread, and terminal events also reach the TaskListener.
 */
package com.netease.avg.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.avg.sdk.download.data.model.DownloadEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one entry's url to its path on the manager's pool, through a ".tmp" file that is
 * renamed once the whole file has arrived. A task runs only once it is both started and enabled.
 * Its key is the entry's name, the name its callers look it up by.
 */
public class DownloadTask implements Runnable {

    /**
     * Told once per terminal report (pause, failure or completion) with the task's key, so an
     * owner can drop the task from its table.
     */
    public interface TaskListener {
        void onFinished(String key);
    }

    /**
     * One client shared by every task, so all downloads share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Event codes for report; any code other than START through FAILED is delivered as completion.
     */
    private static final int START = 0, PROGRESS = 1, PAUSE = 2, FAILED = 3, COMPLETE = 4;

    private final DownloadEntry entry;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler;
    /**
     * Keyed by the caller's name, so adding under a name already used replaces that listener, and
     * insertion order is the order of notification. The map has its own lock because the worker
     * thread reads it while callers change it.
     */
    private final Map<String, DownloadListener> listeners = new LinkedHashMap<String, DownloadListener>();
    private TaskListener taskListener;
    private boolean enabled;
    private boolean started;
    private boolean running;
    /**
     * volatile because the worker thread polls it between chunks while pause sets it from another
     * thread.
     */
    private volatile boolean paused;

    /**
     * category is the entry's too and picks no directory. With notifyOnMainThread the listeners
     * hear the task on the main thread, after the caller's current work there, so a listener added
     * right after start hears it all.
     */
    public DownloadTask(Context context, DownloadEntry entry, ThreadPoolExecutor executor,
                        String category, boolean enabled, boolean notifyOnMainThread) {
        this.entry = entry;
        this.executor = executor;
        this.enabled = enabled;
        // Null means report calls the listeners on whichever thread raises the event, which during
        // run is the pool thread.
        this.mainHandler = notifyOnMainThread ? new Handler(Looper.getMainLooper()) : null;
    }

    public String getKey() {
        return entry.getName();
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void addListener(String name, DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(name, listener);
        }
    }

    public synchronized void setEnabled(boolean flag) {
        enabled = flag;
        submit();
    }

    public synchronized void start() {
        started = true;
        // Clears a pause left from an earlier call; otherwise a fresh run would stop after its
        // first chunk.
        paused = false;
        submit();
    }

    /**
     * Callers hold the task's monitor. running stops a second start or setEnabled from queueing
     * the task again while a run is waiting in the pool or under way.
     */
    private void submit() {
        if (enabled && started && !running) {
            running = true;
            executor.execute(this);
        }
    }

    public synchronized void pause() {
        // With started false, a later setEnabled(true) does not relaunch the task; only start
        // does.
        started = false;
        paused = true;
        // A run under way reports the pause itself when it stops.
        if (!running) {
            report(PAUSE);
        }
    }

    /**
     * Drops the listener added under name and pauses the download.
     */
    public void stop(String name) {
        synchronized (listeners) {
            listeners.remove(name);
        }
        pause();
    }

    @Override
    public void run() {
        // START goes out before the request, so listeners hear it even when the connection fails
        // at once.
        report(START);
        File file = new File(entry.getPath());
        File tmp = new File(entry.getPath() + ".tmp");
        Response response = null;
        int end = COMPLETE;
        try {
            // Creates any missing directories of the destination; a path with no parent throws
            // here and ends as FAILED.
            file.getParentFile().mkdirs();
            response = client.newCall(new Request.Builder().url(entry.getUrl()).build()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("download fail on code = " + response.code());
            }
            // OkHttp gives -1 when the server sends no length, and then completed never equals
            // total, so finished stays false.
            entry.setTotalSize(response.body().contentLength());
            // Reset because every run refetches from byte zero into a freshly truncated tmp file.
            entry.setCompletedSize(0L);
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // The flag is checked after a read and before its write, so the chunk just
                    // read is dropped and the tmp file stays as it is.
                    if (paused) {
                        end = PAUSE;
                        break;
                    }
                    out.write(buffer, 0, n);
                    entry.setCompletedSize(entry.getCompletedSize() + n);
                    // One PROGRESS report per read of at most 8192 bytes; for example, a 1 MB body
                    // gives at least 128 reports.
                    report(PROGRESS);
                }
            } finally {
                out.close();
            }
            // Only a full read renames; a paused run leaves its partial tmp file, which the next
            // run truncates.
            if (end == COMPLETE && !tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } catch (Exception e) {
            // Any failure, including a failed rename or a non-2xx answer, removes the partial tmp;
            // an existing final file is left alone.
            tmp.delete();
            end = FAILED;
        } finally {
            if (response != null) {
                response.close();
            }
            // running is cleared before the last report, so a listener reacting to it can start
            // the task again straight away.
            synchronized (this) {
                running = false;
            }
        }
        report(end);
    }

    /**
     * When posted, the delivery reads the entry's sizes at delivery time, not at the moment of the
     * event.
     */
    private void report(final int event) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> current;
                synchronized (listeners) {
                    // Copying the listeners lets callbacks add or remove listeners without
                    // disturbing the loop or holding the lock.
                    current = new ArrayList<DownloadListener>(listeners.values());
                }
                // For example, 5000 of 5000 bytes gives true; START, FAILED and COMPLETE ignore
                // it.
                boolean finished = entry.getCompletedSize() == entry.getTotalSize();
                for (DownloadListener listener : current) {
                    if (event == START) {
                        listener.onStart(entry);
                    } else if (event == PROGRESS) {
                        listener.onProgress(entry, finished);
                    } else if (event == PAUSE) {
                        listener.onPause(entry, finished);
                    } else if (event == FAILED) {
                        listener.onFailed(entry);
                    } else {
                        listener.onComplete(entry);
                    }
                }
                if ((event == PAUSE || event == FAILED || event == COMPLETE) && taskListener != null) {
                    taskListener.onFinished(getKey());
                }
            }
        };
        if (mainHandler != null) {
            mainHandler.post(delivery);
        } else {
            delivery.run();
        }
    }
}
