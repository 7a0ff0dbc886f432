package pear.cn.okmainpart.okserver;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import pear.cn.okmainpart.okserver.task.XExecutor;

/**
 * Stand-in for the upload queue: requests are queued under a tag, startAll sends each queued one
 * with okhttp on the queue's thread pool, and the pool tells its listeners when all have ended.
 */
public class OkUpload {
    private static OkUpload instance;
    private final XExecutor threadPool = new XExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, UploadTask> tasks = new LinkedHashMap<>();

    public static synchronized OkUpload getInstance() {
        if (instance == null) {
            instance = new OkUpload();
        }
        return instance;
    }

    /** Queues the request under the tag; startAll sends it. */
    public synchronized UploadTask request(String tag, Request request) {
        UploadTask task = new UploadTask(tag, request, client);
        tasks.put(tag, task);
        return task;
    }

    public synchronized void startAll() {
        for (UploadTask task : tasks.values()) {
            task.start(threadPool);
        }
    }

    /** Drops every task; one not yet sent is not sent, one being sent is cancelled. */
    public synchronized void removeAll() {
        for (UploadTask task : tasks.values()) {
            task.remove();
        }
        tasks.clear();
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.removeOnAllTaskEndListener(listener);
    }
}
