/*
 * Downloads the welcome-page ad image whose address is stored in the ad welcome preferences, but
 * only when the address is set and no file of the matching name is already in the pearFiles folder
 * on external storage. It runs on the caller's thread, and its download callback does nothing with
 * the local path.
 */
package com.zentenor.xwkd.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zentenor.xwkd.util.ApkInstaller;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.FileDownloader;

import java.io.File;

/**
 * @ClassName: PreloadTask
 * @Description: ad preload task
 */
public class PreloadTask implements Runnable {
    private Context context;

    public PreloadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // preload welcome page data
        loadWelcomeImage();
    }

    /**
     * preload welcome page image
     */
    private void loadWelcomeImage() {
        SharedPreferences welcomePrefs = AppPrefs.getAdWelcomePrefs(context);
        String adImg = welcomePrefs.getString("ad_welcome_img", null);
        String saveDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "pearFiles";
        // The file name comes from ApkInstaller.getFileName applied to the image address, so the
        // existence check below depends on how that method names files.
        String savePath = saveDir + File.separator + ApkInstaller.getFileName(adImg);

        File file = new File(savePath);
        if (!file.exists() && adImg != null) {
            FileDownloader.download(context, adImg, new FileDownloader.DownloadCallback() {
                @Override
                public void onDownloaded(String localPath) {
                }
            });
        }
    }
}
