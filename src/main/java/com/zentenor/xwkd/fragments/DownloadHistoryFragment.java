/*
 * Lists the APK archives found at the top level of external storage and lets the user select and
 * delete those files. Each row shows the app's label, icon, file size and a date read from inside
 * the archive. initViews builds the list, storage bar and buttons and wires them up;
 * loadDownloadedFiles then scans the directory into historyItems, the list the adapter was given.
 * The edit button switches a static edit flag together with the adapter's edit state. The delete
 * button works only while a row is checked: it confirms, removes the checked files from disk and
 * rescans.
 */
package com.zentenor.xwkd.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.model.adapters.DownloadHistoryItemAdapter;
import com.zentenor.xwkd.model.items.DownloadHisitoryItem;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.DeviceUtils;
import com.zentenor.xwkd.view.TextProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadHistoryFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerView;
    private DownloadHistoryItemAdapter historyAdapter;
    /**
     * Handed to the adapter in initViews and refilled in place by loadDownloadedFiles.
     */
    private List<DownloadHisitoryItem> historyItems = new ArrayList<>();
    RelativeLayout emptyLayout;
    TextProgressBar progressBar;
    TextView editButton, deleteButton;
    /**
     * Static, so every instance of this fragment shares it; onPause always leaves it false.
     */
    public static boolean editMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first, because loadDownloadedFiles writes to the views and adapter it
        // creates.
        initViews(inflater);
        loadDownloadedFiles();
        return rootView;
    }

    private void initViews(LayoutInflater inflater) {
        // 加载视图
        rootView = inflater.inflate(R.layout.dowload_history_fragment,null);
        // 初始化 RecyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.download_history_list);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        historyAdapter = new DownloadHistoryItemAdapter(historyItems, getActivity());
        // 初始化空状态视图
        emptyLayout = rootView.findViewById(R.id.download_no_history);
        progressBar = (TextProgressBar)rootView.findViewById(R.id.download_contain_progressbar);
        // Percent of data storage in use: for example, total 200 and available 50 give (150 × 100)
        // / 200 = 75.
        progressBar.setProgress((int) (((DeviceUtils.getDataTotalBytes()-DeviceUtils.getDataAvailableBytes())*100)/DeviceUtils.getDataTotalBytes()));
        // 初始化编辑和删除按钮
        editButton = (TextView) rootView.findViewById(R.id.download_history_edit);
        deleteButton = (TextView) rootView.findViewById(R.id.download_history_delete);

        // 设置编辑按钮点击事件
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        // 设置删除按钮点击事件
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation opens only when files are listed and at least one is checked.
                if(historyItems.size()>0 && historyAdapter.hasCheckedItem()){
                    confirmDelete();
                }

            }
        });
        // Colors the edit button before any scan; loadDownloadedFiles colors it again once a
        // directory listing is read.
        updateEditColor();

        // 设置适配器的监听器
        historyAdapter.setSelectionListener(new DownloadHistoryItemAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean hasSelection) {
                setDeleteColor(hasSelection);
            }
        });

        // 设置适配器
        recyclerView.setAdapter(historyAdapter);
    }

    /**
     * newTextColor marks the delete button as active, defaultTextColor as inactive.
     */
    private void setDeleteColor(boolean hasChecked) {
        if(hasChecked){
            deleteButton.setTextColor(getResources().getColor(R.color.newTextColor));
        }else{
            deleteButton.setTextColor(getResources().getColor(R.color.defaultTextColor));
        }
    }
    private void confirmDelete() {
        AppInfo.showYesNoDialog(getActivity(),
                android.R.drawable.ic_dialog_alert,
                R.string.delete_download_tip,
                R.string.delete_download,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                // For each checked position, the file at that item's path is deleted unless it is
                // already gone, and its mark is reset so no stale checks remain. The rescan then
                // drops the deleted archives from the list.
                Map<Integer, Boolean> checkStates = historyAdapter.getCheckStates();
                for (int position = 0; position < checkStates.size(); position++) {
                    if (checkStates.get(position)) {
                        // 根据position获取文件路径
                        File fileToDelete = new File(historyItems.get(position).getPath());
                        if (fileToDelete.exists()) {
                            fileToDelete.delete(); // 删除文件
                        }
                        // 更新选择状态
                        checkStates.put(position, false);
                    }
                }
                // 重新加载文件列表
                loadDownloadedFiles();
                // 更新编辑按钮状态
                updateEditColor();
                setDeleteColor(false);
                    }
                });
    }
    /**
     * The edit button shows as active only while at least one archive is listed.
     */
    private void updateEditColor() {
        if(historyItems.size()>0){
            editButton.setTextColor(getResources().getColor(R.color.newTextColor));
        }else{
            editButton.setTextColor(getResources().getColor(R.color.defaultTextColor));
        }
    }
    /**
     * Ignored with an empty list. Otherwise it flips the flag and the adapter's edit state
     * together; edit mode shows the delete button with the label 完成, and leaving it hides the
     * button and restores 编辑.
     */
    private void toggleEditMode() {
        if (historyAdapter.getItemCount() > 0) {
            editMode = !editMode;
            historyAdapter.toggleEditMode();
            historyAdapter.notifyDataSetChanged();
            if(editMode){
                deleteButton.setVisibility(View.VISIBLE);
                editButton.setText("完成");
            }else{
                deleteButton.setVisibility(View.GONE);
                editButton.setText("编辑");
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving edit mode switches the adapter and the buttons back with the flag.
        if (editMode) {
            toggleEditMode();
        }
        // Covers the empty-list case, where toggleEditMode returns without changing the flag.
        editMode = false;
    }
    /**
     * Scans only the top level of external storage, not subfolders. An entry is kept only when
     * PackageManager can parse it as an APK, so other files and folders are skipped; a null
     * listing leaves the list empty.
     */
    private void loadDownloadedFiles() {
        historyItems.clear();

        // 获取下载路径
        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        File downloadDir = new File(downloadPath);
        File[] files = downloadDir.listFiles();

        if (files != null) {
            for (File file : files) {
                String filePath = file.getAbsolutePath();
                DownloadHisitoryItem item = new DownloadHisitoryItem();
                PackageManager pm = getActivity().getPackageManager();
                PackageInfo pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    ApplicationInfo ai = pi.applicationInfo;
                    // Pointing both source paths at the archive lets loadLabel and loadIcon read
                    // its resources, and getBuildDate opens ai.sourceDir, so these lines must come
                    // before those calls.
                    ai.sourceDir = filePath;
                    ai.publicSourceDir = filePath;
                    CharSequence appLabel = ai.loadLabel(pm);
                    item.setFileName(appLabel.toString());

                    // 获取下载时间（取 APK 内 classes.dex 的时间）
                    item.setDownloadTime(getBuildDate(ai));
                    item.setPath(ai.publicSourceDir);
                    // 设置文件大小
                    long fileSize = new File(ai.publicSourceDir).length();
                    String readableSize = Formatter.formatFileSize(getActivity(), fileSize);
                    item.setSize(readableSize);

                    // 设置图标
                    Drawable icon = ai.loadIcon(pm);
                    item.setIcon(icon);

                    historyItems.add(item);
                }
            }

            historyAdapter.notifyDataSetChanged();
            updateEditColor();
        }

        // 检查是否有数据，显示或隐藏空视图
        if (historyItems.size() == 0) {
            showEmptyState();
        }
    }

    /**
     * Hides the list and the delete controls and resets the edit label, so a deletion that empties
     * the list leaves no edit controls on screen.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        deleteButton.setTextColor(getResources().getColor(R.color.defaultTextColor));
        deleteButton.setVisibility(View.GONE);
        editButton.setText("编辑");
    }
    /**
     * Returns "0" when the archive cannot be opened or has no classes.dex, as a resource-only APK.
     */
    public static String getBuildDate(ApplicationInfo ai) {
        // The date is the ZIP timestamp of the classes.dex entry, formatted in the device's
        // default locale and time zone.
        ZipFile zf = null;
        try {
            zf = new ZipFile(ai.sourceDir);
            ZipEntry dex = zf.getEntry("classes.dex");
            if (dex == null) {
                return "0";
            }
            long time = dex.getTime();
            // getInstance returns a DateFormat, which is cast here so that applyPattern can
            // replace its default pattern with yyyy/MM/dd HH:mm:ss.
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdf.applyPattern("yyyy/MM/dd HH:mm:ss");
            String formatedDate = sdf.format(new Date(time));
            zf.close();
            return formatedDate;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return and after an IOException, so the
            // archive is closed in each case.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, which yields the same "0" as a missing classes.dex.
        return "0";
    }




}
