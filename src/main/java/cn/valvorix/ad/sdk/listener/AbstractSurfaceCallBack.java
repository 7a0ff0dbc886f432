/*
 * Adapter with empty SurfaceHolder.Callback methods, so subclasses override only the surface
 * creation, change or destruction events they need.
 */
package cn.valvorix.ad.sdk.listener;

import android.view.SurfaceHolder;

public abstract class AbstractSurfaceCallBack implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
