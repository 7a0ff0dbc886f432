package cn.valvorix.ad.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the SDK's ad views: a frame that holds the ad's own views.
 */
public class AdView extends FrameLayout {
    /**
     * There is only the Context constructor, so this view is built in code and cannot be inflated
     * from XML.
     */
    public AdView(Context context) {
        super(context);
    }
}
