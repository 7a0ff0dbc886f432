/*
 * Carries the SDK's HTTP traffic over HttpURLConnection. Tracking and click URLs get their macros
 * filled through ClickReporter and are fired as GET requests on a new background thread, and each
 * outcome is only logged. Bid requests are posted as JSON with a digest header built from the app
 * secret and the body. The reply's header digest is checked, the body is parsed into a
 * BidResponse, and the result or an error number is handed to a Callback. The remaining static
 * helpers do blocking GETs, string-body POSTs and file downloads, and read the msg object from
 * JSON replies.
 */
package cn.valvorix.ad.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import cn.valvorix.ad.sdk.ADSdk;
import cn.valvorix.ad.sdk.LocationHelper;
import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.e.BidRequest;
import cn.valvorix.ad.sdk.e.BidResponse;
import cn.valvorix.ad.sdk.e.URLResponseListener;
import cn.valvorix.ad.sdk.util.ClickReporter;
import cn.valvorix.ad.sdk.util.DigestUtil;
import cn.valvorix.ad.sdk.util.SdkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdHttp {

    /**
     * Receiver for postBidRequest outcomes, meant to be subclassed: onResult does nothing by
     * default and onError only logs code 508 with the number. Both run on the thread that
     * performed the request.
     */
    public static abstract class Callback<T>
    {
        public boolean isValid() {
            return true;
        }

        public void onResult(T value) {

        }

        /**
         * Numbers arriving here from postBidRequest are 2000 (response digest mismatch), 2001
         * (unparseable JSON), 2002 (non-200 status or empty body), 2003 (send or I/O failure) or
         * the server's nonzero nbr; requestBidWithSecret adds 2006.
         */
        public void onError(int nbr) {
            SdkUtils.logMessage(508, nbr);
        }
    }

    /**
     * Mutates the caller's macros: when a last location is known, its lat and lon overwrite the
     * macro values, otherwise the existing values stay. The report then goes out asynchronously
     * through sendBatch, so this returns before the request is made.
     */
    public static void reportWithLocation(final AdMacros macros, final String report_url) {
        if (LocationHelper.lastGeo != null) {
            macros.setLat(LocationHelper.lastGeo.getLat());
            macros.setLon(LocationHelper.lastGeo.getLon());
        }
        sendBatch(new String[]{report_url}, macros);
    }
    /**
     * Fire-and-forget wrapper that passes 0 for the type and sub-type ids and notifies no
     * callback.
     */
    public static void sendBatch(final String[] urls, final AdMacros macros) {
        sendBatchAsync(0, 0, urls, macros, null);
    }
    /**
     * All URLs are requested one after another on a single new thread, so a slow URL delays the
     * rest. A failure on one URL (macro substitution, I/O, or a status of 300 or more, which
     * getWithListener throws on) is logged and the loop moves on. The callback, if given, gets
     * onResult(null) on that worker thread after every URL has been tried, whatever their
     * outcomes.
     */
    public static void sendBatchAsync(final int typeId, final int subTypeId, final String[] urls, final AdMacros macros, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.length; i++) {
                    try {
                        String url = null;
                        // URLs holding the width or down-X placeholder need the ad size and touch
                        // coordinates, which depend on typeId and subTypeId; all other URLs get
                        // only location macros.
                        if (urls[i].contains(ClickReporter.widthPlaceholder) || urls[i].contains(ClickReporter.downXPlaceholder)) {
                            url = ClickReporter.replaceSizeAndCoordMacros(urls[i], macros, typeId, subTypeId);
                        }
                        else {
                            url = ClickReporter.replaceLocationMacros(urls[i], macros);
                        }
                        // A separate final copy is required because url is assigned in two
                        // branches, and the anonymous listener below can only capture an
                        // effectively final local.
                        final String reportUrl = url;
                        AdHttp.getWithListener(url, new URLResponseListener() {
                            @Override
                            public void onResponse(HttpURLConnection conn, String response) {
                                try {
                                    // The listener only runs for status codes under 300, so the
                                    // 517 branch records 2xx replies other than 200, e.g. 204 No
                                    // Content.
                                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        SdkUtils.logEvent(516, reportUrl);
                                    } else {
                                        SdkUtils.logEvent(517, reportUrl);
                                    }
                                }
                                catch (Exception e) {
                                    SdkUtils.logException(e, 100);
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        SdkUtils.logException(e, 100);
                    }
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        }).start();
    }

    /**
     * Same fire-and-forget loop as sendBatchAsync, but each URL only has its click id replaced
     * from params, and nothing is signalled when the loop ends.
     */
    public static void sendUrlsAsync(final String[] urls, final String params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.length; i++) {
                    try {
                        final String url = ClickReporter.replaceClickId(urls[i], params);
                        AdHttp.getWithListener(url, new URLResponseListener() {
                            @Override
                            public void onResponse(HttpURLConnection conn, String response) {
                                try {
                                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        SdkUtils.logEvent(516, url);
                                    } else {
                                        SdkUtils.logEvent(517, url);
                                    }
                                }
                                catch (Exception e) {
                                    SdkUtils.logException(e, 100);
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        SdkUtils.logException(e, 100);
                    }
                }
            }
        }).start();
    }

    /**
     * Runs synchronously on the calling thread: the coordinate parameters are substituted, the
     * macros are logged under 518, and the result is the body getWithListener returns. That body
     * is returned for any status below 300, including non-200 ones, which are also logged as 517.
     * Any exception, including a status of 300 or more, is logged and yields null.
     */
    public static String fetchReport(String url, AdMacros macros) {
        String response = null;
        try {
            final String clickUrl = ClickReporter.replaceCoordParams(url, macros);
            SdkUtils.logEvent(518, macros.toString());
            response = AdHttp.getWithListener(clickUrl, new URLResponseListener() {
                String responseValue = null;
                @Override
                public void onResponse(HttpURLConnection conn, String response) {
                    try {
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            responseValue = response;
                        } else {
                            SdkUtils.logEvent(517, clickUrl);
                        }
                    }
                    catch (Exception e) {
                        SdkUtils.logException(e, 100);
                    }
                }
            });
        }
        catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
        return response;
    }

    /**
     * Returns at once and posts the bid on a new thread. If the SDK has not finished initialising
     * and a callback is given, onError(2006) is reported and nothing is sent. The timeout is
     * raised to at least 3000 ms, e.g. 1500 becomes 3000 while 8000 stays 8000. The plkId is
     * formatted into the configured API host URL.
     */
    public static void requestBidWithSecret(final Context context, final String plkId, final Callback callback, long timeout, final String secret) {
        if(!SdkContext.initiated && callback != null) {
            callback.onError(2006);
        }
        else {
            final long bidTimeout = (timeout < 3000) ? 3000 : timeout;
            new Thread() {
                @Override
                public void run() {
                    AdHttp.postBidRequest(context, String.format(SdkContext.api_host_url, plkId), callback, bidTimeout, secret);
                }
            }.start();
        }
    }
    /**
     * Blocking variant: posts on the calling thread, skips the initialisation check and the
     * timeout floor, and signs with SdkContext.app_secret.
     */
    public static void requestBid(final Context context, final String url, final Callback callback, final long timeout) {
        postBidRequest(context, url, callback, timeout, null);
    }
    /**
     * Blocking: builds a BidRequest from the device context, signs it, posts it, and reports
     * through the callback from inside the response listener. An empty app_secret falls back to
     * SdkContext.app_secret for both signing and verifying, so the server must use that same
     * secret. The callback is used without a null check on every path.
     */
    public static void postBidRequest(final Context context, final String url, final Callback callback, final long timeout, String app_secret) {
        try {
            BidRequest bidRequest = BidRequest.newRequest(context);
            String jsonStr = bidRequest.toJSON().toString();
            SdkUtils.logEvent(99, url, jsonStr);
            final String sec = TextUtils.isEmpty(app_secret) ? SdkContext.app_secret : app_secret;

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("kg_sign", SdkContext.app_sign);
            headers.put("kg_ai", SdkContext.app_id);
            headers.put("kg_sv", String.valueOf(ADSdk.getSdkVersion()));
            // kg_t is the hex digest of the secret followed by the exact JSON text sent, e.g.
            // secret "s" and body "{}" are digested as "s{}". jsonStr must therefore not change
            // between signing and posting, or the server's check fails.
            headers.put("kg_t", DigestUtil.stringDigestHex(sec + jsonStr));
            // A null channel is sent as an empty header value rather than omitted.
            headers.put("kg_c", SdkContext.getChannel()==null ? "" : SdkContext.getChannel());

            // An HTTP error status normally makes getInputStream throw inside the post helper, so
            // such replies land in the outer catch as 2003 instead of reaching the 2002 check
            // below.
            AdHttp.postJsonWithTimeout(url, jsonStr, headers, new URLResponseListener() {
                @Override
                public void onResponse(HttpURLConnection conn, String response) {
                    try {
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            callback.onError(2002);
                            return;
                        }
                    }
                    catch (IOException e) {
                        SdkUtils.logException(e, 100);
                        callback.onError(2003);
                        return;
                    }
                    try {
                        // An empty body is treated like a bad status and reported as 2002.
                        if (TextUtils.isEmpty(response)) {
                            callback.onError(2002);
                            return;
                        }
                    }
                    catch (Exception e) {
                        SdkUtils.logMessage(501, url);
                        SdkUtils.logException(e, 100);
                    }
                    SdkUtils.logEvent(502, response);
                    String responseToken = conn.getHeaderField("kg_t");
                    SdkUtils.logEvent(503, responseToken);

                    // A reply without a kg_t header is accepted unverified; only a digest that is
                    // present but differs is rejected.
                    boolean containsToken = true;
                    if (TextUtils.isEmpty(responseToken)) {
                        SdkUtils.logEvent(504);
                        containsToken = false;
                    }
                    String expectedToken = null;
                    if (containsToken) {
                        // The expected digest covers the secret plus the body exactly as read,
                        // mirroring how the request was signed.
                        expectedToken = DigestUtil.stringDigestHex(sec + response);
                        SdkUtils.logEvent(505, expectedToken);
                    }
                    try {
                        if (containsToken && !expectedToken.equals(responseToken)) {
                            callback.onError(2000);
                            SdkUtils.logEvent(507);
                            return;
                        }
                        if (containsToken) {
                            SdkUtils.logEvent(506);
                        }

                        JSONObject jsonBidRsp;
                        BidResponse bidResponse;
                        try {
                            jsonBidRsp = new JSONObject(response);
                            bidResponse = BidResponse.parse(jsonBidRsp);
                        } catch (JSONException e) {
                            SdkUtils.logException(e, 100);
                            callback.onError(2001);
                            return;
                        }
                        // nbr 0 marks a filled bid; any other value is passed to onError as the
                        // error number.
                        if (bidResponse.getNbr() == 0) {
                            callback.onResult(bidResponse);
                            return;
                        }
                        callback.onError(bidResponse.getNbr());
                        return;
                    } catch (Exception e) {
                        SdkUtils.logMessage(501, url);
                        SdkUtils.logException(e, 100);
                        return;
                    }
                }
            }, timeout);
        } catch (Exception e) {
            // Reached when building, signing or posting fails, including connect or read timeouts
            // and error statuses thrown by getInputStream.
            callback.onError(2003);
            SdkUtils.logMessage(501, url);
            SdkUtils.logException(e, 100);
        }
    }

	/**
	 * Blocking download that overwrites file with the response body, copied in 1 KB chunks. Only a
	 * 5 s connect timeout is set, the status is not checked beyond what getInputStream throws, and
	 * any exception propagates to the caller.
	 */
	public static void downloadFile(String fileUrl,File file) throws Exception {
		URL url = new URL(fileUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		InputStream inStream = new BufferedInputStream(conn.getInputStream());
		FileOutputStream outStream = new FileOutputStream(file);
		byte[] buffer = new byte[1024 * 1];// 1kb
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.flush();
		outStream.close();
		inStream.close();
	}

    /**
     * Adds the UTF-8 JSON content type and forwards the timeout unchanged.
     */
    public static String postJsonWithTimeout(final String apiurl, final String data, Map<String, String> headers, URLResponseListener listener, long timeout) throws Exception {
        return AdHttp.postWithContentTypeAndTimeout(apiurl, "application/json; charset=utf-8", data, headers, listener, timeout);
    }

    /**
     * JSON post with the default 10 s timeout.
     */
    public static String postJson(final String apiurl, final String data, Map<String, String> headers, URLResponseListener listener) throws Exception {
        return AdHttp.postWithContentType(apiurl, "application/json; charset=utf-8", data, headers, listener);
    }
    /**
     * JSON post with no extra headers and no listener; the reply text is the only result.
     */
    public static String postJsonBody(final String apiurl, final String data) throws Exception {
        return AdHttp.postWithContentType(apiurl, "application/json; charset=utf-8", data, null, null);
    }

    /**
     * Applies 10000 ms as both the connect timeout and the per-read timeout.
     */
    public static String postWithContentType(final String apiurl, final String contentType, final String data, Map<String, String> headers, URLResponseListener listener) throws Exception {
        return postWithContentTypeAndTimeout(apiurl, contentType, data, headers, listener, 10000);
    }
    /**
     * Blocking POST that returns the full response text and also passes it, with the open
     * connection, to the listener if one is given. Exceptions from connecting, writing or reading
     * propagate after the writer and reader are closed, and a failure while closing is only
     * logged. The body is written and the reply read in the platform default charset.
     */
    public static String postWithContentTypeAndTimeout(final String apiurl, final String contentType, final String data, Map<String, String> headers, URLResponseListener listener, long timeout) throws Exception {
        HttpURLConnection conn = null;
        PrintWriter out = null;
        InputStreamReader in = null;
        StringBuffer result = new StringBuffer();
        try {
            URL url = new URL(apiurl);
            conn = (HttpURLConnection) url.openConnection();
            // The read timeout limits each blocking read, not the whole transfer: with 10000 a
            // slow reply still succeeds as long as no single read waits over 10 s.
            conn.setConnectTimeout((int) timeout);
            conn.setReadTimeout((int) timeout);
            // A null or empty contentType falls back to form encoding, which postForm relies on by
            // passing null.
            conn.setRequestProperty("Content-Type", TextUtils.isEmpty(contentType) ? "application/x-www-form-urlencoded" : contentType);
            conn.setRequestProperty("accept", "*/*"); // 设置接收数据的格式
            String ua = SdkContext.ua();
            if (!TextUtils.isEmpty(ua)) {
                conn.setRequestProperty("User-Agent", ua);
            }
            if (headers != null) {
                // Caller headers are appended with addRequestProperty, so a key already set above,
                // such as Content-Type, ends up with two values instead of being replaced.
                Iterator it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String,String> entry = (Map.Entry<String,String>) it.next();
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Enabling output makes the connection send a POST once getOutputStream is called.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.print(data);
            out.flush();

            in = new InputStreamReader(conn.getInputStream());
            char[] charBuffer = new char[1024];
            // Reads in 1024-character chunks until read returns -1; getInputStream waits for the
            // reply and throws for error statuses.
            for (int n; (n = in.read(charBuffer, 0, charBuffer.length))>=0; ) {
                result.append(charBuffer, 0, n);
            }
            // The listener runs before the streams are closed, while conn can still report the
            // status and headers.
            if (listener != null) {
                listener.onResponse(conn, result.toString());
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                SdkUtils.logException(ex, 100);
            }
        }
        return result.toString();
    }

    /**
     * Builds a form-encoded body: keys and values are UTF-8 URL-encoded and joined with &, e.g.
     * {a: "x y", b: null} gives a=x+y&b=null, in the map's iteration order. A null map sends an
     * empty body.
     */
    public static String postForm(final String apiurl, final Map<String, String> reqData) throws Exception {
        List<String> pairs = new ArrayList<String>();
        if (reqData != null)
        {
            for(Map.Entry<String, String> item : reqData.entrySet()) {
                pairs.add(String.format("%s=%s", URLEncoder.encode(item.getKey(), "utf-8"), URLEncoder.encode(String.valueOf(item.getValue()), "utf-8")));
            }
        }
        return postWithContentType(apiurl, null, TextUtils.join("&", pairs), null, null);
    }
    /**
     * Sends the string as-is under the JSON content type, not form-encoded; null is sent as an
     * empty body.
     */
    public static String postFormBody(final String apiurl, final String reqData) throws Exception {
        return postJsonBody(apiurl, reqData==null ? "" : reqData);
    }
    /**
     * Like postFormBody but adds the given headers; it still uses the JSON content type and the 10
     * s timeout.
     */
    public static String postFormWithHeaders(final String apiurl, final String reqData, Map<String, String> headers) throws Exception {
        return postJson(apiurl, reqData==null ? "" : reqData, headers, null);
    }

    /**
     * Returns msg.txt from a reply, or null when msg or txt is missing. A msg that is not an
     * object, or a null json, is logged and also gives null.
     */
    public static String getMsgText(JSONObject json) {
        try {
            if (json.has("msg")) {
                JSONObject msg = json.getJSONObject("msg");
                if (msg.has("txt")) {
                    return msg.getString("txt");
                }
            }
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
        return null;
    }

    /**
     * Same lookup for msg.code; getString coerces a numeric code to text, so 0 becomes "0".
     */
    public static String getMsgCode(JSONObject json) {
        try {
            if (json.has("msg")) {
                JSONObject msg = json.getJSONObject("msg");
                if (msg.has("code")) {
                    return msg.getString("code");
                }
            }
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
        return null;
    }

    /**
     * True only when msg.code reads as "0"; a missing code or a lookup failure gives false.
     */
    public static boolean isSuccessCode(JSONObject json) {
        String code = getMsgCode(json);
        return "0".equals(code);
    }

	/**
	 * Plain blocking GET that returns the body, with no listener.
	 */
	public static String get(String url) throws Exception {
        return getWithListener(url, null);
    }

	/**
	 * Blocking GET with no timeouts set. For a status below 300 the body is read fully, handed
	 * with the open connection to the listener, then returned. Any status of 300 or more throws an
	 * Exception carrying the code, without calling the listener.
	 */
	public static String getWithListener(String url, URLResponseListener listener) throws Exception {
		String rtn = null;
		InputStream is = null;
        InputStreamReader in = null;
        HttpURLConnection con = null;
		{
			URL request_url = new URL(url);
			con = (HttpURLConnection) request_url.openConnection();

			con.setRequestProperty("Accept-Charset", "utf-8"); // 设置编码
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String ua = SdkContext.ua();
            if (!TextUtils.isEmpty(ua)) {
                con.addRequestProperty("User-Agent", ua);
            }

			char charBuffer[] = new char[1024];
			// getResponseCode sends the request and waits for the status line.
			if (con.getResponseCode() < 300) {
				try {
					is = con.getInputStream();
					// The Content-Encoding header value, when present, is used as the reader's
					// charset; otherwise utf-8 is assumed.
					String charset = con.getContentEncoding();
					if (TextUtils.isEmpty(charset)) {
						charset = "utf-8";
					}
					in = new InputStreamReader(is, charset);
					StringBuffer buffer = new StringBuffer();
					while (true) {
						int rsz = in.read(charBuffer, 0, charBuffer.length);
						if (rsz < 0)
							break;
						buffer.append(charBuffer, 0, rsz);
					}
					rtn = buffer.toString();

                    if (listener != null) {
                        listener.onResponse(con, rtn);
                    }
				} finally {
                    if (in != null) {
                        in.close();
                    }
                    if (is != null) {
                        is.close();
                    }
				}
			} else {
				throw new Exception("HTTP Request is not success, Response code is " + con.getResponseCode());
			}
		}
		return rtn;
	}



}
