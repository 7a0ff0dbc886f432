/*
 * Runs the home tab: a search bar, a pager of news channel fragments with the recommend list
 * first, a web view for visited pages, and a bridged web page for managing channels. At build time
 * the saved channels are read from the bookmarks provider, then the server channel list is fetched
 * asynchronously. Once that fetch ends, the activity's handler is sent MSG_CREATE_CHANNEL_TABS,
 * and createFragments builds the pages from ChannelManager's local lists. While the native pager
 * shows at full height, dispatchTouchEvent tracks vertical drags to collapse the search bar
 * through smoothScrollTo, and on release setOnScrollListener snaps it to either end. panelState
 * holds which end it is at, and currentTrace records whether the pager or the web view is current.
 * loadUrl, goBack, goForward and goHome switch between the pager and the web view, and each ends
 * by refreshing the bottom bar buttons.
 */
package com.zentenor.xwkd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.bridge.ChannelBridge;
import com.zentenor.xwkd.components.CustomWebView;
import com.zentenor.xwkd.fragments.BodyMainChildrenFragments.BodyMainTabFragment;
import com.zentenor.xwkd.fragments.BodyMainChildrenFragments.RecommendFragment;
import com.zentenor.xwkd.model.adapters.MyFragmentViewPagerAdapter;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.model.bean.ViewTrace;
import com.zentenor.xwkd.model.items.ChannelItem;
import com.zentenor.xwkd.model.items.ChannelManager;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;
import com.zentenor.xwkd.tasks.DownloadTask;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.AppStateUtil;
import com.zentenor.xwkd.util.BrowserUtils;
import com.zentenor.xwkd.util.DensityUtils;
import com.zentenor.xwkd.util.FileDownloader;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabView extends RelativeLayout implements PlayerCallback, ScrollableView {
    public static final String VIEW_ID_WEB_SUB = "WEB_VIEW_SUB";
    public static final String VIEW_ID_NATIVE = "NATIVE_VIEW";
    public static final int CONTEXT_MENU_OPEN = 503;
    public static final int CONTEXT_MENU_DOWNLOAD = 505;
    public static final int CONTEXT_MENU_COPY_IMAGE_URL = 506;
    /**
     * The pager's first page. Replayed taps and collapse offsets go to it, and createFragments
     * always puts it at index 0.
     */
    private RecommendFragment recommendFragment;
    /**
     * Tells which surface is current: its view id is VIEW_ID_NATIVE for the channel pager or
     * VIEW_ID_WEB_SUB for the web view. It is null until setCurrView runs, and dispatchTouchEvent,
     * goHome and expandPanel read it without a check, so it must be set before the first touch.
     */
    private ViewTrace currentTrace;
    private FragmentManager fragmentManager;
    private MyFragmentViewPagerAdapter pagerAdapter;
    private SparrowActivity activity;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    /**
     * Pixel thresholds from initView. A move must exceed one of them before dispatchTouchEvent
     * picks a drag axis.
     */
    private int horizontalSlop = 0;
    private int verticalSlop = 0;
    // 0: not decided yet, 1: horizontal drag, 2: vertical drag
    private int gestureAxis = 0;
    /**
     * 0 while the search bar is treated as full height, 1 once it has collapsed to title height.
     * setOnScrollListener, showFirstTab and setStateY write it. Touch dispatch, goHome,
     * showNativeView and loadUrl read it to decide whether the tab strip and channel button take
     * input.
     */
    public int panelState = 0;
    public boolean firstFromHome = true;
    /**
     * True only while the snap animator from setOnScrollListener runs. isScrolling reports it, and
     * goHome and loadUrl ignore calls while it is set.
     */
    private boolean animating = false;
    /**
     * Top margin plus measured height of moreTabLayout, set after the first layout. A replayed
     * tap's y is shifted up by this amount.
     */
    private int topOffset = 0;
    private List<String> channelNames = new ArrayList<>();
    /**
     * Set by showAssistView when the helper popup opens and cleared by hideSoftInput; reported by
     * getSoftInputState.
     */
    private boolean softInputShown = true;
    private String logTag = "myevent";
    /**
     * Coordinates of the last ACTION_DOWN. They are the reference point for both slop checks and
     * drag offsets.
     */
    private float downY = 0.0f;
    private float downX = 0.0f;
    /**
     * Holds every child view. initView creates and binds it before any other step touches a child
     * view.
     */
    public BrowserViewHolder viewHolder;
    /**
     * Recommend fragment at index 0, then one BodyMainTabFragment per local channel.
     * createFragments clears and refills it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Rows from this table become tabs. The table behind SELECT_CHANNEL_URI holds the full list,
     * and its rows not already local become selectable channels.
     */
    private static final Uri LOCAL_CHANNEL_URI = Uri.parse("content://com.zentenor.xwkd.provider.Bookmaks/channellocal");
    private static final Uri SELECT_CHANNEL_URI = Uri.parse("content://com.zentenor.xwkd.provider.Bookmaks/channelall");
    // the app's own https pages, the only ones the channel page's bridge is open to
    private static final String APP_PAGES = "https://api.newsapp.example/";
    /**
     * Set by getLocalChannelName from ChannelManager's local id count. getSelectChannelName and
     * the server response both branch on it to keep or replace the saved local choices.
     */
    private boolean hasLocalChannels = false;
    private boolean hasSelectChannels = false;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Kept index-aligned with ChannelManager's local and select lists as long as they are filled
     * through addLocalChannel and addSelectChannel.
     */
    public List<ChannelItem> localChannelItems = new ArrayList<>();
    public List<ChannelItem> selectChannelItems = new ArrayList<>();

    /**
     * The context must be a SparrowActivity, because initView casts it and would throw
     * ClassCastException otherwise. Both shorter constructors chain to the three-argument one, so
     * initView runs exactly once.
     */
    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HomeTabView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    /**
     * The layout is inflated and the holder bound first, because every later step reaches child
     * views through viewHolder. initFragments then reads the providers and starts the server
     * request before the listeners are attached.
     */
    private void initView(Context context) {
        this.activity = (SparrowActivity) context;
        // The horizontal threshold is half the vertical one, so a sideways move claims the gesture
        // sooner than a vertical one.
        this.horizontalSlop = DensityUtils.dpToPx(context, 5.0f);
        this.verticalSlop = DensityUtils.dpToPx(context, 10.0f);
        addView(LayoutInflater.from(context).inflate(R.layout.tab_view_content, null));
        this.viewHolder = new BrowserViewHolder(this);
        this.viewHolder.bindViews();
        initFragments();
        setupSearchFocus();
        setupChannelButton();
        setupWebView(this.viewHolder.channelWebView, this.activity);
        // Posted so it runs after the first layout pass, when moreTabLayout has a measured height.
        // Read earlier, the measured height would still be zero. For example, a top margin of 40
        // px and a height of 120 px give a topOffset of 160.
        post(new Runnable() {
            @Override
            public void run() {
                MarginLayoutParams margin = (MarginLayoutParams) HomeTabView.this.viewHolder.moreTabLayout.getLayoutParams();
                HomeTabView.this.topOffset = margin.topMargin + HomeTabView.this.viewHolder.moreTabLayout.getMeasuredHeight();
                Log.i(HomeTabView.this.logTag, "init: top " + HomeTabView.this.topOffset + " " + margin.topMargin + " " + HomeTabView.this.viewHolder.moreTabLayout.getMeasuredHeight());
            }
        });
    }

    /**
     * Loads the channel-management page into the bridged channelWebView, shows it, and shows the
     * channel title in the search bar. createFragments hides both again when the tabs are rebuilt.
     * Clicks only land while setChannelButtonEnabled has the layout enabled.
     */
    private void setupChannelButton() {
        this.viewHolder.channelManagerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeTabView.this.viewHolder.channelWebView.loadUrl("https://api.newsapp.example/task/channelManage/index.html");
                HomeTabView.this.viewHolder.channelWebView.setVisibility(View.VISIBLE);
                HomeTabView.this.viewHolder.searchView.setChannelTitleVisitable(true);
            }
        });
    }

    /**
     * Wires a WebView to a restricted client, a chrome client and the ChannelBridge under the name
     * "android". The channel-management web view gets this setup, so navigation inside it stays
     * within APP_PAGES.
     */
    public void setupWebView(final WebView webView, Context context) {
        this.webViewClient = new WebViewClient() {

            // Returning true for every URL stops the WebView from navigating by itself. Only URLs
            // under APP_PAGES are loaded explicitly, so a link anywhere else does nothing. For
            // example, a link to a page below the APP_PAGES prefix loads, while a link to another
            // host is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links that leave the app's own pages are not followed in the bridged view
                if (url.startsWith(APP_PAGES)) {
                    view.loadUrl(url);
                }
                return true;
            }
        };
        this.webChromeClient = new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean updateUrl, Message resultMsg) {
                // ask the page for the link that opened the window and load it in place, if it is
                // one of the app's own pages
                Message hrefMsg = view.getHandler().obtainMessage();
                // The href is read from the message data right after this request. It is loaded in
                // place only when it starts with APP_PAGES, and a null href loads nothing.
                webView.requestFocusNodeHref(hrefMsg);
                String href = hrefMsg.getData().getString("url");
                if (href != null && href.startsWith(APP_PAGES)) {
                    webView.loadUrl(href);
                }
                // The base WebChromeClient returns false here, so no new window is ever created.
                return super.onCreateWindow(view, isDialog, updateUrl, resultMsg);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebViewClient(this.webViewClient);
        webView.setWebChromeClient(this.webChromeClient);
        BrowserUtils.setupWebView(webView, context);
        // The background is cleared to transparent, then the load_noun drawable is set as the
        // background behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(R.drawable.load_noun);
        ChannelBridge channelBridge = new ChannelBridge(this);
        // Removing any existing "android" interface first means that running this again on the
        // same view leaves one bridge, tied to this instance.
        webView.removeJavascriptInterface("android");
        webView.addJavascriptInterface(channelBridge, "android");
    }

    /**
     * While the search field has focus, the input assist view replaces the main body. Losing focus
     * swaps them back and logs the pager, web view and slide panel states for debugging.
     */
    private void setupSearchFocus() {
        this.viewHolder.searchView.setFocusedChangedListener(new BrowserSearchView.FocusChangedListener() {
            @Override
            public void onFocusChanged(View v, boolean focused) {
                if (focused) {
                    HomeTabView.this.viewHolder.inputAssistView.setVisibility(View.VISIBLE);
                    HomeTabView.this.viewHolder.mainBodyView.setVisibility(View.GONE);
                    return;
                }
                HomeTabView.this.viewHolder.inputAssistView.setVisibility(View.GONE);
                Logger.debug("search", (HomeTabView.this.viewHolder.viewPager.getVisibility() == View.VISIBLE) + "/" + (HomeTabView.this.viewHolder.webView.getVisibility() == View.GONE) + "/" + HomeTabView.this.activity.getSlidePanel().isShowing());
                HomeTabView.this.viewHolder.mainBodyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Events pass straight through when the bar is collapsed, the web view is current, or the
     * search field is being edited. Otherwise the gesture is tracked by hand to collapse the
     * search bar. Every path ends in super.dispatchTouchEvent, so children still get every event.
     * The method only toggles which children may act on them and resizes the bar itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.panelState == 1 || !this.currentTrace.getViewId().equals(VIEW_ID_NATIVE) || this.viewHolder.searchView.isEditFocused()) {
            this.viewHolder.viewPager.setStopDispatchTouchEvent(false);
            // While the page progress layout shows, the tab strip and channel button stay locked
            // even in pass-through mode. Otherwise both are released.
            if (this.viewHolder.progressWebLayout.getVisibility() == View.VISIBLE) {
                this.viewHolder.tabStrip.setStopDispatch(true);
                setChannelButtonEnabled(false, -1);
            } else {
                this.viewHolder.tabStrip.setStopDispatch(false);
                setChannelButtonEnabled(true, 0);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                // The axis is reset and the pager, tab strip and channel button are blocked, so
                // nothing below reacts before the gesture is classified.
                case MotionEvent.ACTION_DOWN:
                    Log.i(this.logTag, "dispatchTouchEvent: down action_index  index " + ev.getActionIndex() + " per_xy " + this.gestureAxis);
                    this.downX = ev.getX();
                    this.downY = ev.getY();
                    this.gestureAxis = 0;
                    this.viewHolder.viewPager.setStopDispatchTouchEvent(true);
                    this.viewHolder.tabStrip.setStopDispatch(true);
                    setChannelButtonEnabled(false, 1);
                    Log.i(this.logTag, "dispatchTouchEvent: down  last_x " + this.downX + " last_y " + this.downY);
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i(this.logTag, "dispatchTouchEvent: up  index " + ev.getActionIndex());
                    float c_x = ev.getX();
                    float c_y = ev.getY();
                    Log.i(this.logTag, "dispatchTouchEvent: up " + ev.getActionIndex() + " c_x " + c_x + " c_y " + c_y + " per_xy " + this.gestureAxis + " raw x " + ev.getRawX() + " y " + ev.getRawY() + " top " + this.topOffset);
                    // gestureAxis still 0 means neither threshold was passed, so the release
                    // counts as a tap. Its y is moved into the list's coordinates by topOffset.
                    // For example, a tap at y 700 with topOffset 160 reaches the recommend content
                    // at y 540. Taps within the search bar's initial height are not replayed.
                    if (this.gestureAxis == 0 && c_y > this.viewHolder.searchView.getHeightInit()) {
                        // a tap below the search bar is replayed to the recommend list as a down/up pair
                        MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, ev.getX(), ev.getY() - this.topOffset, 0);
                        this.recommendFragment.dispatchTouchToContent(downEvent);
                        MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, ev.getX(), ev.getY() - this.topOffset, 0);
                        this.recommendFragment.dispatchTouchToContent(upEvent);
                    }
                    // This holds only for a finished vertical drag while panelState is 0. It snaps
                    // the bar to the nearer end. The search bar's callback then releases its touch
                    // interception, which the drag turned on. The recommend fragment is also given
                    // slideRefreshLayout(null) and a listener that does nothing.
                    if (!(this.gestureAxis != 2 || this.panelState != 0)) {
                        setOnScrollListener(new ObjectFilter() {
                            @Override
                            public boolean accept(Object object) {
                                return false;
                            }
                        });
                        this.viewHolder.searchView.setOnScrollListener(new ObjectFilter() {
                            @Override
                            public boolean accept(Object object) {
                                HomeTabView.this.viewHolder.searchView.setInterceptTouchEvent(false);
                                return false;
                            }
                        });
                        if (this.recommendFragment != null) {
                            this.recommendFragment.slideRefreshLayout(null);
                            this.recommendFragment.setOnScrollListener(new ObjectFilter() {
                                @Override
                                public boolean accept(Object object) {
                                    return false;
                                }
                            });
                            break;
                        }
                    }
                    break;
                // The blocks are re-applied on every move, so a child cannot reclaim the gesture
                // partway through.
                case MotionEvent.ACTION_MOVE:
                    Log.i(this.logTag, "dispatchTouchEvent: move1 action_index  index " + ev.getActionIndex() + " per_xy " + this.gestureAxis);
                    this.viewHolder.viewPager.setStopDispatchTouchEvent(true);
                    this.viewHolder.tabStrip.setStopDispatch(true);
                    setChannelButtonEnabled(false, 2);
                    float move_x = ev.getX();
                    float move_y = ev.getY();
                    Log.i(this.logTag, "dispatchTouchEvent: move2 action_index  per_xy " + this.gestureAxis + " c_x " + move_x + " c_y " + move_y);
                    // Horizontal is tested first, so a diagonal move past both thresholds counts
                    // as horizontal. For example, with thresholds of 15 and 30 px, dx 20 and dy 40
                    // give axis 1. The axis holds until the next ACTION_DOWN, and a horizontal
                    // drag gets no further handling here while the pager stays blocked.
                    if (this.gestureAxis == 0) {
                        if (Math.abs(move_x - this.downX) > this.horizontalSlop) {
                            this.gestureAxis = 1;
                        } else if (Math.abs(move_y - this.downY) > this.verticalSlop) {
                            this.gestureAxis = 2;
                        }
                        Log.i(this.logTag, "dispatchTouchEvent: move3 per_xy " + this.gestureAxis);
                        break;
                    } else if (this.gestureAxis == 2) {
                        // The search bar intercepts touches while the drag resizes it. The snap
                        // callback set on release turns this off again.
                        this.viewHolder.searchView.setInterceptTouchEvent(true);
                        float offset;
                        Log.i(this.logTag, "dispatchTouchEvent: move4 startY " + this.panelState);
                        int searchHeight = this.viewHolder.searchView.getHeightInit();
                        int reserveHeight = this.viewHolder.searchView.getHeightTitleInit();
                        float collapseRatio;
                        // drag distance clamped to the collapsible height, as a 0..1 collapse ratio
                        if (this.panelState == 0) {
                            offset = this.downY - move_y;
                            if (offset < 0.0f) {
                                offset = 0.0f;
                            } else if (offset > searchHeight - reserveHeight) {
                                offset = searchHeight - reserveHeight;
                            }
                            collapseRatio = offset / (searchHeight - reserveHeight);
                        } else {
                            offset = move_y - this.downY;
                            if (offset < 0.0f) {
                                offset = 0.0f;
                            } else if (offset > searchHeight - reserveHeight) {
                                offset = searchHeight - reserveHeight;
                            }
                            collapseRatio = 1.0f - (offset / (searchHeight - reserveHeight));
                        }
                        Logger.debug("myevent", " " + searchHeight + "/" + reserveHeight + " offset " + collapseRatio);
                        // Passing force false means the bar's height only changes while panelState
                        // is not 1. The search view and recommend fragment always get the ratio.
                        smoothScrollTo(collapseRatio, false);
                        break;
                    }
                    break;
                // A cancel is only logged and does not snap. The bar keeps any partial height
                // until setOnScrollListener next runs.
                case MotionEvent.ACTION_CANCEL:
                    Log.i(this.logTag, "dispatchTouchEvent: cancel ");
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Only logs, then keeps the default interception of RelativeLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i(this.logTag, "onInterceptTouchEvent: tab ");
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only logs, then keeps the default touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.i(this.logTag, "onTouchEvent: tab ");
        return super.onTouchEvent(ev);
    }

    /**
     * Lets a collaborator overwrite panelState directly. Unlike setOnScrollListener, it leaves the
     * tab strip, pager and channel button as they are.
     */
    @Override
    public void setStateY(int y) {
        this.panelState = y;
    }

    /**
     * offset 0 means full height and 1 means title height. Height = heightInit - (heightInit -
     * titleInit) * offset, so 300 and 100 with offset 0.25 give 250. The search view and recommend
     * fragment are always told. This view's own height change is skipped while collapsed, unless
     * force is set.
     */
    @Override
    public void smoothScrollTo(float offset, boolean force) {
        this.viewHolder.searchView.smoothScrollTo(offset, force);
        this.recommendFragment.smoothScrollTo(offset, force);
        if (force || this.panelState != 1) {
            Logger.debug(this.logTag, "force " + force + " stateY " + this.panelState);
            ViewGroup.LayoutParams params = this.viewHolder.searchView.getLayoutParams();
            int heightInit = this.viewHolder.searchView.getHeightInit();
            int height = (int) (heightInit - (heightInit - this.viewHolder.searchView.getHeightTitleInit()) * offset);
            params.height = height;
            this.viewHolder.searchView.setLayoutParams(params);
        }
    }

    /**
     * Snaps the search bar to whichever end is nearer, updates panelState and the input locks, and
     * reports completion through listener.accept. The listener gets the animator, or null when no
     * animation was needed.
     */
    @Override
    public void setOnScrollListener(final ObjectFilter listener) {
        int searchHeight = this.viewHolder.searchView.getHeightInit();
        int reserveHeight = this.viewHolder.searchView.getHeightTitleInit();
        ViewGroup.LayoutParams params = this.viewHolder.searchView.getLayoutParams();
        // This is the collapsed fraction of the current height. With 300 and 100, a height of 180
        // gives 1 - 80/200 = 0.6.
        float percent = 1.0f - ((1.0f * (params.height - reserveHeight)) / (searchHeight - reserveHeight));
        int end;
        // panelState is assigned before any animation starts, so readers see the target state at
        // once. From 180 px this branch sets end to -80, and the bar shrinks to 100. From 260 px
        // (fraction 0.2) end is 40, and the bar grows to 300.
        if (isPanelMostlyOpen()) {
            end = -(params.height - reserveHeight);
            this.panelState = 1;
            this.viewHolder.viewPager.setStopDispatchTouchEvent(false);
            this.viewHolder.tabStrip.setStopDispatch(false);
            setChannelButtonEnabled(true, 3);
        } else {
            this.panelState = 0;
            end = searchHeight - params.height;
            this.viewHolder.tabStrip.setStopDispatch(true);
            setChannelButtonEnabled(false, 4);
        }
        // When the height already sits at either end, or outside the range, nothing animates and
        // the listener is called at once with null.
        if (!(percent > 0.0f && percent < 1.0f)) {
            if (listener != null) {
                listener.accept(null);
            }
        } else {
            // The animator counts from 0 to end, and each frame adds the value to the height
            // captured here. end is negative when collapsing.
            final int start = params.height;
            final int finalEnd = end;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, end);
            valueAnimator.setDuration(300);
            valueAnimator.setTarget(this.viewHolder.searchView);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = HomeTabView.this.viewHolder.searchView.getLayoutParams();
                    layoutParams.height = start + currentValue;
                    HomeTabView.this.viewHolder.searchView.setLayoutParams(layoutParams);
                    // The final frame's value equals end, which marks completion. That clears
                    // animating and hands the animator to the listener.
                    if (currentValue == finalEnd) {
                        HomeTabView.this.animating = false;
                        if (listener != null) {
                            listener.accept(animation);
                        }
                    }
                }
            });
            // Set before start, so isScrolling is already true when the first frame arrives.
            this.animating = true;
            valueAnimator.start();
        }
    }

    @Override
    public boolean isScrolling() {
        return this.animating;
    }

    /**
     * Compares the collapsed fraction of the search bar's current height against 0.5. For example,
     * height 140 with 300 and 100 gives 1 - 40/200 = 0.8, which is true. At exactly 200 the
     * fraction is 0.5, which is false, so the halfway point snaps open.
     */
    public boolean isPanelMostlyOpen() {
        int searchHeight = this.viewHolder.searchView.getHeightInit();
        int reserveHeight = this.viewHolder.searchView.getHeightTitleInit();
        return 1.0f - (((this.viewHolder.searchView.getLayoutParams().height - reserveHeight) * 1.0f) / (searchHeight - reserveHeight)) > 0.5f;
    }

    /**
     * Records nothing when recordHistory is false. A search keyword, when present, is used as the
     * title; otherwise the url stands in for it.
     */
    private void recordVisit(boolean recordHistory, String url, String keyword, String folder) {
        if (recordHistory) {
            if (keyword == null) {
                recordVisitAsync(url, url, folder);
            } else {
                recordVisitAsync(keyword, url, folder);
            }
        }
    }

    /**
     * Synchronized on this view, like the other navigation methods that touch the web view.
     */
    public synchronized void reloadWebPage() {
        this.viewHolder.webView.reload();
    }

    public synchronized void stopWebPage() {
        this.viewHolder.webView.stopLoading();
    }

    public void setViewTrace(ViewTrace trace) {
        setCurrView(trace);
    }

    /**
     * True when the channel pager is GONE, which is how the web view being shown is expressed
     * throughout.
     */
    public boolean isTabPageHidden() {
        return this.viewHolder.viewPager.getVisibility() == View.GONE;
    }

    /**
     * Resets the search bar, hides every web layer, and stops the loading animation. It then shows
     * the pager and makes the native trace current. When the bar is full height it enters
     * MODE_SEARCH_EDIT and locks the strip and channel button; when collapsed it enters
     * MODE_NATIVE_VIEW and unlocks them.
     */
    public synchronized void showNativeView() {
        this.viewHolder.searchView.resetSearchIcon();
        this.viewHolder.searchView.setUrl("");
        this.viewHolder.webView.setVisibility(View.GONE);
        this.viewHolder.progressWebLayout.setVisibility(View.GONE);
        this.viewHolder.errorLayout.setVisibility(View.GONE);
        this.viewHolder.loadingUrlLayout.setVisibility(View.GONE);
        this.viewHolder.loadingAnimation.stop();
        this.viewHolder.viewPager.setVisibility(View.VISIBLE);
        setCurrView(new ViewTrace(VIEW_ID_NATIVE, VIEW_ID_NATIVE, null));
        if (this.panelState == 0) {
            this.viewHolder.searchView.setVisitMod(BrowserSearchView.MODE_SEARCH_EDIT);
            this.viewHolder.tabStrip.setStopDispatch(true);
            setChannelButtonEnabled(false, 5);
        } else {
            this.viewHolder.searchView.setVisitMod(BrowserSearchView.MODE_NATIVE_VIEW);
            this.viewHolder.tabStrip.setStopDispatch(false);
            setChannelButtonEnabled(true, 6);
        }
    }

    /**
     * Steps back through the web view's history while it can. At the start of that history it
     * pauses the web view and falls back to the native pager.
     */
    @Override
    public synchronized void goBack() {
        if (this.viewHolder.webView.canGoBack()) {
            this.viewHolder.webView.goBack();
            setCurrView(new ViewTrace(VIEW_ID_WEB_SUB, this.viewHolder.webView.getUrl(), null));
        } else {
            this.viewHolder.webView.onPause();
            showNativeView();
        }
        updateNavigationButtons();
        // Runs on both paths, after any showNativeView call, so its text replaces the text
        // showNativeView set.
        this.viewHolder.searchView.setUrl(getCurrentWebView().getTitle());
    }

    /**
     * While a page shows, this moves forward in the web view's history when possible. While the
     * pager shows, it brings back the web view that was left behind.
     */
    @Override
    public synchronized void goForward() {
        boolean viewPagerShown;
        if (this.viewHolder.viewPager.getVisibility() != View.GONE) {
            viewPagerShown = true;
        } else {
            viewPagerShown = false;
        }
        boolean webViewCanForward = this.viewHolder.webView.canGoForward();
        if (!viewPagerShown) {
            if (webViewCanForward) {
                this.viewHolder.webView.goForward();
            }
        } else {
            // When offline, the error layout is shown in place of the web view and its progress
            // layout.
            if (AppStateUtil.isNetworkAvailable(this.activity)) {
                this.viewHolder.errorLayout.setVisibility(View.GONE);
                this.viewHolder.webView.setVisibility(View.VISIBLE);
                this.viewHolder.progressWebLayout.setVisibility(View.VISIBLE);
            } else {
                this.viewHolder.errorLayout.setVisibility(View.VISIBLE);
                this.viewHolder.webView.setVisibility(View.GONE);
                this.viewHolder.progressWebLayout.setVisibility(View.GONE);
            }
            this.viewHolder.webView.onResume();
            this.viewHolder.viewPager.setVisibility(View.GONE);
            this.viewHolder.tabStrip.setStopDispatch(true);
            setChannelButtonEnabled(false, 7);
            this.viewHolder.searchView.setAdVisitAndClickAble(false);
            // The bar is forced to full height (offset 0) in web-visit mode, and ad clicks in the
            // search bar are turned off.
            this.viewHolder.searchView.smoothScrollTo(0.0f, true);
            this.viewHolder.searchView.setVisitMod(BrowserSearchView.MODE_WEB_VISIT);
        }
        setCurrView(new ViewTrace(VIEW_ID_WEB_SUB, this.viewHolder.webView.getUrl(), null));
        updateNavigationButtons();
        String currentUrl = getCurrentWebView().getUrl();
        // For a search results address, the decoded keyword goes into the search bar instead of
        // the title. For example, "...?word=a%20b&x=1" splits to "a%20b" and decodes to "a b".
        if (currentUrl.contains("baidu.com") && currentUrl.contains("?word=")) {
            try {
                setUrl(URLDecoder.decode(currentUrl.split("word=")[1].split("&")[0], "utf-8"));
                this.viewHolder.searchView.setSearchUrlImage(true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            setUrl(getCurrentWebView().getTitle());
        }
        this.viewHolder.searchView.setImgUrl(currentUrl);
        // Releases any interception left from an unfinished drag on the pager.
        this.viewHolder.searchView.setInterceptTouchEvent(false);
    }

    /**
     * Does nothing while the search field is being edited or while the search bar, this view or
     * the recommend list is animating. Otherwise it returns to the native pager and resets the bar
     * state.
     */
    @Override
    public void goHome() {
        Log.i("scrolled", "home: ");
        if (!(this.viewHolder.searchView.isEditFocused() || this.viewHolder.searchView.isScrolling() || this.animating || this.recommendFragment.isScrolling())) {
            synchronized (this) {
                if (this.currentTrace.getViewId().equals(VIEW_ID_NATIVE)) {
                    Logger.debug("homeClick", " VIEW_ID_NATIVE stateY " + this.panelState);
                    // On the native view, only a collapsed bar needs work. It is reopened with a
                    // forced offset 0, and showFirstTab resets panelState to 0. Then the recommend
                    // fragment and search view are reset to their home state.
                    if (this.panelState == 1) {
                        smoothScrollTo(0.0f, true);
                        showFirstTab();
                        this.recommendFragment.resetStateY();
                        this.viewHolder.searchView.resetToHome();
                        this.viewHolder.searchView.setAdVisitAndClickAble(true);
                    }
                } else {
                    Logger.debug("homeClick", " else stateY " + this.panelState);
                    if (this.panelState == 0) {
                        this.viewHolder.searchView.setVisitMod(BrowserSearchView.MODE_SEARCH_EDIT);
                    } else {
                        this.viewHolder.searchView.setVisitMod(BrowserSearchView.MODE_NATIVE_VIEW);
                    }
                    this.viewHolder.searchView.updateTitleForMode(BrowserSearchView.MODE_NATIVE_VIEW);
                    setCurrView(new ViewTrace(VIEW_ID_NATIVE, VIEW_ID_NATIVE, null));
                }
                // The common tail: the recommend list scrolls to its top, the pager shows, and the
                // web layers hide. The web view is paused but keeps its history, so goForward can
                // return to it.
                this.viewHolder.searchView.setAdVisitAndClickAble(false);
                this.viewHolder.searchView.setInterceptTouchEvent(false);
                if (this.recommendFragment.getRecyclerView() != null) {
                    this.recommendFragment.getRecyclerView().scrollToPosition(0);
                }
                this.viewHolder.viewPager.setVisibility(View.VISIBLE);
                if (this.panelState == 0) {
                    this.viewHolder.tabStrip.setStopDispatch(true);
                    setChannelButtonEnabled(false, 8);
                } else {
                    this.viewHolder.tabStrip.setStopDispatch(false);
                    setChannelButtonEnabled(true, 9);
                }
                this.viewHolder.progressWebLayout.setVisibility(View.GONE);
                this.viewHolder.webView.onPause();
                this.viewHolder.errorLayout.setVisibility(View.GONE);
                this.viewHolder.loadingUrlLayout.setVisibility(View.GONE);
                this.viewHolder.loadingAnimation.stop();
            }
            // Runs outside the lock, and only when the guard at the top passed.
            updateNavigationButtons();
        }
    }

    /**
     * Resolves the input to a news screen, the native pager, a direct address or a search. The
     * caller chooses whether the visit is recorded and whether the news filter applies.
     */
    @Override
    public synchronized void loadUrl(String urlStr, boolean recordHistory, boolean needFilter, boolean isPrivate) {
        String realUrl = null;
        // With needFilter set, an input matching the news pattern opens NewsActivity with the url
        // in the extra and returns. The pattern comes from user prefs under "regx_news", with the
        // built-in default as fallback. That path skips the navigation button update.
        if (!needFilter || !Pattern.compile(AppPrefs.getUserPrefs(this.activity).getString("regx_news", "((http|ftp|https)://)((cpu.baidu.com|m.redianribao.com|wap.redianribao.com)|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-,+!]*)?")).matcher(urlStr).matches()) {
            // The whole call is dropped while this view or the search bar is animating.
            if (!this.animating && !this.viewHolder.searchView.isScrolling()) {
                // Passing VIEW_ID_NATIVE itself as the url means show the channel pager.
                if (VIEW_ID_NATIVE.equals(urlStr)) {
                    setCurrView(new ViewTrace(VIEW_ID_NATIVE, VIEW_ID_NATIVE, null));
                    this.viewHolder.viewPager.setVisibility(View.VISIBLE);
                    if (this.panelState == 0) {
                        this.viewHolder.tabStrip.setStopDispatch(true);
                        setChannelButtonEnabled(false, 10);
                    } else {
                        this.viewHolder.tabStrip.setStopDispatch(false);
                        setChannelButtonEnabled(true, 11);
                    }
                    this.viewHolder.progressWebLayout.setVisibility(View.GONE);
                    this.viewHolder.errorLayout.setVisibility(View.GONE);
                    this.viewHolder.loadingUrlLayout.setVisibility(View.GONE);
                    this.viewHolder.loadingAnimation.stop();
                } else {
                    // The web trace is made current first, with a null url that is filled in once
                    // realUrl is known.
                    setCurrView(new ViewTrace(VIEW_ID_WEB_SUB, null, null));
                    this.viewHolder.loadWebView(isPrivate);
                    this.viewHolder.viewPager.setVisibility(View.GONE);
                    Logger.debug("channelClick", " channel click load url");
                    this.viewHolder.tabStrip.setStopDispatch(true);
                    setChannelButtonEnabled(false, 12);
                    this.viewHolder.progressWebLayout.setVisibility(View.VISIBLE);
                    this.viewHolder.searchView.setAdVisitAndClickAble(false);
                    String fullUrl;
                    if (!(urlStr.contains("http://") || urlStr.contains("https://"))) {
                        fullUrl = "http://" + urlStr + "/";
                    } else {
                        fullUrl = urlStr;
                    }
                    Pattern p = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-+]*)?");
                    String lastUrl = getCurrView().getUrl();
                    // Inputs that start with a scheme load as given. Others load as fullUrl when
                    // it matches p. Input such as "hello world" fails the match because of the
                    // space, so it becomes a search.
                    if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
                        recordVisit(recordHistory, urlStr, null, lastUrl);
                        realUrl = urlStr;
                    } else if (p.matcher(fullUrl).matches()) {
                        realUrl = fullUrl;
                        recordVisit(recordHistory, fullUrl, null, lastUrl);
                    } else {
                        // not an address: treat the input as a search keyword
                        try {
                            String part = AppPrefs.getUserPrefs(this.activity).getString("url_from", "BAIDU_FROM_ID");
                            String replaceUrl = AppPrefs.getUserPrefs(this.activity).getString("searchplatform", "");
                            Logger.debug("load_from", " part " + part + " replaceUrl " + replaceUrl);
                            // A non-blank "searchplatform" pref is a template whose "__keyword__"
                            // is replaced. When it is blank, the built-in search address is used
                            // with the "url_from" pref as a path segment.
                            if (StringUtils.isBlank(replaceUrl)) {
                                // "%" is escaped first, so the escapes added for "&" and "#" are
                                // not escaped again. For example, "a&b#c%" becomes "a%26b%23c%25".
                                // Other characters pass through unchanged.
                                realUrl = "https://m.baidu.com/" + part + "/s?word=" + new String(urlStr.getBytes("UTF-8"), "UTF-8").replace("%", "%25").replace("&", "%26").replace("#", "%23");
                            } else {
                                realUrl = replaceUrl.replace("__keyword__", new String(urlStr.getBytes("UTF-8"), "UTF-8").replace("%", "%25").replace("&", "%26").replace("#", "%23"));
                            }
                            recordVisit(recordHistory, realUrl, urlStr, lastUrl);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The search bar switches to web-visit mode and expands to full height before
                    // the page loads.
                    this.viewHolder.searchView.updateTitleForMode(BrowserSearchView.MODE_TITLE_EDIT);
                    this.viewHolder.searchView.setVisitMod(BrowserSearchView.MODE_WEB_VISIT);
                    this.viewHolder.searchView.smoothScrollTo(0.0f, true);
                    this.viewHolder.searchView.setImgUrl(realUrl);
                    // realUrl stays null only if the keyword branch throws. Then nothing loads and
                    // the trace url is set to null.
                    if (realUrl != null) {
                        this.viewHolder.webView.loadUrl(realUrl);
                    }
                    this.currentTrace.setUrl(realUrl);
                }
            } else {
                return;
            }
        } else {
            Intent intent = new Intent(this.activity, NewsActivity.class);
            intent.setAction("EXTRA_NEWS_URL");
            intent.putExtra("EXTRA_NEWS_URL", urlStr);
            this.activity.startActivity(intent);
            return;
        }
        updateNavigationButtons();
    }

    /**
     * Back is enabled whenever a page shows, since going back can always return to the pager.
     * Forward follows the web history while a page shows. While the pager shows, forward depends
     * on whether the web view holds a url that goForward can return to.
     */
    public synchronized void updateNavigationButtons() {
        boolean viewPagerShown;
        if (this.viewHolder.viewPager.getVisibility() != View.GONE) {
            viewPagerShown = true;
        } else {
            viewPagerShown = false;
        }
        boolean webViewCanForward = this.viewHolder.webView.canGoForward();
        if (!viewPagerShown) {
            this.activity.getBottomBar().updatePreviousButton(true);
        } else {
            this.activity.getBottomBar().updatePreviousButton(false);
        }
        if (!viewPagerShown) {
            this.activity.getBottomBar().updateNextButton(webViewCanForward);
        } else if (this.viewHolder.webView.getUrl() == null || "".equals(this.viewHolder.webView.getUrl())) {
            this.activity.getBottomBar().updateNextButton(false);
        } else {
            this.activity.getBottomBar().updateNextButton(true);
        }
    }

    /**
     * Sets panelState to 0 without resizing the bar, so callers pair it with smoothScrollTo(0,
     * true), as goHome does.
     */
    public void showFirstTab() {
        this.panelState = 0;
        this.viewHolder.viewPager.setCurrentItem(0);
        this.viewHolder.tabStrip.setStopDispatch(true);
        setChannelButtonEnabled(false, 13);
    }

    /**
     * The location number only appears in the debug log, where it identifies which caller toggled
     * the button.
     */
    public void setChannelButtonEnabled(boolean enabled, int location) {
        if (enabled) {
            Logger.debug("channelClick", " channelClick true location " + location);
            this.viewHolder.channelManagerLayout.setEnabled(true);
            this.viewHolder.channelManagerLayout.setClickable(true);
            return;
        }
        Logger.debug("channelClick", " channelClick false location " + location);
        this.viewHolder.channelManagerLayout.setEnabled(false);
        this.viewHolder.channelManagerLayout.setClickable(false);
    }

    /**
     * A null or empty url records nothing. Each visit otherwise starts its own thread running a
     * DownloadTask with the title, url and folder.
     */
    public void recordVisitAsync(String title, String url, String folder) {
        if (url != null && url.length() > 0) {
            new Thread(new DownloadTask(getContext(), title, url, folder)).start();
        }
    }

    public RelativeLayout getDeleteSearch() {
        return this.viewHolder.deleteSearchLayout;
    }

    /**
     * Hands the response to FileDownloader along with the activity's handler.
     */
    protected void handleResponse(String replacedUrl, Response response) {
        FileDownloader.download(this.activity, this.activity.getHandler(), replacedUrl, response);
    }

    public void hideSoftInput() {
        this.viewHolder.textHelperPopup.dismiss();
        this.softInputShown = false;
    }

    /**
     * Opens the helper popup over the main body only while the url field has focus. Otherwise the
     * call does nothing and the flag is unchanged.
     */
    public void showAssistView(int offset) {
        if (this.viewHolder.searchView.getEtUrlFocus()) {
            this.viewHolder.textHelperPopup.show(this.viewHolder.mainBodyView, offset);
            this.softInputShown = true;
        }
    }

    public boolean getSoftInputState() {
        return this.softInputShown;
    }

    /**
     * On the native view this collapses the bar, unless it is already collapsed. The forced
     * smoothScrollTo(1) leaves the height at title size. setOnScrollListener then sees a fraction
     * of 1, skips animating, sets panelState 1 and calls the listener at once, which unlocks the
     * strip and channel button.
     */
    public void expandPanel() {
        if (this.currentTrace.getViewId().equals(VIEW_ID_NATIVE)) {
            if (this.panelState != 1) {
                smoothScrollTo(1.0f, true);
                setOnScrollListener(new ObjectFilter() {
                    @Override
                    public boolean accept(Object object) {
                        if (HomeTabView.this.panelState == 1) {
                            HomeTabView.this.viewHolder.searchView.setAdVisitAndClickAble(false);
                            HomeTabView.this.viewHolder.tabStrip.setStopDispatch(false);
                            HomeTabView.this.setChannelButtonEnabled(true, 14);
                        } else {
                            HomeTabView.this.viewHolder.viewPager.setStopDispatchTouchEvent(true);
                            HomeTabView.this.viewHolder.tabStrip.setStopDispatch(true);
                            HomeTabView.this.setChannelButtonEnabled(false, 15);
                        }
                        return false;
                    }
                });
                this.viewHolder.searchView.setOnScrollListener(new ObjectFilter() {
                    @Override
                    public boolean accept(Object object) {
                        HomeTabView.this.viewHolder.searchView.setInterceptTouchEvent(false);
                        return false;
                    }
                });
                return;
            }
            return;
        }
        // From a page, goHome first switches back to the pager. The same collapse runs 100 ms
        // later on the UI thread.
        goHome();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeTabView.this.smoothScrollTo(1.0f, true);
                HomeTabView.this.setOnScrollListener(new ObjectFilter() {
                    @Override
                    public boolean accept(Object object) {
                        if (HomeTabView.this.panelState == 1) {
                            HomeTabView.this.viewHolder.searchView.setAdVisitAndClickAble(false);
                            HomeTabView.this.viewHolder.tabStrip.setStopDispatch(false);
                            HomeTabView.this.setChannelButtonEnabled(true, 16);
                        } else {
                            HomeTabView.this.viewHolder.viewPager.setStopDispatchTouchEvent(true);
                            HomeTabView.this.viewHolder.tabStrip.setStopDispatch(true);
                            HomeTabView.this.setChannelButtonEnabled(false, 17);
                        }
                        return false;
                    }
                });
                HomeTabView.this.viewHolder.searchView.setOnScrollListener(new ObjectFilter() {
                    @Override
                    public boolean accept(Object object) {
                        HomeTabView.this.viewHolder.searchView.setInterceptTouchEvent(false);
                        return false;
                    }
                });
            }
        }, 100);
    }

    /**
     * Order matters. Local channels must load first, because the select pass filters against their
     * ids and checks hasLocalChannels. The server fetch runs last and rebuilds both from the
     * response.
     */
    private void initFragments() {
        this.recommendFragment = new RecommendFragment();
        this.recommendFragment.setStateController(this);
        this.fragmentManager = this.activity.getSupportFragmentManager();
        getLocalChannelName();
        getSelectChannelName();
        createFragmentsFromLocal();
    }

    /**
     * Rebuilds the local lists from the provider's local table, keeping row order. The cursor is
     * assumed non-null.
     */
    private void getLocalChannelName() {
        clearLocalChannels();
        Cursor cr = this.activity.getContentResolver().query(LOCAL_CHANNEL_URI, new String[]{"name", "url", "channelid"}, null, null, null);
        int index_name = cr.getColumnIndex("name");
        int index_url = cr.getColumnIndex("url");
        int index_channelid = cr.getColumnIndex("channelid");
        if (cr.moveToFirst()) {
            do {
                String name = cr.getString(index_name);
                String url = cr.getString(index_url);
                String channelid = cr.getString(index_channelid);
                addLocalChannel(name, url, channelid);
                Logger.debug("channelmanager updateLocal ", this.localChannelItems.size() + " url " + url + " name " + name + " channelid " + channelid);
            } while (cr.moveToNext());
        }
        cr.close();
        // Counts ChannelManager's local ids, which include any added before this read as well as
        // the rows just loaded.
        if (ChannelManager.getInstance().getLocalChannelIdList().size() > 0) {
            this.hasLocalChannels = true;
        } else {
            this.hasLocalChannels = false;
        }
    }

    /**
     * Rebuilds the selectable lists from the full table, skipping ids that are already local. When
     * there are no local channels, every row is skipped and the select lists stay empty.
     */
    private void getSelectChannelName() {
        clearSelectChannels();
        Cursor cr = this.activity.getContentResolver().query(SELECT_CHANNEL_URI, new String[]{"name", "url", "channelid"}, null, null, null);
        int index_name = cr.getColumnIndex("name");
        int index_url = cr.getColumnIndex("url");
        int index_channelid = cr.getColumnIndex("channelid");
        if (cr.moveToFirst()) {
            do {
                String name = cr.getString(index_name);
                String url = cr.getString(index_url);
                String channelid = cr.getString(index_channelid);
                if (this.hasLocalChannels) {
                    if (!ChannelManager.getInstance().getLocalChannelIdList().contains(channelid)) {
                        addSelectChannel(name, url, channelid);
                    }
                }
            } while (cr.moveToNext());
        }
        cr.close();
        if (ChannelManager.getInstance().getSelectChannelIdList().size() > 0) {
            this.hasSelectChannels = true;
        } else {
            this.hasSelectChannels = false;
        }
    }

    /**
     * The callbacks run on the HTTP client's thread, not the UI thread. Success, failure and parse
     * errors all send MSG_CREATE_CHANNEL_TABS. When the request or parsing fails, the tabs are
     * therefore built from the provider data read earlier.
     */
    private void createFragmentsFromLocal() {
        Request request = ApiClient.getInstance().newRequestBuilder().url("https://api.newsapp.example/api/ChannelList.ashx").build();
        ApiClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HomeTabView.this.activity.getHandler().sendEmptyMessage(SparrowActivity.MSG_CREATE_CHANNEL_TABS);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    JSONArray channelArray = new JSONObject(body).getJSONArray("Data");
                    // A non-empty list replaces the stored channels in both provider tables and in
                    // the lists in memory. The local id list is kept, because it holds the saved
                    // tab order that is rebuilt below.
                    if (channelArray.length() > 0) {
                        BookmarksProviderWrapper.clearChannels(HomeTabView.this.activity.getContentResolver(), false);
                        BookmarksProviderWrapper.clearChannels(HomeTabView.this.activity.getContentResolver(), true);
                        ChannelManager.getInstance().getLocalUrlList().clear();
                        ChannelManager.getInstance().getLocalNames().clear();
                        ChannelManager.getInstance().getAllChannelId().clear();
                        ChannelManager.getInstance().getAllChannelNames().clear();
                        ChannelManager.getInstance().getAllChannelUrl().clear();
                        HomeTabView.this.localChannelItems.clear();
                        HomeTabView.this.clearSelectChannels();
                    }
                    if (HomeTabView.this.hasLocalChannels) {
                        for (int i = 0; i < channelArray.length(); i++) {
                            JSONObject jsonCh = channelArray.getJSONObject(i);
                            // Placeholders in the server url are filled with the user id, the
                            // stored user name, and the device id.
                            String url = jsonCh.getString("Url")
                                    .replace("_mquserid_", AppPrefs.getUserId(HomeTabView.this.activity))
                                    .replace("_mqmobile_", AppPrefs.getUserPrefs(HomeTabView.this.activity).getString("user_name", ""))
                                    .replace("_mqphonedid_", DeviceBean.getInstance().getPhoneDid());
                            String name = jsonCh.getString("Name");
                            String channelid = jsonCh.getString("ChannelID");
                            Logger.debug("channelManager-1 ", "name " + name + " url " + url + " channelid " + channelid);
                            ChannelManager.getInstance().getAllChannelId().add(channelid);
                            ChannelManager.getInstance().getAllChannelNames().add(name);
                            ChannelManager.getInstance().getAllChannelUrl().add(url);
                            if (!ChannelManager.getInstance().getLocalChannelIdList().contains(channelid)) {
                                HomeTabView.this.addSelectChannel(name, url, channelid);
                            }
                            // Every server row goes into the full table (flag false). Rows with
                            // flag true make up the local table, as addLocalChannel's callers use
                            // it.
                            BookmarksProviderWrapper.insertChannel(HomeTabView.this.activity.getContentResolver(), name, url, channelid, false);
                        }
                        // rebuild the local channels from the server list, dropping ids it no longer has
                        int size = ChannelManager.getInstance().getLocalChannelIdList().size();
                        List<String> removedIds = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            String channelid = ChannelManager.getInstance().getLocalChannelIdList().get(i);
                            if (ChannelManager.getInstance().getAllChannelId().contains(channelid)) {
                                int index = ChannelManager.getInstance().getAllChannelId().indexOf(channelid);
                                String name = ChannelManager.getInstance().getAllChannelNames().get(index);
                                String url = ChannelManager.getInstance().getAllChannelUrl().get(index);
                                Logger.debug("channelManager0 ", "name " + name + " url " + url + " channelid " + channelid);
                                ChannelManager.getInstance().getLocalNames().add(name);
                                ChannelManager.getInstance().getLocalUrlList().add(url);
                                HomeTabView.this.localChannelItems.add(new ChannelItem(url, name, channelid));
                                BookmarksProviderWrapper.insertChannel(HomeTabView.this.activity.getContentResolver(), name, url, channelid, true);
                            } else {
                                removedIds.add(channelid);
                            }
                        }
                        if (removedIds.size() > 0) {
                            for (int i = 0; i < removedIds.size(); i++) {
                                ChannelManager.getInstance().getLocalChannelIdList().remove(removedIds.get(i));
                            }
                        }
                    } else {
                        // With no saved choices, the first four server channels become tabs and
                        // the rest become selectable. For example, six channels give four local
                        // rows, and all six go into the full table.
                        for (int i = 0; i < channelArray.length(); i++) {
                            JSONObject jsonCh = channelArray.getJSONObject(i);
                            String url = jsonCh.getString("Url")
                                    .replace("_mquserid_", AppPrefs.getUserId(HomeTabView.this.activity))
                                    .replace("_mqmobile_", AppPrefs.getUserPrefs(HomeTabView.this.activity).getString("user_name", ""))
                                    .replace("_mqphonedid_", DeviceBean.getInstance().getPhoneDid());
                            String name = jsonCh.getString("Name");
                            String channelid = jsonCh.getString("ChannelID");
                            Logger.debug("channelManager1 ", "name " + name + " url " + url + " channelid " + channelid);
                            // the first four channels become local tabs, the rest are selectable
                            if (i < 4) {
                                HomeTabView.this.addLocalChannel(name, url, channelid);
                                BookmarksProviderWrapper.insertChannel(HomeTabView.this.activity.getContentResolver(), name, url, channelid, true);
                            } else {
                                HomeTabView.this.addSelectChannel(name, url, channelid);
                            }
                            BookmarksProviderWrapper.insertChannel(HomeTabView.this.activity.getContentResolver(), name, url, channelid, false);
                        }
                    }
                    HomeTabView.this.activity.getHandler().sendEmptyMessage(SparrowActivity.MSG_CREATE_CHANNEL_TABS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    HomeTabView.this.activity.getHandler().sendEmptyMessage(SparrowActivity.MSG_CREATE_CHANNEL_TABS);
                }
            }
        });
    }

    /**
     * Rebuilds the page list from ChannelManager's local lists and hides the channel-management
     * page. isNew creates and binds a fresh adapter; otherwise an existing adapter and the tab
     * strip are told the data changed.
     */
    public void createFragments(boolean isNew) {
        Logger.debug("channelmanager createFragments ", isNew + "");
        this.viewHolder.channelWebView.setVisibility(View.GONE);
        this.viewHolder.searchView.setChannelTitleVisitable(false);
        this.fragments.clear();
        // When there are no local ids, three default tabs are added so the pager always has
        // channel pages.
        if (ChannelManager.getInstance().getLocalChannelIdList().size() == 0) {
            addDefaultLocalChannels();
        }
        this.fragments.add(this.recommendFragment);
        // A fixed title is prepended, so names line up with fragments: names[0] pairs with the
        // recommend fragment and names[i + 1] with channel i.
        ChannelManager.getInstance().getLocalNames().add(0, "\u63a8\u8350");
        for (int i = 0; i < ChannelManager.getInstance().getLocalChannelIdList().size(); i++) {
            Bundle bundle = new Bundle();
            // Each channel page gets its index, url and channel id as arguments.
            bundle.putInt("number", i);
            bundle.putString("url", ChannelManager.getInstance().getLocalUrlList().get(i));
            bundle.putString("channelid", ChannelManager.getInstance().getLocalChannelIdList().get(i));
            BodyMainTabFragment fragmentI = new BodyMainTabFragment();
            this.fragments.add(fragmentI);
            fragmentI.setArguments(bundle);
            Logger.debug("channelmanager creat ", "url " + ChannelManager.getInstance().getLocalUrlList().get(i) + " id " + ChannelManager.getInstance().getLocalChannelIdList().get(i));
        }
        for (int i = 0; i < ChannelManager.getInstance().getLocalNames().size(); i++) {
            Logger.debug("channelmanager creat ", ChannelManager.getInstance().getLocalNames().get(i));
        }
        // With isNew false and no adapter yet, the rebuilt list is not shown until createFragments
        // runs again with isNew true.
        if (isNew) {
            this.pagerAdapter = new MyFragmentViewPagerAdapter(this.fragmentManager, this.fragments, ChannelManager.getInstance().getLocalNames());
            this.viewHolder.viewPager.setAdapter(this.pagerAdapter);
            this.viewHolder.tabStrip.setViewPager(this.viewHolder.viewPager);
            styleTabStrip();
        } else if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyDataSetChanged();
            this.viewHolder.tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Applies a channel layout sent as JSON with "channelLocal" and "channelSelect" arrays. The
     * lists are rebuilt on a worker thread, and MSG_REFRESH_CHANNEL_TABS tells the activity to
     * refresh.
     */
    public void loadChannelJson(String jsonStr) {
        try {
            Logger.debug("channelmanager json ", jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Both keys are required. When either is missing, the JSONException below is logged
            // and nothing changes.
            final JSONArray localArray = jsonObject.getJSONArray("channelLocal");
            final JSONArray selectArray = jsonObject.getJSONArray("channelSelect");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only a non-empty local array applies. With an empty one, the select array is
                    // ignored as well and no refresh message is sent.
                    if (localArray != null && localArray.length() > 0) {
                        HomeTabView.this.clearLocalChannels();
                        // The provider's local table is cleared and refilled. The selectable
                        // channels are replaced in memory only, not in the provider.
                        BookmarksProviderWrapper.clearChannels(HomeTabView.this.activity.getContentResolver(), true);
                        for (int i = 0; i < localArray.length(); i++) {
                            try {
                                JSONObject jsonCh = localArray.getJSONObject(i);
                                String lName = jsonCh.getString("channelName");
                                String lUrl = jsonCh.getString("channelUrl");
                                String lChannelid = jsonCh.getString("channelId");
                                Logger.debug("channelmanager updateFragmentsData ", lName + "/" + lUrl + "/" + lChannelid);
                                HomeTabView.this.addLocalChannel(lName, lUrl, lChannelid);
                                BookmarksProviderWrapper.insertChannel(HomeTabView.this.activity.getContentResolver(), lName, lUrl, lChannelid, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (selectArray != null && selectArray.length() >= 0) {
                            HomeTabView.this.clearSelectChannels();
                            for (int j = 0; j < selectArray.length(); j++) {
                                try {
                                    JSONObject jsonCh = selectArray.getJSONObject(j);
                                    String sName = jsonCh.getString("channelName");
                                    String sUrl = jsonCh.getString("channelUrl");
                                    String sChannelid = jsonCh.getString("channelId");
                                    Logger.debug("channelmanager select ", sName + "/" + sUrl + "/" + sChannelid);
                                    HomeTabView.this.addSelectChannel(sName, sUrl, sChannelid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        HomeTabView.this.activity.getHandler().sendEmptyMessage(SparrowActivity.MSG_REFRESH_CHANNEL_TABS);
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the three ChannelManager local lists and localChannelItems together, so they stay
     * index-aligned.
     */
    private void clearLocalChannels() {
        ChannelManager.getInstance().getLocalChannelIdList().clear();
        ChannelManager.getInstance().getLocalUrlList().clear();
        ChannelManager.getInstance().getLocalNames().clear();
        this.localChannelItems.clear();
    }

    /**
     * Appends to all four local lists at once. Entry i of each list therefore describes the same
     * channel.
     */
    private void addLocalChannel(String name, String url, String channelid) {
        ChannelManager.getInstance().getLocalChannelIdList().add(channelid);
        ChannelManager.getInstance().getLocalNames().add(name);
        ChannelManager.getInstance().getLocalUrlList().add(url);
        this.localChannelItems.add(new ChannelItem(url, name, channelid));
    }

    private void clearSelectChannels() {
        ChannelManager.getInstance().getSelectChannelIdList().clear();
        ChannelManager.getInstance().getSelectUrlList().clear();
        ChannelManager.getInstance().getSelectNames().clear();
        this.selectChannelItems.clear();
    }

    /**
     * The select counterpart of addLocalChannel, again keeping the lists aligned by index.
     */
    private void addSelectChannel(String name, String url, String channelId) {
        ChannelManager.getInstance().getSelectNames().add(name);
        ChannelManager.getInstance().getSelectUrlList().add(url);
        ChannelManager.getInstance().getSelectChannelIdList().add(channelId);
        this.selectChannelItems.add(new ChannelItem(url, name, channelId));
        Logger.debug("channelmanager updateSelect ", this.selectChannelItems.size() + " url " + url + " name " + name + " channelid " + channelId);
    }

    /**
     * Three entries with empty urls, fixed ids and names from resources. localChannelItems is not
     * filled here.
     */
    private void addDefaultLocalChannels() {
        ChannelManager.getInstance().getLocalUrlList().add("");
        ChannelManager.getInstance().getLocalUrlList().add("");
        ChannelManager.getInstance().getLocalUrlList().add("");
        ChannelManager.getInstance().getLocalChannelIdList().add("1021");
        ChannelManager.getInstance().getLocalChannelIdList().add("1033");
        ChannelManager.getInstance().getLocalChannelIdList().add("1007");
        ChannelManager.getInstance().getLocalNames().add(this.activity.getString(R.string.hot_dot));
        ChannelManager.getInstance().getLocalNames().add(this.activity.getString(R.string.video));
        ChannelManager.getInstance().getLocalNames().add(this.activity.getString(R.string.car));
    }

    /**
     * Applied only when createFragments binds a new adapter. The padding and text size are raw
     * values handed to the tab strip.
     */
    private void styleTabStrip() {
        this.viewHolder.tabStrip.setShouldExpand(false);
        this.viewHolder.tabStrip.setDividerColor(Color.parseColor("#f8f8f8"));
        this.viewHolder.tabStrip.setDividerPaddingTopBottom(0);
        this.viewHolder.tabStrip.setUnderlineHeight(0);
        this.viewHolder.tabStrip.setIndicatorHeight(0);
        this.viewHolder.tabStrip.setTextSize(13);
        this.viewHolder.tabStrip.setSelectedTextColor(Color.parseColor("#5280fc"));
        this.viewHolder.tabStrip.setTextColor(Color.parseColor("#7d7d7d"));
        this.viewHolder.tabStrip.setFadeEnabled(true);
        this.viewHolder.tabStrip.setZoomMax(0.2f);
        this.viewHolder.tabStrip.setTabPaddingLeftRight(18);
    }

    public List<Fragment> getFragments() {
        return this.fragments;
    }

    public RecommendFragment getRecommendFragment() {
        return this.recommendFragment;
    }

    public PagerSlidingTabStrip getBodyTabLayout() {
        return this.viewHolder.tabStrip;
    }

    public InputAssistView getPopBG() {
        return this.viewHolder.inputAssistView;
    }

    public void setCurrView(ViewTrace view) {
        this.currentTrace = view;
    }

    public RelativeLayout getLoading_url_view() {
        return this.viewHolder.loadingUrlLayout;
    }

    public AnimationDrawable getAnimationDrawable() {
        return this.viewHolder.loadingAnimation;
    }

    /**
     * Returns the holder's isPagerGone result as it stands.
     */
    public boolean isBodyShown() {
        return this.viewHolder.isPagerGone();
    }

    public CustomWebView getCurrentWebView() {
        return this.viewHolder.webView;
    }

    public ListView getUrlSuggestionList() {
        return this.viewHolder.suggestionListView;
    }

    public ProgressBar getProgressBar() {
        return this.viewHolder.loadProgressBar;
    }

    public BodyViewPager getViewPager() {
        return this.viewHolder.viewPager;
    }

    /**
     * A fixed 40 dp in pixels, independent of the search view's measured heights.
     */
    public int getTitleHeight() {
        return DensityUtils.dpToPx(getContext(), 40.0f);
    }

    /**
     * Reads the current trace's url. While the native view is current this is the VIEW_ID_NATIVE
     * string itself, since every native trace here is built with it as the url.
     */
    public String getViewUrl() {
        return this.currentTrace.getUrl();
    }

    /**
     * Returns the text in the search bar's edit field, not the web view's address.
     */
    public String getUrl() {
        return this.viewHolder.searchView.getHolder().getUrlEditText().getText().toString();
    }

    public BrowserSearchView getBrowserSearchView() {
        return this.viewHolder.searchView;
    }

    public void setUrl(String url) {
        this.viewHolder.searchView.setUrl(url);
    }

    public EditText getEtUrl() {
        return this.viewHolder.searchView.getHolder().getUrlEditText();
    }

    public RelativeLayout getPage_error() {
        return this.viewHolder.errorLayout;
    }

    public TextView getTextResetNet() {
        return this.viewHolder.networkErrorText;
    }

    public SparrowActivity getSparrowActivity() {
        return this.activity;
    }

    public void setFirstFormHome(boolean isFirstFromHome) {
        this.firstFromHome = isFirstFromHome;
    }

    /**
     * Synchronized like the navigation methods, although setCurrView writes the field without the
     * lock.
     */
    public synchronized ViewTrace getCurrView() {
        return this.currentTrace;
    }

    public RelativeLayout getChannelManagerView() {
        return this.viewHolder.channelManagerLayout;
    }

    public CustomWebView getChannelManagerWeb() {
        return this.viewHolder.channelWebView;
    }
}
