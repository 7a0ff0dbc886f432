/*
 * Reuses a single static Toast. The first show call creates it with that call's context and
 * duration, and later calls only replace its text and show it again, so messages replace each
 * other instead of queuing. A static enabled flag gates both showing and cancelling.
 */
package pear.com.novelsdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @Description: Toast 工具
 */

public class ToastUtils {

    public ToastUtils() {
        // The constructor always throws, so the class can be used only through its static methods.
        throw new UnsupportedOperationException("不能被实例化");
    }

    private static boolean enabled = true;

    /**
     * 设置是否启用Toast
     */
    public static void setEnabled(Boolean enabled) {
        ToastUtils.enabled = enabled;
    }

    private static Toast toast = null;

    /**
     * 取消正在显示的Toast
     */
    public static void cancel() {
        if (enabled && toast != null) {
            toast.cancel();
        }
    }

    /**
     * 显示短气泡
     */
    public static void showShort(Context context, CharSequence text) {
        if (enabled) {
            if (toast == null) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                // A reused toast keeps the context and duration it was first created with; only
                // its text changes.
                toast.setText(text);
            }
            toast.show();
        }
    }

    /**
     * 显示长气泡
     */
    public static void showLong(Context context, CharSequence text) {
        if (enabled) {
            if (toast == null) {
                toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            } else {
                toast.setText(text);
            }
            toast.show();

        }
    }
}
