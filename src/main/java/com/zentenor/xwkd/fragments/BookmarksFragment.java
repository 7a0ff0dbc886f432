/*
 * Shows the stored bookmarks as a vertical list inside the BookmarksHistoryActivity that hosts it.
 * Tapping a row hands that bookmark's URL back to the activity's caller, and a multi-select edit
 * mode lets the user delete entries. loadBookmarks refills bookmarkItems from a provider cursor,
 * then switches between the list and the empty view and reports which one to the host. The host
 * switches edit mode through toggleEditMode, and the adapter keeps the check marks.
 * confirmDeleteBookmarks reads those marks back: it deletes checked rows one by one, or clears
 * every bookmark on a worker thread when select-all is on, and then reloads.
 */
package com.zentenor.xwkd.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.BookmarksHistoryActivity;
import com.zentenor.xwkd.activities.EditBookmarkActivity;
import com.zentenor.xwkd.model.adapters.BookMarksItemAdapter;
import com.zentenor.xwkd.model.items.BookmarkItem;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;
import com.zentenor.xwkd.util.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookmarksFragment extends Fragment {
    private RecyclerView recyclerView;
    private BookMarksItemAdapter adapter;
    /**
     * Handed to the adapter in onCreateView, refilled in place by loadBookmarks, and read by
     * position in the click and delete handlers.
     */
    private List<BookmarkItem> bookmarkItems;
    /**
     * True while rows are being picked for deletion; in that state a tap does not close the
     * activity, and an empty reload or onPause sets it back to false.
     */
    public boolean editMode = false;
    RelativeLayout historyLayout;
    RelativeLayout emptyLayout;
    RelativeLayout bottomBar;
    /**
     * Static, so these hold the views of whichever fragment instance last ran onCreateView.
     */
    static TextView selectAllButton, deleteButton;
    private Cursor cursor;
    int sortMode;
    BookmarksHistoryActivity historyActivity;
    /**
     * Context menu item ids; only 12, 14 and 15 are added to the menu in onCreateContextMenu.
     */
    private static final int   MENU_RESERVED_11     = 11;
    private static final int   MENU_COPY_LINK       = 12;
    private static final int   MENU_RESERVED_13     = 13;
    private static final int   MENU_EDIT            = 14;
    private static final int   MENU_DELETE          = 15;


    /**
     * Codes passed to the host's updateEditLabel: 0 when the list has rows, 1 when it is empty.
     */
    private static final int STATE_HAS_ITEMS = 0;
    private static final int STATE_EMPTY = 1;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmarks_list_activity, container, false);

        historyActivity = (BookmarksHistoryActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.bookmarks_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        historyLayout = view.findViewById(R.id.rlHistory);
        emptyLayout = view.findViewById(R.id.rlNoBookmarkS);

        selectAllButton = (TextView)view.findViewById(R.id.bookmark_selectall);
        deleteButton  = (TextView)view.findViewById(R.id.bookmark_history_delete);
        bottomBar = view.findViewById(R.id.rl_bookmark_bottom);
        bookmarkItems = new ArrayList<BookmarkItem>();
        sortMode = AppInfo.getBookmarksSortMode(getActivity());
        adapter = new BookMarksItemAdapter(bookmarkItems);
        bindListeners();
        loadBookmarks();
        recyclerView.setAdapter(adapter);


        return view;
    }

    /**
     * Needs the buttons and the adapter created first, since it only attaches listeners to them.
     */
    private void bindListeners() {
        //全选
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment flips allSelected itself; the label reads 取消全选 while everything is
                // selected and 全选 otherwise, and confirmDeleteBookmarks later uses the same flag
                // to choose the bulk clear.
                if(adapter.allSelected){
                    adapter.deselectAll();
                    adapter.allSelected = false;
                    selectAllButton.setText("全选");

                }else{
                    adapter.selectAll();
                    adapter.allSelected = true;
                    selectAllButton.setText("取消全选");

                }
            }
        });
        //删除
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until at least one row is checked, so the confirmation never opens
                // for an empty selection.
                if (adapter.hasCheckedItem()) confirmDeleteBookmarks();
            }
        });
        adapter.setItemListener(new BookMarksItemAdapter.ItemListener() {
            @Override
            public void onItemClick(View v, int p) {
                // Outside edit mode a tap returns BOOK_OR_HISTORY 1, EXTRA_ID_NEW_TAB false and
                // the URL as an OK result, then finishes the activity; in edit mode nothing
                // happens here.
                if(!editMode){
                    Intent intent = new Intent();
                    intent.putExtra("BOOK_OR_HISTORY", 1);
                    intent.putExtra("EXTRA_ID_NEW_TAB", false);
                    BookmarkItem bookmarkItem = bookmarkItems.get(p);
                    if (bookmarkItem != null) {
                        intent.putExtra("EXTRA_ID_URL", bookmarkItem.getUrl());
                    } else {
                        // A null entry falls back to the GeneralHomePage preference, or
                        // about:start when that is unset.
                        intent.putExtra("EXTRA_ID_URL", PreferenceManager.getDefaultSharedPreferences(BookmarksFragment.this.getActivity()).getString("GeneralHomePage", "about:start"));
                    }
                    // When the activity runs inside a parent activity, the result is set on the
                    // parent so that it reaches the parent's caller.
                    if (BookmarksFragment.this.getActivity().getParent() != null) {
                        BookmarksFragment.this.getActivity().getParent().setResult(Activity.RESULT_OK, intent);
                    } else {
                        BookmarksFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                    BookmarksFragment.this.getActivity().finish();
                }
            }

            @Override
            public boolean onItemLongClick(View v, int p) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        adapter.setSelectionListener(new BookMarksItemAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean allChecked, boolean hasChecked) {
                // Keeps the buttons in step with the adapter: the select-all label follows
                // allChecked, and the delete button turns newTextColor only while something is
                // checked.
                if(allChecked ){
                    selectAllButton.setText("取消全选");
                }else {
                    selectAllButton.setText("全选");
                }
                if (hasChecked) {
                    deleteButton.setTextColor(getResources().getColor(R.color.newTextColor));
                }  else {
                    deleteButton.setTextColor(getResources().getColor(R.color.defaultTextColor));
                }
            }
        });
    }


    /**
     * Sorts by the BookmarksSortMode preference, or 0 when it is unset. A null cursor leaves the
     * list empty, so the empty view is shown.
     */
    private void loadBookmarks() {
        bookmarkItems.clear();
        cursor = BookmarksProviderWrapper.getAllBookmarks(getActivity().getContentResolver(), PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("BookmarksSortMode", 0));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BookmarkItem bookmarkItem = new BookmarkItem();
                bookmarkItem.setmTitle(cursor.getString(cursor.getColumnIndex("title")));
                bookmarkItem.setmUrl(cursor.getString(cursor.getColumnIndex("url")));
                // Rows with a stored favicon blob have it decoded into a bitmap; rows without one
                // get the fav_icn_unknown drawable.
                byte[] faviconData = cursor.getBlob(cursor.getColumnIndex("favicon"));
                if (faviconData != null) {
                    bookmarkItem.setIcon(new BitmapDrawable(BitmapFactory.decodeByteArray(faviconData, 0, faviconData.length)));
                } else {
                    bookmarkItem.setIcon(getResources().getDrawable(R.drawable.fav_icn_unknown));
                }
                bookmarkItems.add(bookmarkItem);
            }
            cursor.close();
        }
        // Set on every reload, before notifyDataSetChanged, so the rows play the fade and slide-in
        // each time the list is rebuilt.
        setupLayoutAnimation();
        if(adapter.getItemCount() > 0 ){
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            historyActivity.updateEditLabel(STATE_HAS_ITEMS);

        } else{
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // An empty list cannot stay in edit mode, so the flag is dropped along with the rows.
            editMode =false;
            historyActivity.updateEditLabel(STATE_EMPTY);

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored when there are no rows. Otherwise it flips the flag, shows or hides the bottom bar
     * to match, and switches the adapter's own edit state before redrawing.
     */
    public void toggleEditMode() {

        if (adapter.getItemCount() > 0) {
            editMode = !editMode;
            updateBottomBarVisibility();
            adapter.toggleEditMode();
            adapter.notifyDataSetChanged();
        }
    }

    public boolean hasBookmarks() {
        return adapter.getItemCount() > 0;
    }

    /**
     * Each row fades in and slides down from one row height above its place over 100 ms. With a
     * delay of 0.5, each row starts 0.5 × 100 = 50 ms after the one before, so the fifth row
     * starts at 200 ms.
     */
    private void setupLayoutAnimation() {
        // 创建动画集合
        AnimationSet animationSet = new AnimationSet(true);
        // 透明度动画
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(100);
        animationSet.addAnimation(alphaAnimation);
        // 从上方滑入的动画：从自身高度之上 (-1) 滑到原位 (0)
        Animation slideFromTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideFromTop.setDuration(100);
        animationSet.addAnimation(slideFromTop);
        // 创建一个布局动画控制器
        LayoutAnimationController layoutAnimationController =
                new LayoutAnimationController(animationSet, 0.5f); // 0.5f 表示各条目之间的时间间隔

        // 将动画应用到 RecyclerView
        recyclerView.setLayoutAnimation(layoutAnimationController);
    }

    /**
     * Request code 0 marks a new bookmark, while the context-menu edit uses 1; empty strings are
     * passed as the starting title and URL.
     */
    private void openNewBookmarkEditor() {
        // start Activity to edit the new bookmark (id -1)
        Intent intent = new Intent(getActivity(), EditBookmarkActivity.class);
        intent.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", "");
        intent.putExtra("EXTRA_ID_BOOKMARK_URL", "");
        startActivityForResult(intent, 0);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // get selected item and set the menu headline
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        if (info.id != -1L) {
            BookmarkItem bookmarkItem = BookmarksProviderWrapper.getBookmarkById(getActivity().getContentResolver(), info.id);
            if (bookmarkItem != null) menu.setHeaderTitle(bookmarkItem.getTitle());
        }

        // add context menu options
        menu.add(0, MENU_COPY_LINK, 0, R.string.BookmarksHistoryActivity_MenuCopyLinkUrl);
        menu.add(0, MENU_EDIT, 0, R.string.BookmarksListActivity_MenuEditBookmark);
        menu.add(0, MENU_DELETE, 0, R.string.BookmarksListActivity_MenuDeleteBookmark);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean eventHandled = true;

        // get selected menu item's info
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        BookmarkItem bookmarkItem = BookmarksProviderWrapper.getBookmarkById(getActivity().getContentResolver(), info.id);

        switch (item.getItemId()) {
            case MENU_COPY_LINK:
                // copy link to clipboard
                if (bookmarkItem != null) AppInfo.copyToClipboard(getActivity(), bookmarkItem.getUrl(), getString(R.string.Commons_UrlCopyToastMessage));
                break;

            case MENU_EDIT:
                // start Activity to edit the selected bookmark
                if (bookmarkItem != null) {
                    Intent editIntent = new Intent(getActivity(), EditBookmarkActivity.class);
                    editIntent.putExtra("EXTRA_ID_BOOKMARK_ID", info.id);
                    editIntent.putExtra("EXTRA_ID_BOOKMARK_TITLE", bookmarkItem.getTitle());
                    editIntent.putExtra("EXTRA_ID_BOOKMARK_URL", bookmarkItem.getUrl());
                    // Request code 1 tells this result apart from the new-bookmark editor's 0.
                    startActivityForResult(editIntent, 1);
                }
                break;

            case MENU_DELETE:
                // reload the bookmark list
                loadBookmarks();
                break;

            default:
                eventHandled = super.onContextItemSelected(item);
        }

        return eventHandled;
    }

    /**
     * On yes, a select-all state takes the background path that clears all bookmarks. Otherwise
     * each checked row is deleted by its URL, then the selection is cleared and the list reloaded.
     */
    public void confirmDeleteBookmarks() {
        AppInfo.showYesNoDialog(getActivity(),
                android.R.drawable.ic_dialog_alert,
                R.string.Commons_ClearHistory,
                R.string.Commons_NoUndoMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (adapter.allSelected) {
                            clearBookmarksInBackground();
                        } else {
                            Map<Integer, Boolean> checkStates = adapter.getCheckStates();
                        // The check map can keep the keys of rows already deleted, so the loop
                        // runs over the rows the list holds.
                        for (int position = 0; position < bookmarkItems.size(); position++) {
                            if (checkStates.get(position)) {
                                // 根据URL从数据库中删除书签
                                BookmarksProviderWrapper.deleteBookmarkByUrl(getActivity().getContentResolver(),
                                        bookmarkItems.get(position).getmUrl());
                            }
                        }
                        // 清除选择状态
                        adapter.clearSelection();
                        loadBookmarks(); // 重新加载数据

                    }
                    }
                });

    }

    /**
     * Shows a progress dialog, then constructing ClearBookmarksTask starts the worker; the task's
     * handler dismisses the dialog when the worker is done.
     */
    private void clearBookmarksInBackground()
    {
        progressDialog = ProgressDialog.show(getActivity(),
                getResources().getString(R.string.Commons_PleaseWait),
                getResources().getString(R.string.Commons_ClearingHistory));
        new ClearBookmarksTask();
    }
    private class ClearBookmarksTask implements Runnable {
        /**
         * The field initializer runs before the constructor starts the thread, so the handler
         * exists before run() posts to it. It is created on the calling thread (the dialog
         * callback on the main thread), so handleMessage runs there, where dismissing the dialog
         * and rebuilding views is allowed.
         */
        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                loadBookmarks(); // 重新加载数据
            }
        };
        public ClearBookmarksTask() {
            // Creating the object is enough to start the work, which is all
            // clearBookmarksInBackground does with it.
            new Thread(this).start();
        }

        public void run() {
            // Every bookmark was checked: delete them all, and only them
            BookmarksProviderWrapper.clearHistoryAndOrBookmarks(getActivity().getContentResolver(), false, true);

            // The message carries nothing; its arrival alone triggers the dismiss and the reload.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Called by toggleEditMode after the flag flips, so the bar is visible only while editMode is
     * true.
     */
    public void updateBottomBarVisibility() {
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);

        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Resets only the flag, so taps open bookmarks again when the fragment returns.
        editMode = false;
    }






}
