/*
 * Tests two screens under Robolectric. The feedback page builds its url from the stored user id
 * and the device id, and stays hidden behind an error view while no network is active. The update
 * screen queues its download with the system download manager only once the storage permission is
 * granted. Each test builds its activity from scratch and reads the results through shadows.
 */
package com.zentenor.xwkd.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zentenor.xwkd.PhoneApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class FeedbackUpdateTest {

    @Test
    public void theFeedbackPageIsTheUsersAndARetryAfterAnOfflineStartShowsIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The id must be stored before the activity is built, because the url asserted below
        // already carries it; commit() writes synchronously.
        AppPrefs.getUserPrefs(app).edit().putString("user_id", "10001").commit();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the start counts as offline, which is why the page is GONE
        // although its url was loaded.
        shadowOf(network).setActiveNetworkInfo(null);

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        WebView page = feedback.findViewById(R.id.feedbackWebview);
        assertEquals("https://api.feedback.example/task/feedback.html?user_id=10001&phonedid=" + PhoneApp.ANDROID_ID,
                shadowOf(page).getLastLoadedUrl());
        View error = feedback.findViewById(R.id.feedbackOnError);
        assertEquals(View.GONE, page.getVisibility());

        // The error view is the retry: one click hides it, shows the page and reloads it exactly
        // once.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void theUpdateDownloadStartsOnceTheStoragePermissionIsGranted() {
        // The url extra has no scheme; the queued download below carries it with an http scheme
        // added in front.
        Intent update = new Intent().putExtra("version", "1.0").putExtra("url", "api.updates.example/files/xwkd-1.0.apk")
                .putExtra("description", "Faster news feed").putExtra("apkName", "xwkd-1.0.apk");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        activity.findViewById(R.id.updateButton).performClick();
        // Confirms the dialog the update button opened; idling the main looper lets queued
        // main-thread work run before the permission request is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The grant answers the same request code and permissions the activity asked for; only
        // then must exactly one download exist.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Cursor downloads = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query());
        assertEquals(1, downloads.getCount());
        downloads.moveToFirst();
        assertEquals("http://api.updates.example/files/xwkd-1.0.apk",
                downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI)));
    }
}
