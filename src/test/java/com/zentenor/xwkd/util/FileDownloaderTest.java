/*
 * Checks that FileDownloader.download writes a fetched body to the path its callers later open and
 * reports that path through DownloadCallback. A local HttpServer serves a small picture for one
 * path and a 404 for any other. The download helper waits for the callback by idling the main
 * looper, about three seconds at most per download.
 */
package com.zentenor.xwkd.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zentenor.xwkd.BrowserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class FileDownloaderTest {

    /**
     * Paths handed to onDownloaded, in order; a failed download adds nothing.
     */
    private final List<String> saved = new ArrayList<>();

    private void download(String url) throws InterruptedException {
        final int before = saved.size();
        FileDownloader.download(RuntimeEnvironment.getApplication(), url, new FileDownloader.DownloadCallback() {
            @Override
            public void onDownloaded(String path) {
                saved.add(path);
            }
        });
        // Up to 60 rounds of 50 ms. Idling the main looper runs a callback posted there, and the
        // loop ends as soon as a new path arrives; on time-out it just returns and the asserts
        // fail.
        for (int i = 0; i < 60 && saved.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Where WelcomeActivity, PreloadTask and AdPopup look for a downloaded ad picture. */
    private static File callersFile(String url) {
        // Built from the external storage directory, a pearFiles folder and
        // ApkInstaller.getFileName(url), so the test fails if the downloader saves anywhere else.
        return new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "pearFiles"
                + File.separator + ApkInstaller.getFileName(url));
    }

    @Test
    public void downloadSavesTheBodyWhereItsCallersOpenIt() throws Exception {
        final byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
        // Port 0 lets the system pick a free port, read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/ad/welcome.png");
                // For the 404 the declared length 3 matches the three-byte body written next.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? picture.length : 3);
                exchange.getResponseBody().write(found ? picture : "bad".getBytes());
                exchange.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The query is part of the URL given to getFileName both by the downloader and by
            // callersFile, so the name is checked for a URL with parameters.
            String url = base + "/ad/welcome.png?v=2";
            download(url);
            assertEquals(callersFile(url).getPath(), saved.get(0));
            assertArrayEquals(picture, Files.readAllBytes(callersFile(url).toPath()));

            // a missing picture leaves no file that a later start would take for the cached one
            download(base + "/ad/gone.png");
            // Still one entry: the 404 produced no callback.
            assertEquals(1, saved.size());
            assertFalse(callersFile(base + "/ad/gone.png").exists());
        } finally {
            server.stop(0);
        }
    }
}
