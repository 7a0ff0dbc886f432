package com.zentenor.xwkd.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.fragments.BookmarksFragment;
import com.zentenor.xwkd.fragments.DownloadHistoryFragment;
import com.zentenor.xwkd.fragments.HistoryListFragment;

/**
 * 书签与历史：hosts the bookmarks, the history and the downloaded apks as three tabs, each list
 * read again whenever its tab is shown. The title bar's label is "编辑" for the bookmarks (edit mode
 * with select all and delete) and "清空" for the history; the downloads have their own edit bar.
 */
public class BookmarksHistoryActivity extends Activity implements View.OnClickListener {

    private Fragment[] tabFragments;
    private TextView[] tabs;
    private TextView editLabel;
    /**
     * The last codes the fragments reported: 0 bookmarks listed / 1 none; 3 history listed / 4 none.
     */
    private int bookmarksState = 1;
    private int historyState = 4;
    /** The tab shown: 0 bookmarks, 1 history, 2 downloads. */
    private int shownTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_history);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_bookmarks),
                (TextView) findViewById(R.id.tv_tab_history), (TextView) findViewById(R.id.tv_tab_download)};
        tabFragments = new Fragment[]{new BookmarksFragment(), new HistoryListFragment(), new DownloadHistoryFragment()};
        editLabel = (TextView) findViewById(R.id.tv_bookmarks_edit);
        findViewById(R.id.iv_bookmarks_back).setOnClickListener(this);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        editLabel.setOnClickListener(this);
        showTab(0);
    }

    private void showTab(int tab) {
        shownTab = tab;
        // The bookmarks list is made anew when its tab comes back, so it leaves edit mode with its tab.
        if (tab != 0 && ((BookmarksFragment) tabFragments[0]).editMode) {
            ((BookmarksFragment) tabFragments[0]).toggleEditMode();
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
            if (i == tab) {
                if (tabFragments[i].isDetached()) {
                    transaction.attach(tabFragments[i]);
                } else {
                    transaction.add(R.id.fl_bookmarks_history, tabFragments[i]);
                }
            } else if (tabFragments[i].isAdded()) {
                transaction.detach(tabFragments[i]);
            }
        }
        transaction.commit();
        editLabel.setVisibility(tab == 2 ? View.GONE : View.VISIBLE);
        updateEditLabel(tab == 1 ? historyState : bookmarksState);
    }

    /**
     * Called by the fragments when their lists load: the label is usable only while the shown list has rows.
     */
    public void updateEditLabel(int state) {
        if (state == 0 || state == 1) {
            bookmarksState = state;
        } else {
            historyState = state;
        }
        editLabel.setText(shownTab == 1 ? "清空" : "编辑");
        editLabel.setEnabled(shownTab == 1 ? historyState == 3 : bookmarksState == 0);
    }

    @Override
    public void onClick(View v) {
        if (v == editLabel) {
            if (shownTab == 1) {
                ((HistoryListFragment) tabFragments[1]).confirmClearHistory();
            } else {
                ((BookmarksFragment) tabFragments[0]).toggleEditMode();
            }
        } else if (v.getId() == R.id.iv_bookmarks_back) {
            onBackPressed();
        } else {
            showTab(v == tabs[0] ? 0 : v == tabs[1] ? 1 : 2);
        }
    }

    @Override
    public void onBackPressed() {
        if (((BookmarksFragment) tabFragments[0]).editMode) {
            ((BookmarksFragment) tabFragments[0]).toggleEditMode();
            return;
        }
        // 0 tells the caller that no row was opened.
        Intent result = new Intent();
        result.putExtra("BOOK_OR_HISTORY", 0);
        setResult(RESULT_OK, result);
        finish();
    }
}
