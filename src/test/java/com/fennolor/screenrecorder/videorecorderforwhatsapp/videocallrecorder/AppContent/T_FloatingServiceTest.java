/*
 * Robolectric tests for the floating bubble service. setUp creates and starts the service, and
 * each test then feeds touch events to its floating image, sends a broadcast or performs a long
 * click. It advances the main looper with idle and then checks which overlay views are attached,
 * the saved position, the started activities and the foreground notification. The screenshot test
 * puts a proxy-backed MediaProjection into the service's static field, and tearDown clears it so
 * later tests start without one.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_RecordingActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_ShowVideoDialogActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class T_FloatingServiceTest {
    private Application app;
    private T_FloatingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) passes no flags and start id 1, and idle(100) runs the work the
        // service posted so the bubble is attached before each test.
        service = Robolectric.buildService(T_FloatingService.class).create().startCommand(0, 1).get();
        idle(100);
    }

    @After
    public void tearDown() {
        T_FloatingService.mediaProjection = null;
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, so long
     * presses, delays and dock animations happen only as far as the test idles.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are equal and meta state is 0; Robolectric gives the event the
        // same raw coordinates as x and y.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        service.floatImage.dispatchTouchEvent(event);
        event.recycle();
    }

    private boolean attached(View view) {
        // A view has a window token only while it is attached to a window, which is how these
        // tests tell whether the service added or removed an overlay.
        return view.getWindowToken() != null;
    }

    @Test
    public void bubbleShowsWithItsNotification() {
        assertTrue(attached(service.bubbleView));
        assertEquals(View.VISIBLE, service.bubbleView.getVisibility());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.layout.custom_notifcation_buttons_small, notification.contentView.getLayoutId());
        assertEquals(R.layout.custom_notifcation_buttons, notification.bigContentView.getLayoutId());

        // The notification's video button is wired to the plain recording's receiver.
        PendingIntent video = PendingIntent.getBroadcast(app, 0, new Intent(app, T_BroadcastReceiverVideoRecording.class), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(video);
    }

    @Test
    public void tapOpensTheSixItemMenu() {
        // Down and up land on the same point with no move in between, so the gesture counts as a
        // tap, not a drag.
        float x = service.bubbleParams.x + 10;
        float y = service.bubbleParams.y + 10;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(300);

        assertTrue(attached(service.menuView));
        assertFalse(attached(service.bubbleView));
        ViewGroup menu = service.menuView.findViewById(R.id.floating_lay);
        // Only children that carry a tag and are visible are counted, so untagged layout children
        // do not add to the six.
        int items = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).getTag() != null && menu.getChildAt(i).getVisibility() == View.VISIBLE) {
                items++;
            }
        }
        assertEquals(6, items);

        // The second item takes a screenshot through the recording screen.
        menu.findViewWithTag(1).performClick();
        idle(300);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(T_RecordingActivity.class.getName(), started.getComponent().getClassName());
        // The extra is true here for the screenshot path; the long-click test expects false for
        // plain recording.
        assertTrue(started.getBooleanExtra("TyeToStartrecorder", false));
        assertTrue(attached(service.bubbleView));
        assertFalse(attached(service.menuView));
    }

    @Test
    public void dragReleaseDocksToTheNearerEdge() {
        // The release point, width - 60, is past the middle, so the bubble should dock on the
        // right with its right edge flush: for example width 320 and bubble width 60 give x = 260.
        int width = service.displaySize.x;
        int bubbleWidth = service.bubbleView.getWidth();
        int y = service.bubbleParams.y + 10;

        touch(MotionEvent.ACTION_DOWN, 10, y);
        touch(MotionEvent.ACTION_MOVE, width - 60, y + 40);
        touch(MotionEvent.ACTION_UP, width - 60, y + 40);
        idle(600);
        assertEquals(width - bubbleWidth, service.bubbleParams.x);
        // The docked x is also saved under "posX", and -1 as the default makes a missing write
        // fail the check.
        assertEquals(width - bubbleWidth, service.getSharedPreferences("SharedDataVideoRecorder", 0).getInt("posX", -1));

        // A slow drag, away from the close target that its long press shows, docks too.
        touch(MotionEvent.ACTION_DOWN, width - 10, y + 40);
        // Holding for 500 ms lets the long press fire, which shows the close target before the
        // drag moves.
        idle(500);
        // The release at width / 2 - 70 is left of the middle, so the bubble docks at x = 0, and
        // the service must not stop itself.
        touch(MotionEvent.ACTION_MOVE, width / 2 - 70, 20);
        touch(MotionEvent.ACTION_UP, width / 2 - 70, 20);
        idle(600);
        assertEquals(0, service.bubbleParams.x);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void droppingOnTheCloseTargetClosesTheBubble() {
        float x = service.bubbleParams.x + 10;
        float y = service.bubbleParams.y + 10;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // 800 ms of holding is enough for the close target to become visible.
        idle(800);
        assertEquals(View.VISIBLE, service.closeButtonView.getVisibility());

        // Aims at the close target's centre: its window position plus half its width and height.
        float closeX = service.closeButtonParams.x + service.closeButtonView.getWidth() / 2f;
        float closeY = service.closeButtonParams.y + service.closeButtonView.getHeight() / 2f;
        touch(MotionEvent.ACTION_MOVE, closeX, closeY);
        touch(MotionEvent.ACTION_UP, closeX, closeY);
        idle(100);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(attached(service.bubbleView));
    }

    @Test
    public void longClickStartsWhatTheSettingNames() {
        // With no long-click setting stored, a long click starts nothing.
        service.floatImage.performLongClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // commit writes synchronously, so the next long click already reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("example_list_long_click", "1").commit();
        service.floatImage.performLongClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(T_RecordingActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("TyeToStartrecorder", true));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("example_list_long_click", "3").commit();
        service.floatImage.performLongClick();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(T_GalleryActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("Settings", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotWritesAJpegAndOpensTheResultScreen() throws Exception {
        // The projection must be in place before the broadcast, because the capture path reads
        // this static field.
        T_FloatingService.mediaProjection = projectionStandIn();
        Intent shot = new Intent("RunningSerovericeCheck");
        shot.putExtra("IsScreenShot", true);
        app.sendBroadcast(shot);
        idle(10);
        // The bubble is hidden right after the broadcast and is expected to be visible again once
        // the result screen opens.
        assertEquals(View.GONE, service.bubbleView.getVisibility());

        // The capture starts 700 ms later on a timer thread.
        for (int i = 0; i < 50 && service.imageReader == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(service.imageReader);
        // Screen capture has no device here: one frame is drawn into the reader's surface.
        Surface surface = service.imageReader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.BLUE);
        surface.unlockCanvasAndPost(canvas);
        // Up to 50 passes of 20 ms, about 1 s, wait for the frame to be saved and outputPath to be
        // set.
        for (int i = 0; i < 50 && service.outputPath == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File file = new File(service.outputPath);
        assertEquals(new File(AppStorage.getScreenshotsDir(app)), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the JPEG start-of-image marker, so these two bytes show the file really is a
        // JPEG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);

        // 1100 ms covers the delay before the result screen is opened.
        idle(1100);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(T_ShowVideoDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(service.outputPath, started.getStringExtra("VideoPath"));
        assertFalse(started.getBooleanExtra("isVideo", true));
        assertEquals(View.VISIBLE, service.bubbleView.getVisibility());
        // The "image captured" notification opens this shot in the gallery.
        Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(service.outputPath, open.getStringExtra("VideopPlay"));
        assertTrue(open.getBooleanExtra("Imagegallery", false));
    }

    // Stand-in for the system's screen-capture grant, which Robolectric has no device behind.
    private MediaProjection projectionStandIn() {
        // The proxy returns a new Binder for asBinder and echoes back the flags given to
        // applyVirtualDisplayFlags. Every other call returns true if it returns boolean, 0 if it
        // returns int, and null otherwise.
        IMediaProjection grant = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("asBinder")) {
                        return new Binder();
                    } else if (method.getName().equals("applyVirtualDisplayFlags")) {
                        return args[0];
                    }
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        MediaProjection projection = new MediaProjection(app, grant);
        // Recent platform levels refuse to create a virtual display from a MediaProjection until a
        // callback is registered, so an empty one is added.
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        return projection;
    }
}
