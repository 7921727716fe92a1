/*
 * Keeps an in-memory list of download tasks, each built from a DownloadEntry and run on a shared
 * fixed-size thread pool. Callers add single files or batches, and pause, stop or attach listeners
 * by key. Adding first checks for a queued task with that key or an existing file, and a finished
 * task's listener removes it from the list. Most methods synchronize on the manager, which guards
 * the list. The batch path builds entries on an AsyncTask thread and then adds each one through
 * the single-file path.
 */
package com.netease.avg.sdk.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.avg.sdk.download.data.DownloadDatabase;
import com.netease.avg.sdk.download.data.DownloadPaths;
import com.netease.avg.sdk.download.data.model.DownloadEntry;
import com.netease.avg.sdk.util.DeviceInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    // 本地化管理的文件们
    private SharedPreferences prefs;
    
    // 真正跑事情的Tasks
    private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();

    // 网络下载用的线程池
    private ThreadPoolExecutor executor;

    // 最大并发线程数
    private final int maxConcurrent = 10;

    // 和数据库打交道的管理器
    DownloadDatabase database;

    /**
     * Used to build tasks and to read SharedPreferences, and held for the manager's lifetime.
     */
    private Context context;

    // 任务监听器
    private DownloadTask.TaskListener taskListener = null;

    /**
     * Starts false, so tasks added before setEnabled(true) are created with enabled set to false
     * until that call enables them.
     */
    private boolean enabled = false;

    /**
     * Empty hook called with a key whenever a task finishes or an add is refused; a subclass can
     * override it to react.
     */
    public void onTaskRemoved(String key) {
    }
    /**
     * The default is replaced in initialize by the stored user id, and later by setCategory or
     * addTasks; new entries and tasks are tagged with the current value.
     */
    private String category = "game";
    
    public DownloadManager(Context _context) {
        context = _context;
        initialize(_context);
    }

    private synchronized void initialize(Context _context) {
        // Core and maximum size are both 10, so at most 10 jobs run at once. Further jobs wait in
        // a queue of up to 200000, and beyond that the executor's default policy throws
        // RejectedExecutionException.
        executor = new ThreadPoolExecutor(maxConcurrent, maxConcurrent, 30,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(200000));

        database = new DownloadDatabase(_context);
        // Removes the first task whose key matches the finished key. addTaskWithPath gives each
        // task its own listener rather than this one.
        taskListener = new DownloadTask.TaskListener() {
            @Override
            public void onFinished(String key) {
                try {
                    int count = tasks.size();
                    for (int i = 0; i < count; i++) {
                        DownloadTask task = tasks.get(i);
                        if (task.getKey().equals(key)) {
                            tasks.remove(task);
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        // Reads the stored user id as the category, falling back to a fixed default when none is
        // saved.
        category = prefs.getString("UserID", "luffy");

    }

    public synchronized void setEnabled(boolean flag) {
        // Only a false-to-true change enables the queued tasks. Switching off changes just the
        // flag, which tasks added afterwards receive at creation.
        if (!enabled && flag) {
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                tasks.get(i).setEnabled(true);
            }
        }
        enabled = flag;
    }

    public void setCategory(String category) {
        this.category = category;
        DownloadPaths.setCategory(category);
    }

    /**
     * Adds a task stored at the default download path and returns 1, 0 or -1 as addTaskWithPath
     * does.
     */
    public int addTask(String key, String fileName, String url, String md5) {
        return addTaskWithPath(key, fileName, url, md5, null);
    }
    /**
     * 添加任务
     * 
     * @param key
     *            任务的key
     * @param taskName
     *            任务名，为空时使用md5
     * @param url
     *            下载的url
     * @param path
     *            存储的地址
     * @return 结果 1：成功添加，0：已在下载队列中，-1：文件已存在
     */
    public synchronized int addTaskWithPath(String key, String taskName, String url,
                                            String md5, String path) {
        // A null name falls back to md5, which then also serves as the duplicate-check name and
        // the file name.
        if(taskName == null){
            taskName = md5;
        }
        // The duplicate check compares taskName with the keys of queued tasks. For example, adding
        // name "a.zip" while a task keyed "a.zip" exists returns 0, and the call returns -1 when
        // the file is already on disk.
        int result = checkTaskStatus(taskName, md5,path);
        if (result != 1) {
            // Refusals still fire the onTaskRemoved hook with the caller's key, so a skipped file
            // is reported the same way as a finished one.
            onTaskRemoved(key);
            return result;
        }
        DownloadEntry entry = new DownloadEntry();
        entry.setKey(key);
        entry.setCategory(category);
        entry.setCompletedSize(0L);
        entry.setTotalSize(0L);
        entry.setName(taskName);
        entry.setMd5(md5);
        entry.setUrl(url);
        if(path == null){
            // Without a path the file goes to the download directory under its task name, so name
            // abc becomes <download dir>/abc.
            entry.setPath(DownloadPaths.getDownloadDir() + File.separator + taskName);
        }else{
            entry.setPath(path);
        }
        DownloadTask task = new DownloadTask(context, entry, executor, category, enabled,true);
        // Calls onTaskRemoved with the key passed to this method, then, under this manager's lock,
        // removes the first task whose key matches the key that finished.
        task.setTaskListener(new DownloadTask.TaskListener() {
            @Override
            public void onFinished(String taskKey) {
                onTaskRemoved(key);
                synchronized (DownloadManager.this) {
                    try {
                        int count = tasks.size();
                        for (int i = 0; i < count; i++) {
                            DownloadTask task = tasks.get(i);
                            if (task.getKey().equals(taskKey)) {
                                tasks.remove(task);
                                return;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        if (enabled) {
            task.setEnabled(true);
        } else {
            task.setEnabled(false);
        }
        // The task is started before it is added to the list, all while this method holds the
        // manager lock that the task's finish listener also takes.
        task.start();
        tasks.add(task);
        return 1;
    }

    /**
     * 检查任务状态：已在下载队列中返回0，文件已存在返回-1，否则返回1
     */
    private synchronized int checkTaskStatus(String key,String md5,String path) {
        // md5 is not read here, and duplicates are found by key alone. With a null path, the
        // existence test looks in DeviceInitializer's storage dir, not in the DownloadPaths
        // download dir used for new entries.
        int length = tasks.size();
        try{
            for (int i = 0; i < length; i++) {
                if (tasks.get(i).getKey().equals(key)) {
                    return 0;
                }
            }
        }catch (Exception e){
        }
        if(path == null) {
            File trueFile = new File(DeviceInitializer.getStorageDir() + File.separator + key);
            if (trueFile.exists()) {
                return -1;
            }
        }else {
            File trueFile = new File(path);
            if (trueFile.exists()) {
                return -1;
            }
        }
        return 1;
    }

    /**
     * 暂停下载任务
     * 
     * @param key
     *            下载任务的key
     */
    public synchronized void pauseTask(String key) {
        // Only the first task with a matching key is paused. addTasks gives all of a game's files
        // the same key, so its other tasks are not reached.
        try {
            int length = tasks.size();
            for (int i = 0; i < length; i++) {
                DownloadTask task = tasks.get(i);
                if (task.getKey().equals(key)) {
                    task.pause();
                    return;
                }
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * The early return for null pics or files, or an empty gameId, happens after
     * setCategory("game") has already run. configs must be non-null. category is then replaced by
     * downloadCategory without updating DownloadPaths.
     */
    public synchronized void addTasks(final String downloadCategory,final String gameId,final List<String> pics,final List<String> files,final List<String> configs,final int version) {
        setCategory("game");
        if (pics == null || files == null || TextUtils.isEmpty(gameId)) {
            return;
        }
        // From here on category holds the caller's value, while DownloadPaths still holds "game"
        // from the setCategory call above.
        category = downloadCategory;

        final List<DownloadEntry> entryList = new ArrayList<DownloadEntry>();

        // Entries are built on a background thread, so this method returns and releases its lock
        // before any task is added.
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // execute is given an empty String[], so the cast of params succeeds; the values
                // are not used.
                return buildEntries((String[])params);
            }

            @Override
            protected void onPostExecute(Object o) {
                postResult((String)o);
            }

            protected String buildEntries(String ...params) {

                // For pictures, the part before the last '?' becomes the file URL, and a query
                // containing gif or GIF marks a GIF. "img/a/b.png?v=gif" gives URL img/a/b.png and
                // name b.png, and that URL is used as is. Any other picture gets a fixed image
                // query appended to its URL.
                for (int i = 0; i < pics.size(); i++) {

                    String currentFile = pics.get(i);
                    // An empty or null entry ends the loop, so any entries after it in this list
                    // are skipped.
                    if(TextUtils.isEmpty(currentFile))
                        break;
                    boolean isJpg = true;

                    int start = pics.get(i).lastIndexOf("?");
                    // A '?' at index 0 or 1, or no '?' at all (-1), is not treated as the start of
                    // a query, and the whole string is kept.
                    if (start>1) {
                        currentFile = pics.get(i).substring(0, start);
                        String type = pics.get(i).substring(start);
                        if (TextUtils.isEmpty(type) || !(type.contains("gif")||type.contains("GIF"))) {
                            isJpg = true;
                        } else {
                            isJpg = false;
                        }
                    } else {
                        isJpg = true;
                    }

                    int index = currentFile.lastIndexOf("/");
                    String taskName = currentFile;
                    // The name is the text after the last '/'. With no slash, or a slash at the
                    // very end, the whole URL is the name.
                    if (index != -1 && index + 1 < currentFile.length()) {
                        taskName = currentFile.substring(index + 1);
                    }

                    // A refused file still reports onTaskRemoved with gameId, and the loop moves
                    // on to the next entry.
                    int result = checkTaskStatus(taskName, taskName,null);
                    if (result != 1) {
                        onTaskRemoved(gameId);
                        continue;
                    }
                    DownloadEntry entry = new DownloadEntry();
                    // Every entry in the batch uses gameId as its key, and its name doubles as its
                    // md5.
                    entry.setKey(gameId);
                    entry.setCategory(downloadCategory);
                    entry.setCompletedSize(0L);
                    entry.setTotalSize(0L);
                    entry.setName(taskName);
                    entry.setMd5(taskName);
                    if (isJpg) {
                        entry.setUrl(currentFile + "?fop=imageView/2/w/9999/q/50");
                    } else {
                        entry.setUrl(currentFile);
                    }

                    entry.setPath(DownloadPaths.getDownloadDir() + File.separator + taskName);
                    entryList.add(entry);
                }

                // Plain files have their query stripped the same way and get no URL suffix; they
                // use the same naming and checks as pictures.
                for (int i = 0; i < files.size(); i++) {
                    String currentFile = files.get(i);
                    if(TextUtils.isEmpty(currentFile))
                        break;

                    int start = files.get(i).lastIndexOf("?");
                    if (start>1) {
                        currentFile = files.get(i).substring(0, start);
                    }

                    int index = currentFile.lastIndexOf("/");
                    String taskName = currentFile;
                    if (index != -1 && index + 1 < currentFile.length()) {
                        taskName = currentFile.substring(index + 1);
                    }

                    int result = checkTaskStatus(taskName, taskName,null);
                    if (result != 1) {
                        onTaskRemoved(gameId);
                        continue;
                    }
                    DownloadEntry entry = new DownloadEntry();
                    entry.setKey(gameId);
                    entry.setCategory(downloadCategory);
                    entry.setCompletedSize(0L);
                    entry.setTotalSize(0L);
                    entry.setName(taskName);
                    entry.setMd5(taskName);
                    entry.setUrl(currentFile);

                    entry.setPath(DownloadPaths.getDownloadDir() + File.separator + taskName);
                    entryList.add(entry);
                }

                // For configs, a URL containing "scene" is named scene_<gameId>_<last
                // segment>_<version>. gameId 7, "cfg/s1.json?t=1" and version 3 give
                // scene_7_s1.json_3 with URL cfg/s1.json. Any other config keeps its full URL,
                // query included.
                for(int i = 0;i<configs.size();i++) {
                    String currentFile = configs.get(i);
                    if (TextUtils.isEmpty(currentFile))
                        break;

                    String taskName;
                    String url;
                    if (currentFile.contains("scene")) {
                        int start = currentFile.lastIndexOf("?");
                        if (start > 1) {
                            url = currentFile.substring(0, start);
                        } else {
                            url = currentFile;
                        }

                        int index = url.lastIndexOf("/");
                        String temp = currentFile;
                        if (index != -1 && index + 1 < currentFile.length()) {
                            temp = url.substring(index + 1);
                        }
                        taskName = "scene_"+gameId+"_"+temp+"_"+version;
                    } else {
                        // All non-scene configs of one game and version get this same name, and
                        // therefore the same path.
                        taskName = "config_"+gameId+"_"+version;
                        url = currentFile;
                    }

                    int result = checkTaskStatus(taskName, taskName,null);
                    if (result != 1) {
                        onTaskRemoved(gameId);
                        continue;
                    }
                    DownloadEntry entry = new DownloadEntry();
                    entry.setKey(gameId);
                    entry.setCategory(downloadCategory);
                    entry.setCompletedSize(0L);
                    entry.setTotalSize(0L);
                    entry.setName(taskName);
                    entry.setMd5(taskName);
                    entry.setUrl(url);

                    entry.setPath(DownloadPaths.getDownloadDir() + File.separator + taskName);
                    entryList.add(entry);
                }

                // Each entry goes through addTask, which runs the duplicate and file checks again
                // under the lock and fires onTaskRemoved for refusals, so every entry is checked
                // twice.
                for (DownloadEntry entry : entryList) {
                    addTask(entry.getKey(), entry.getName(), entry.getUrl(), entry.getMd5());
                }

                return null;
            }

            protected void postResult(String value){
                super.onPostExecute(value);
            }
        }.execute(new String[0]);
    }

    /**
     * 暂停所有下载任务
     */
    public synchronized void pauseAll() {
        // Pauses every task in the list while holding the lock. An exception part way through
        // stops the loop and is dropped.
        try {
            int length = tasks.size();
            for (int i = 0; i < length; i++) {
                DownloadTask task = tasks.get(i);
                task.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新任务的监听器
     * 
     * @param key
     *            任务
     * @param listener
     *            监听器
     */
    public synchronized void updateTaskListener(String key,
					    DownloadListener listener) {
        // Registers the listener under the "private" tag on the first task with this key only; a
        // key with no task is ignored.
        try {
            int length = tasks.size();
            for (int i = 0; i < length; i++) {
                DownloadTask task = tasks.get(i);
                if (task.getKey().equals(key)) {
                    task.addListener("private", listener);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized itself: the lookup holds the lock, but stop runs after it is released. It
     * uses the same "private" tag as updateTaskListener.
     */
    public void stopTask(String entryKey) {
        DownloadTask task = findTask(entryKey);
        if (task != null) {
            task.stop("private");
        }
    }
    
    /**
     * A null key never matches and yields null; otherwise the first task whose key equals it is
     * returned.
     */
    private synchronized DownloadTask findTask(String entryKey){
        for (int i = 0;i<tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            if (entryKey != null && entryKey.equals(task.getKey())) {
                return task;
            }
        }
        return null;
    }
}
