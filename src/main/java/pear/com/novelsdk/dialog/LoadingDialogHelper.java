/*
 * Shows and hides one shared loading dialog by posting work to the main looper of the given
 * context, so callers on any thread can use it. Show creates a dialog only while none exists, and
 * dismiss clears the field so the next show builds a fresh one.
 */
package pear.com.novelsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

/**
 * 在主线程中显示、取消加载弹窗
 */
public class LoadingDialogHelper {


    static final int LOADING_DIALOG_ID = 123549678;

    /**
     * Read and written only inside the posted runnables, so every access happens on the main
     * thread.
     */
    static Dialog dialog;

    /**
     * 显示 dialog 弹窗
     */
    public static void show(final Context context) {

        Runnable showTask = new Runnable() {
            public void run() {
                if (dialog == null) {
                    dialog = new LoadingDialog(context);
                    dialog.show();
                }
            }
        };
        new Handler(context.getMainLooper()).post(showTask);
    }

    /**
     * 取消 Dialog 弹窗
     */
    public static void dismiss(final Context context) {

        Runnable dismissTask = new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    ((Activity) context).removeDialog(LOADING_DIALOG_ID);
                    dialog = null;
                }
            }
        };
        new Handler(context.getMainLooper()).post(dismissTask);
    }
}
