/*
 * A panel that lists suggestions in a SearchListView: tapping a row loads it in the home tab,
 * scrolling the list hides the keyboard, and the clear button opens the clear-history dialog. The
 * layout is inflated and added first, then the inner SuggestionPanel finds the list and clear
 * button in it and attaches listeners. setTabView and setBrowserSearchView must be called before
 * any tap or scroll, because the listeners read those fields at event time.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.SparrowActivity;

public class InputAssistView extends RelativeLayout {

    public static final int VIEW_TYPE_SUGGESTION = 501;
    public static final int VIEW_TYPE_HISTORY = 502;

    private SparrowActivity activity;
    private SuggestionPanel suggestionPanel;

    /**
     * Static, so one flag is shared by every instance; this class only ever sets it to true.
     */
    public static boolean suggestionClicked = false;

    private HomeTabView tabView;
    private BrowserSearchView browserSearchView;

    public InputAssistView(Context context) {
        this(context, null);
    }

    public InputAssistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputAssistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        activity = (SparrowActivity) context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.input_assist_view_content, null);

        addView(view);

        // initClearButton has to run before initSuggestionList, which attaches a listener to the
        // clear button found here.
        suggestionPanel = new SuggestionPanel(this);
        suggestionPanel.initClearButton()
                .initSuggestionList();
    }

    private class SuggestionPanel {
        InputAssistView owner;

        SearchListView suggestionList;
        RelativeLayout clearSearchButton;

        public SuggestionPanel(InputAssistView owner) {
            this.owner = owner;
        }

        public SuggestionPanel initClearButton() {
            clearSearchButton = (RelativeLayout)owner.findViewById(R.id.deleteSearch);
            return this;
        }

        public SuggestionPanel initSuggestionList() {
            suggestionList = (SearchListView)owner.findViewById(R.id.UrlSuggestion);
            suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    suggestionClicked = true;

                    TextView suggestionURL = (TextView) view.findViewById(R.id.AutocompleteUrl);
                    TextView suggestionTitle = (TextView) view.findViewById(R.id.AutocompleteTitle);
                    // Search-result rows load their title text instead of their URL: a row whose
                    // URL text contains both baidu.com and word=cat and whose title is cat loads
                    // cat, as does any row whose URL text is exactly search_result.
                    if ((suggestionURL.getText().toString().contains("word=") && suggestionURL.getText().toString().contains("baidu.com"))
                            || suggestionURL.getText().toString().equals("search_result")) {
                        tabView.loadUrl(suggestionTitle.getText().toString(), true, true, false);
                        tabView.getEtUrl().clearFocus();
                    } else {
                        tabView.loadUrl(suggestionURL.getText().toString(), true, true, false);
                        tabView.getEtUrl().clearFocus();
                    }
                }
            });

            suggestionList.setOnScrollChangeListener(new SearchListView.ScrollChangeListener() {
                @Override
                public void onScrollChange() {
                    // Any scroll change hides the soft keyboard, so it stays closed while the list
                    // is browsed.
                    browserSearchView.hideKeyboard();
                }
            });

            clearSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reaches the search view through tabView rather than through the
                    // browserSearchView field.
                    InputAssistView.this.tabView.getBrowserSearchView().showClearHistoryDialog();
                }
            });
            return this;
        }
    }

    public void setTabView(HomeTabView tabView) {
        this.tabView = tabView;
    }

    public void setBrowserSearchView(BrowserSearchView browserSearchView) {
        this.browserSearchView = browserSearchView;
    }
}
