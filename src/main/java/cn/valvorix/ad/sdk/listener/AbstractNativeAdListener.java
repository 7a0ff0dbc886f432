/*
 * Do-nothing implementation of NativeAdListener. Subclasses override only the callbacks they care
 * about, and the rest drop their arguments.
 */
package cn.valvorix.ad.sdk.listener;

import cn.valvorix.ad.sdk.AdItem;

import java.util.List;

public abstract class AbstractNativeAdListener implements NativeAdListener {

    @Override
    public void onADLoadFail(int code) {
    }

    @Override
    public void onADLoaded(List<AdItem> data) {
    }

    @Override
    public void onNoAD(int code) {
    }
}
