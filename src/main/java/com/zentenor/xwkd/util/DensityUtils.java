package com.zentenor.xwkd.util;

import android.content.Context;

/**
 * Converts sizes given in dp to pixels of the context's screen.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. Example: 3 dp at density 1.5 is 4.5, which
        // becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
