/*
 * Builds and drives the browser's top search bar. It holds an address box, Go/Cancel, delete,
 * refresh/stop and scan buttons, a top ad image, five shortcut tiles and a news-title strip that
 * can slide. When the address box gains or loses focus, the code picks a title mode and a visit
 * mode and posts them to the view's own Handler. That handler applies setVisitMod for height and
 * margins, then updateTitleForMode for text and button visibility. Typing starts a background
 * bookmarks query whose cursor is kept in a static field and handed to the adapter through the
 * same Handler. The inner SearchViewHolder owns the child views and click logic, and setTabView
 * must supply a HomeTabView before most methods run.
 */
package com.zentenor.xwkd.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import cn.hugo.android.scanner.CaptureActivity;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.MissionActivity;
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.model.adapters.UrlSuggestionCursorAdapter;
import com.zentenor.xwkd.model.items.UrlSuggestionItem;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.AppStateUtil;
import com.zentenor.xwkd.util.DensityUtils;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.util.PermissionChecker;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search页面View
 */


public class BrowserSearchView extends FrameLayout implements ScrollableView {


    /**
     * Title modes 0 to 6 are passed to updateTitleForMode. Only MODE_WEB_VISIT, MODE_NATIVE_VIEW
     * and MODE_SEARCH_EDIT also act as visit modes in setVisitMod; any other value there leaves
     * height and margins unchanged.
     */
    public static final int MODE_HOME = 0;
    public static final int MODE_WEB_VISIT = 1;
    public static final int MODE_NATIVE_VIEW = 2;
    public static final int MODE_SEARCH_EDIT = 3;
    public static final int MODE_TITLE_EDIT = 4;
    public static final int MODE_TITLE_WEB = 5;
    public static final int MODE_TITLE_SEARCH = 6;
    private final String logTag = "hdcc";
    /**
     * Reassigned from the system service each time the keyboard is hidden, so it only caches the
     * last lookup.
     */
    InputMethodManager inputMethodManager;
    /**
     * Holds the most recent suggestion query task started by updateSuggestions.
     */
    AsyncTask searchTask;
    /**
     * Set by casting the constructor's Context, so this view must be created inside a
     * SparrowActivity or the cast throws.
     */
    private SparrowActivity activity;
    private SearchViewHolder holder = null;//布局的包裹类
    private HomeTabView tabView;//首页布局
    /**
     * Created in initHandler on the thread that builds the view; background work posts to it so
     * view updates happen on that thread.
     */
    private Handler messageHandler;//布局的handler

    //地址联想布局
    private int[] suggestionViewIds = new int[]{R.id.AutocompleteTitle, R.id.AutocompleteUrl};
    /**
     * Positional pairing with suggestionViewIds: the first column fills AutocompleteTitle and the
     * second fills AutocompleteUrl, so both arrays must keep the same order and length.
     */
    private String[] suggestionColumns = new String[]{"URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL"};
    private UrlSuggestionCursorAdapter urlAutocompleteAdapter;
    private List<UrlSuggestionItem> urlSuggestions = new ArrayList<>();//地址链接联想列表数据
    private String suggestionConstraint = "";//联想的地址
    /**
     * Static, so every instance shares it. The background task writes it, and the handler passes
     * it to the adapter on MSG_SET_SUGGESTIONS.
     */
    public static Cursor urlSuggestionCursor;//联想查询的Cursor
    /**
     * Static and written only by the focus listener; getMod reads it, and direct calls to
     * updateTitleForMode do not change it.
     */
    public static int currentMode = MODE_NATIVE_VIEW;//当前标题模式

    private String adTopImgUrl;//广告图
    private String adTopUrl;//广告链接

    /**
     * Filled asynchronously by loadNavigationUrls. Until the response arrives, or if a key is
     * missing and null is stored, the tiles that check TextUtils.isEmpty do nothing.
     */
    private String webUrl = ""; // 网址
    private String novelUrl = ""; // 小说
    private String videoUrl = ""; // 视频
    private String pictureUrl = ""; // 图片
    private String shopUrl = ""; // 购物

    /**
     * These sizes stay zero until the Runnable posted in initView runs after the first measure
     * pass. A setVisitMod call made earlier therefore sets the height to zero.
     */
    private int initHeight = 0;//首页高度
    private int editHeight = 0;//搜索布局的高度
    private int titleInitHeight = 0;//标题布局的高度
    private int titleInitMarginTop = 0;//标题布局的距离顶部的Margin
    /**
     * Bottom margin given to the bar in MODE_WEB_VISIT: 10dp converted to pixels in initView.
     */
    private int dividerMargin = 0;//底部布局的下边距


    private int redBagTime;//红包的时间
    private String redBagUrl;//红包点进去的链接

    private FocusChangedListener focusedChangedListener;

    /**
     * Set when the box gains focus and cleared after each MSG_UPDATE_EDIT_STATE. Only the first
     * edit-state update after focusing shows Cancel instead of Go.
     */
    private boolean editPending = false;
    /**
     * When true, onInterceptTouchEvent claims every touch, so child views receive none.
     */
    private boolean interceptTouches = false;
    /**
     * 0 means the title strip rests at its initial margin and 1 means it rests at margin zero.
     * setOnScrollListener chooses the value and smoothScrollTo applies it.
     */
    private int yState = 0;

    /**
     * What-code for mode updates. It and the other codes in initHandler's switch must be distinct
     * constant values to serve as case labels.
     */
    public final int updateModeMessageWhat = 10;

    public static final int MSG_SET_SUGGESTIONS = 112;//赋值提示
    public static final int MSG_UPDATE_EDIT_STATE = 113;//搜索更新状态
    /**
     * True while a mode change or title slide is in progress. isScrolling reports it, and every
     * message handled by messageHandler resets it to false.
     */
    private boolean animating = false;
    /**
     * Copy of the address box focus, recorded by the focus listener and returned by isEditFocused.
     */
    boolean editFocusFlag = false;
    private ProgressDialog progressDialog;
    boolean layoutMeasured = false;
    /**
     * Static focus flag, set in the focus listener alongside editFocusFlag and shared by all
     * instances.
     */
    public static boolean editFocused = false;//地址编辑框是否有焦点

