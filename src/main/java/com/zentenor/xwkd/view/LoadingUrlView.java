/*
 * A container that shows a frame animation centred in itself; startLoading and stopLoading run and
 * halt it.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentenor.xwkd.R;

public class LoadingUrlView extends RelativeLayout {

    private AnimationDrawable animation;

    public LoadingUrlView(Context context) {
        this(context, null);
    }

    public LoadingUrlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingUrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        ImageView imageView = new ImageView(context);
        addView(imageView);

        // addView has already given the child default RelativeLayout params, so the cast holds and
        // the centring rule can be added in place.
        LayoutParams layoutParams = (LayoutParams)imageView.getLayoutParams();
        layoutParams.addRule(CENTER_IN_PARENT);
        imageView.setBackgroundResource(R.drawable.loading_url_anim);
        // The background must be set before it is fetched as the animation; startLoading and
        // stopLoading both use this same object.
        animation = (AnimationDrawable)imageView.getBackground();
    }

    public void startLoading() {
        animation.start();
    }

    public void stopLoading() {
        animation.stop();
    }
}
