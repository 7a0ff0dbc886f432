package com.zentenor.xwkd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zentenor.xwkd.tasks.PreloadTask;
import com.zentenor.xwkd.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Starts the app as Android does, under Robolectric: the stand-in server, then the launcher activity, the main
 * looper run through the splash, and each activity it starts in turn; a PNG of each screen goes to target/screens/.
 * The device is one that ran the app before (PhoneApp gives it its id): the welcome image ad is cached.
 * Run it with {@code mvn -B test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = PhoneApp.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Before the launcher starts, so the splash finds the ad already cached, as after an
        // earlier run.
        cacheWelcomeAd(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most five screens; the loop also ends once an activity starts none within 15 seconds.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = nextStarted(activity, 15);
            // Taken after the wait, so the picture shows the screen as it stood when it started
            // the next one or gave up.
            snap(activity);
        }
    }

    /**
     * What an earlier run leaves on the device: the welcome image ad that the server named, and its picture, fetched by
     * the app's own PreloadTask.
     */
    public static void cacheWelcomeAd(Context context) throws InterruptedException {
        AppPrefs.getAdWelcomePrefs(context).edit().putString("ad_welcome_img", "http://image.newsapp.example/files/ad.png")
                .putString("ad_welcome_url", "http://api.newsapp.example/ad/welcome.html?mq_activity=0").commit();
        // Runs on this thread; the following second of looper time lets the main thread handle
        // what follows from it.
        new PreloadTask(context).run();
        run(1);
    }

    /**
     * Runs the app until the activity starts another one, for the given seconds at most; returns its intent or null.
     */
    public static Intent nextStarted(Activity activity, int seconds) throws InterruptedException {
        Intent next = null;
        // Polls once a second, so a start is seen up to a second late; zero seconds returns null
        // without running anything.
        for (int i = 0; i < seconds && next == null; i++) {
            run(1);
            // Robolectric removes the intent from its queue as it returns it, so each start is
            // seen once.
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Lets the background requests answer and runs the main looper, for the given seconds.
     */
    public static void run(int seconds) throws InterruptedException {
        // Five 200 ms steps a second; run(3) is 15 steps. The real sleep lets background threads
        // answer while the paused main looper's clock moves by the same 200 ms.
        for (int i = 0; i < seconds * 5; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
    }

    static File snap(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height; setup() has laid the window out by now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by class only, so a second visit to the same activity overwrites its PNG.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
