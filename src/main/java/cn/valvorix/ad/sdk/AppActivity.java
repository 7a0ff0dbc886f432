/*
 * Shows an ad's landing page. The Activity forwards each lifecycle call to page, an AdLifecycle
 * that does the work. page reads extra_ad_url and notification_pending_intent from the launching
 * intent. It then either forwards the URL through the PendingIntent and closes, or loads the URL
 * in a WebView that it creates and destroys itself.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valvorix.ad.sdk.util.SdkUtils;

/**
 * The landing page of an ad click: extra_ad_url opens in a WebView here. When the caller gave a
 * PendingIntent (notification_pending_intent), the URL goes to it instead, in its extra_ad_url,
 * and this page closes.
 */
public class AppActivity extends Activity {

    private final AdLifecycle page = new ActivityDelegate() {
        private WebView webView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Intent intent = getActivity().getIntent();
            String url = intent.getStringExtra("extra_ad_url");
            PendingIntent pendingIntent = intent.getParcelableExtra("notification_pending_intent");
            // The forwarding path returns before any WebView exists, so webView stays null for
            // onDestroy. A cancelled PendingIntent is logged under 100, and the page still closes.
            if (pendingIntent != null) {
                try {
                    pendingIntent.send(getActivity(), 0, new Intent().putExtra("extra_ad_url", url));
                } catch (PendingIntent.CanceledException e) {
                    SdkUtils.logException(e, 100);
                }
                finish();
                return;
            }
            webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            // With a WebViewClient set, links followed from the page load inside this WebView
            // instead of leaving for a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new KgWebChromeClient(new KgWebChromeClient.KgWebChromeListener() {
                @Override
                public void onReceiverTitle(String title) {
                    getActivity().setTitle(title);
                }
            }));
            getActivity().setContentView(webView);
            webView.loadUrl(url);
        }

        @Override
        public void onDestroy() {
            if (webView != null) {
                webView.destroy();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity must be set before onCreate, because page reads the intent and builds its
        // view through getActivity().
        page.setActivity(this);
        page.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        page.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        page.onStop();
    }

    @Override
    protected void onDestroy() {
        // page destroys its WebView before the Activity's own teardown runs.
        page.onDestroy();
        super.onDestroy();
    }
}
