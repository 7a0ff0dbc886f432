/*
 * Robolectric tests of the bookmarks and history screen, the bookmark editor, the settings, the
 * downloads tab and the mission page's recruit view. Each test seeds data through the bookmarks
 * provider, a direct history insert or a DownloadTask run, then opens the screen with setup() and
 * clicks views. After each click or confirmed dialog, Start.run lets background work and the main
 * looper catch up. Results are read back from the result intent, the views, or the provider as
 * space-joined url strings.
 */
package com.zentenor.xwkd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.Start;
import com.zentenor.xwkd.providers.BookmarksContract;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;
import com.zentenor.xwkd.tasks.DownloadTask;
import com.zentenor.xwkd.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * The bookmarks and history screen, the bookmark editor, the settings, the downloaded apks and
 * the recruit page, each launched with the intent the app builds.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksScreensTest {

    /**
     * Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000. The long literal keeps products
     * long, so 60 * DAY = 5,184,000,000 does not overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The Robolectric application and its resolver; every helper below reads and writes through
     * these two fields.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = context.getContentResolver();

    /** As SparrowActivity and NewsActivity open it (request 119). */
    private BookmarksHistoryActivity openBookmarks() throws Exception {
        // setup() runs create, start and resume. Start.run(1) then sleeps and idles the main
        // looper five times for 200 ms, so the lists loaded in the background are on screen before
        // the caller looks.
        BookmarksHistoryActivity activity = Robolectric.buildActivity(BookmarksHistoryActivity.class,
                new Intent(context, BookmarksHistoryActivity.class)).setup().get();
        Start.run(1);
        return activity;
    }

    /**
     * Writes a history row with a chosen date, so a test can place entries on past days.
     */
    private void history(String title, String url, long date) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("url", url);
        v.put("date", date);
        cr.insert(BookmarksContract.HISTORY_URI, v);
    }

    private String urls(Cursor c) {
        String urls = "";
        while (c.moveToNext()) {
            urls += c.getString(c.getColumnIndexOrThrow("url")) + " ";
        }
        c.close();
        return urls;
    }

    /**
     * Reads with argument 1, while the editor test reads with 0 to get the row's _id.
     */
    private String bookmarks() {
        return urls(BookmarksProviderWrapper.getAllBookmarks(cr, 1));
    }

    private String historyUrls() {
        return urls(BookmarksProviderWrapper.getHistoryCursor(cr));
    }

    /** Answers the latest yes/no dialog with yes and lets the work it starts finish. */
    private void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.run(1);
    }

    /**
     * Clicks the view, then runs one second so the screen has redrawn before the next assertion.
     */
    private void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Start.run(1);
    }

    @Test
    public void aBookmarkOrAHistoryEntryOpensInTheBrowserAndBackOpensNothing() throws Exception {
        BookmarksProviderWrapper.insert(cr, -1L, "Saved", "http://saved.example/", true);
        // Run on the test thread, the task leaves a history entry for the page; the history tab
        // below finds visited.example.
        new DownloadTask(context, "Visited", "http://visited.example/", null).run();

        BookmarksHistoryActivity screen = openBookmarks();
        ((RecyclerView) screen.findViewById(R.id.bookmarks_rv)).getChildAt(0).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(screen.isFinishing());
        assertEquals(1, result.getIntExtra("BOOK_OR_HISTORY", -1));
        assertEquals("http://saved.example/", result.getStringExtra("EXTRA_ID_URL"));

        screen = openBookmarks();
        click(screen, R.id.tv_tab_history);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.BookmarksListActivity_List);
        // Position 0 is the day header and position 1 the entry under it, so the first day group
        // is expanded when the tab opens.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("BOOK_OR_HISTORY", -1));
        assertEquals("http://visited.example/", result.getStringExtra("EXTRA_ID_URL"));

        screen = openBookmarks();
        // Back leaves BOOK_OR_HISTORY at 0, so the caller can tell that no page was chosen.
        screen.onBackPressed();
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("BOOK_OR_HISTORY", -1));
    }

    @Test
    public void editModeDeletesTheCheckedBookmarksThenAllButTheUncheckedThenAllAndKeepsTheHistory() throws Exception {
        BookmarksProviderWrapper.insert(cr, -1L, "A", "http://a.example/", true);
        BookmarksProviderWrapper.insert(cr, -1L, "B", "http://b.example/", true);
        BookmarksProviderWrapper.insert(cr, -1L, "C", "http://c.example/", true);
        new DownloadTask(context, "Visited", "http://visited.example/", null).run();

        BookmarksHistoryActivity screen = openBookmarks();
        // Edit mode shows the bottom bar with select-all and delete.
        click(screen, R.id.tv_bookmarks_edit);
        assertTrue(screen.findViewById(R.id.rl_bookmark_bottom).isShown());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.bookmarks_rv);
        // Checks only the first row; after the confirmed delete, two of the three bookmarks
        // remain.
        list.getChildAt(0).findViewById(R.id.bookmark_item_box).performClick();
        click(screen, R.id.bookmark_history_delete);
        confirm();
        assertEquals(2, list.getAdapter().getItemCount());

        // Select-all followed by unchecking the first row deletes every bookmark except that row.
        click(screen, R.id.bookmark_selectall);
        list.getChildAt(0).findViewById(R.id.bookmark_item_box).performClick();
        String kept = ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString();
        click(screen, R.id.bookmark_history_delete);
        confirm();
        assertEquals("http://" + kept.toLowerCase() + ".example/ ", bookmarks());

        // With nothing unchecked, the delete empties the list. The screen then shows its empty
        // view, disables edit and leaves the history row alone.
        click(screen, R.id.bookmark_selectall);
        click(screen, R.id.bookmark_history_delete);
        confirm();
        assertEquals("", bookmarks());
        assertTrue(screen.findViewById(R.id.rlNoBookmarkS).isShown());
        assertFalse(screen.findViewById(R.id.tv_bookmarks_edit).isEnabled());
        assertEquals("http://visited.example/ ", historyUrls());
    }

    @Test
    public void historyIsGroupedByDayStarsABookmarkAndClearsKeepingTheBookmarks() throws Exception {
        long now = System.currentTimeMillis();
        // The four dates are now, one day ago, four days ago and sixty days ago, one per day
        // group. Each group label is asserted in order, and only the sixty-day entry falls in the
        // last group.
        history("Now", "http://now.example/", now);
        history("Yesterday", "http://yesterday.example/", now - DAY);
        history("Week", "http://week.example/", now - 4 * DAY);
        history("Old", "http://old.example/", now - 60 * DAY);

        BookmarksHistoryActivity screen = openBookmarks();
        click(screen, R.id.tv_tab_history);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.BookmarksListActivity_List);
        ExpandableListAdapter days = list.getExpandableListAdapter();
        assertEquals(4, days.getGroupCount());
        assertEquals("今天 昨天 最近七天 更早",
                days.getGroup(0) + " " + days.getGroup(1) + " " + days.getGroup(2) + " " + days.getGroup(3));
        assertEquals(1, days.getChildrenCount(3));

        // The star on the first entry, "Now" under today's header, adds it as a bookmark, which
        // then shows in the bookmarks tab.
        list.getChildAt(1).findViewById(R.id.HistoryRow_Bookmark).performClick();
        assertEquals("http://now.example/ ", bookmarks());
        click(screen, R.id.tv_tab_bookmarks);
        RecyclerView marks = (RecyclerView) screen.findViewById(R.id.bookmarks_rv);
        assertEquals("Now", ((TextView) marks.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());
        click(screen, R.id.tv_tab_history);
        list = (ExpandableListView) screen.findViewById(R.id.BookmarksListActivity_List);

        // On the history tab, the same edit button reads 清空. After confirmation it deletes all
        // history, disables itself and keeps the bookmark made from history.
        TextView clear = (TextView) screen.findViewById(R.id.tv_bookmarks_edit);
        assertEquals("清空", clear.getText().toString());
        click(screen, R.id.tv_bookmarks_edit);
        confirm();
        assertEquals("", historyUrls());
        assertTrue(screen.findViewById(R.id.rlNoHitorys).isShown());
        assertFalse(clear.isEnabled());
        assertEquals("http://now.example/ ", bookmarks());
    }

    @Test
    public void theEditorAddsABookmarkThenEditsIt() throws Exception {
        Intent add = new Intent(context, EditBookmarkActivity.class);
        // An id of -1 makes the editor add a new bookmark; the second intent passes an existing
        // _id so the editor changes that row.
        add.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        add.putExtra("EXTRA_ID_BOOKMARK_TITLE", "Page");
        add.putExtra("EXTRA_ID_BOOKMARK_URL", "http://page.example/");
        EditBookmarkActivity editor = Robolectric.buildActivity(EditBookmarkActivity.class, add).setup().get();
        // OK saves the bookmark and finishes the editor.
        editor.findViewById(R.id.btn_bookmark_ok).performClick();
        assertTrue(editor.isFinishing());

        Cursor c = BookmarksProviderWrapper.getAllBookmarks(cr, 0);
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndexOrThrow("_id"));
        c.close();
        Intent edit = new Intent(context, EditBookmarkActivity.class);
        edit.putExtra("EXTRA_ID_BOOKMARK_ID", id);
        edit.putExtra("EXTRA_ID_BOOKMARK_TITLE", "Page");
        edit.putExtra("EXTRA_ID_BOOKMARK_URL", "http://page.example/");
        editor = Robolectric.buildActivity(EditBookmarkActivity.class, edit).setup().get();
        assertEquals("Page", ((TextView) editor.findViewById(R.id.et_bookmark_title)).getText().toString());
        ((TextView) editor.findViewById(R.id.et_bookmark_url)).setText("http://moved.example/");
        editor.findViewById(R.id.btn_bookmark_ok).performClick();
        assertEquals("http://moved.example/ ", bookmarks());
    }

    @Test
    public void theHistoryDaysSetInSettingsTrimTheHistoryOnTheNextVisit() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup().get();
        // The settings screen shows three rows.
        assertEquals("the rows whose change the app reads", 3, settings.getPreferenceScreen().getPreferenceCount());
        ((ListPreference) settings.findPreference("BrowserHistorySize")).setValue("7");
        history("Old", "http://old.example/", System.currentTimeMillis() - 10 * DAY);
        new DownloadTask(context, "Now", "http://now.example/", null).run();
        assertEquals("http://now.example/ ", historyUrls());
    }

    @Test
    public void theDownloadsTabListsTheApksInstallsOneAndDeletesTheChecked() throws Exception {
        // registerStats takes the path, total, free and available block counts. With 100 total and
        // 25 free, the storage bar on the downloads tab shows 75.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
        // demo.apk is a zip holding classes.dex. notes.txt beside it is not an apk, so the list
        // holds one row.
        File apk = new File(Environment.getExternalStorageDirectory(), "demo.apk");
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
        }
        new FileOutputStream(new File(apk.getParentFile(), "notes.txt")).close();
        // Registering this PackageInfo for the path makes the package manager report the label
        // "Demo" for the archive.
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = "com.example.demo";
        parsed.applicationInfo = new ApplicationInfo();
        parsed.applicationInfo.packageName = parsed.packageName;
        parsed.applicationInfo.nonLocalizedLabel = "Demo";
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);

        BookmarksHistoryActivity screen = openBookmarks();
        click(screen, R.id.tv_tab_download);
        // The edit button is hidden on the downloads tab; the tab has its own edit and delete
        // controls.
        assertFalse(screen.findViewById(R.id.tv_bookmarks_edit).isShown());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.download_history_list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Demo", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(75, ((android.widget.ProgressBar) screen.findViewById(R.id.download_contain_progressbar)).getProgress());

        // Tapping a row starts an ACTION_VIEW intent typed as an Android package archive.
        row.performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Checking the row and confirming the delete removes the file itself and shows the empty
        // view.
        click(screen, R.id.download_history_edit);
        list.getChildAt(0).findViewById(R.id.download_item_box).performClick();
        click(screen, R.id.download_history_delete);
        confirm();
        assertFalse(apk.exists());
        assertTrue(screen.findViewById(R.id.download_no_history).isShown());

        // a resource-only apk, with no classes.dex, is listed too
        File skin = new File(apk.getParentFile(), "skin.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(skin))) {
            zip.putNextEntry(new ZipEntry("resources.arsc"));
            zip.closeEntry();
        }
        // The same PackageInfo is registered again with a new label for the second archive.
        parsed.applicationInfo.nonLocalizedLabel = "Skin";
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(skin.getPath(), parsed);
        // Leaving the tab and coming back reloads the list. It still has one row, since demo.apk
        // was deleted and notes.txt is skipped.
        click(screen, R.id.tv_tab_bookmarks);
        click(screen, R.id.tv_tab_download);
        list = (RecyclerView) screen.findViewById(R.id.download_history_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Skin", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theRecruitEntranceOfTheMissionPageShowsTheUsersCode() throws Exception {
        // The recruit view shows the stored user_id as the user's code.
        AppPrefs.getUserPrefs(context).edit().putString("user_id", "8086").commit();
        Intent intent = new Intent(context, MissionActivity.class);
        // The page address is passed as the intent's action.
        intent.setAction("http://api.newsapp.example/task/index.html");
        MissionActivity mission = Robolectric.buildActivity(MissionActivity.class, intent).setup().get();
        click(mission, R.id.recruit_manager_enter);
        TextView code = (TextView) mission.findViewById(R.id.individuation_my_code_tv2);
        assertEquals("8086", code.getText().toString());
        assertTrue(code.isShown());
        assertTrue(((ViewPager) mission.findViewById(R.id.individuation_view_pager)).getAdapter() != null);

        // A back key with no event object closes the recruit view instead of the activity: the
        // activity is not finishing and the code view is gone from the window.
        mission.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        Start.run(1);
        assertFalse(mission.isFinishing());
        assertEquals(null, mission.findViewById(R.id.individuation_my_code_tv2));
    }
}
