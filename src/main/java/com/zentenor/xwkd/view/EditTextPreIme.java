/*
 * An EditText that reports the back key to an optional listener before the input method gets to
 * handle it.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入法弹出后，返回键的事件监听
 * */
public class EditTextPreIme extends EditText {

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the ACTION_DOWN of back is consumed, and only when a listener is set; the matching
        // ACTION_UP, all other keys, and every key when no listener is set go down the normal
        // pre-IME path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyBackListener != null &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            keyBackListener.onKeyBack();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private OnKeyBackListener keyBackListener;
    public void setOnKeyBackListener (OnKeyBackListener keyBackListener) {
        this.keyBackListener = keyBackListener;
    }
    public interface OnKeyBackListener {
        void onKeyBack();
    }
}
