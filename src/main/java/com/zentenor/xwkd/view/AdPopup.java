/*
 * Shows an ad image in a full-screen popup and reports to the caller's handler through messages.
 * The constructor inflates the layout and wires the views before it loads the image, so adImage is
 * set before loadImage uses it; the PopupWindow is created last. loadImage takes the bitmap from a
 * file under the "pearFiles" folder of external storage, downloading the file first when it is
 * missing, and sends MSG_SHOW_NOTICE_AD once the bitmap is set. A tap on the image with a positive
 * actionType sends MSG_AD_JUMP carrying actionType and url, then dismisses the popup.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.callback.DebouncedClickListener;
import com.zentenor.xwkd.util.ApkInstaller;
import com.zentenor.xwkd.util.FileDownloader;
import com.zentenor.xwkd.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class AdPopup {
    /**
     * Cache file for the ad image; the download callback replaces it with a File for the path it
     * reports.
     */
    private File adFile;
    private String adUrl;
    private String adImageUrl;
    private String adPath;

    private SimpleDraweeView adImage;

    private int actionType;

    private View contentView;
    private PopupWindow popupWindow;

    private ImageView closeButton;

    public AdPopup(Context context, String url, int actionType, String imageUrl, final Handler handler) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_show_ad, null);
        adUrl = url;
        this.actionType = actionType;
        adImageUrl = imageUrl;
        initViews(handler);
        // When the image is already cached, MSG_SHOW_NOTICE_AD is queued here, before popupWindow
        // exists; a handler on this same thread handles it only after the constructor returns.
        loadImage(context, imageUrl, handler);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void initViews(final Handler handler) {
        adImage = (SimpleDraweeView) contentView.findViewById(R.id.pop_show_ad_sdv);
        closeButton = (ImageView) contentView.findViewById(R.id.pop_show_ad_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        adImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Logger.debug("load_ad_pop_show", "  on ad click url " + adUrl + " action type " + actionType);
                // An actionType of zero or less makes the tap do nothing and leaves the popup
                // open.
                if (actionType > 0) {
                    Message message = handler.obtainMessage();
                    message.what = SparrowActivity.MSG_AD_JUMP;
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionType", actionType);
                    bundle.putString("url", adUrl);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dismiss();
                }
            }
        });

    }

    /**
     * May be called again; each call recomputes adPath and adFile from url, taking the file name
     * part from ApkInstaller.getFileName.
     */
    public void loadImage(Context context, String url, final Handler handler) {
        adPath = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator
                + "pearFiles"
                + File.separator
                + ApkInstaller.getFileName(url);
        adFile = new File(adPath);
        Logger.debug("load_ad_notice", " noticeAdPath " + adPath);

        // A cached file that fails to decode yields no image and no message, and no new download
        // is started.
        if (adFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(adPath);
            if (bitmap != null) {
                Logger.debug("load_ad_notice", " noticeAdFile exists  1 ");
                adImage.setImageBitmap(bitmap);
                handler.sendEmptyMessage(SparrowActivity.MSG_SHOW_NOTICE_AD);
            }
        } else {
            FileDownloader.download(context, url,
                    new FileDownloader.DownloadCallback() {
                        @Override
                        public void onDownloaded(String s) {
                            Logger.debug("load_ad_notice", " noticeAdFile exists  1 s =" + s);
                            adFile = new File(s);
                            if (adFile.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(adPath);
                                    if (bitmap != null) {
                                        Logger.debug("load_ad_notice", " noticeAdFile exists  2 ");
                                        adImage.setImageBitmap(bitmap);
                                        handler.sendEmptyMessage(SparrowActivity.MSG_SHOW_NOTICE_AD);
                                    }
                                }
                        }
                    }
            );
        }
    }


    public void show(View view) {
        // The isShowing check means a call while the popup is already up does nothing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Placed at the bottom with a 70-pixel vertical offset.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 70);
            popupWindow.update();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

}
