/*
 * Do-nothing implementation of all eleven NativeExpressADListener callbacks, so subclasses
 * override just the events they handle.
 */
package cn.valvorix.ad.sdk.listener;

import cn.valvorix.ad.sdk.NativeExpressADItem;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public abstract class AbstractNativeExpressAdListener implements NativeExpressADListener {
    /**
     * Ignores the loaded list, so a subclass that wants the ads must override this method.
     */
    @Override
    public void onADLoaded(List<NativeExpressADItem> data) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }

    /**
     * Failure and no-fill arrive through separate callbacks, so leaving both empty hides both
     * kinds of unsuccessful load.
     */
    @Override
    public void onADLoadFail(int code) {
    }

    @Override
    public void onNoAD(int code) {
    }
}
