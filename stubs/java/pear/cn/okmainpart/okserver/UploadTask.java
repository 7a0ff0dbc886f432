package pear.cn.okmainpart.okserver;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the upload queue's task: one queued request, sent once on the queue's thread pool
 * unless it was removed first.
 */
public class UploadTask implements Runnable {
    private final String tag;
    private final Request request;
    private final OkHttpClient client;
    private boolean started;
    private volatile boolean removed;
    private volatile Call call;

    UploadTask(String tag, Request request, OkHttpClient client) {
        this.tag = tag;
        this.request = request;
        this.client = client;
    }

    void start(Executor executor) {
        if (!started) {
            started = true;
            executor.execute(this);
        }
    }

    void remove() {
        removed = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void run() {
        if (removed) {
            return;
        }
        call = client.newCall(request);
        // Only the response code is logged; the library's task instead reports progress and
        // results to its upload listeners.
        try (Response response = call.execute()) {
            Log.i("OkUpload", tag + " " + response.code());
        } catch (IOException e) {
            Log.w("OkUpload", tag + " failed", e);
        }
    }
}
