/*
 * Callback receiving initialization events as an integer type plus variable parameters.
 */
package cn.valvorix.ad.sdk;

public interface InitListener {
    void onInitEvent(int type, Object... params);
}
