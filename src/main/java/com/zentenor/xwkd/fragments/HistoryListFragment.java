/*
 * Lists browsing history from BookmarksProviderWrapper in an expandable list grouped by the
 * cursor's "date" column. The URL the user picks is handed back to the hosting activity as a
 * result. loadHistory rebuilds the adapter, expands the first group, switches between the list and
 * the empty view, and passes 3 or 4 to BookmarksHistoryActivity.updateEditLabel. It runs on
 * creation, after a single delete and after a full clear. Child rows offer a context menu with
 * copy-link and delete. confirmClearHistory asks for confirmation, then ClearHistoryTask clears on
 * a background thread and posts back to a main-thread Handler, which dismisses the progress dialog
 * and reloads.
 */
package com.zentenor.xwkd.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.BookmarksHistoryActivity;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.model.adapters.HistoryExpandableAdapter;
import com.zentenor.xwkd.model.items.HistoryItem;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;

public class HistoryListFragment extends Fragment {

    private static final int MENU_UNUSED_A = 11;

    /**
     * The menu item id for copying the link; onCreateContextMenu adds it and onContextItemSelected
     * matches on it, so the two must agree.
     */
    private static final int MENU_COPY_LINK = 12;

    private static final int MENU_UNUSED_B = 13;

    /**
     * The menu item id for deleting a single history row, used in the same two places.
     */
    private static final int MENU_DELETE = 14;

    RelativeLayout emptyView;

    private ExpandableListView listView;

    private ExpandableListAdapter adapter;

    private ProgressDialog progressDialog;

    BookmarksHistoryActivity historyActivity;

