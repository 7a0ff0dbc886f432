package com.zentenor.xwkd.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zentenor.xwkd.BrowserApp;

import java.io.File;
import java.net.URLDecoder;

/**
 * Names downloaded files and opens a downloaded apk in the package installer.
 */
public class ApkInstaller {

    /**
     * The local file name of a download: the last segment of the decoded url, without the
     * characters of a query.
     */
    public static String getFileName(String url) {
        // A null url gives an empty name. Example: ".../app%20v2.apk?x=1" decodes to "app
        // v2.apk?x=1", and the name becomes "app v2.apkx1".
        String path = URLDecoder.decode(url == null ? "" : url);
        return path.substring(path.lastIndexOf('/') + 1).replace("?", "").replace("=", "").replace("&", "");
    }

    /**
     * The intent that installs the apk at this path; it can be started from any context.
     */
    public static Intent getFileIntent(String path) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(BrowserApp.getInstance(), "com.zentenor.xwkd.fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the intent. The read grant lets the installer
        // open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
