/*
 * Checks the server for a newer build and shows one of three popups: a file download prompt, an
 * optional update or a forced update. The first constructor either starts the version check, which
 * reports back through Handler messages, or builds the download prompt at once; the second builds
 * a prompt for a file linked from a page. popupType picks which layout bindViews wires and how
 * showPopup sets up the window. The fields filled by the check or by the prompt setup are what the
 * confirm button later hands to FileDownloader.
 */
package com.zentenor.xwkd.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.FileDownloader;
import com.zentenor.xwkd.util.JsonUtils;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.util.PermissionChecker;
import com.zentenor.xwkd.util.AppPrefs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdatePopup {
    /**
     * Message codes that checkUpdate sends to the caller's Handler.
     */
    public static final int MSG_UPDATE_OPTIONAL = 310;
    public static final int MSG_UPDATE_FORCE = 311;
    public static final int MSG_DOWNLOAD_APK = 312;
    public static final int MSG_CHECK_FAILED = 313;

    private LayoutInflater layoutInflater;
    private PopupWindow popupWindow;

    //optional update
    private CheckBox skipVersionCheckBox;
    private TextView newVersionText;
    private TextView descriptionText;
    private Button cancelButton;
    //forced update
    private TextView forceVersionText;
    private TextView forceDescriptionText;
    //file download
    private TextView cancelText;
    private TextView fileNameText;
    private TextView fileSizeText;
    //all popups
    private Button confirmButton;

    private String appTitle;
    private String versionTitle;
    private String description;
    private String pageUrl;
    public String downloadUrl;
    private String channel;
    private int versionCode;
    private String versionName;
    //0:File download  2:Optional update  3:Forced update
    private int popupType = 1;
    /**
     * Passed through only to FileDownloader.downloadFromPage.
     */
    private int downloadMode;
    //ApkType 1:Self-update 2:Common Apk
    private int apkType;
    /**
     * Static, so every instance shares one file name, and each prompt or version check overwrites
     * it.
     */
    private static String apkFileName;

    /**
     * Set only by showDownloadPopup. onConfirm uses it to choose downloadFromPage over
     * downloadFile.
     */
    private boolean fromPageLink = false;

    /**
     * A null downloadFileUrl starts the asynchronous version check, whose outcome arrives as a
     * Handler message; otherwise the download prompt is built at once. ctx must be an Activity for
     * the inflater cast.
     */
    public UpdatePopup(Context ctx, Handler handler, String downloadFileUrl) {
        layoutInflater = ((Activity) ctx).getLayoutInflater();
        // Fixed title that is later passed to FileDownloader.downloadFile.
        appTitle = "\u65b0\u95fb\u5feb\u9012\u4e0b\u8f7d";
        if (downloadFileUrl == null) {
            checkUpdate(ctx, handler);
        } else {
            showFileDownloadPopup(downloadFileUrl, ctx);
        }
    }

    public UpdatePopup(Context ctx, String pageUrl, String apkName, String pageDownloadUrl, int dMode) {
        layoutInflater = ((Activity) ctx).getLayoutInflater();
        appTitle = "\u65b0\u95fb\u5feb\u9012\u4e0b\u8f7d";
        showDownloadPopup(ctx, pageUrl, apkName, pageDownloadUrl, dMode);
    }

    public void showDownloadPopup(Context ctx, String pageUrl, String apkName, String pageDownloadUrl, int dMode) {
        // Type 0 must be set before bindViews so that the download layout's controls are the ones
        // bound.
        popupType = 0;
        apkFileName = apkName;
        downloadUrl = pageDownloadUrl;
        this.pageUrl = pageUrl;
        downloadMode = dMode;
        fromPageLink = true;
        //pop to download
        View view = layoutInflater.inflate(R.layout.popmenu_loadout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews(view, ctx);

        //fetch the file length in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(downloadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    final int length = connection.getContentLength();
                    // The label is set through post because this worker thread cannot touch views.
                    fileSizeText.post(new Runnable() {
                        @Override
                        public void run() {
                            // Converts bytes to megabytes as a float; for example, 3145728 bytes
                            // gives 3.0, so the label ends in 3.0M.
                            String length_M = (float) length / 1024 / 1024 + "M";
                            fileSizeText.setText("\u6587\u4ef6\u5927\u5c0f\uff1a" + length_M);
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Derives the file name from the last path segment of the decoded URL with ?, = and & removed.
     * For example, a link ending /app%20a.apk?v=1 decodes to app a.apk?v=1 and becomes app
     * a.apkv1.
     */
    public void showFileDownloadPopup(String downloadUrl, Context ctx) {
        this.downloadUrl = downloadUrl;
        popupType = 0;
        String newFilePath = URLDecoder.decode(this.downloadUrl);
        apkFileName = newFilePath.substring(newFilePath.lastIndexOf("/") + 1,
                newFilePath.length()).replace("?", "").replace("=", "").replace("&", "");
        //pop to download
        View view = layoutInflater.inflate(R.layout.popmenu_loadout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews(view, ctx);

        //fetch the file length in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The field is named explicitly because the method parameter downloadUrl
                    // shadows it; both hold the same value here.
                    URL url = new URL(UpdatePopup.this.downloadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    final int length = connection.getContentLength();
                    fileSizeText.post(new Runnable() {
                        @Override
                        public void run() {
                            String length_M = (float) length / 1024 / 1024 + "M";
                            fileSizeText.setText("\u6587\u4ef6\u5927\u5c0f\uff1a" + length_M);
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Runs the version request asynchronously. A transport failure sends no message, while a
     * Result other than 1, a missing required field or a parse error sends MSG_CHECK_FAILED. A
     * successful self-update check can also end with no message, when the installed build is
     * current or the user skipped that version.
     */
    public void checkUpdate(final Context ctx, final Handler handler) {
        // 获取数据
        OkHttpClient okHttpClient = ApiClient.getInstance().getClient();
        // Channel read from the manifest meta-data. It is sent with the request and, for ApkType
        // 2, appended to the download path.
        channel = AppInfo.getManifestMetaData(ctx, "UMENG_CHANNEL");
        String reqUrl = "https://api.updates.example/api/GetVersionsData.ashx?type=android&ver=" + AppInfo.getAppVersionName()
                + "&verPatch=1.4.6&channel=" + channel;
        final Request verRequest = ApiClient.getInstance().newRequestBuilder().url(reqUrl).build();
        okHttpClient.newCall(verRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body. JSONObject throws on malformed text, and the
                    // catch turns that into MSG_CHECK_FAILED.
                    JSONObject updateJson = new JSONObject(response.body().string());
                    if (updateJson != null) {
                        if (JsonUtils.getInt(updateJson, "Result", -1) == 1) {
                            JSONObject data = updateJson.getJSONObject("Data");
                            if (data != null) {
                                apkType = JsonUtils.getInt(data, "ApkType", -1);
                                popupType = JsonUtils.getInt(data, "VerType", -1);
                                versionCode = JsonUtils.getInt(data, "VerCode", -1);
                                versionName = JsonUtils.getString(data, "VerName", "null");
                                description = JsonUtils.getString(data, "Description", "null");
                                // Unlike the JsonUtils reads with defaults, getJSONObject and
                                // getString throw when Data, ApkName or Url is missing, which also
                                // ends in MSG_CHECK_FAILED.
                                apkFileName = data.getString("ApkName");
                                downloadUrl = data.getString("Url");
                                if (downloadUrl != null) {
                                    if (!downloadUrl.startsWith("http"))
                                        downloadUrl = "http://" + downloadUrl;
                                    versionTitle = "\u53d1\u73b0\u65b0\u7248\u672c " + versionName;
                                    // ApkType 1 is a self-update and is offered only when the
                                    // server VerCode exceeds the installed code. VerType 2 is
                                    // suppressed when VerCode equals the skipped code saved by the
                                    // cancel button; for example, installed 40, server 42 and
                                    // skipped 42 sends nothing. VerType 3 ignores the skip.
                                    if (apkType == 1) {
                                        int verCode = AppInfo.getAppVersionCode();
                                        SharedPreferences userInfos = PreferenceManager.getDefaultSharedPreferences(ctx);
                                        int skipVer = userInfos.getInt("userVercode", 0);
                                        if (verCode < versionCode) {
                                            if (popupType == 2) {
                                                if (versionCode != skipVer) {
                                                    handler.sendEmptyMessage(MSG_UPDATE_OPTIONAL);
                                                }
                                            } else if (popupType == 3) {
                                                handler.sendEmptyMessage(MSG_UPDATE_FORCE);
                                            }
                                        }
                                    } else if (apkType == 2) {
                                        // Builds the final path from the channel and file name;
                                        // for example, a base ending /apk/ with channel c1 and
                                        // name a.apk gives a URL ending /apk/c1/a.apk.
                                        downloadUrl += channel + "/" + apkFileName;
                                        handler.sendEmptyMessage(MSG_DOWNLOAD_APK);
                                    }
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_CHECK_FAILED);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_CHECK_FAILED);
                }
            }
        });
    }

    /**
     * Type 0 reuses the window built by the constructor, while types 2 and 3 inflate their layout
     * now from the fields checkUpdate filled. The forced window is not focusable, gets no
     * outside-touch dismissal, and its layout binds no cancel control.
     */
    public void showPopup(View anchor, Context ctx){
        AppPrefs.initPrefs(ctx);
        switch (popupType) {
            case 0://DownloadPop
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                break;
            case 2://optional
                //pop to update
                View optionalView = layoutInflater.inflate(R.layout.popmenu_update, null);
                popupWindow = new PopupWindow(optionalView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bindViews(optionalView, ctx);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                break;
            case 3://force
                //pop to update
                View forceView = layoutInflater.inflate(R.layout.popmenu_update_force, null);
                popupWindow = new PopupWindow(forceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bindViews(forceView, ctx);
                popupWindow.setFocusable(false);
                break;
        }
        // Centers the window on the anchor's window, shifted 100 pixels down.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 100);
        popupWindow.update();
    }

    /**
     * Binds the controls of whichever layout matches popupType, so popupType must be set before
     * this call. Each handled branch then routes the confirm button to onConfirm.
     */
    public void bindViews(View popMenuView, final Context ctx) {
        switch (popupType) {
            case 0://File download
                confirmButton = (Button) popMenuView.findViewById(R.id.loadapk_yes);
                cancelText = (TextView) popMenuView.findViewById(R.id.loadapk_no);
                fileNameText = (TextView) popMenuView.findViewById(R.id.loadapk_file_name);
                fileSizeText = (TextView) popMenuView.findViewById(R.id.loadapk_file_size);
                fileNameText.setText("\u6587\u4ef6\u540d\uff1a" + apkFileName);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                break;
            case 2://optional
                confirmButton = (Button) popMenuView.findViewById(R.id.update_yes);
                cancelButton = (Button) popMenuView.findViewById(R.id.update_no);
                newVersionText = (TextView) popMenuView.findViewById(R.id.update_text_new);
                skipVersionCheckBox = (CheckBox) popMenuView.findViewById(R.id.update_check_box);
                descriptionText = (TextView) popMenuView.findViewById(R.id.update_text_descriptionA);

                newVersionText.setText(versionTitle);
                descriptionText.setText(description);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A checked box stores this VerCode as the skipped version that
                        // checkUpdate compares against on the next check.
                        if (skipVersionCheckBox.isChecked()) {
                            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("userVercode", versionCode).apply();
                        }
                        popupWindow.dismiss();
                    }
                });
                break;
            case 3://force
                confirmButton = (Button) popMenuView.findViewById(R.id.update_force_ok);
                forceVersionText = (TextView) popMenuView.findViewById(R.id.update_force_version);
                forceDescriptionText = (TextView) popMenuView.findViewById(R.id.update_force_explain_detail);

                forceVersionText.setText(versionTitle);
                forceDescriptionText.setText(description);
                break;
            default:
                break;
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(ctx);
            }
        });
    }

    /**
     * From Android M on, denied permissions are requested with code 204, and no download starts in
     * this call. The popup is then dismissed unless it is the forced one. Before M, or with all
     * permissions granted, the download starts from the page link or from the plain URL, depending
     * on fromPageLink.
     */
    public void onConfirm(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] ps = PermissionChecker.getInstance().getDeniedPermissions(ctx);
            if (ps != null && ps.length > 0) {
                PermissionChecker.getInstance().requestPermissions(ctx, ps, 204);
                // a forced update stays until the grant (204) starts its download
                if (popupType == 3) {
                    return;
                }
            } else {
                if (fromPageLink) {
                    FileDownloader.downloadFromPage(ctx, pageUrl, apkFileName, downloadUrl, downloadMode);
                } else {
                    FileDownloader.downloadFile(ctx, downloadUrl, apkFileName, appTitle);
                }
            }
        } else {
            if (fromPageLink) {
                FileDownloader.downloadFromPage(ctx, pageUrl, apkFileName, downloadUrl, downloadMode);
            } else {
                FileDownloader.downloadFile(ctx, downloadUrl, apkFileName, appTitle);
            }
        }
        dismissPopup();
        // Confirming a forced update finishes every activity in BrowserApp.activities after the
        // download call.
        if(popupType == 3){
            for(int i=0;i<BrowserApp.activities.size();i++){
                BrowserApp.activities.get(i).finish();
            }
        }
    }

    /**
     * Downloads to a name built from the installed version code and a fixed suffix, so code 57
     * gives 57 followed by that suffix, using the downloadUrl from the last check. On M and later,
     * denied permissions are requested with code 205 instead.
     */
    public void downloadPatch(Context ctx) {
        int verCode = AppInfo.getAppVersionCode();
        String patchFileName = String.valueOf(verCode) + "pearBrowserPatch.app";
        Logger.log("patchLoad", " patch file name " + patchFileName + " verCode " + versionCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] ps = PermissionChecker.getInstance().getDeniedPermissions(ctx);
            if (ps != null && ps.length > 0) {
                PermissionChecker.getInstance().requestPermissions(ctx, ps, 205);
            } else {
                FileDownloader.downloadFile(ctx, downloadUrl, patchFileName);
            }
        } else {
            FileDownloader.downloadFile(ctx, downloadUrl, patchFileName);
        }
    }

    /**
     * Does nothing when no window exists or it is already hidden.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * False until a window has been built.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
