package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import pear.cn.okmainpart.okserver.OkUpload;

/** The stand-ins of stubs/ doing their work through the members the project calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandInsTest {

    private static File png(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("img", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static HttpServer serve(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    private static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void draweeViewLoadsFilesAtOnceAndHttpInTheBackground() throws Exception {
        Bitmap red = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        final byte[] bytes = Files.readAllBytes(png(red).toPath());
        SimpleDraweeView view = new SimpleDraweeView(RuntimeEnvironment.getApplication());
        view.setImageURI(Uri.fromFile(png(red)));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));

        HttpServer server = serve(exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        try {
            view.setImageURI(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png"));
            idleUntil(() -> view.getDrawable() != null);
            assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refreshThenLoadMoreAtTheListEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PtrClassicFrameLayout frame = new PtrClassicFrameLayout(activity);
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        frame.addView(list, new ViewGroup.LayoutParams(-1, -1));
        list.setAdapter(new RecyclerAdapterWithHF(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(200);
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 30; }
        }));
        activity.setContentView(frame);
        final AtomicInteger refreshes = new AtomicInteger();
        final AtomicInteger loads = new AtomicInteger();
        frame.setPtrHandler(new PtrDefaultHandler() {
            public void onRefreshBegin(PtrFrameLayout f) { refreshes.incrementAndGet(); }
        });
        frame.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void loadMore() { loads.incrementAndGet(); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        frame.autoRefresh(true);
        frame.autoRefresh(true);
        assertEquals("a refresh runs until refreshComplete", 1, refreshes.get());
        frame.refreshComplete();
        frame.setLoadMoreEnable(true);
        assertEquals("the footer row follows the rows", 31, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        assertEquals(1, loads.get());
        frame.autoRefresh(false);
        assertEquals("no refresh while the list is away from its top", 1, refreshes.get());
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        assertEquals("one load-more runs until loadMoreComplete", 1, loads.get());
        frame.loadMoreComplete(true);
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        assertEquals(2, loads.get());

        list.scrollBy(0, -100000);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        assertEquals("a pull down from the top refreshes", 2, refreshes.get());
    }

    @Test
    public void queuedUploadsArePostedThenTheListenersTold() throws Exception {
        final List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = serve(exchange -> {
            received.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            OkUpload uploader = OkUpload.getInstance();
            final AtomicInteger ends = new AtomicInteger();
            uploader.addOnAllTaskEndListener(ends::incrementAndGet);
            for (String name : new String[] {"a.png", "b.png"}) {
                uploader.request(name, new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("text/plain"), name)).build());
            }
            uploader.startAll();
            idleUntil(() -> ends.get() > 0);
            assertEquals(1, ends.get());
            assertEquals(2, received.size());
            assertTrue(received.contains("POST a.png") && received.contains("POST b.png"));
            uploader.removeAll();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scannerReturnsTheQrCodeTextOrCancels() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("http://example.com/app.apk", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().setData(Uri.fromFile(png(qr)))).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("http://example.com/app.apk", shadowOf(scanner).getResultIntent().getStringExtra("result"));

        qr.eraseColor(Color.WHITE);
        scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().setData(Uri.fromFile(png(qr)))).create().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }
}
