/*
 * Robolectric tests drive MissionActivity, a WebView screen opened with either a page URL or a
 * named action as its intent action. Before each test, StubServer is started and user id 10001 is
 * stored as the signed-in user; the upload test later expects that id back. The tests reach the
 * page through the MissionJsBridge registered on the WebView under "android", calling its methods
 * as the page's script would. They then check views, the WebView's loads and reloads, uploads
 * recorded by AppEndpoints, prefs, toasts and requested permissions.
 */
package com.zentenor.xwkd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.Start;
import com.zentenor.xwkd.bridge.MissionJsBridge;
import com.zentenor.xwkd.bridge.ToastBridge;
import com.zentenor.xwkd.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import pear.cn.imagepicker.bean.ImageItem;
import pear.cn.imagepicker.ui.ImageGridActivity;
import stubserver.AppEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {

    /**
     * Used both as the intent action and as the URL the WebView is expected to load from it.
     */
    private static final String TASKS = "http://api.newsapp.example/task/index.html";

    @Before
    public void signedIn() {
        StubServer.start();
        AppPrefs.getUserPrefs(RuntimeEnvironment.getApplication()).edit().putString("user_id", "10001").commit();
    }

    /**
     * The action is the only data the intent carries; setup() takes the activity through create,
     * start and resume before it is returned.
     */
    private static MissionActivity open(String action) {
        return Robolectric.buildActivity(MissionActivity.class, new Intent(action)).setup().get();
    }

    private static MissionJsBridge bridge(MissionActivity mission) {
        // The cast throws ClassCastException if the object registered under "android" is not a
        // MissionJsBridge.
        return (MissionJsBridge) shadowOf(mission.getWebView()).getJavascriptInterface("android");
    }

    @Test
    public void theActionsUrlLoadsAndThePageSetsTheTitleAndGoesBack() throws Exception {
        MissionActivity mission = open(TASKS);
        // The action string is loaded unchanged as the page URL.
        assertEquals(TASKS, shadowOf(mission.getWebView()).getLastLoadedUrl());

        // Both calls are made as the page's script would make them; their effects are checked only
        // after Start.run(1).
        bridge(mission).setTitle("每日任务");
        bridge(mission).backUrl("http://api.newsapp.example/task/user.html");
        Start.run(1);
        assertEquals("每日任务", ((TextView) mission.findViewById(R.id.tv_misson_title)).getText().toString());
        assertEquals("http://api.newsapp.example/task/user.html", shadowOf(mission.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void theNovelActionLogsInWithTheAppsChannelAndOpensTheNovelPage() throws Exception {
        // A named action rather than a URL: it opens a second WebView for the novel page instead
        // of loading into the main one.
        MissionActivity mission = open("URL_USER_NOVEL_CWG");
        Start.run(3);
        ViewGroup container = mission.findViewById(R.id.mission_container_rl);
        // The novel WebView is expected to be the container's last child, added after the main
        // one; the next line checks that the two differ.
        WebView novel = (WebView) container.getChildAt(container.getChildCount() - 1);
        assertTrue(novel != mission.getWebView());
        // the stand-in gives the channel xwkd (the manifest's UMENG_CHANNEL) the cid 10021
        assertTrue(shadowOf(novel).getLastLoadedUrl(),
                shadowOf(novel).getLastLoadedUrl().startsWith("https://novel-sdk.example/UserApi/User/Login?cid=10021&"));
        assertTrue(shadowOf(novel).getJavascriptInterface("jsResource") instanceof ToastBridge);
    }

    @Test
    public void picturesThePagePicksAreUploadedThenThePageReloads() throws Exception {
        MissionActivity mission = open(TASKS);
        // 640 and "task" come back as the upload's width and folder fields; 480 is passed but
        // never checked.
        bridge(mission).uploadImages(640, 480, "task");
        Start.run(1);
        ShadowActivity.IntentForResult picker = shadowOf(mission).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker must be started for a result with request code 100; receiveResult below
        // answers that same intent.
        assertEquals(100, picker.requestCode);

        File picture = File.createTempFile("receipt", ".png");
        // Seven bytes are written, matching the size field the upload is expected to report.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Counting uploads first makes uploads().get(before) the one this pick produces, whatever
        // earlier tests recorded.
        int before = AppEndpoints.uploads().size();
        // Result code 1004 with the picked items under "extra_result_items". The progress panel
        // must show at once, before Start.run lets the upload go through.
        shadowOf(mission).receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", items));
        assertEquals(View.VISIBLE, mission.findViewById(R.id.mission_upload_progress_rl).getVisibility());
        Start.run(3);

        JsonObject upload = AppEndpoints.uploads().get(before);
        assertEquals("10001", upload.get("userid").getAsString());
        assertEquals("640", upload.get("width").getAsString());
        assertEquals("task", upload.get("folder").getAsString());
        assertEquals(picture.getName(), upload.get("file").getAsString());
        assertEquals(7, upload.get("size").getAsInt());
        assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mission.findViewById(R.id.mission_upload_progress_rl).getVisibility());
        // Exactly one reload after the upload completes.
        assertEquals(1, shadowOf(mission.getWebView()).getReloadInvocations());
    }

    @Test
    public void theMessageCentreClearsTheMessagesOnTheServerAndReloads() throws Exception {
        // Three unread messages are stored before the page opens, so the clear button has
        // something to clear.
        AppPrefs.getUserPrefs(RuntimeEnvironment.getApplication()).edit().putInt("msgcount", 3).commit();
        String centre = "http://api.newsapp.example/task/messageCenter.html";
        MissionActivity mission = open(centre);
        WebView page = mission.getWebView();
        // onPageStarted is called by hand, as the WebView would call it on loading the centre, so
        // the activity updates the clear button.
        shadowOf(page).getWebViewClient().onPageStarted(page, centre, null);
        View clear = mission.findViewById(R.id.tv_meassage_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        // Clearing asks for confirmation, and clicking the dialog's positive button sends the
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.run(2);
        // The default -1 tells a missing key apart from the 0 written after clearing.
        assertEquals(0, AppPrefs.getUserPrefs(mission).getInt("msgcount", -1));
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // A second page start, with the count now 0, hides the clear button.
        shadowOf(page).getWebViewClient().onPageStarted(page, centre, null);
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void offlineShowsTheErrorViewAndARetryShowsThePageAgain() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. This is set before the activity is built, so the activity shows the
        // error view instead of the page at creation.
        shadowOf(network).setActiveNetworkInfo(null);
        MissionActivity mission = open(TASKS);
        View error = mission.findViewById(R.id.missionOnError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, mission.getWebView().getVisibility());

        // Clicking the error view retries right away: the error hides, the WebView shows and
        // reloads once, with no Start.run needed.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, mission.getWebView().getVisibility());
        assertEquals(1, shadowOf(mission.getWebView()).getReloadInvocations());
    }

    @Test
    public void aRefusedPermissionThePageAskedForIsToldToTheUser() throws Exception {
        MissionActivity mission = open(TASKS);
        bridge(mission).requestPermissions();
        Start.run(1);
        ShadowActivity.PermissionsRequest request = shadowOf(mission).getLastRequestedPermission();
        assertNotNull(request);
        // One denied result per requested permission, so the array length matches what the
        // activity asked for.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        mission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertEquals(mission.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageDownloadOfADataLinkIsLeftAlone() throws Exception {
        MissionActivity mission = open(TASKS);
        // A download of a text/plain data: URL, length 5; no popup window may appear for it.
        shadowOf(mission.getWebView()).getDownloadListener().onDownloadStart("data:text/plain,notes", "", "", "text/plain", 5);
        Start.run(1);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
