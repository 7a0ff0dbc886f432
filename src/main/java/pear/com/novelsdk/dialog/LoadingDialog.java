/*
 * A centred, untitled loading dialog that shows the SDK progress layout in the novel_loading style
 * and dismisses itself when it stops.
 */
package pear.com.novelsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import pear.com.novelsdk.R;

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context) {
        super(context, R.style.novel_loading);
        setupView(context);
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        setOwnerActivity((Activity) context);
    }

    /**
     * 初始化view
     */
    private void setupView(Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.com_novel_progress, null);

        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(v);
        getWindow().setBackgroundDrawable(new ColorDrawable(10));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onStop() {
        this.dismiss();
        super.onStop();
    }


}
