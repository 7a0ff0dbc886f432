/*
 * Exposes generated R ids through static getters: one layout id and the ids of title, text, time
 * and image views.
 */
package cn.valvorix.ad.sdk.util;

import cn.valvorix.ad.sdk.R;

public class ResIds {

    public static int getNotiLayoutId() {
        return R.layout.ad_max_noti_ad_external;
    }

    public static int getTitleViewId() {
        return R.id.tv_title_s_small;
    }

    public static int getTextViewId() {
        return R.id.tv_text_s_small;
    }

    public static int getTimeViewId() {
        return R.id.tv_time;
    }

    public static int getImageViewId() {
        return R.id.iv_main_s_small;
    }
}
