/*
 * Runs the recording flow end to end under Robolectric. The broadcast receivers start
 * T_FloatingService and T_RecordingActivity, the activity asks for capture consent, and the
 * service drives a MediaRecorder, a virtual display, its notification and its floating controls
 * through pause, resume and stop. T_FloatingService keeps its recorder, projection and interactive
 * flag in static fields, so setUp clears them, the camera flags and the open displays before each
 * test. service() builds the service lazily, and the instance is shared within one test. Most
 * steps are polled with waitFor, because parts of the flow finish on other threads or after
 * delays.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_MainActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_RecordingActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_ShowVideoDialogActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera.T_StickerCameraView2;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import app.gallery.GalleryFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import dialogs.RecorderDialog;

/**
 * Recording jobs. Screen capture, the encoder, the camera and the microphone are devices: the
 * shadows below stand in for them at that boundary only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingJobsTest.RecorderDevice.class, RecordingJobsTest.ProjectionDevice.class,
        RecordingJobsTest.DisplayDevice.class, RecordingJobsTest.ConsentDevice.class, RecordingJobsTest.CameraDevice.class})
public class RecordingJobsTest {

    /** The encoder: prepare opens the output file as the platform does; pause and resume are kept. */
    @Implements(MediaRecorder.class)
    public static class RecorderDevice extends ShadowMediaRecorder {
        /**
         * Written by whichever thread calls pause or resume and read by the test thread inside
         * waitFor; volatile makes the write visible there.
         */
        volatile boolean paused;

        @Implementation
        protected void prepare() {
            // After the base shadow's prepare, an empty file is created at the output path, so a
            // finished recording exists on disk. An unwritable path makes prepare fail with
            // IllegalStateException.
            super.prepare();
            try {
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void pause() {
            // Only this flag changes; the state reported by the base shadow stays at recording.
            paused = true;
        }

        @Implementation
        protected void resume() {
            paused = false;
        }
    }

    /** Screen capture: a projection whose displays show nothing; the open ones are kept with their size. */
    @Implements(MediaProjection.class)
    public static class ProjectionDevice {
        /**
         * Empty, so projection() can build a projection with a null IMediaProjection and a null
         * display manager.
         */
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // Each created display is kept with its size, as the width, an x and the height, until
            // it is released.
            VirtualDisplay display = Shadow.newInstanceOf(VirtualDisplay.class);
            DisplayDevice.open.put(display, width + "x" + height);
            return display;
        }

        /**
         * Stopping does nothing here; only display releases are visible to the tests.
         */
        @Implementation
        protected void stop() {
        }
    }

    @Implements(VirtualDisplay.class)
    public static class DisplayDevice {
        /**
         * Static and insertion-ordered, it lists the displays still open during a test; setUp
         * clears it.
         */
        static final Map<VirtualDisplay, String> open = new LinkedHashMap<>();
        @RealObject
        VirtualDisplay display;

        @Implementation
        protected void release() {
            // Releasing a display removes it, so open only ever shows live displays.
            open.remove(display);
        }
    }

    /** The user's consent to capture. */
    @Implements(MediaProjectionManager.class)
    public static class ConsentDevice {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent data) {
            // Consent always gives a fresh projection, whatever result code and data the activity
            // passes on.
            return projection();
        }
    }

    /** Settings that an app may not write, as on recent devices. */
    @Implements(Settings.System.class)
    public static class LockedSettings extends ShadowSettings.ShadowSystem {
        @Implementation
        protected static boolean putInt(ContentResolver resolver, String name, int value) {
            throw new SecurityException("not allowed to write " + name);
        }
    }

    /** The camera, which another app may hold; with two cameras, the first may not tell its facing. */
    @Implements(Camera.class)
    public static class CameraDevice {
        /**
         * When set, open fails as if another app held the camera.
         */
        static boolean busy;
        /**
         * When set, two cameras are reported and camera 0 throws on every info read.
         */
        static boolean unreadable;
        /**
         * Counts the failed reads of camera 0, so that a code path asking again and again fails
         * the test after 100 tries instead of hanging.
         */
        static int reads;

        @Implementation
        protected static int getNumberOfCameras() {
            // When unreadable is false, no camera is reported at all.
            return unreadable ? 2 : 0;
        }

        @Implementation
        protected static void getCameraInfo(int id, Camera.CameraInfo info) {
            if (id == 0) {
                if (++reads > 100) {
                    throw new AssertionError("camera 0 is asked again and again");
                }
                throw new RuntimeException("Fail to get camera info");
            }
            // Any id other than 0, in practice camera 1, reports a front camera.
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        @Implementation
        protected static Camera open(int id) {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return Shadow.newInstanceOf(Camera.class);
        }
    }

    private Application app;
    private T_FloatingService service;

    // Builds a MediaProjection through ProjectionDevice's empty constructor.
    static MediaProjection projection() {
        return Shadow.newInstance(MediaProjection.class, new Class[]{Context.class, IMediaProjection.class, DisplayManager.class},
                new Object[]{RuntimeEnvironment.getApplication(), null, null});
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These static fields of the service outlive a single test, so each test starts with no
        // projection, no recorder and non-interactive mode.
        T_FloatingService.mediaProjection = null;
        T_FloatingService.mediaRecorder = null;
        T_FloatingService.isUserInteractive = false;
        CameraDevice.busy = false;
        CameraDevice.unreadable = false;
        CameraDevice.reads = 0;
        DisplayDevice.open.clear();
        // Drops any microphone source that a conflict test left in place.
        ShadowAudioRecord.clearSource();
        // Media store deletes and inserts go to the fixture's provider, which records the last
        // deleted URI.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new GalleryFixture.MediaStoreRows());
        // Plenty of free space by default; lowFreeSpaceRefusesToRecord registers far fewer blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // With example_list_recorder set to 1, the recording screen goes straight to consent; the
        // first-recording test removes the key to get RecorderDialog instead.
        prefs("example_list_recorder", "1");
    }

    private void prefs(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of a 20 ms sleep and 200 ms of looper time. The final assert fails a
        // condition that never became true.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.call());
    }

    private static RecorderDevice recorder() {
        // Callers first check that the static recorder is non-null.
        return Shadow.extract(T_FloatingService.mediaRecorder);
    }

    private T_FloatingService service() {
        if (service == null) {
            // Started with flags 0 and start id 1. The instance is kept so that tests can read its
            // views and its notification afterwards.
            service = Robolectric.buildService(T_FloatingService.class).create().startCommand(0, 1).get();
        }
        return service;
    }

    private T_RecordingActivity openRecording(Intent intent) {
        service();
        // The service exists before the recording screen is created.
        return Robolectric.buildActivity(T_RecordingActivity.class, intent).setup().get();
    }

    /** Open the recording screen, give consent, and wait for the countdown and the start. */
    private void record(Intent intent) throws Exception {
        T_RecordingActivity activity = openRecording(intent);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the capture consent. The empty RESULT_OK data is enough, because
        // ConsentDevice ignores it.
        assertEquals(1, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // Recording has begun once the static recorder exists and its shadow is in the recording
        // state.
        waitFor(() -> T_FloatingService.mediaRecorder != null
                && recorder().getState() == ShadowMediaRecorder.STATE_RECORDING);
    }

    private Intent startedActivity(Class<?> cls) {
        // Takes started activities in order and returns the first of the wanted class; the intents
        // it skips are used up.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void mainScreenStartsTheBubbleService() {
        T_MainActivity activity = Robolectric.buildActivity(T_MainActivity.class).setup().get();
        assertEquals(T_FloatingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The main screen stores itself in a static field.
        assertEquals(activity, T_MainActivity.cachedInstance);
    }

    @Test
    public void recordPauseResumeAndStopLeaveAVideoAndOpenTheResult() throws Exception {
        // The receiver is called directly with an empty intent; it starts the recording screen
        // that startedActivity then finds.
        new T_BroadcastReceiverVideoRecording().onReceive(app, new Intent());
        record(startedActivity(T_RecordingActivity.class));
        String path = recorder().getOutputPath();
        assertTrue(path.startsWith(AppStorage.getVideoDir(app)));
        // A plain start adds no camera overlay.
        assertNull(service.cameraView);

        new T_BroadcastReceiverPauseRecord().onReceive(app, new Intent());
        // The pause reaches the recorder asynchronously. Once the recorder is paused, the
        // foreground notification offers Resume first and Stop second.
        waitFor(() -> recorder().paused);
        Notification paused = shadowOf(service).getLastForegroundNotification();
        assertEquals("Resume", paused.actions[0].title);
        assertEquals(app.getString(R.string.stop_recording), paused.actions[1].title);

        new T_BroadcastReceiverResumeRecord().onReceive(app, new Intent());
        waitFor(() -> !recorder().paused);

        new T_BroadcastReceiverStopRecord().onReceive(app, new Intent());
        // Stop clears the static recorder; the extra looper time lets the result screen start.
        waitFor(() -> T_FloatingService.mediaRecorder == null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent result = startedActivity(T_ShowVideoDialogActivity.class);
        assertNotNull(result);
        assertEquals(path, result.getStringExtra("VideoPath"));
        assertTrue(result.getBooleanExtra("isVideo", false));
        // The file made at prepare survives the stop, at the same path the result screen gets.
        assertTrue(new File(path).exists());

        // The finished notification opens this video in the gallery, and the gallery brings back
        // the notification with the five buttons.
        Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        // The content intent carries the video path under VideopPlay and asks for the videos page
        // rather than the screenshots.
        assertEquals(path, open.getStringExtra("VideopPlay"));
        assertFalse(open.getBooleanExtra("Imagegallery", true));
        GalleryFixture.gallery(new Intent(app, T_GalleryActivity.class));
        assertEquals(R.layout.custom_notifcation_buttons, shadowOf(service).getLastForegroundNotification().bigContentView.getLayoutId());
    }

    @Test
    public void landscapeAndPortraitRecordIntoTheVideoFolderAtTheirSize() throws Exception {
        // The orientation preference is read when the recorder is set up; LandScape gives a video
        // wider than it is high.
        prefs("example_list_orientation", "LandScape");
        new T_BroadcastReceiverVideoRecording().onReceive(app, new Intent());
        record(startedActivity(T_RecordingActivity.class));
        assertTrue(recorder().getOutputPath().startsWith(AppStorage.getVideoDir(app)));
        assertTrue(recorder().getVideoWidth() > recorder().getVideoHeight());

        prefs("example_list_orientation", "Portrait");
        // A fresh recorder is configured directly, without another consent, to check the Portrait
        // case.
        T_FloatingService.mediaRecorder = new MediaRecorder();
        service.setupMediaRecorder();
        assertTrue(recorder().getOutputPath().startsWith(AppStorage.getVideoDir(app)));
        assertTrue(recorder().getVideoWidth() < recorder().getVideoHeight());
    }

    @Test
    public void autoRecordsADeviceHeldInLandscapeIntoOneWideDisplay() throws Exception {
        new T_BroadcastReceiverVideoRecording().onReceive(app, new Intent());
        // Set before consent: an orientation of 90 describes a device held sideways.
        service().deviceOrientation = 90;
        record(startedActivity(T_RecordingActivity.class));
        // The singleton list checks both that exactly one display is still open and that it has
        // the service's static videoWidth by videoHeight.
        assertEquals(Collections.singletonList(T_FloatingService.videoWidth + "x" + T_FloatingService.videoHeight),
                new ArrayList<>(DisplayDevice.open.values()));
    }

    @Test
    @Config(shadows = LockedSettings.class)
    public void stopFinishesWhereTouchesCannotBeTurnedOff() throws Exception {
        new T_BroadcastReceiverVideoRecording().onReceive(app, new Intent());
        // With LockedSettings, any settings write throws; the stop must still end the recording,
        // drop the projection and open the result screen.
        record(startedActivity(T_RecordingActivity.class));
        new T_BroadcastReceiverStopRecord().onReceive(app, new Intent());
        waitFor(() -> T_FloatingService.mediaRecorder == null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(T_FloatingService.mediaProjection);
        assertNotNull(startedActivity(T_ShowVideoDialogActivity.class));
    }

    @Test
    public void openingTheControlsFansOutPauseStopAndScreenshot() throws Exception {
        new T_BroadcastReceiverVideoRecording().onReceive(app, new Intent());
        record(startedActivity(T_RecordingActivity.class));
        // Tapping the timer opens the controls; 400 ms of looper time lets them move into place.
        service.timerText.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        Set<String> places = new HashSet<>();
        for (View view : new View[]{service.timerView, service.pauseView, service.stopView, service.screenshotView}) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            places.add(params.x + "," + params.y);
        }
        // Four distinct window positions mean the timer, pause, stop and screenshot bubbles no
        // longer share a spot.
        assertEquals(4, places.size());
    }

    @Test
    public void interactiveStartAddsTheCameraOverlay() throws Exception {
        // This receiver starts an interactive recording, which adds the camera overlay once
        // capture begins.
        new T_BroadcastReceiverVideoIRecording().onReceive(app, new Intent());
        record(startedActivity(T_RecordingActivity.class));
        waitFor(() -> service.cameraView != null && service.cameraView.isAttachedToWindow());
        assertTrue(T_FloatingService.isUserInteractive);

        // A tap on the preview shows the controls: close, maximise/restore, switch.
        View overlay = service.cameraView;
        T_StickerCameraView2 camera = overlay.findViewById(R.id.camera_preview);
        // Child 1 of the camera view holds the controls, which stay hidden until the preview is
        // tapped.
        ViewGroup controls = (ViewGroup) camera.getChildAt(1);
        assertFalse(controls.isShown());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap.
        camera.getMainView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        camera.getMainView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(controls.isShown());
        // Maximise grows the overlay where it stands, as the same kind of window; restore gives the size back.
        int type = ((WindowManager.LayoutParams) overlay.getLayoutParams()).type;
        controls.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // Maximise doubles the 300x300 window to 600x600; its x and y are checked too.
        assertEquals("600x600 at 20,100", overlay.getWidth() + "x" + overlay.getHeight() + " at " + params.x + "," + params.y);
        assertEquals("600x600", camera.getWidth() + "x" + camera.getHeight());
        assertEquals(type, params.type);
        controls.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        // Restore returns both the window and the camera view to 300x300.
        assertEquals("300x300", overlay.getWidth() + "x" + overlay.getHeight());
        assertEquals("300x300", camera.getWidth() + "x" + camera.getHeight());
        // Close takes the overlay off the screen.
        controls.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(overlay.isAttachedToWindow());
    }

    @Test
    public void aCameraThatCannotTellItsFacingLeavesTheOverlayWithoutSwitch() throws Exception {
        new T_BroadcastReceiverVideoIRecording().onReceive(app, new Intent());
        T_RecordingActivity activity = openRecording(startedActivity(T_RecordingActivity.class));
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // Set after consent but before the overlay appears, so the overlay's camera check sees two
        // cameras, camera 0 unreadable; reads limits any retries.
        CameraDevice.unreadable = true;
        waitFor(() -> service.cameraView != null && service.cameraView.isAttachedToWindow());
        T_StickerCameraView2 camera = service.cameraView.findViewById(R.id.camera_preview);
        // Child 2 of the controls, the switch button, is hidden.
        assertEquals(View.GONE, ((ViewGroup) camera.getChildAt(1)).getChildAt(2).getVisibility());
    }

    @Test
    public void resultScreenDeletesTheVideo() throws Exception {
        File video = new File(AppStorage.getVideoDir(app), "clip.mp4");
        assertTrue(video.createNewFile());
        // The result screen is opened directly on a file created in the video folder.
        Intent intent = new Intent(app, T_ShowVideoDialogActivity.class)
                .putExtra("VideoPath", video.getPath()).putExtra("isVideo", true);
        T_ShowVideoDialogActivity activity = Robolectric.buildActivity(T_ShowVideoDialogActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_result_delete).performClick();
        shadowOf(getMainLooper()).idle();
        // The confirm dialog is a fragment tagged "delete", showing the delete_recording text.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete");
        assertEquals(app.getString(R.string.delete_recording),
                ((TextView) dialog.getView().findViewById(R.id.txt_dialog_desc)).getText().toString());
        dialog.getView().findViewById(R.id.txt_yes).performClick();
        assertFalse(video.exists());
        // The delete is also sent to the media store's external video table.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, GalleryFixture.MediaStoreRows.lastDeleted);
        assertTrue(activity.isFinishing());
    }

    private String conflictMessage(boolean micBusy, boolean cameraBusy) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // A read that returns 0 samples makes the microphone count as busy; otherwise
                // every read fills the buffer.
                return micBusy ? 0 : sizeInShorts;
            }
        });
        CameraDevice.busy = cameraBusy;
        // A projection is already in place, as if consent had been given.
        T_FloatingService.mediaProjection = projection();
        openRecording(new Intent(app, T_RecordingActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null when no conflict dialog is showing.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void microphoneAndCameraConflictsAskFirst() {
        assertEquals(app.getString(R.string.audio_video_already_used), conflictMessage(true, true));
        assertEquals(app.getString(R.string.audio_already_used), conflictMessage(true, false));
        assertEquals(app.getString(R.string.video_already_used), conflictMessage(false, true));

        // Continue starts the recording anyway; Cancel gives up the capture.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Continue sends the RunningSerovericeCheck broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "RunningSerovericeCheck".equals(i.getAction())));
        conflictMessage(true, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Cancel clears the static projection.
        assertNull(T_FloatingService.mediaProjection);
    }

    @Test
    public void lowFreeSpaceRefusesToRecord() {
        // 100 blocks instead of the default 100000; the screen shows a toast and asks for no
        // consent.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        T_RecordingActivity activity = openRecording(new Intent(app, T_RecordingActivity.class));
        assertEquals("Low Memory For Video Recording", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void firstRecordingShowsTheRecorderDialogBeforeConsent() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("example_list_recorder").commit();
        T_RecordingActivity activity = openRecording(new Intent(app, T_RecordingActivity.class));
        shadowOf(getMainLooper()).idle();
        // RecorderDialog is shown under the tag "asd", and no consent is asked while it is open.
        RecorderDialog dialog = (RecorderDialog) activity.getSupportFragmentManager().findFragmentByTag("asd");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        dialog.getView().findViewById(R.id.btn_recorder_ok).performClick();
        shadowOf(getMainLooper()).idle();
        // Dismissing it stores 2 under example_list_recorder, then asks for consent with request
        // code 1.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("example_list_recorder", "0"));
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
