/*
 * Shows one channel page in a TabWebView inside a support-library fragment. onCreate reads the
 * "url" and "channelid" arguments and normalises them, onCreateView calls bindViews to set up the
 * web view and its JavaScript hooks, and then loadUrl opens the page with the user id and device
 * id appended. The tag_first tag on the web view is reset to 0 here and tested for 1 in
 * setUserVisibleHint to decide whether a tab that becomes visible must reload. A tab with an empty
 * page title is also reloaded when it becomes visible.
 */
package com.zentenor.xwkd.fragments.BodyMainChildrenFragments;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valvorix.ad.sdk.JavaScriptAdSupport;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.components.TabWebView;
import com.zentenor.xwkd.components.WindowChromeClient;
import com.zentenor.xwkd.components.TabWebViewClient;
import com.zentenor.xwkd.bridge.PageJsBridge;
import com.zentenor.xwkd.util.AppStateUtil;
import com.zentenor.xwkd.util.PermissionChecker;
import com.zentenor.xwkd.util.StringUtils;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.view.LoadingUrlView;

public class BodyMainTabFragment extends Fragment {

    private TabWebView webView;
    LoadingUrlView loadingView;
    private View rootView;
    private RelativeLayout emptyContainer;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;

    private View errorView;
    private SparrowActivity activity;


    private String url;

    private int channelId;
    private String channelIdText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // If the fragment has no arguments or no "url" key, this or the startsWith call below
        // throws a NullPointerException.
        url = args.getString("url");
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        channelIdText = args.getString("channelid");//接收传递的culumnid
        // An empty id falls back to 1001; a missing id throws here, and a non-numeric one makes
        // parseInt throw NumberFormatException.
        if (channelIdText.equals("")) {
            channelId = 1001;
        } else {
            channelId = Integer.parseInt(channelIdText);
        }

        // The cast requires the host to be a SparrowActivity; the reference is used later for the
        // network check.
        activity = (SparrowActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.body_main_tab_fragment, null);
        bindViews(rootView);
        // Must follow bindViews, because loadUrl uses the webView field that bindViews assigns.
        loadUrl();
        return rootView;
    }

    private void bindViews(View view) {

        errorView = view.findViewById(R.id.channel_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadAfterError();
            }
        });
        loadingView = (LoadingUrlView) view.findViewById(R.id.tab_web_loading_view);
        webView = (TabWebView) view.findViewById(R.id.tab_web_view);
        webView.setScrollbarFadingEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new TabWebViewClient(getActivity()));
        webView.setWebChromeClient(new WindowChromeClient());

        PageJsBridge bridge = new PageJsBridge(getActivity(), 0);
        webView.removeJavascriptInterface("android");
        webView.addJavascriptInterface(bridge, "android");//给了外部js可以调用这个方法

        //新闻广告
        if (PermissionChecker.getInstance().getDeniedPermissions(getActivity()) == null) {
            // Ad support is attached only when getDeniedPermissions returns null; with request
            // code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused and its
            // extras are replaced.
            Intent intent = new Intent(getActivity(), NewsActivity.class);//自定义新闻activity
            intent.setAction("EXTRA_NATIVE_AD_URL");
            PendingIntent openApp = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            new JavaScriptAdSupport(webView, openApp);
        }


        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(R.drawable.load_noun);

        // 0 in tag_first means no reload is pending when the tab becomes visible.
        webView.setTag(R.id.tag_first, 0);
    }

    //重新加载当前页面
    public void reloadWebView() {

        webView.reload();
    }

    //隐藏失败页面并重新加载
    public void reloadAfterError() {
        // Relies on the layout order: the web view's parent is a LinearLayout whose child 0 is the
        // error RelativeLayout and whose child 2 is the LoadingUrlView; reordering the layout
        // breaks these casts.
        LinearLayout linearLayout = (LinearLayout) webView.getParent();
        RelativeLayout errorView = (RelativeLayout) linearLayout.getChildAt(0);
        LoadingUrlView retryLoadingView = (LoadingUrlView) linearLayout.getChildAt(2);

        errorView.setVisibility(View.GONE);
        retryLoadingView.setVisibility(View.VISIBLE);
        retryLoadingView.startLoading();

        webView.reload();
        //设置标示 下次打开此页面时，就不会重复加载了
        webView.setTag(R.id.tag_first, 0);
    }

    //获取当前的webview
    public TabWebView getWebView() {
        return webView;
    }

    public void loadUrl() {
        // Skips loading when the url is only the prefix that onCreate added to an empty argument.
        if (!url.equals("https://")) {
            String phonedid = DeviceBean.getInstance().getPhoneDid();
            String userid = AppPrefs.getUserId(getContext());
            webView.loadUrl(url + "&userid=" + userid + "&phonedid=" + phonedid);
            // tag_second keeps the url without the user and device parameters.
            webView.setTag(R.id.tag_second, url);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    //fragmentview设置为可见或者重新可见的时候会调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The system can call this before onCreateView has run, so the null check guards against
        // an unbound webView.
        if (isVisibleToUser && webView != null) {//此fragment页面被点击了，或者切换左右tab页面时

            // The tag is unboxed to an int, so it must hold an Integer; a reload happens only when
            // the flag is 1 and the network is available.
            if ((Integer) webView.getTag(R.id.tag_first) == 1 && AppStateUtil.isNetworkAvailable(activity)) {
                //获取第一个标记，判断需不需要加载回来

                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
                webView.reload();
            }

            // An empty title is taken as a page that never finished loading.
            if (StringUtils.isEmpty(webView.getTitle())) {//标题为空时重新加载
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
                webView.reload();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed with the fragment in onDestroy, not with its view in
        // onDestroyView.
        webView.destroy();
    }
}