    /**
     * Every constructor ends here, so initView always runs during construction and needs the
     * Context to be a SparrowActivity.
     */
    public BrowserSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public BrowserSearchView(Context context) {
        this(context, null);
    }

    public BrowserSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Requires setTabView to have been called, because it also asks the tab view to hide its own
     * soft input.
     */
    public void hideKeyboard() {
        inputMethodManager = (InputMethodManager) holder.urlEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(holder.urlEditText.getWindowToken(), 0);
        tabView.hideSoftInput();
    }

    public boolean getEtUrlFocus() {
        return holder.urlEditText.hasFocus();
    }

    /**
     * Overrides View.getHandler, so callers get this view's message handler instead of the
     * attached window's.
     */
    @Override
    public Handler getHandler() {
        return messageHandler;
    }

    //创建SearchView
    public void initView(Context context) {
        activity = (SparrowActivity) context;
        // Order matters here. The layout is added before bindViews looks up children, and
        // initHandler runs before the adapter is built because the adapter receives
        // messageHandler.
        View view = LayoutInflater.from(context).inflate(R.layout.browser_search_view_content, null);
        addView(view);
        //加载导航url
        loadNavigationUrls();
        initHandler();
        dividerMargin = DensityUtils.dpToPx(activity, 10.0F);
        holder = new SearchViewHolder(this);
        holder.bindViews();

        //测量后缓存布局尺寸
        this.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout pass, before which measured sizes are zero.
                // titleInitMarginTop comes from the inflated layout params and is the margin that
                // smoothScrollTo and setVisitMod restore.
                initHeight = getMeasuredHeight();
                editHeight = holder.searchInputWrapper.getMeasuredHeight();
                titleInitHeight = holder.newsTitleLayout.getMeasuredHeight();
                titleInitMarginTop = ((ViewGroup.MarginLayoutParams) holder.newsTitleLayout.getLayoutParams()).topMargin;
                layoutMeasured = true;
            }
        });
        //初始化地址联想的适配器
        urlAutocompleteAdapter = new UrlSuggestionCursorAdapter(activity, messageHandler,
                R.layout.url_autocomplete_line, urlSuggestionCursor, suggestionColumns, suggestionViewIds, suggestionConstraint);
        // Converting a suggestion row to text yields its URL column, not its title.
        urlAutocompleteAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex("URL_SUGGESTION_URL"));
            }
        });
    }

    //获取导航URL的监听
    private void loadNavigationUrls() {
        ApiClient.getInstance().loadHomeSites(activity, new NavigationUrlListener() {
            @Override
            public void onNavigationUrls(HashMap map) {
                // Each entry is cast to String. A missing key stores null, which the tile click
                // checks treat like an empty string.
                webUrl = (String) map.get("web");
                novelUrl = (String) map.get("novel");
                videoUrl = (String) map.get("video");
                pictureUrl = (String) map.get("picture");
                shopUrl = (String) map.get("shop");
                Logger.debug("navigationUrl", "webUrl" + webUrl + " novelUrl " + novelUrl + " video " + videoUrl + " picture " + pictureUrl + " shopUlr " + shopUrl);

            }
        });

    }

    //接收SearchView的handler
    private void initHandler() {
        // Binds to the thread that runs initView. After every message, including unknown
        // what-codes, setAnimating(false) runs at the end of the switch.
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case updateModeMessageWhat://当前模式的更新
                        // Mode updates come from the focus listener. The visit mode is applied
                        // first so the layout size is set before titles and buttons change.
                        Bundle bundle = msg.getData();
                        int mod = bundle.getInt("mod");
                        int visitMod = bundle.getInt("visitMod");
                        setVisitMod(visitMod);
                        updateTitleForMode(mod);
                        break;
                    case MSG_SET_SUGGESTIONS://显示地址提示
                        // msg.obj is the query the background task used. The adapter is reattached
                        // and given the static cursor; changeCursor closes the cursor it replaces.
                        urlAutocompleteAdapter.setSearchText(msg.obj.toString());
                        tabView.getUrlSuggestionList().setAdapter(urlAutocompleteAdapter);
                        urlAutocompleteAdapter.changeCursor(urlSuggestionCursor);
                        // Shows the delete-search control only when the tab view's URL text is
                        // empty and the query returned at least one row. For example, empty text
                        // with three history rows shows it.
                        if (TextUtils.isEmpty(tabView.getUrl()) && urlAutocompleteAdapter.getCount() > 0) {
                            tabView.getDeleteSearch().setVisibility(View.VISIBLE);
                        } else {
                            tabView.getDeleteSearch().setVisibility(View.GONE);
                        }
                        break;
                    case MSG_UPDATE_EDIT_STATE://当编辑框改变时，改变搜索和其他框的状态
                        //无输入状态
                        if (TextUtils.isEmpty(holder.urlEditText.getText().toString().replace(" ", ""))) {
                            //设置按钮的状态
                            holder.goButton.setText("取消");

                            // Text made only of spaces counts as empty ("   " becomes "" after
                            // replace). The box then shows Cancel, hides delete, refresh and the
                            // delete/refresh group, and enables scan.
                            setDeleteRefreshVisitAndClickAble(false);
                            setDeleteRelativeVisitAndClickAble(false);
                            setFreshRelativeVisitAndClickAble(false);
                            setScanEnable(true);
                        } else {
                            //有输入状态
                            //初始输入
                            if (editPending) {
                                // The first update after the box gains focus keeps Cancel even
                                // when text is present, so onGoClick will not navigate until a
                                // later edit changes the label.
                                holder.goButton.setText("取消");
                                setDeleteRefreshVisitAndClickAble(true);
                                setDeleteRelativeVisitAndClickAble(true);
                                setFreshRelativeVisitAndClickAble(false);
                                setScanEnable(false);
                            } else {
                                //修改输入
                                holder.goButton.setText("前往");
                                // Later edits change the label to Go, which onGoClick requires
                                // before it loads the typed address.
                                setDeleteRefreshVisitAndClickAble(true);
                                setDeleteRelativeVisitAndClickAble(true);
                                setFreshRelativeVisitAndClickAble(false);
                                setScanEnable(false);
                            }
                        }
                        editPending = false;
                        break;
                    // Text-helper codes insert their fragment at the cursor through insertText.
                    case TextHelperPopup.MSG_SLASH://添加/
                        insertText("/");
                        break;
                    case TextHelperPopup.MSG_DOT://添加.
                        insertText(".");
                        break;
                    case TextHelperPopup.MSG_COM://添加.com
                        insertText(".com");
                        break;
                    case TextHelperPopup.MSG_CN://添加.cn
                        insertText(".cn");
                        break;
                    case TextHelperPopup.MSG_NET://添加.net
                        insertText(".net");
                        break;
                    // Code 501 writes msg.obj into the tab view's address field and moves the
                    // cursor to its end.
                    case 501:
                        String url = msg.obj.toString();
                        EditText editText = tabView.getEtUrl();
                        editText.setText(url);
                        editText.setSelection(url.length());
                        break;
                    // Code 502 is sent by ClearHistoryTask after the provider call. It dismisses
                    // the dialog shown by clearHistory, refreshes the suggestion list and clears
                    // the tab view's URL text.
                    case 502:
                        progressDialog.dismiss();
                        urlAutocompleteAdapter.notifyDataSetChanged();
                        tabView.setUrl("");
                        break;
                }
                // Runs for every message, so a mode change started by the focus listener counts as
                // animating until its message reaches this point.
                setAnimating(false);
            }
        };
    }

    /**
     * Inserts at the selection start and moves the cursor past the insert. For example, "abc" with
     * the cursor at 3 plus ".com" gives "abc.com" with the cursor at 7. setText fires the text
     * watcher, so suggestions refresh while the box is focused.
     */
    public void insertText(String url) {
        int position = holder.urlEditText.getSelectionStart();
        StringBuffer before = new StringBuffer(holder.urlEditText.getText());
        before.insert(position, url);
        holder.urlEditText.setText(before.toString());
        holder.urlEditText.setSelection(position + url.length());
    }

    //恢复到主页的状态
    public void resetToHome() {
        // Applies the full-height search layout first, then the native-view title state, which
        // clears the box and shows the ad view.
        yState = 0;
        setVisitMod(MODE_SEARCH_EDIT);
        updateTitleForMode(MODE_NATIVE_VIEW);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        Logger.debug("homeClick", " intercept " + intercept);

        // Only stores the flag; onInterceptTouchEvent reads it for each event.
        interceptTouches = intercept;
    }

    //父容器拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this view's own onTouchEvent, and the
        // child that had it receives a cancel.
        boolean intercepted = false;
        if (interceptTouches == true) {
            intercepted = true;
        } else {
            intercepted = super.onInterceptTouchEvent(ev);
        }
        return intercepted;
    }

    @Override
    public void setStateY(int stateY) {
        yState = stateY;
    }

    @Override
    public void smoothScrollTo(float slideOffset, boolean topPanelVisible) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.newsTitleLayout.getLayoutParams();
        lp.topMargin = (int) (titleInitMarginTop - titleInitMarginTop * slideOffset);
        holder.newsTitleLayout.setLayoutParams(lp);
    }


    //top panel滑动结束
    @Override
    public void setOnScrollListener(final ObjectFilter animationFilter) {
        // Runs when a slide stops. It derives how far the title has moved, picks a resting end
        // from the panel state, animates the remaining distance and then commits the margin.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.newsTitleLayout.getLayoutParams();
        {
            // For example, with titleInitMarginTop -100, titleInitHeight 100 and a current margin
            // of -50, (-100 + 50) / -100 gives 0.5. Values above 1 are clamped, and zero or
            // negative values skip the animation.
            float slideOffset = 1.0f * (titleInitMarginTop - lp.topMargin) / -titleInitHeight;
            if (slideOffset > 1.0f) slideOffset = 1.0f;
            int dis = 0;
            // When the panel is mostly open, the strip animates by -topMargin to reach margin 0
            // and rests at yState 1. Otherwise it animates back to the initial margin and rests at
            // yState 0. With a margin of -50 and an initial margin of -100, dis is 50 when open
            // and -50 when not.
            if (tabView.isPanelMostlyOpen()) {//面板展开的程度
                dis = -lp.topMargin;
                yState = 1;
            } else {
                dis = titleInitMarginTop - lp.topMargin;
                yState = 0;
            }

            // Only a partial slide animates. At either end the filter is still called with null,
            // and its result is ignored.
            if (slideOffset > 0 && slideOffset < 1)//滑动中
            {
                // TranslateAnimation only moves how the strip is drawn. onAnimationEnd commits the
                // matching margin through smoothScrollTo(yState) so the final position holds in
                // layout.
                TranslateAnimation an = new TranslateAnimation(0f, 0f, 0f, dis);
                an.setDuration(300);
                an.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The margin is committed unless a filter exists and accepts the
                        // animation. A filter that returns true leaves the margin where it was,
                        // and animating is reset either way.
                        if (animationFilter != null ? !animationFilter.accept(animation) : true) {
                            smoothScrollTo(yState, true);
                            holder.newsTitleLayout.clearAnimation();
                            Log.d(logTag, "onAnimationEnd");
                        }

                        setAnimating(false);
                    }
                });
                // Makes isScrolling report true until the animation's end callback runs.
                setAnimating(true);
                holder.newsTitleLayout.startAnimation(an);
            } else {
                if (animationFilter != null) {
                    animationFilter.accept(null);
                }
            }
        }


    }

    @Override
    public boolean isScrolling() {
        // True during a focus-driven mode change, until its message is handled, or during a title
        // slide animation.
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Must be called before any focus, click, mode or setUrl call, because all of them dereference
     * tabView.
     */
    public void setTabView(HomeTabView tabView) {
        this.tabView = tabView;
    }

    //设置显示模式
    public synchronized void setVisitMod(int visitMod) {
        // Synchronized on this view, the same lock the focus listener holds while choosing modes.
        // Height and margins come from the sizes cached after the first measure pass.
        Logger.debug("search", " visit mode " + visitMod);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Web visit: shrinks to the search input row height, hides the top layout, restores the
        // title margin and adds the divider margin below the bar.
        if (visitMod == MODE_WEB_VISIT) {
            layoutParams.height = editHeight;
            holder. topLayout.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.newsTitleLayout.getLayoutParams();
            lp.topMargin = titleInitMarginTop;
            holder.newsTitleLayout.setLayoutParams(lp);
            ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) holder.barLayout.getLayoutParams();
            lp2.bottomMargin = dividerMargin;
            holder.barLayout.setLayoutParams(lp2);
        } else if (visitMod == MODE_NATIVE_VIEW) {
            // Native view: shrinks to the title strip height and pins the strip at margin 0.
            layoutParams.height = titleInitHeight;
            holder.topLayout.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.newsTitleLayout.getLayoutParams();
            lp.topMargin = 0;
            holder.newsTitleLayout.setLayoutParams(lp);
        } else if (visitMod == MODE_SEARCH_EDIT) {
            // Search edit: full initial height with the top layout shown, the bar margin removed
            // and the address box cleared.
            layoutParams.height =initHeight;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.newsTitleLayout.getLayoutParams();
            lp.topMargin = titleInitMarginTop;
            holder.newsTitleLayout.setLayoutParams(lp);
            ViewGroup.MarginLayoutParams paramLine = (ViewGroup.MarginLayoutParams) holder.barLayout.getLayoutParams();
            paramLine.bottomMargin = 0;
            holder.barLayout.setLayoutParams(paramLine);
            holder.topLayout.setVisibility(View.VISIBLE);
            setUrl("");
        }
        // Reapplied even for an unhandled mode, so a relayout is requested anyway;
        // tabView.invalidate then redraws the tab view.
        setLayoutParams(layoutParams);
        tabView.invalidate();
    }

    /**
     * Returns the static mode last chosen by the focus listener, which may differ from the mode
     * last passed to updateTitleForMode.
     */
    public int getMod() {
        return currentMode;
    }

    public SimpleDraweeView getAdTop() {
        return this.holder.adTopView;
    }


    /**
     * 搜索View的holder
     */
    public class SearchViewHolder implements View.OnClickListener {
        /**
         * Back-reference used only for the findViewById lookups in bindViews.
         */
        BrowserSearchView browserView;//搜索地址View
        RelativeLayout headSearchBody;//地址编辑框布局
        RelativeLayout  searchInputWrapper;
        RelativeLayout  topLayout;
        RelativeLayout barLayout;


        //控件
        private EditTextPreIme urlEditText;//地址编辑框
        RelativeLayout deleteRefreshLayout;//刷新和取消按钮的布局
        ImageView refreshImage;//刷新，取消图片
        RelativeLayout deleteLayout;  //删除按钮
        RelativeLayout refreshLayout;  //刷新或者取消
        Button goButton; //前往按钮
        ImageView searchUrlImage;  //搜索或者编辑框图片
        SimpleDraweeView adTopView;  //顶部广告栏

        RelativeLayout newsTitleLayout;  //新闻标题
        RelativeLayout channelTitleLayout;  //频道管理标题
        RelativeLayout homeWebLayout;
        RelativeLayout homeNovelLayout;
        RelativeLayout homeVideoLayout;
        RelativeLayout homePicLayout;
        RelativeLayout homeShopLayout;
        LinearLayout addLayout;
        ImageButton scanButton;

        public EditTextPreIme getUrlEditText() {
            return this.urlEditText;
        }

        public SearchViewHolder(BrowserSearchView searchView) {
            this.browserView = searchView;
        }

        /**
         * Must run after the content layout is added and after the outer holder field is assigned,
         * because setRefreshTag reaches views through that field.
         */
        void bindViews() {
            barLayout = (RelativeLayout) this.browserView.findViewById(R.id.BarLayout_1);
            newsTitleLayout = (RelativeLayout) this.browserView.findViewById(R.id.news_title);
            searchInputWrapper = (RelativeLayout) this.browserView.findViewById(R.id.search_input_wrapper);
            topLayout = (RelativeLayout) this.browserView.findViewById(R.id.rl_top_layout);
            channelTitleLayout = (RelativeLayout) this.browserView.findViewById(R.id.channel_manager_title);
            homeWebLayout = (RelativeLayout) this.browserView.findViewById(R.id.home_web_rl);
            homeNovelLayout = (RelativeLayout) this.browserView.findViewById(R.id.home_novel_rl);
            homeVideoLayout = (RelativeLayout) this.browserView.findViewById(R.id.home_video_rl);
            homePicLayout = (RelativeLayout) this.browserView.findViewById(R.id.home_pic_rl);
            homeShopLayout = (RelativeLayout) this.browserView.findViewById(R.id.home_shop_rl);
            urlEditText = (EditTextPreIme) this.browserView.findViewById(R.id.et_url);
            goButton = (Button) this.browserView.findViewById(R.id.btn_go);
            searchUrlImage = (ImageView) this.browserView.findViewById(R.id.search_url_img);
            headSearchBody = (RelativeLayout) this.browserView.findViewById(R.id.head_search_body);
            deleteRefreshLayout = (RelativeLayout) this.browserView.findViewById(R.id.delete_refresh_relative);
            refreshImage = (ImageView) this.browserView.findViewById(R.id.refresh_image);
            deleteLayout = (RelativeLayout) this.browserView.findViewById(R.id.delete_relative);
            // refreshLayout and refreshImage must be bound before setRefreshTag(1), which also
            // sets the Integer tag that onRefreshClick unboxes.
            refreshLayout = (RelativeLayout) this.browserView.findViewById(R.id.refresh_relative);
            //设置刷新初始状态
            setRefreshTag(1);
            adTopView = (SimpleDraweeView) this.browserView.findViewById(R.id.sdv_ad_top);
            addLayout = (LinearLayout) browserView.findViewById(R.id.linearLayoutAdd);
            scanButton = (ImageButton) browserView.findViewById(R.id.scanBtn);
            scanButton.setEnabled(true);


            // Each listed view sends its clicks to onClick below, which dispatches on view id.
            homeWebLayout.setOnClickListener(this);
            homeNovelLayout.setOnClickListener(this);
            homeVideoLayout.setOnClickListener(this);
            homePicLayout.setOnClickListener(this);
            homeShopLayout.setOnClickListener(this);
            scanButton.setOnClickListener(this);


            newsTitleLayout.setOnClickListener(this);
            goButton.setOnClickListener(this);
            refreshLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            adTopView.setOnClickListener(this);
            //地址编辑框内容变化监听
            urlEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                //地址编辑框的suggestion
                @Override
                public void afterTextChanged(Editable s) {

                        // Only edits made while the box is focused query suggestions. A setText
                        // while unfocused, such as setUrl from a mode change, does not.
                        if (urlEditText.hasFocus()) {
                            updateSuggestions();
                        }
                }
            });
            //地址框的返回监听
            urlEditText.setOnKeyBackListener(new EditTextPreIme.OnKeyBackListener() {
                @Override
                public void onKeyBack() {
                    // The first Back with the keyboard shown only hides the keyboard. A Back when
                    // it is already hidden clears focus, which triggers the focus listener's mode
                    // change.
                    if (tabView.getSoftInputState()) {
                        inputMethodManager = (InputMethodManager) urlEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(urlEditText.getWindowToken(), 0);

                    } else {
                        urlEditText.clearFocus();
                    }
                }
            });

            //地址框的点击键盘监听
            urlEditText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // Every Enter key event is consumed, whether or not it navigates; text made
                    // only of spaces is ignored.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        result = true;
                        String url = urlEditText.getText().toString();
                        if (TextUtils.isEmpty(url) || url.replace(" ", "").equals("")) {
                            // 输入为空时不处理
                        } else {
                            // Loads the raw text with spaces kept, then drops focus so the bar
                            // returns to a title mode.
                            InputAssistView.suggestionClicked = true;
                            tabView.loadUrl(url, true, true, false);
                            urlEditText.clearFocus();
                        }
                    }
                    return result;
                }
            });

            //地址框获得或者失去焦点
            urlEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Holds the same lock as setVisitMod and updateTitleForMode, although those
                    // run later, when the posted message is handled.
                    synchronized (BrowserSearchView.this) {
                        int mode = 0;
                        // The URL may be null, as on a page that has not started loading yet.
                        String url = tabView.getCurrentWebView().getUrl();
                        // Both lookups require the activity's current view and the tab's current
                        // web view to be present.
                        String viewId = activity.getBrowserView().getCurrView().getViewId();

                        // Cleared again by messageHandler once the mode message has been
                        // processed.
                        setAnimating(true);
                        editFocusFlag = hasFocus;
                        if (focusedChangedListener != null) {
                            focusedChangedListener.onFocusChanged(v, hasFocus);
                        }

                        // Gaining focus on a WEB_VIEW_SUB page whose URL contains baidu.com and
                        // word= gives MODE_TITLE_SEARCH, and other sub pages give MODE_WEB_VISIT.
                        // Any other view keeps mode 0 (MODE_HOME). The visit mode is web visit in
                        // all three cases.
                        int visitMod = MODE_WEB_VISIT;
                        if (hasFocus) {//获取焦点
                            setEditState(true);//设置方框和图标的背景颜色
                            editPending = true;
                            editFocused = true;
                            if (viewId.equals("WEB_VIEW_SUB")) {
                                if (url != null && url.contains("baidu.com") && url.contains("word=")) {
                                    mode = MODE_TITLE_SEARCH;
                                } else {
                                    mode = MODE_WEB_VISIT;
                                }
                            }
                        } else {

                            Logger.debug("search", "edit false");
                            setEditState(false);//设置方框和图标的背景颜色
                            editFocused = false;


                            // On focus loss, a native view restores the full search layout. A URL
                            // containing baidu.com and word= gets MODE_TITLE_WEB, which shows the
                            // URL through setUrl. Anything else gets MODE_TITLE_EDIT, which shows
                            // a title.
                            if (viewId.equals("NATIVE_VIEW")) {
                                mode = MODE_NATIVE_VIEW;
                                visitMod = MODE_SEARCH_EDIT;
                            } else if (url != null && url.contains("baidu.com") && url.contains("word=")) {
                                mode = MODE_TITLE_WEB;
                                visitMod = MODE_WEB_VISIT;
                            } else {
                                mode = MODE_TITLE_EDIT;
                                visitMod = MODE_WEB_VISIT;
                            }


                            //隐藏软键盘
                            inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            tabView.hideSoftInput();
                        }
                        // Mode changes are posted, not applied inline, so they run after this
                        // callback returns and in order with other queued messages.
                        currentMode = mode;
                        Message msg = messageHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("mod", currentMode);
                        bundle.putInt("visitMod", visitMod);
                        msg.what = updateModeMessageWhat;
                        msg.setData(bundle);
                        messageHandler.sendMessage(msg);
                    }


                }
            });


            //设置顶部广告布局
            adTopImgUrl = AppPrefs.getAdWelcomePrefs(getContext()).getString("ad_top_img", "");
            adTopUrl = AppPrefs.getAdWelcomePrefs(getContext()).getString("ad_top_url", "");

            // The ad is shown only when AppStateUtil allows ads and a non-empty image URL is
            // stored; otherwise the ad view is hidden and disabled.
            if (AppStateUtil.canShowAd(activity) && adTopImgUrl != null && !adTopImgUrl.equals("")) {
                adTopView.setImageURI(Uri.parse(adTopImgUrl));
                adTopView.setEnabled(true);
            } else {
                setAdVisitAndClickAble(false);
            }
        }

        @Override
        public void onClick(View view) {
            // home_novel_rl always opens MissionActivity. The other tiles load their URL only
            // after loadNavigationUrls has filled it.
            switch (view.getId()) {
                case R.id.btn_go:
                    onGoClick();
                    break;
                case R.id.delete_relative:
                    onDeleteClick();
                    break;
                case R.id.refresh_relative:
                    onRefreshClick();
                    break;
                case R.id.scanBtn:
                    launchScanner();
                    break;


                case R.id.home_web_rl:

                    if (!TextUtils.isEmpty(webUrl)) {
                        tabView.loadUrl(webUrl, false, false, false);
                    }
                    break;
                case R.id.home_novel_rl:
                    Intent intentNovel = new Intent(activity, MissionActivity.class);
                    intentNovel.setAction("URL_USER_NOVEL_CWG");
                    activity.startActivity(intentNovel);
                    break;
                case R.id.home_video_rl:
                    if (!TextUtils.isEmpty(videoUrl)) {
                        tabView.loadUrl(videoUrl, false, false, false);
                    }
                    break;
                case R.id.home_pic_rl:
                    Logger.debug("homeClick", " pictureUrl " + pictureUrl);
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        tabView.loadUrl(pictureUrl, false, false, false);
                    }
                    break;
                case R.id.home_shop_rl:
                    Logger.debug("homeClick", " shopUrl " + shopUrl);
                    if (!TextUtils.isEmpty(shopUrl)) {
                        tabView.loadUrl(shopUrl, false, false, false);
                    }
                    break;
                case R.id.sdv_ad_top:
                    openAdNews();
                    break;
            }
        }

        private void launchScanner() {
            // If any permission is denied, the code requests them and returns without starting the
            // scanner.
            String[] permissions = PermissionChecker.getInstance().getDeniedPermissions(activity);
            if(permissions!=null && permissions.length>0){
                PermissionChecker.getInstance().requestPermissions(activity,permissions,SparrowActivity.PERMISSION_REQ_SCAN_QR);
                return;
            }
            Toast.makeText(activity, "扫描二维码", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity, CaptureActivity.class);
            // The result comes back to the activity's onActivityResult under REQUEST_SCAN_QR.
            activity.startActivityForResult(intent, SparrowActivity.REQUEST_SCAN_QR);
        }

        private void openAdNews() {//开新闻Activity
            // Reads the ad link from preferences at click time instead of using the value read in
            // bindViews; a null or empty link does nothing.
            String url = AppPrefs.getAdWelcomePrefs(getContext()).getString("ad_top_url", null);

            if (url != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(activity, NewsActivity.class);
                intent.putExtra("EXTRA_NEWS_URL", url);
                intent.setAction("EXTRA_NEWS_URL");
                activity.startActivity(intent);
            }
        }


        private void onDeleteClick() {//点击编辑框删除按钮
            // Delete clears the box only while it is focused and non-empty; otherwise the same
            // button reloads the page.
            if (urlEditText.hasFocus() && !TextUtils.isEmpty(urlEditText.getText())) {
                setUrl("");
            } else {
                tabView.reloadWebPage();
            }
        }

        private void onRefreshClick() {//点击刷新或者停止
            // The tag is 1 after bindViews, with the close icon shown. A tap then stops loading
            // and switches to 0 (refresh icon), and the next tap reloads and switches back to 1.
            int tag = (Integer) refreshLayout.getTag();
            if (tag == 0) {
                tabView.reloadWebPage();
                setRefreshTag(1);
            } else {
                tabView.stopWebPage();
                setRefreshTag(0);
            }

        }

        private void onGoClick() {
            // Spaces are stripped for the emptiness check and for the loaded address, so "a b.com"
            // loads "ab.com".
            String url = urlEditText.getText().toString().replace(" ", "");
            // The unstripped text is compared with the current page title and URL, so submitting
            // the page already shown only drops focus. Navigation also needs the Go label.
            if (!TextUtils.isEmpty(url) && !urlEditText.getText().toString().equals(tabView.getCurrView().getTitle())
                    && !urlEditText.getText().toString().equals(tabView.getCurrView().getUrl())

                    && (goButton.getText().equals("前往"))) {

                InputAssistView.suggestionClicked = true;
                tabView.loadUrl(url, true, true, false);
                urlEditText.clearFocus();
            } else {
                urlEditText.clearFocus();
                Logger.debug("search", "et clear");
            }
        }

        //地址编辑框的下拉提示
        private synchronized void updateSuggestions() {
            // The edit-state message is queued first, so buttons update on every change, even when
            // no query runs.
            final String query = urlEditText.getText().toString();
            messageHandler.sendEmptyMessage(MSG_UPDATE_EDIT_STATE);//发送控件的状态改变handler

            //输入和标题或地址一样时，不启动任务，否则启动搜索任务
            if (!query.equals(tabView.getCurrView().getTitle())
                    && !query.equals(tabView.getCurrView().getUrl())) {

                // The provider query runs in doInBackground and stores its cursor in the static
                // field. MSG_SET_SUGGESTIONS then carries the query back to the handler thread.
                // The third argument is the PREFERENCE_USE_WEAVE preference, which is false when
                // unset.
                searchTask = new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        urlSuggestionCursor = BookmarksProviderWrapper.getUrlSuggestions(activity.getApplicationContext(), query, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREFERENCE_USE_WEAVE", false));
                        Message msg = Message.obtain();
                        msg.obj = query;
                        msg.what = MSG_SET_SUGGESTIONS;
                        messageHandler.sendMessage(msg);
                        return null;
                    }
                };
                searchTask.execute();
                // The suggestion area is shown at once, before any results arrive.
                tabView.viewHolder.suggestionWrapper.setVisibility(View.VISIBLE);
            } else {
                // Text equal to the page title or URL shows Cancel and hides both the suggestions
                // and the delete-search control.
                goButton.setText("取消");
                tabView.viewHolder.suggestionWrapper.setVisibility(View.GONE);
                tabView.getDeleteSearch().setVisibility(View.GONE);
            }
        }


    }

    public FocusChangedListener getFocusedChangedListener() {
        return focusedChangedListener;
    }

    public void setFocusedChangedListener(FocusChangedListener focusedChangedListener) {
        this.focusedChangedListener = focusedChangedListener;
    }

    public boolean isEditFocused() {
        return editFocusFlag;
    }

    public SearchViewHolder getHolder() {
        return holder;
    }

    public void setHolder(SearchViewHolder holder) {
        this.holder = holder;
    }

    public void setUrl(String url) {
        // Text is shown only while the tab page is hidden and the value is non-null and not
        // "NATIVE_VIEW"; in every other case the box is cleared.
        if (tabView.isTabPageHidden() && url != null && !"NATIVE_VIEW".equals(url)) {
            // A baidu.com URL shows its decoded word parameter. For example, a URL ending in
            // "?word=a%20b&x=1" splits to "a%20b" and decodes to "a b". Only "?word=" matches
            // here, while the focus listener tests plain "word=".
            if (url.contains("baidu.com") && url.contains("?word=")) {
                try {
                    url = URLDecoder.decode(url.split("word=")[1].split("&")[0], "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            url = "";
        }
        // setText triggers the text watcher, which queries suggestions only if the box is focused.
        holder.getUrlEditText().setText(url);
    }

    /**
     * Uses the same button set as the native-view title state, without changing text, hint or ad.
     */
    public void resetSearchIcon() {
        holder.searchUrlImage.setImageResource(
                R.drawable.home_search_magnifying_white);
        setDeleteRefreshVisitAndClickAble(false);
        setDeleteRelativeVisitAndClickAble(false);
        setFreshRelativeVisitAndClickAble(false);
        setScanEnable(true);
    }

    //当设置当前状态时更新title
    public synchronized void updateTitleForMode(int mode) {
        // Each case sets the label, hint and text and the visibility of Go, delete, refresh, the
        // delete/refresh group, scan and the ad. On the focus path this runs from the handler
        // right after setVisitMod.
        switch (mode) {
            case MODE_HOME:
                Logger.debug("search", "update Title 0");
                setAdVisitAndClickAble(false);
                setUrl("");
                holder.goButton.setVisibility(View.VISIBLE);
                holder.goButton.setText("取消");
                holder.urlEditText.setHint("搜索或输入网址");
                break;
            case MODE_WEB_VISIT:
                Logger.debug("search", "update Title 1");
                setAdVisitAndClickAble(false);
                // Only a WEB_VIEW_SUB page has its URL shown; setUrl(null) clears the box.
                if ("WEB_VIEW_SUB".equals(tabView.getCurrView().getViewId())) {
                    setUrl(tabView.getCurrView().getUrl());
                } else {
                    setUrl(null);
                }
                holder.goButton.setVisibility(View.VISIBLE);
                holder.urlEditText.setSelection(0);
                holder.goButton.setText("取消");
                setDeleteRefreshVisitAndClickAble(true);
                setDeleteRelativeVisitAndClickAble(true);
                setFreshRelativeVisitAndClickAble(false);
                setScanEnable(false);
                break;
            case MODE_NATIVE_VIEW://原生页
                Logger.debug("search", "update Title 2");
                holder.goButton.setVisibility(View.GONE);
                // Native view is the only mode that shows the top ad.
                setAdVisitAndClickAble(true);
                setUrl("");
                holder.urlEditText.setHint("搜索或输入网址");
                holder.searchUrlImage.setImageResource(
                        R.drawable.home_search_magnifying_white);
                setDeleteRefreshVisitAndClickAble(false);
                setDeleteRelativeVisitAndClickAble(false);
                setFreshRelativeVisitAndClickAble(false);
                setScanEnable(true);
                break;
            case MODE_SEARCH_EDIT:
                Logger.debug("search", "update Title 3");
                setAdVisitAndClickAble(false);
                setDeleteRefreshVisitAndClickAble(false);
                setDeleteRelativeVisitAndClickAble(false);
                setFreshRelativeVisitAndClickAble(false);
                setScanEnable(true);
                holder.goButton.setVisibility(View.GONE);  //前往
                setUrl("");
                holder.urlEditText.setHint("搜索或输入网址");

                break;
            case MODE_TITLE_EDIT:
                Logger.debug("search", "update Title 4");
                setAdVisitAndClickAble(false);
                // While the tab page is showing, the box keeps its text. When the current view has
                // a title, the WebView's title is shown; the current view's URL is used only when
                // both titles are null.
                if (tabView.isTabPageHidden()) {
                    if (tabView.getCurrView().getTitle() == null) {
                        if (tabView.getCurrentWebView().getTitle() == null) {
                            setUrl(tabView.getCurrView().getUrl());
                        } else {
                            setUrl(tabView.getCurrentWebView().getTitle());
                        }
                    } else {
                        setUrl(tabView.getCurrentWebView().getTitle());
                    }
                }
                holder.goButton.setVisibility(View.GONE);
                // Title modes show refresh and the delete/refresh group but hide delete and scan,
                // the same set that setImgUrl applies.
                setDeleteRefreshVisitAndClickAble(true);
                setFreshRelativeVisitAndClickAble(true);
                setDeleteRelativeVisitAndClickAble(false);
                setScanEnable(false);
                break;
            case MODE_TITLE_WEB:
                Logger.debug("search", "update Title 5");
                setAdVisitAndClickAble(false);
                if (tabView.isTabPageHidden()) {
                    setUrl(tabView.getCurrView().getUrl());
                }
                holder.goButton.setVisibility(View.GONE);
                setDeleteRefreshVisitAndClickAble(true);
                setFreshRelativeVisitAndClickAble(true);
                setDeleteRelativeVisitAndClickAble(false);
                setScanEnable(false);
                break;
            case MODE_TITLE_SEARCH:
                Logger.debug("search", "update Title 6");
                setAdVisitAndClickAble(false);
                // Same as MODE_WEB_VISIT except that the cursor moves to the end of the text.
                if ("WEB_VIEW_SUB".equals(tabView.getCurrView().getViewId())) {
                    setUrl(tabView.getCurrView().getUrl());
                } else {
                    setUrl(null);
                }
                holder.goButton.setVisibility(View.VISIBLE);
                holder.urlEditText.setSelection(holder.urlEditText.getText().length());
                holder.goButton.setText("取消");
                setDeleteRefreshVisitAndClickAble(true);
                setDeleteRelativeVisitAndClickAble(true);
                setFreshRelativeVisitAndClickAble(false);
                setScanEnable(false);
                break;

        }
    }

    public synchronized void clearUrlFocus() {
        holder.urlEditText.clearFocus();
    }


    //设置url搜索图片
    public synchronized void setSearchUrlImage(boolean isHome) {
        if (isHome == true) {
            holder.searchUrlImage.setImageResource(
                    R.drawable.home_search_magnifying_white);
        } else {
            holder.searchUrlImage.setImageResource(R.drawable.a3_1);
        }
    }

    /**
     * Edit look: white edit background, black icons, black text and grey hint. Otherwise icons,
     * text and hint are all white.
     */
    public synchronized void setEditState(boolean isEdit) {
        holder.headSearchBody.setBackgroundResource(isEdit ?
                R.drawable.corner_white_edit : R.drawable.corner_white);
        holder.searchUrlImage.setImageResource(isEdit ?
                R.drawable.home_search_magnifying_black : R.drawable.home_search_magnifying_white);
        holder.scanButton.setBackgroundResource(isEdit ?
                R.drawable.home_search_scan_black : R.drawable.home_search_scan_white);
        holder.urlEditText.setTextColor(isEdit ?
                Color.parseColor("#000000") : Color.parseColor("#ffffff"));
        holder.urlEditText.setHintTextColor(isEdit ?
                Color.parseColor("#b4b4b4") : Color.parseColor("#ffffff"));
    }

    public void setChannelTitleVisitable(boolean visit) {
        if (visit) {
            holder.channelTitleLayout.setVisibility(View.VISIBLE);
            holder.channelTitleLayout.setEnabled(true);
            holder.channelTitleLayout.setClickable(true);
        } else {
            holder.channelTitleLayout.setVisibility(View.GONE);
            holder.channelTitleLayout.setEnabled(false);
            holder.channelTitleLayout.setClickable(false);
        }
    }

    /**
     * Tag 0 shows the refresh icon and tag 1 the close icon. Any other value changes only the tag,
     * and onRefreshClick treats it like 1.
     */
    public synchronized void setRefreshTag(int refreshState) {//切换刷新和停止图标状态
        holder.refreshLayout.setTag(refreshState);
        if (refreshState == 0) {
            holder.refreshImage.setImageResource(
                    R.drawable.home_search_refresh);
        } else if (refreshState == 1) {
            holder.refreshImage.setImageResource(
                    R.drawable.home_search_close);
        }
    }

    public void setFreshRelativeVisitAndClickAble(boolean visit) {//控制刷新可见和可点击
        if (visit) {
            holder.refreshLayout.setVisibility(View.VISIBLE);
            holder.refreshLayout.setEnabled(true);
        } else {
            holder.refreshLayout.setVisibility(View.GONE);
            holder.refreshLayout.setEnabled(false);
        }
    }

    /**
     * Only visibility changes here; the group's enabled state is left as it is.
     */
    public void setDeleteRefreshVisitAndClickAble(boolean visit) {//控制删除刷新显示状态
        if (visit) {
            holder.deleteRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            holder.deleteRefreshLayout.setVisibility(View.GONE);
        }
    }

    public void setDeleteRelativeVisitAndClickAble(boolean visit) {//控制删除可见和可点击
        if (visit) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setEnabled(true);
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
            holder.deleteLayout.setEnabled(false);
        }
    }

    public void setAdVisitAndClickAble(boolean visit) {//控制广告view可见
        if (visit) {
            holder.adTopView.setVisibility(View.VISIBLE);
            holder.adTopView.setEnabled(true);
        } else {
            holder.adTopView.setVisibility(View.GONE);
            holder.adTopView.setEnabled(false);
        }
    }

    /**
     * Disabling scan also hides addLayout; enabling it shows addLayout again.
     */
    private void setScanEnable(boolean visit) {//控制扫描二维码可见和可点击
        if (visit) {
            holder.scanButton.setEnabled(true);
            holder.addLayout.setVisibility(View.VISIBLE);
        } else {
            holder.scanButton.setEnabled(false);
            holder.addLayout.setVisibility(View.GONE);
        }
    }

    //根据url设置搜索图片
    public void setImgUrl(String url) {
        // Expects a non-null URL. A URL containing "word=" gets the magnifying icon and any other
        // gets a3_1; the buttons then switch to the title set.
        if (url.contains("word=")) {
            holder.searchUrlImage.setImageResource(
                    R.drawable.home_search_magnifying_white);
        } else {
            holder.searchUrlImage.setImageResource(R.drawable.a3_1);
        }
        setDeleteRefreshVisitAndClickAble(true);
        setFreshRelativeVisitAndClickAble(true);
        setDeleteRelativeVisitAndClickAble(false);
        setScanEnable(false);
    }


    /**
     * Receives the map from ApiClient.loadHomeSites; loadNavigationUrls reads its web, novel,
     * video, picture and shop keys.
     */
    public interface NavigationUrlListener {
        void onNavigationUrls(HashMap map);
    }

    /**
     * Notified from the focus listener before the mode message is posted.
     */
    public interface FocusChangedListener {
        void onFocusChanged(View v, boolean hasFocus);
    }

    public int getRedBagTime() {
        return redBagTime;
    }

    public void setRedBagTime(int redBagTime) {
        this.redBagTime = redBagTime;
    }

    public String getRedBagUrl() {
        return redBagUrl;
    }

    public void setRedBagUrl(String redBagUrl) {
        this.redBagUrl = redBagUrl;
    }

    /**
     * Zero until the post-measure Runnable in initView has run.
     */
    public int getHeightInit() {
        return initHeight;
    }

    public int getHeightEdit() {
        return editHeight;
    }

    /**
     * Replaces the cached full height that MODE_SEARCH_EDIT applies.
     */
    public void setHeightInit(int height) {
        this.initHeight = height;
    }

    public int getHeightTitleInit() {
        return titleInitHeight;
    }

    public int getMarginTopTitleInit() {
        return titleInitMarginTop;
    }


    /**
     * Starts its own thread from the constructor, so creating an instance starts the clear at
     * once; the result is reported as message 502.
     */
    private class ClearHistoryTask implements Runnable {
        public ClearHistoryTask() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            // The provider call runs on the worker thread; message 502 hands the UI work back to
            // messageHandler.
            BookmarksProviderWrapper.clearHistoryAndOrBookmarks(activity.getContentResolver(), true, false);
            messageHandler.sendEmptyMessage(502);

        }
    }

    public void showClearHistoryDialog() {
        // The supplied listener dismisses the dialog and then starts clearHistory.
        AppInfo.showYesNoDialog(
                activity,
                android.R.drawable.ic_dialog_alert,
                R.string.Commons_ClearHistory,
                R.string.Commons_NoUndoMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearHistory();
                    }
                }
        );
    }

    private void clearHistory() {
        // The progress dialog must exist before the worker thread starts, because message 502
        // dismisses it.
        progressDialog = ProgressDialog.show(activity,
                getResources().getString(R.string.Commons_PleaseWait),
                getResources().getString(R.string.Commons_ClearingHistory));

        new ClearHistoryTask();
    }
}
