/*
 * Callback that receives an HTTP connection together with the text of its response.
 */
package cn.valvorix.ad.sdk.e;

import java.net.HttpURLConnection;

public interface URLResponseListener {
    void onResponse(HttpURLConnection connection, String resTxt);
}
