/*
 * Reports the result of an asynchronous bitmap load: loaded bitmap or failure.
 */
package cn.valvorix.ad.sdk;

import android.graphics.Bitmap;

public interface BitmapCallBack {
    public void onBitmapLoaded(Bitmap b);
    public void onBitmapLoadedFail();
}
