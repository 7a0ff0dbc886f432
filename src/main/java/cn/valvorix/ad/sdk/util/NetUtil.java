/*
 * Fetches network content either on the calling thread or on new background threads. downloadFile
 * saves a URL's body to disk with retries, fetchBitmap decodes an image, and the two load methods
 * run fetchBitmap on a fresh thread and deliver the result to a callback or an ImageView.
 * getWlanMacAddress reads the hardware address of the wlan0 interface. Network errors are mostly
 * logged and turned into a false, null or fallback result.
 */
package cn.valvorix.ad.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.widget.ImageView;

import cn.valvorix.ad.sdk.BitmapCallBack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;

/**
 * Util class for getting data from network.
 */
public class NetUtil {

    /**
     * Returns true once an attempt succeeds. With retry 3, success on the second try leaves cnt at
     * 2 and returns true, while three failures raise cnt to 4 and return false. It blocks and
     * sleeps, so call it off the main thread.
     */
    public static boolean downloadFile(String url, File dest, File decoded, int retry) {
        int cnt = 1;
        do {
            try {
                // get content
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                // The whole body is buffered in memory before any file is opened, so a failed read
                // leaves dest untouched by this attempt.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                BufferedInputStream input = new BufferedInputStream(connection.getInputStream());

                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();

                // write the raw content into dest, and its Base64-decoded form into decoded if given
                FileOutputStream fos = new FileOutputStream(dest);
                byte[] dataToWrite = output.toByteArray();
                if (decoded != null) {
                    FileOutputStream tmpFos = new FileOutputStream(decoded);
                    // decoded is written before dest gets any data, so a Base64 error leaves dest
                    // truncated but empty and counts as a failed attempt.
                    tmpFos.write(Base64.decode(dataToWrite, Base64.DEFAULT));
                    tmpFos.flush();
                    tmpFos.close();
                }
                fos.write(dataToWrite);

                fos.close();

                // close
                input.close();
                output.close();
                break;
            } catch (Exception e) {
                SdkUtils.logException(e, 100);
                try {
                    // Waits three seconds before the next attempt; an interrupt only cuts the wait
                    // short.
                    Thread.sleep(3000L);
                } catch (Exception exx) {
                }
                ++cnt;
            }

        } while (cnt <= retry);

        return cnt <= retry;
    }

    /**
     * 加载网络图片
     * @param url 图片url
     * @param callBack bitmap回调
     */
    public static void loadBitmapAsync(@NonNull final String url, @NonNull final BitmapCallBack callBack) {
        // The callback runs on this worker thread, not the main thread, so any UI work in it must
        // be posted by the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = NetUtil.fetchBitmap(url);
                    if (bitmap != null) {
                        callBack.onBitmapLoaded(bitmap);
                    } else {
                        callBack.onBitmapLoadedFail();
                    }
                } catch (IOException e) {
                    Logger.error((Object) e.getMessage());
                    // Any IOException, including one for a malformed URL, ends in
                    // onBitmapLoadedFail.
                    callBack.onBitmapLoadedFail();
                }
            }
        }).start();
    }

    /**
     * The image view may not be attached yet, so the result goes to the main thread's looper
     * rather than to the view's own post.
     */
    public static void loadBitmapInto(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = NetUtil.fetchBitmap(url);
                    // Success and a null result are both applied on the main thread, and a null
                    // bitmap shows the same grey background as an error.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setBackgroundColor(imageView.getContext().getResources().getColor(android.R.color.darker_gray));
                            }
                        }
                    });
                } catch (IOException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setBackgroundColor(imageView.getContext().getResources().getColor(android.R.color.darker_gray));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Blocks on network I/O, so call it off the main thread. An unparseable url throws
     * MalformedURLException, which is an IOException, and a url not starting with "http" returns
     * null without connecting. decodeStream returns null when the data is not a decodable image.
     */
    public static Bitmap fetchBitmap(String url) throws IOException {
        Bitmap bitmap = null;
        URL imageUrl = new URL(url);
        if (url.startsWith("http")) {
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } else if (url.startsWith("https")) {
            HttpsURLConnection conn = (HttpsURLConnection) imageUrl.openConnection();
            try {
                conn.setSSLSocketFactory(TrustAllSocketFactory.createSocketFactory());
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static String getWlanMacAddress() throws SocketException {
        Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
        while (intfs.hasMoreElements()) {
            NetworkInterface intf = intfs.nextElement();
            // Only the interface named wlan0 is considered.
            if (!intf.getName().equals("wlan0")) continue;
            byte[] hwAddr = intf.getHardwareAddress();
            // A wlan0 with no hardware address ends the search with null rather than checking the
            // remaining interfaces.
            if (hwAddr != null) {
                if (hwAddr.length == 0) return null;
                StringBuilder buf = new StringBuilder();
                int j = hwAddr.length;
                for (int i = 0; i < j; i++) {
                    byte b = hwAddr[i];
                    buf.append(String.format("", b));
                }
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
            //wifi mac为空时
            break;
        }
        return null;
    }
}
