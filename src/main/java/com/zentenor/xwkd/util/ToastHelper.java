package com.zentenor.xwkd.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The toasts of the news feed and of the reading awards.
 */
public class ToastHelper {

    /**
     * Shows the award text, followed by the score when one was gained.
     */
    public static void showAwardToast(Context context, String text, int score, boolean gained) {
        // Example: "Read" with score 10 gives "Read +10" when gained; otherwise the score is not
        // shown.
        Toast.makeText(context, gained ? text + " +" + score : text, Toast.LENGTH_SHORT).show();
    }

    public static void showNoNewsToast(Context context) {
        Toast.makeText(context, "暂无新内容", Toast.LENGTH_SHORT).show();
    }
}
