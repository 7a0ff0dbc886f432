package com.zentenor.xwkd.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.zentenor.xwkd.activities.MissionActivity;
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.util.ApiClient;

/**
 * The mission (task) page's bridge ("android"): the page sets the title, asks for permissions,
 * uploads images, signs in, logs a share, goes back to a URL or to the home screen, and opens the
 * news tasks (shake news, sign-in ad, search) in NewsActivity.
 */
public class MissionJsBridge {

    /** MissionActivity's message that asks for the denied permissions. */
    private static final int MSG_REQUEST_PERMISSIONS = 120;

    private final MissionActivity activity;

    public MissionJsBridge(MissionActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setTitle(String title) {
        activity.setTitleText(title);
    }

    @JavascriptInterface
    public void requestAlertPermission() {
        activity.requestAlertPermission();
    }

    @JavascriptInterface
    public void requestPermissions() {
        activity.getHandler().sendEmptyMessage(MSG_REQUEST_PERMISSIONS);
    }

    /**
     * Loads {@code url} in the mission page.
     */
    @JavascriptInterface
    public void backUrl(String url) {
        Message message = activity.getHandler().obtainMessage(MissionActivity.MSG_BACK_URL);
        Bundle data = new Bundle();
        data.putString("back_url", url);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Lets the user pick images, which are uploaded {@code width} by {@code height} into {@code folder}; the page
     * reloads once all are sent.
     */
    @JavascriptInterface
    public void uploadImages(int width, int height, String folder) {
        activity.pickImages(width, height, folder);
    }

    /**
     * Signs in for the day; the page's signSuccess(days, score, extscore) or signDefeat() is called.
     */
    @JavascriptInterface
    public void signIn() {
        ApiClient.signIn(activity, activity.getWebView());
    }

    /**
     * Logs the share of a task; then the page's task button shows.
     */
    @JavascriptInterface
    public void shareLog(String taskUrl, String refer, int shareTo) {
        ApiClient.shareLogAndNotify(activity, taskUrl, refer, shareTo, activity.getWebView());
    }

    /**
     * Back to the home screen with an action for it (4 opens the home panel).
     */
    @JavascriptInterface
    public void goHome(int action) {
        Intent intent = new Intent(activity, SparrowActivity.class);
        intent.setAction("EXTRA_MISSION_JS_CALLBACK");
        intent.putExtra("EXTRA_MISSION_JS_CALLBACK", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens news found by shaking; {@code times} is the shakes left, {@code awardMode} the award it earns.
     */
    @JavascriptInterface
    public void openShakeNews(String url, String times, int awardMode) {
        Intent intent = newsIntent("EXTRA_SHAKE_URL", url);
        intent.putExtra("SHAKING_TIMES", times);
        intent.putExtra("AWARD_ENABLE", awardMode);
        activity.startActivity(intent);
    }

    /**
     * Opens the ad page of a sign-in, which toasts the sign-in award {@code score}.
     */
    @JavascriptInterface
    public void openSignAd(String url, String title, int score) {
        Intent intent = newsIntent("EXTRA_SIGNED_LOOK_AD", url);
        intent.putExtra("signTitle", title);
        intent.putExtra("signScore", score);
        activity.startActivity(intent);
    }

    /**
     * Opens the search task: a search for {@code keyword}.
     */
    @JavascriptInterface
    public void searchTask(String keyword) {
        activity.startActivity(newsIntent("https://m.baidu.com/", null)
                .putExtra("EXTRA_MISSION_SEARCH_KEYWORD", keyword));
    }

    private Intent newsIntent(String action, String url) {
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.setAction(action);
        if (url != null) {
            intent.putExtra(action, url);
        }
        return intent;
    }
}
