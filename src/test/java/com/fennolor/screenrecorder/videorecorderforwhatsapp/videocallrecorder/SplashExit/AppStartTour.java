/*
 * start() walks the launch path: the launcher screen, then the first splash, then the second,
 * through open, which builds each activity from an intent and saves its picture. next takes the
 * intent started last from the app and checks it names the expected screen before it is opened.
 * The app field is set at the top of start() and used by next, so start() must set it first.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_FirstSplashActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_SecondSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as its users do (the manifest's launcher activity, with the app's Application
 * class), runs through its start and saves a picture of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTour {

    private Application app;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof S_MyApplication);
        // A sticky broadcast stays stored, so a receiver registered later still gets this
        // connectivity intent at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The package manager's launch intent picks the same activity a home-screen tap would
        // open.
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "1-splash");
        // Four seconds of looper time lets the splash's delayed move to the next screen fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity first = open(next(S_FirstSplashActivity.class), "2-first-splash");
        first.findViewById(R.id.iv_getstart).performClick();
        open(next(S_SecondSplashActivity.class), "3-home");
        // The launcher screen must have closed itself once the flow moved on.
        assertTrue(splash.isFinishing());
    }

    /** The intent started last, which must open the given screen. */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Activity open(Intent intent, String name) throws Exception {
        // The class is loaded by name from the intent, so whatever screen was started is the one
        // built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The first frame starts the screen's animations; the picture is taken after they end.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // 1.5 s of looper time runs the animations that the first frame started before the real
        // picture is drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the test's working folder.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
