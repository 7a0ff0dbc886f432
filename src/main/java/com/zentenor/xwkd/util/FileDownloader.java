package com.zentenor.xwkd.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zentenor.xwkd.activities.SparrowActivity;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads into the pearFiles folder on external storage (apks into its top): images and ad pictures
 * directly, files and apks through the system's download manager, which shows the download notice.
 */
public class FileDownloader {

    public static final String FOLDER = "pearFiles";

    /**
     * Told where a download was saved, on the main thread.
     */
    public interface DownloadCallback {
        void onDownloaded(String path);
    }

    /**
     * Saves the url to pearFiles under {@link ApkInstaller#getFileName}. A failed download leaves
     * no file behind and calls nothing.
     */
    public static void download(Context context, final String url, final DownloadCallback callback) {
        // The target is fixed before the thread starts. folder() creates pearFiles when it is
        // absent, so the sink below can open the file.
        final File file = new File(folder(FOLDER), ApkInstaller.getFileName(url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = ApiClient.getInstance().getClient()
                            .newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        // A non-2xx reply becomes an IOException, so it ends like a network
                        // failure: the file is deleted and the callback is not called.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        // Closing flushes the buffered bytes; the file is complete only after
                        // this.
                        sink.close();
                    } finally {
                        // Runs whether or not the body was written, so the connection is released
                        // either way.
                        response.close();
                    }
                } catch (IOException e) {
                    Logger.debug("FileDownloader", url + " " + e);
                    // Removes whatever part of the body was written before the failure.
                    file.delete();
                    return;
                }
                // Reached only after a complete write. The callback then runs on the main thread,
                // not on this worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloaded(file.getPath());
                    }
                });
            }
        }).start();
    }

    /**
     * A page started a download and its response arrived: sends message 605 with the url, the
     * folder, the file name (from Content-Disposition, else from the url) and the notice
     * visibility, so that the screen asks the user before {@link #downloadFromPage}.
     */
    public static void download(Context context, Handler handler, String url, Response response) {
        // Takes the name up to a closing quote or semicolon: `attachment; filename="a b.apk"`
        // gives "a b.apk", and `filename=x.zip; size=3` gives "x.zip". A missing header is matched
        // as "" and falls back.
        Matcher matcher = Pattern.compile("filename=\"?([^\";]+)").matcher(response.header("Content-Disposition", ""));
        // The fallback uses the url of the request that produced the response, not the url
        // argument.
        String fileName = matcher.find() ? matcher.group(1) : ApkInstaller.getFileName(response.request().url().toString());
        // Only the headers are used; closing without reading the body releases the connection.
        response.close();
        Message message = handler.obtainMessage(SparrowActivity.MSG_SHOW_DOWNLOAD_NOTICE);
        Bundle data = new Bundle();
        data.putString("urlLoad", url);
        data.putString("folder", FOLDER);
        data.putString("fileName", fileName);
        data.putInt("noticeId", DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Downloads what a page offered into the folder on external storage, with the notice
     * visibility that message 605 gave.
     */
    public static void downloadFromPage(Context context, String folder, String fileName, String url, int noticeId) {
        enqueue(context, url, folder, fileName, fileName, noticeId);
    }

    /**
     * Downloads an apk under the app's title into the top of external storage, where the download
     * history lists apks; the finished notice opens the installer.
     */
    public static void downloadFile(Context context, String url, String apkName, String title) {
        // An empty folder name makes folder() return the external storage root itself.
        enqueue(context, url, "", apkName, title, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }

    /**
     * Downloads a file, such as an update patch, showing only its progress.
     */
    public static void downloadFile(Context context, String url, String fileName) {
        // VISIBILITY_VISIBLE shows the notice while the download runs and removes it when it ends.
        enqueue(context, url, FOLDER, fileName, fileName, DownloadManager.Request.VISIBILITY_VISIBLE);
    }

    private static File folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the folder and any missing parents; an existing folder is left as it is.
        folder.mkdirs();
        return folder;
    }

    private static void enqueue(Context context, String url, String folder, String fileName, String title, int visibility) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The download manager writes straight to this file, so the folder is made before
        // enqueueing.
        request.setDestinationUri(Uri.fromFile(new File(folder(folder), fileName)));
        request.setTitle(title);
        request.setNotificationVisibility(visibility);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
