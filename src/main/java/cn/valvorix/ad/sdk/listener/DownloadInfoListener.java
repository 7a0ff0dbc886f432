package cn.valvorix.ad.sdk.listener;

/**
 * onSuccess passes the download link; onFailed carries no detail.
 */
public interface DownloadInfoListener {
    void onSuccess(String url);
    void onFailed();
}
