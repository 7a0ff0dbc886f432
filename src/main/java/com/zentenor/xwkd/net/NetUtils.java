/*
 * Sends HTTP GET and form POST requests through the OkHttp client from ApiClient and turns each
 * reply into calls on a ResponseListener. The raw body first goes to onResponse(String). If that
 * returns false, Gson parses the body into the type argument of the listener's own class and
 * passes the result to onResponse(T). If that also returns false, Result 1 leads to
 * onSuccess(Data) and any other Result to onError(Result, Message). Network failures and any
 * exception while parsing or dispatching end in onError(UNKNOWN_ERROR, message). Calls are
 * asynchronous, and callbacks run on an OkHttp worker thread, not on the caller's thread.
 */
package com.zentenor.xwkd.net;

import android.util.Log;

import com.zentenor.xwkd.util.ApiClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetUtils {
    private static final String TAG = "NetUtils";

    /**
     * One Gson instance serves every request; Gson can be used from several threads at once.
     */
    private static Gson gson = new Gson();

    /**
     * Must be subclassed with a concrete type argument, as in new
     * ResponseListener<NetResponse<String>>() {}, because parsing reads that argument from the
     * subclass's generic superclass. Both onResponse hooks return false by default, so the default
     * flow continues to onSuccess or onError.
     */
    public static abstract class ResponseListener<T> {

        public static final int UNKNOWN_ERROR = -1;

        /**
         * Return true to consume the raw body yourself; no parsing and no other callback follows.
         */
        public boolean onResponse(String res) {
            Log.d(TAG, "onReponse");
            return false;
        }

        /**
         * Receives the parsed object; return true to handle it here and skip the Result check.
         */
        public boolean onResponse(T response) {
            Log.e(TAG, "onResponse");
            return false;
        }

        /**
         * Raw List because T is bounded by the raw NetResponse; with NetResponse<String> as the
         * type argument the elements are Strings.
         */
        public void onSuccess(List data) {
            Log.e(TAG, "onSuccess");
        }

        /**
         * Gets the server Result and Message, or UNKNOWN_ERROR with the exception message when
         * the request, parsing or dispatch fails.
         */
        public void onError(int code, String why) {
            Log.e(TAG, "onError :" + code + ", " + why);
        }
    }

    public static <T extends NetResponse> void get(String url, final ResponseListener<T> listener) {
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url(url).method("GET", null).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures such as a refused connection or a timeout land here; an
                // HTTP error status still reaches onResponse and is parsed like any other body.
                listener.onError(ResponseListener.UNKNOWN_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once.
                String body = response.body().string();
                Log.d(TAG, "RES BODY: " + body);

                if (!listener.onResponse(body)) {
                    try {
                        //按监听器子类声明的泛型参数用gson解析
                        Type superclass = listener.getClass().getGenericSuperclass();
                        // Throws ClassCastException, caught below, when the listener's class does
                        // not directly extend a parameterized ResponseListener, for example a
                        // subclass of a subclass.
                        Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
                        T netResponse = gson.fromJson(body, types[0]);

                        if (!listener.onResponse(netResponse)) {
                            // Comparing the Integer with 1 unboxes it, so a missing Result or a
                            // null parse result from an empty body throws NullPointerException
                            // into the catch. Example: Result 0 with Message "x" calls onError(0,
                            // "x").
                            if (netResponse.getResult() == 1) {
                                listener.onSuccess(netResponse.getData());
                            } else {
                                listener.onError(netResponse.getResult(), netResponse.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Appending "" keeps a null exception message from being passed to Log.d
                        // as null.
                        Log.d(TAG, e.getMessage() + "");
                        listener.onError(ResponseListener.UNKNOWN_ERROR, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Handles the reply exactly as get does; only the request differs. The entries of params
     * become form fields in the map's iteration order, so {a=1, b=2} is sent as the form body
     * a=1&b=2.
     */
    public static <T extends NetResponse> void post(Map<String, String> params,
                                                    String url, final ResponseListener<T> listener) {
        OkHttpClient client = ApiClient.getInstance().getClient();

        FormBody formBody = null;

        // With params null no body is attached and the builder keeps its default method, GET. An
        // empty map still builds an empty form and sends a POST.
        if (params != null) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entrie : params.entrySet()) {
                formBodyBuilder.add(entrie.getKey(), entrie.getValue());
            }
            formBody = formBodyBuilder.build();
        }

        Request.Builder requestBuilder = ApiClient.getInstance().newRequestBuilder().url(url);

        if (null != formBody) {
            requestBuilder.post(formBody);
        }

        Request request = requestBuilder.build();

        //此处分为对应的成功和失败的回调
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(ResponseListener.UNKNOWN_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                Log.d(TAG, "RES BODY: " + body);

                if (!listener.onResponse(body)) {
                    try {
                        //按监听器子类声明的泛型参数用gson解析
                        Type superclass = listener.getClass().getGenericSuperclass();
                        Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();

                        T netResponse = gson.fromJson(body, types[0]);

                        if (!listener.onResponse(netResponse)) {
                            if (netResponse.getResult() == 1) {
                                listener.onSuccess(netResponse.getData());
                            } else {
                                listener.onError(netResponse.getResult(), netResponse.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // This catch also traps exceptions thrown by onSuccess or onError
                        // themselves, which then cause a further onError with UNKNOWN_ERROR.
                        Log.d(TAG, e.getMessage() + "");
                        listener.onError(ResponseListener.UNKNOWN_ERROR, e.getMessage());
                    }
                }
            }
        });
    }
}
