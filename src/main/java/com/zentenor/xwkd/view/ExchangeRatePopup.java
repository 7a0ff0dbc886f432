/*
 * Centered dialog that shows an old and a new exchange rate as two styled lines, and closes when
 * OK is pressed. The constructor sizes the inner panel from the display metrics and wraps it in a
 * full-screen PopupWindow. show rebuilds both styled strings on every call and then displays the
 * window in the center.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;

public class ExchangeRatePopup {

    private TextView rateText;
    private TextView rateText2;
    private Button okButton;
    private PopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;

    public ExchangeRatePopup(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The panel width is three quarters of the screen width; for example, a 1080-pixel-wide
        // display gives 810 pixels.
        popupWidth = (int) (dm.widthPixels * 0.75);
        popupHeight = (int) (dm.heightPixels * 0.5);
        initPopup(context);
    }

    private void initPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_exchange_layout, null);
        RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.relative_exchange_window);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.width = popupWidth;
        // The panel height comes from a dimension resource, not from the screen size.
        params.height = (int) context.getResources().getDimension(R.dimen.popmenu_update_hei);
        // Centering the panel inside the full-screen content leaves the area around it as
        // backdrop.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.setLayoutParams(params);
        relativeLayout.setBackgroundResource(R.drawable.pop_update_shape);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        initViews(contentView);
    }

    private void initViews(View popView) {
        rateText = (TextView) popView.findViewById(R.id.tv_exchange_rate);
        rateText2 = (TextView) popView.findViewById(R.id.tv_exchange_rate2);
        okButton = (Button) popView.findViewById(R.id.button_exchange_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(Context context, View parent, String oldExchangeRate, String newExchangeRate) {
        setRateText(context, oldExchangeRate, newExchangeRate);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setRateText(Context context, String oldExchangeRate, String newExchangeRate) {
        // The "-" placeholders are used only to measure span boundaries when either rate is empty.
        // The displayed strings are still built from the raw arguments.
        String oldText = "-";
        String newText = "-";
        if (!TextUtils.isEmpty(newExchangeRate) && !TextUtils.isEmpty(oldExchangeRate)) {
            oldText = oldExchangeRate;
            newText = newExchangeRate;
        }

        // Example with old "100" and new "1": allOld is "100小米 : " (8 chars). tas01 covers 0–3
        // (the number) and tas02 covers 3–5 (the two characters after it). allNew is "1元"; tas01
        // covers 0–1 and tas02 covers 1–2.
        String allOld = oldExchangeRate + "小米 : ";
        String allNew = newExchangeRate + "元";

        SpannableString style0 = new SpannableString(allOld);
        SpannableString style1 = new SpannableString(allNew);
        TextAppearanceSpan tas01 = new TextAppearanceSpan(context, R.style.exchange_rate0);
        TextAppearanceSpan tas02 = new TextAppearanceSpan(context, R.style.exchange_rate1);
        style0.setSpan(tas01, 0, oldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style0.setSpan(tas02, oldText.length(), String.valueOf(oldExchangeRate).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style1.setSpan(tas01, 0, newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style1.setSpan(tas02, newText.length(), String.valueOf(newExchangeRate).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateText.setText(style0);
        rateText2.setText(style1);
    }
}
