/*
 * Shows the recommended news list in a pull-to-refresh RecyclerView and shifts its layout to
 * follow a host panel's open state. A refresh POSTs to the news API, prepends the parsed items,
 * clears the local news cache, writes the new items back to it, and requests one native ad;
 * load-more sends the previous page's cursor and appends the result. Network and ad callbacks run
 * off the UI thread, so most list changes and adapter notifications are posted to the
 * RecyclerView. The refresh spinner is closed by finishRefreshing on failure or short data, or by
 * notifyListChanged once an ad callback fires. setStateController must be called before
 * onCreateView, because onCreateView and the refresh handler both read the controller.
 */
package com.zentenor.xwkd.fragments.BodyMainChildrenFragments;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.valvorix.ad.sdk.AdItem;
import cn.valvorix.ad.sdk.NativeAD;
import cn.valvorix.ad.sdk.NativeExpressAD;
import cn.valvorix.ad.sdk.NativeExpressADItem;
import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.listener.AbstractNativeAdListener;
import cn.valvorix.ad.sdk.listener.AbstractNativeExpressAdListener;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.controllers.MyLinearLayoutManager;
import com.zentenor.xwkd.tasks.NewsCacheTask;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.BrowserUtils;
import com.zentenor.xwkd.util.DensityUtils;
import com.zentenor.xwkd.util.DeviceUtils;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.util.StringUtils;
import com.zentenor.xwkd.util.ToastHelper;
import com.zentenor.xwkd.model.adapters.RecyclerAdapter;
import com.zentenor.xwkd.model.items.NewsItem;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;
import com.zentenor.xwkd.view.HomeTabView;
import com.zentenor.xwkd.view.MyRecyclerView;
import com.zentenor.xwkd.view.ObjectFilter;
import com.zentenor.xwkd.view.SimpleAnimationListener;
import com.zentenor.xwkd.view.ScrollableView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements ScrollableView {

    /**
     * Wraps adapter to add header and footer support; every change to newsItems is followed by
     * notifyDataSetChanged on this wrapper, never on adapter directly.
     */
    private RecyclerAdapterWithHF headerFooterAdapter;
    public PtrClassicFrameLayout refreshLayout;
    /**
     * The same list is handed to adapter, so mutations show up on the next notify. Refresh,
     * load-more, the Valvorix ad and the cache path change it inside posted runnables, while the
     * GDT ad listener changes it directly in its callback.
     */
    private List<NewsItem> newsItems = new ArrayList<>();
    public MyRecyclerView recyclerView;
    private RecyclerAdapter adapter;

    /**
     * Paging cursor, sent as lastdocid and lastdoctime by load-more. The first refresh fills both
     * from the last item of its array, and each load-more replaces them with the last item of its
     * page.
     */
    private String lastDocId;
    private String lastDate;

    private FrameLayout bodyWrapper;
    private SparrowActivity activity;

    /**
     * Cleared the first time finishRefreshing runs, so cached news is loaded into the list at most
     * once per fragment instance.
     */
    private boolean firstStart = true;

    /**
     * Incremented after each load-more append and in every notifyListChanged call; nothing in this
     * class reads it.
     */
    public int pageCount = 0;

    private ContentResolver contentResolver;
    private View rootView;

    /**
     * Pixel values of 54dp and 30dp, set in onCreateView. They are the top margins of
     * refreshLayout and bodyWrapper when the panel ratio is 0; at ratio 1 both margins are 0.
     */
    private int refreshOffset = 0;
    private int bodyOffset = 0;
    public boolean immersiveEnabled = false;

    /**
     * Target panel state, 0 or 1. The settle methods choose it, and it is passed to smoothScrollTo
     * when the slide animation ends; initRecyclerView also reads it for the list's first
     * scrollability.
     */
    int stateY = 0;

    /**
     * Its panelState and isPanelMostlyOpen decide the layout margins, whether pull-to-refresh is
     * allowed and which way a settle goes; a null controller here makes onCreateView throw.
     */
    private HomeTabView stateController;
    public MyLinearLayoutManager layoutManager;

    /**
     * Order matters: the views and both offsets must exist before smoothScrollTo applies the
     * panel's current ratio, and initRecyclerView needs refreshLayout and recyclerView already
     * found.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        activity = (SparrowActivity) getActivity();
        contentResolver = activity.getContentResolver();
        rootView = inflater.inflate(R.layout.fragement_recommend, null);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.test_recycler_view_frame);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.test_recycler_view);
        bodyWrapper = (FrameLayout) rootView.findViewById(R.id.fl_body_wrapper);


        refreshOffset = DensityUtils.dpToPx(getContext(), 54.0F);
        bodyOffset = DensityUtils.dpToPx(getContext(), 30.0F);
        immersiveEnabled = BrowserUtils.setTranslucentStatusBar(getActivity(), true);


        initRecyclerView();

        // Applies the panel's current ratio at once so margins and scrollability match it on first
        // display; for example panelState 1 gives zero margins and a scrollable list.
        smoothScrollTo(stateController.panelState, true);

        Logger.log("navigationState", " on create view");

        return rootView;
    }


    /**
     * Only logs visibility changes; no loading or pausing is tied to them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            Logger.log("navigationState", isVisibleToUser + "isVisibleToUser  resume ");
        } else {
            Logger.log("navigationState", isVisibleToUser + " isVisibleToUser  pause ");
        }

    }

    /**
     * The null check lets the panel call this before onCreateView has created recyclerView.
     */
    public void setRecyclerScrollable(boolean scrollable) {
        if (recyclerView != null)
            recyclerView.setScrollable(scrollable);
    }

    public boolean isRecyclerScrollable() {
        return recyclerView != null && recyclerView.isScrollable();
    }

    public MyRecyclerView getRecyclerView() {
        return recyclerView;
    }


    /**
     * Only stores the value; nothing moves until smoothScrollTo or a settle method runs.
     */
    @Override
    public void setStateY(int y) {
        this.stateY = y;
    }

    /**
     * Maps ratio linearly onto both top margins as offset times (1 - ratio), cast to int. With
     * bodyOffset 90 px and ratio 0.5, bodyWrapper gets 45; with ratio 1 both margins become 0. The
     * recursive flag is not read.
     */
    @Override

    public void smoothScrollTo(float ratio, boolean recursive) {
        if (bodyWrapper != null) {
            FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) bodyWrapper.getLayoutParams();
            layoutParams.topMargin = (int) (bodyOffset * (1 - ratio));
            bodyWrapper.setLayoutParams(layoutParams);

            FrameLayout.MarginLayoutParams refreshLayoutParams = (FrameLayout.MarginLayoutParams) refreshLayout.getLayoutParams();
            refreshLayoutParams.topMargin = (int) (refreshOffset * (1 - ratio));
            refreshLayout.setLayoutParams(refreshLayoutParams);

            Logger.log("channelmanager changeStateY ", ratio + " " + bodyOffset + " " + refreshOffset);
        }

        // The cast truncates, so only a ratio of at least 1 (and below 2) unlocks scrolling; 0.99
        // counts as not open and also resets the body tab layout's position.
        if ((int) ratio == 1) {
            setRecyclerScrollable(true);
        } else {
            if (activity != null && activity.getBrowserView() != null && activity.getBrowserView().getBodyTabLayout() != null)
                activity.getBrowserView().getBodyTabLayout().resetPosition();
            setRecyclerScrollable(false);
        }
    }

    /**
     * Sets the target back to closed without moving any view.
     */
    public void resetStateY() {
        stateY = 0;
    }


    /**
     * Settles refreshLayout after a drag stops between states. ratio measures how far the margin
     * is from closed: refreshOffset 162 and topMargin 81 give 0.5. A mostly open panel translates
     * the view up by its margin, ending at 0; otherwise it moves down to the full offset. The
     * translation only moves pixels, so at its end smoothScrollTo writes the matching margins from
     * stateY, and clearAnimation then drops the translation.
     */
    public void slideRefreshLayout(final ObjectFilter filter) {

        if (refreshLayout != null) {
            FrameLayout.MarginLayoutParams refreshLayoutParams = (FrameLayout.MarginLayoutParams) refreshLayout.getLayoutParams();
            float ratio = (refreshOffset - refreshLayoutParams.topMargin * 1f) / refreshOffset;
            int toY;
            if (stateController.isPanelMostlyOpen()) {
                stateY = 1;
                toY = -refreshLayoutParams.topMargin;
            } else {
                stateY = 0;
                toY = refreshOffset - refreshLayoutParams.topMargin;
            }


            // At ratio 0 or 1 the layout is already at rest, so no animation runs and filter gets
            // null at once.
            if (ratio > 0 && ratio < 1) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, toY);
                translateAnimation.setDuration(300);
                translateAnimation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        boolean flag = true;
                        // A true result from filter skips both the margin update and
                        // clearAnimation.
                        if (filter != null)
                            flag = !filter.accept(animation);
                        if (flag) {
                            smoothScrollTo(stateY, true);
                            refreshLayout.clearAnimation();
                        }
                    }
                });
                refreshLayout.startAnimation(translateAnimation);
            } else {
                if (filter != null)
                    filter.accept(null);
            }
        }
    }

    /**
     * True from the start of the body margin animation until its final frame; isScrolling reports
     * it.
     */
    private boolean animating = false;

    @Override
    public boolean isScrolling() {
        return animating;
    }

    /**
     * Animates bodyWrapper's real top margin over 300 ms, to 0 when the panel is mostly open and
     * otherwise to bodyOffset. Example: bodyOffset 90 and margin 30 give ratio 0.67, and if mostly
     * open toY is -30, so frames move the margin from 30 down to 0.
     */
    @Override
    public void setOnScrollListener(final ObjectFilter filter) {
        if (bodyWrapper != null) {
            final FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) bodyWrapper.getLayoutParams();
            float ratio = (bodyOffset - layoutParams.topMargin * 1f) / bodyOffset;
            int toY;
            if (stateController.isPanelMostlyOpen()) {
                stateY = 1;
                toY = -layoutParams.topMargin;
            } else {
                stateY = 0;
                toY = bodyOffset - layoutParams.topMargin;
            }


            if (ratio > 0 && ratio < 1) {
                // Captured before starting because each frame adds the animated value to the
                // starting margin; adding it to the current margin would stack the deltas.
                final int sourceY = layoutParams.topMargin;
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, toY);

                valueAnimator.setDuration(300);
                valueAnimator.setTarget(bodyWrapper);
                final int finalToY = toY;
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) bodyWrapper.getLayoutParams();
                        layoutParams.topMargin = sourceY + value;
                        bodyWrapper.setLayoutParams(layoutParams);

                        // ValueAnimator's last frame yields the end value, so this clears the flag
                        // exactly when the animation finishes.
                        if (value == finalToY) {
                            animating = false;
                        }
                    }
                });
                animating = true;
                valueAnimator.start();
            } else {
                if (filter != null)
                    filter.accept(null);
            }
        }
    }

    /**
     * Forwards the event to the fragment's root view; does nothing while getView returns null,
     * before the view is created or after it is destroyed.
     */
    public void dispatchTouchToContent(MotionEvent event) {
        View view = getView();
        if (view != null) {
            view.dispatchTouchEvent(event);
        }

    }

    /**
     * Only logs when the fragment is detached; it changes no state.
     */
    public void checkActivity() {
        if (getActivity() == null) {
            Logger.log("updateDigState", "getActivity null");
        }
    }

    /**
     * Wires the adapter, layout manager and both pull handlers, then schedules the first automatic
     * refresh.
     */
    private void initRecyclerView() {
        adapter = new RecyclerAdapter(getActivity(), newsItems, this);
        headerFooterAdapter = new RecyclerAdapterWithHF(adapter);
        layoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerFooterAdapter);


        // stateY is still 0 here unless setStateY ran earlier; smoothScrollTo, called right after
        // this in onCreateView, sets scrollability again from the panel's ratio.
        try {
            if (stateY == 1) {
                setRecyclerScrollable(true);
            } else {
                setRecyclerScrollable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the first load automatically 150 ms later; autoRefresh leads to onRefreshBegin
        // below.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 150);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            // Pulling to refresh is allowed only when panelState is exactly 1; then the default
            // handler's own check decides.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (stateController.panelState == 1)
                    return super.checkCanDoRefresh(frame, content, header);
                else
                    return false;
            }

            // Posts channelid 0, the current time and the user id. Both callbacks run on OkHttp's
            // thread, which is why UI work below is posted.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                String userId = AppPrefs.getUserId(activity);
                FormBody formBody = new FormBody.Builder().add("channelid", "0").add("time", String.valueOf(System.currentTimeMillis())).add("userid", userId).build();
                Request request = ApiClient.getInstance().newRequestBuilder().url("https://api.newsfeed.example/api/newslist.ashx").post(formBody).build();
                ApiClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        finishRefreshing(true);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject topObj = new JSONObject(response.body().string());
                            JSONArray array = topObj.getJSONArray("Data");
                            Logger.log("news_list_onRefreshBegin", "" + array.length());
                            // Three or fewer items count as no news and go to
                            // finishRefreshing(false); four or more clear the cache and grow the
                            // list.
                            if (array == null || array.length() <= 3) {
                                finishRefreshing(false);
                            } else {
                                // Starts the background cache clear before the new items are
                                // parsed; reportNewsItems writes them back to the cache
                                // afterwards.
                                clearNewsCacheAndRefresh();
                                // The array is walked from the end, and each item is inserted at
                                // index 0. This leaves the new items at the top in the same order
                                // the server sent them. They go into the list on the UI thread,
                                // where it is notified.
                                final List<NewsItem> items = new ArrayList<>();
                                // size is the last index: with 5 items it is 4, the loop runs i =
                                // 4 down to 0, and reportNewsItems later receives 5.
                                int size = array.length() - 1;
                                for (int i = size; i >= 0; i--) {
                                    JSONObject object = array.getJSONObject(i);
                                    NewsItem item = new NewsItem();
                                    item.setCtype(object.getString("ctype"));
                                    item.setImgType(object.getInt("imgtype"));
                                    // Any dtype value that is not a JSON integer becomes 0.
                                    if (object.get("dtype") instanceof Integer) {
                                        item.setDtype(object.getInt("dtype"));
                                    } else {
                                        item.setDtype(0);
                                    }

                                    item.setResource(object.getString("source"));
                                    item.setDate(object.getString("date"));
                                    item.setTitle(StringUtils.cleanTitle(object.getString("title")));
                                    item.setUrl(object.getString("url"));
                                    item.setDocid(object.getString("docid"));
                                    String url_imge_one = object.getString("img1");
                                    String url_imge_two = object.getString("img2");
                                    String url_imge_three = object.getString("img3");
                                    item.setUrl_imge_one(url_imge_one);
                                    item.setUrl_imge_two(url_imge_two);
                                    item.setUrl_imge_three(url_imge_three);
                                    items.add(0, item);

                                    // Set only while null, so the first item parsed, which is the
                                    // array's last (i = size), becomes the cursor; once a refresh
                                    // or load-more has set it, later refreshes leave it unchanged.
                                    if (lastDocId == null)
                                        lastDocId = object.getString("docid");
                                    if (lastDate == null)
                                        lastDate = object.getString("date");
                                }
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        newsItems.addAll(0, items);
                                        headerFooterAdapter.notifyDataSetChanged();
                                    }
                                });
                                // Type 0 makes the ad listener insert at index 2 instead of
                                // appending; its notifyListChanged is what ends the refresh
                                // spinner and re-enables load-more on this success path.
                                loadNextAd(0);
                                BrowserUtils.loadNativeAd(getActivity());
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted after the addAll runnable on the same queue, so
                                        // the new items are already in newsItems; the first size +
                                        // 1 entries are cached, one thread per item.
                                        reportNewsItems(size + 1);
                                    }
                                });

                            }


                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is treated like a network failure.
                            e.printStackTrace();
                            finishRefreshing(true);
                        }

                    }
                });

            }

        });


        // 加载更多事件监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            // Does nothing until a refresh has set both lastDate and lastDocId.
            @Override
            public void loadMore() {
                String userId = AppPrefs.getUserId(activity);
                Logger.log("news_list", lastDate + "/" + lastDocId);
                if (lastDate != null && lastDocId != null) {
                    // Unlike refresh, no time field is sent; lastdoctime and lastdocid mark where
                    // the previous page ended.
                    FormBody formBody = new FormBody.Builder().add("channelid", "0").add("userid", userId).add("lastdoctime", lastDate).add("lastdocid", lastDocId).build();
                    Request request = ApiClient.getInstance().newRequestBuilder().url("https://api.newsfeed.example/api/newslist.ashx").post(formBody).build();
                    ApiClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            finishRefreshing(true);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                JSONObject topObj = new JSONObject(response.body().string());
                                JSONArray array = topObj.getJSONArray("Data");
                                Logger.log("news_list_setOnLoadMoreListener", "" + array.length());
                                // Unlike refresh, items are appended in server order, on the UI
                                // thread. The cursor moves to the last item received, so the next
                                // page continues from there.
                                if (array != null && array.length() > 3) {
                                    final List<NewsItem> items = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        NewsItem item = new NewsItem();
                                        item.setCtype(object.getString("ctype"));
                                        item.setImgType(object.getInt("imgtype"));
                                        if (object.get("dtype") instanceof Integer) {
                                            item.setDtype(object.getInt("dtype"));
                                        } else {
                                            item.setDtype(0);
                                        }
                                        item.setResource(object.getString("source"));
                                        item.setDate(object.getString("date"));
                                        item.setTitle(StringUtils.cleanTitle(object.getString("title")));
                                        item.setUrl(object.getString("url"));
                                        item.setDocid(object.getString("docid"));
                                        String url_imge_one = object.getString("img1");
                                        String url_imge_two = object.getString("img2");
                                        String url_imge_three = object.getString("img3");

                                        item.setUrl_imge_one(url_imge_one);
                                        item.setUrl_imge_two(url_imge_two);
                                        item.setUrl_imge_three(url_imge_three);

                                        items.add(item);
                                        lastDocId = object.getString("docid");
                                        lastDate = object.getString("date");
                                    }
                                    BrowserUtils.loadNativeAd(getActivity());
                                    // Type 1 appends the ad after the list instead of inserting it
                                    // at index 2.
                                    loadNextAd(1);

                                    // 更新数据源，依据结果
                                    recyclerView.post(new Runnable() {
                                        // loadMoreComplete(true) ends the footer's loading state,
                                        // and pageCount counts this page.
                                        @Override
                                        public void run() {
                                            newsItems.addAll(items);
                                            headerFooterAdapter.notifyDataSetChanged();
                                        refreshLayout.loadMoreComplete(true);
                                        refreshLayout.setLoadMoreEnable(true);

                                        pageCount++;
                                        }
                                    });
                                } else {
                                    // A short page (three or fewer items) ends the same way as an
                                    // empty refresh, which also turns load-more off.
                                    finishRefreshing(false);
                                }

                            } catch (Exception e) {
                                // Any exception while parsing, not only JSONException, counts as a
                                // network error here.
                                e.printStackTrace();
                                finishRefreshing(true);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Ends a refresh that brought no items, either because the network failed or because there was
     * no news. On the first such call only, up to ten cached news items are shown instead, so the
     * list is not empty. Load-more stays off until a later successful load.
     */
    private void finishRefreshing(final boolean hasNetworkError) {
        // Called from OkHttp callback threads, so every view and list change is posted to the UI
        // thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (firstStart) {
                    Logger.log("news_list", "isFirstStart" + firstStart);
                    loadCachedNews();
                    firstStart = false;
                }
                if (refreshLayout != null) {
                    headerFooterAdapter.notifyDataSetChanged();
                    refreshLayout.refreshComplete();
                    refreshLayout.setLoadMoreEnable(false);
                    // true shows the network toast; false shows ToastHelper's no-news toast.
                    if (hasNetworkError)
                        Toast.makeText(getActivity(), "网络情况不佳,请您检查网络情况", Toast.LENGTH_SHORT).show();
                    else
                        ToastHelper.showNoNewsToast(getContext());
                }
            }
        });


    }

    /**
     * Synchronized on the fragment. It reads indexes 0 to size - 1, so size must not exceed
     * newsItems.size(), or get throws IndexOutOfBoundsException.
     */
    private synchronized void reportNewsItems(int size) {

        for (int i = 0; i < size; i++) {
            NewsItem newsItem = newsItems.get(i);
            startNewsTask(newsItem.getTitle(), newsItem.getUrl(), newsItem.getResource(), newsItem.getCtype(), newsItem.getDtype(), newsItem.getImgType(), newsItem.getDate(), newsItem.getUrl_imge_one(), newsItem.getUrl_imge_two(), newsItem.getUrl_imge_three());
        }
    }

    /**
     * Appends cached rows after whatever newsItems already holds and leaves notification to the
     * caller; it changes nothing when detached or when the provider returns no cursor.
     */
    private void loadCachedNews() {
        if (getActivity() == null)
            return;
        Cursor newsCursor = BookmarksProviderWrapper.getCachedNews(getActivity().getContentResolver());
        if (newsCursor != null) {
            int i = 0;
            while (newsCursor.moveToNext()) {
                NewsItem newsItem = new NewsItem();
                newsItem.setTitle(newsCursor.getString(newsCursor.getColumnIndex("title")));
                newsItem.setUrl(newsCursor.getString(newsCursor.getColumnIndex("url")));
                newsItem.setDtype(newsCursor.getInt(newsCursor.getColumnIndex("dtype")));
                newsItem.setCtype(newsCursor.getString(newsCursor.getColumnIndex("ctype")));
                newsItem.setImgType(newsCursor.getInt(newsCursor.getColumnIndex("imgtype")));
                newsItem.setResource(newsCursor.getString(newsCursor.getColumnIndex("source")));
                newsItem.setDate(newsCursor.getString(newsCursor.getColumnIndex("date")));
                newsItem.setUrl_imge_one(newsCursor.getString(newsCursor.getColumnIndex("img1")));
                newsItem.setUrl_imge_two(newsCursor.getString(newsCursor.getColumnIndex("img2")));
                newsItem.setUrl_imge_three(newsCursor.getString(newsCursor.getColumnIndex("img3")));
                newsItems.add(newsItem);
                i++;
                // The loop breaks after the tenth row, so at most 10 news items are added.
                if (i > 9) {
                    break;
                }
            }
            newsCursor.close();
        }
    }

    /**
     * Hands the item's URL to stateController.loadUrl, with the three flags passed through
     * unchanged.
     */
    public void openNewsItem(NewsItem newsItem) {
        stateController.loadUrl(newsItem.getUrl(), false, true, false);
    }


    /**
     * Items with a null or empty URL are skipped; otherwise each call starts one new thread
     * running NewsCacheTask with all the item fields.
     */
    public void startNewsTask(String title, String url, String resource, String ctype, int dType, int imageType, String date, String url_image_one, String url_image_two, String url_image_three) {
        if (url == null || url.length() <= 0) {
            return;
        }
        new Thread(new NewsCacheTask(getActivity(), title, url, resource, ctype, dType, imageType, date, url_image_one, url_image_two, url_image_three)).start();
    }

    /**
     * Only logs stateY; no reload happens on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.log("navigationState", "onResume stateY " + stateY);
    }

    /**
     * Only logs stateY; no loading is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.log("navigationState", " onPause stateY " + stateY);
    }

    /**
     * The constructor itself starts the thread, so creating an instance is enough to clear
     * the news cache in the background.
     */
    private class NewsCacheClearTask implements Runnable {

        public NewsCacheClearTask() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            BookmarksProviderWrapper.clearCachedNews(contentResolver);
        }

    }

    private void startNewsCacheClear() {
        new NewsCacheClearTask();
    }

    /**
     * Only starts the background clear; the caller in onRefreshBegin fills the list itself.
     */
    public void clearNewsCacheAndRefresh() {
        startNewsCacheClear();
    }

    /**
     * r is uniform in 0 to 99, so gdtAdRate acts as a percentage. With a rate of 30, values 0 to
     * 29 (30%) pick the GDT ad, and the rest pick the Valvorix ad.
     */
    private void loadNextAd(final int type) {
        // A rate of 0 never picks the GDT ad, and a rate of 100 or more always does.
        Random random = new Random();
        int r = random.nextInt(100);
        Logger.log("load_news_list", " r " + r + " gdt rate " + BrowserApp.gdtAdRate);
        if (r >= BrowserApp.gdtAdRate) {
            loadValvorixAd(type);
        } else {
            loadGdtAd(type);
        }
    }

    private void loadGdtAd(final int type) {
        // Requests an ad as wide as the screen and 300 tall.
        com.qq.e.ads.nativ.ADSize adSize = new com.qq.e.ads.nativ.ADSize(DeviceUtils.getScreenWidth(getActivity()), 300);
        NativeExpressAD adManager = new NativeExpressAD(getActivity(), adSize, "YOUR_GDT_PLACEMENT_ID", new AbstractNativeExpressAdListener() {
            @Override
            public void onADLoaded(List<NativeExpressADItem> nativeExpressADItems) {
                super.onADLoaded(nativeExpressADItems);
                Logger.log("load_news_list", " gdt onADLoaded " + nativeExpressADItems.size());
                if (nativeExpressADItems != null && nativeExpressADItems.size() > 0) {
                    NativeExpressADItem nativeExpressADItem = nativeExpressADItems.get(0);
                    NewsItem gdtAdItem = new NewsItem();
                    gdtAdItem.setNativeExpressADItem(nativeExpressADItem);
                    gdtAdItem.setCtype("6");
                    gdtAdItem.setDate("0");
                    gdtAdItem.setImgType(0);
                    // After a refresh (type 0) the ad becomes the third row only if the list
                    // already holds more than three items; otherwise it is dropped. The list
                    // changes here directly in the SDK callback, without posting.
                    if (type == 0) {
                        if (newsItems.size() > 3)
                            newsItems.add(2, gdtAdItem);
                    } else {
                        Logger.log("news_list_type=1", "" + newsItems.size());
                        newsItems.add(gdtAdItem);
                    }
                }

                // Called whether or not an ad was added, so the refresh or load-more state always
                // closes.
                notifyListChanged();
            }

            @Override
            public void onADLoadFail(int errorCode) {
                super.onADLoadFail(errorCode);
                Logger.log("load_news_list", " gdt onADLoadFail i " + errorCode);
                notifyListChanged();
            }


            @Override
            public void onNoAD(int errorCode) {
                super.onNoAD(errorCode);
                Logger.log("load_news_list", " gdt onNoAD i " + errorCode);
                notifyListChanged();
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                super.onADClosed(adView);
                // The closed view's tag must hold an Integer row index; the row at that index is
                // removed, so the tag must still match the ad's current position.
                int position = (int) adView.getTag();
                Logger.log("load_news_list", " gdt onADClosed position " + position);
                newsItems.remove(position);
                notifyListChanged();
            }
        });
        adManager.loadAD();
    }

    private void loadValvorixAd(final int type) {
        // The placement id comes from user prefs, with the built-in value when the key is absent.
        // Channel "0" is set for this request and reset to null in each callback.
        String adpid = AppPrefs.getUserPrefs(getActivity()).getString("adpid", "YOUR_AD_PLACEMENT_ID");
        SdkContext.setChannel("0");
        NativeAD adManager = new NativeAD(getActivity(), adpid, new AbstractNativeAdListener() {
            @Override
            public void onADLoaded(List<AdItem> adItems) {
                SdkContext.setChannel(null);
                Logger.log("load_news_list", " onADLoaded " + adItems.size());
                if (adItems != null && adItems.size() > 0) {
                    AdItem adItem = adItems.get(0);
                    // 0 means an unsupported layout: the ad is dropped, but the list is still
                    // notified below.
                    int adLayoutType = classifyAdType(adItem);
                    if (adLayoutType != 0) {
                        NewsItem newsItem = new NewsItem();
                        newsItem.setAdItem(adItem);
                        if (!StringUtils.isEmpty(adItem.getTitle()))
                            newsItem.setTitle(adItem.getTitle());
                        else if (!StringUtils.isEmpty(adItem.getText()))
                            newsItem.setTitle(adItem.getText());
                        else
                            newsItem.setTitle("新闻快递 - 赚钱有道，收入可靠！");
                        newsItem.setCtype("1");
                        // 101 and 201 are both single-image rows (dtype 1) that differ only in
                        // imgType 0 or 1; 301 reads three URLs from getAurl, so that array must
                        // hold at least three.
                        if (adLayoutType == 101) {
                            newsItem.setDtype(1);
                            newsItem.setImgType(0);
                            newsItem.setUrl_imge_one(adItem.getAurl()[0]);
                        } else if (adLayoutType == 201) {
                            newsItem.setDtype(1);
                            newsItem.setImgType(1);
                            newsItem.setUrl_imge_one(adItem.getAurl()[0]);
                        } else if (adLayoutType == 301) {
                            newsItem.setDtype(3);
                            newsItem.setUrl_imge_one(adItem.getAurl()[0]);
                            newsItem.setUrl_imge_two(adItem.getAurl()[1]);
                            newsItem.setUrl_imge_three(adItem.getAurl()[2]);
                        }
                        newsItem.setUrl(adItem.getcUrl());

                        // Placement works the same as for GDT ads: third row after a refresh,
                        // appended after load-more; on the UI thread, before the list is notified.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (type == 0) {
                                    if (newsItems.size() > 3)
                                        newsItems.add(2, newsItem);
                                } else {
                                    Logger.log("news_list_type=1", "" + newsItems.size());
                                    newsItems.add(newsItem);
                                }
                            }
                        });
                    }
                }

                notifyListChanged();
            }

            @Override
            public void onADLoadFail(int errorCode) {
                SdkContext.setChannel(null);

                notifyListChanged();
                Logger.log("load_news_list", " onADLoadFail error code " + errorCode);
            }


            @Override
            public void onNoAD(int errorCode) {
                SdkContext.setChannel(null);

                notifyListChanged();
                Logger.log("load_news_list", " onNoAD onNoAD i " + errorCode);
            }
        });
        adManager.loadAD();
    }

    /**
     * On the success path this ends the refresh spinner and re-enables load-more. Every ad
     * callback calls it, so one ad request leads to one call, plus one more if a GDT ad is later
     * closed.
     */
    private void notifyListChanged() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                pageCount++;
                headerFooterAdapter.notifyDataSetChanged();

                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(true);
            }
        });
    }

    /**
     * stype 301 is checked first, then the 201 group before the 101 group, so values in both
     * groups (921, 923, 928) map to 201. For example 921 gives 201, 911 gives 101, and an unlisted
     * value gives 0.
     */
    private int classifyAdType(AdItem adItem) {
        int type101[] = new int[]{101, 911, 914, 917, 921, 923, 928, 930};
        int type201[] = new int[]{201, 202, 912, 913, 918, 919, 920, 921, 922, 923, 928, 931, 934, 935, 936, 937};
        int stype = adItem.getStype();
        if (stype == 301) {
            return 301;
        }
        for (int i = 0; i < type201.length; i++) {
            if (type201[i] == stype) {
                return 201;
            }
        }
        for (int i = 0; i < type101.length; i++) {
            if (type101[i] == stype) {
                return 101;
            }
        }
        return 0;
    }


    /**
     * Must run before onCreateView, which reads stateController.panelState.
     */
    public void setStateController(HomeTabView stateController) {
        this.stateController = stateController;
    }

    public HomeTabView getStateController() {
        return stateController;
    }
}
