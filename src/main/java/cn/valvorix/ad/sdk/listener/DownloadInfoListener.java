package cn.valvorix.ad.sdk.listener;

/**
 * onSuccess passes the module entry name; onFailed carries no detail.
 */
public interface DownloadInfoListener {
    void onSuccess(String entry);
    void onFailed();
}
