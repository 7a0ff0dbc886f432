package com.zentenor.xwkd.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.fragments.BookmarksFragment;
import com.zentenor.xwkd.fragments.HistoryListFragment;

/**
 * 书签与历史：hosts the bookmarks and the history lists as two tabs. The title bar's label is
 * "编辑" for the bookmarks (edit mode with select all and delete) and "清空" for the history.
 */
public class BookmarksHistoryActivity extends Activity implements View.OnClickListener {

    private BookmarksFragment bookmarksFragment;
    private HistoryListFragment historyFragment;
    private TextView bookmarksTab;
    private TextView historyTab;
    private TextView editLabel;
    /**
     * The last codes the fragments reported: 0 bookmarks listed / 1 none; 3 history listed / 4 none.
     */
    private int bookmarksState = 1;
    private int historyState = 4;
    private boolean showingHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_history);
        bookmarksTab = (TextView) findViewById(R.id.tv_tab_bookmarks);
        historyTab = (TextView) findViewById(R.id.tv_tab_history);
        editLabel = (TextView) findViewById(R.id.tv_bookmarks_edit);
        findViewById(R.id.iv_bookmarks_back).setOnClickListener(this);
        bookmarksTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        editLabel.setOnClickListener(this);
        bookmarksFragment = new BookmarksFragment();
        historyFragment = new HistoryListFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.fl_bookmarks_history, bookmarksFragment)
                .add(R.id.fl_bookmarks_history, historyFragment)
                .hide(historyFragment)
                .commit();
        showTab(false);
    }

    private void showTab(boolean history) {
        showingHistory = history;
        Fragment shown = history ? historyFragment : bookmarksFragment;
        Fragment hidden = history ? bookmarksFragment : historyFragment;
        getFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
        bookmarksTab.setSelected(!history);
        historyTab.setSelected(history);
        updateEditLabel(history ? historyState : bookmarksState);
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
        editLabel.setText(showingHistory ? "清空" : "编辑");
        editLabel.setEnabled(showingHistory ? historyState == 3 : bookmarksState == 0);
    }

    @Override
    public void onClick(View v) {
        if (v == bookmarksTab || v == historyTab) {
            showTab(v == historyTab);
        } else if (v == editLabel) {
            if (showingHistory) {
                historyFragment.confirmClearHistory();
            } else {
                bookmarksFragment.toggleEditMode();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (bookmarksFragment.editMode) {
            bookmarksFragment.toggleEditMode();
            return;
        }
        // 0 tells the caller that no row was opened.
        Intent result = new Intent();
        result.putExtra("BOOK_OR_HISTORY", 0);
        setResult(RESULT_OK, result);
        finish();
    }
}
