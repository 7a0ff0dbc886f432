package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Fresco's SimpleDraweeView, which cannot start on this host. An ImageView whose
 * setImageURI really loads the image: file and content Uris at once, http and https on a
 * background thread, the bitmap then set on the main thread.
 */
public class SimpleDraweeView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The Uri asked for last; an older download that ends later is dropped. */
    private Uri requested;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(final Uri uri) {
        requested = uri;
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            setImageDrawable(null);
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = download(uri);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (uri.equals(requested)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        } else if (scheme != null) {
            // Unlike Fresco, which decodes every image off the main thread and caches it, this
            // stub decodes local Uris on the calling thread.
            Bitmap bitmap = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setImageBitmap(bitmap);
        } else {
            setImageDrawable(null);
        }
    }

    private static Bitmap download(Uri uri) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
            return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