    /**
     * Every adapter that loadHistory builds receives this listener, so each checkbox toggle writes
     * the bookmark state for that row.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.expanellistview, container, false);
        // The cast requires the host to be a BookmarksHistoryActivity, which loadHistory later
        // calls to update the edit label.
        historyActivity = (BookmarksHistoryActivity) getActivity();

        listView = (ExpandableListView) v.findViewById(R.id.BookmarksListActivity_List);
        emptyView = (RelativeLayout) v.findViewById(R.id.rlNoHitorys);

        // Registering the list makes a long press on it call onCreateContextMenu.
        this.registerForContextMenu(listView);
        listView.setGroupIndicator(null);

        //选中与未选中的事件响应
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checkbox's tag must hold the row id as a Long; a missing tag fails on
                // unboxing.
                long id = (Long) buttonView.getTag();
                BookmarksProviderWrapper.setBookmarkState(
                        getActivity().getContentResolver(),
                        id,
                        isChecked);
            }
        };

        // Runs after listView, emptyView, historyActivity and checkedListener are set, because
        // loadHistory uses all four.
        loadHistory();

        // Setting what to do on item click.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                HistoryItem historyItem = (HistoryItem) adapter.getChild(groupPosition, childPosition);
                openUrlAndFinish(historyItem.getUrl(), false);
                // Returns false after openUrlAndFinish has already set the result and finished the
                // activity.
                return false;
            }
        });

        initListAnimation();
        return v;
    }

    //加载历史数据
    private void loadHistory() {
        Cursor cursor = BookmarksProviderWrapper.getHistoryCursor(getActivity().getContentResolver());
        // The adapter gets the index of the "date" column, which is -1 if the cursor lacks that
        // column, together with a scaled size from AppInfo.
        adapter = new HistoryExpandableAdapter(getActivity(), checkedListener, cursor, cursor.getColumnIndex("date"), AppInfo.getScaledSize(getActivity()));
        listView.setAdapter(adapter);//加载到listview
        if (adapter.getGroupCount() > 0) {
            // Only the first group starts expanded; the others stay collapsed until the user opens
            // them.
            listView.expandGroup(0);
        }

        // With no groups, the empty view replaces the list and the activity gets label code 4;
        // otherwise the list shows and the activity gets code 3.
        if (adapter.getGroupCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            historyActivity.updateEditLabel(4);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            historyActivity.updateEditLabel(3);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        //上下文的菜单
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

        // The packed position encodes the row kind, group and child index, so all three are
        // decoded from one long value.
        int type =
                ExpandableListView.getPackedPositionType(info.packedPosition);
        int group =
                ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child =
                ExpandableListView.getPackedPositionChild(info.packedPosition);

        // Only create a context menu for child items
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // Group headers get no menu, so both handlers only deal with child rows.
            HistoryItem historyItem = (HistoryItem) adapter.getChild(group, child);

            menu.setHeaderTitle(historyItem.getTitle());
            menu.add(0, MENU_COPY_LINK, 0, R.string.BookmarksHistoryActivity_MenuCopyLinkUrl);
            menu.add(0, MENU_DELETE, 0, R.string.HistoryListActivity_MenuDelete);
        }

    }

    private void initListAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // A delay of 0.5 starts each row half an animation duration after the one before it: here
        // 50 ms apart, each row fading in and sliding down from one row-height above.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        listView.setLayoutAnimation(controller);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

        int type =
                ExpandableListView.getPackedPositionType(info.packedPosition);

        // Only handle child items
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int group =
                    ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int child =
                    ExpandableListView.getPackedPositionChild(info.packedPosition);

            HistoryItem historyItem = (HistoryItem) adapter.getChild(group, child);

            switch (item.getItemId()) {

                case MENU_COPY_LINK:
                    AppInfo.copyToClipboard(
                            getActivity(),
                            historyItem.getUrl(),
                            getString(R.string.Commons_UrlCopyToastMessage));
                    break;
                case MENU_DELETE:
                    BookmarksProviderWrapper.deleteHistoryRecord(
                            getActivity().getContentResolver(),
                            historyItem.getId());
                    // The adapter is rebuilt from a fresh cursor so the deleted row disappears;
                    // the expansion state resets to only the first group open.
                    loadHistory();
                    break;

            }
        }
        return super.onContextItemSelected(item);
    }

    private void openUrlAndFinish(String url, boolean inNewTab) {
        // Return the selected URL to the caller and close
        Intent intent = new Intent();
        // The result carries the url, the new-tab flag (false for child clicks) and
        // BOOK_OR_HISTORY set to 1.
        intent.putExtra("BOOK_OR_HISTORY", 1);
        intent.putExtra("EXTRA_ID_NEW_TAB", inNewTab);
        intent.putExtra("EXTRA_ID_URL", url);
        // When this activity is embedded in a parent activity, the result is set on the parent,
        // because that is the activity whose result reaches the caller.
        if (getActivity().getParent() != null) {
            getActivity().getParent().setResult(Activity.RESULT_OK, intent);
        } else {
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    private void clearHistory() {
        // The dialog is shown before the task starts; the task's handler dismisses it once
        // clearing ends.
        progressDialog = ProgressDialog.show(
                getActivity(),
                getResources().getString(R.string.Commons_PleaseWait),
                getResources().getString(R.string.Commons_ClearingHistory));
        // The constructor starts the worker thread itself, so no reference to the task is kept.
        new ClearHistoryTask();
    }

    public void confirmClearHistory() {
        // With an empty history, no confirmation appears and nothing is cleared.
        if (adapter.getGroupCount() > 0) {
            AppInfo.showYesNoDialog(getActivity(), android.R.drawable.ic_dialog_alert, R.string.Commons_ClearHistory,
                    R.string.Commons_NoUndoMessage, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Yes */
                            dialog.dismiss();
                            clearHistory();
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private class ClearHistoryTask implements Runnable {
        /**
         * A Handler built without a Looper binds to the creating thread. The task is created from
         * the dialog click on the UI thread, so handleMessage can safely touch the dialog and the
         * list.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                loadHistory();
            }
        };

        public ClearHistoryTask() {
            new Thread(this).start();
        }

        public void run() {
            // Runs on the worker thread and calls the provider through the activity's
            // ContentResolver.
            BookmarksProviderWrapper.clearHistoryAndOrBookmarks(
                    getActivity().getContentResolver(), true, false);
            // The message content is ignored; any message dismisses the dialog and reloads the
            // list.
            handler.sendEmptyMessage(0);
        }
    }

}
