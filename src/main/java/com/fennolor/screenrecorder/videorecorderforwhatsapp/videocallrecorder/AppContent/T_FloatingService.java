/*
 * Runs a floating screen recorder as a foreground service. A draggable bubble opens a six-item
 * radial menu, and broadcasts with the "RunningSerovericeCheck" action, handled by
 * commandReceiver, start, pause, resume and stop recordings or take screenshots. A start runs the
 * count-down overlay, then startRecordingDelayed, then startRecording2Now, which builds the static
 * MediaRecorder through setupMediaRecorder and points a VirtualDisplay from the static
 * mediaProjection at the recorder's surface; showControls then adds the timer, pause, stop and
 * screenshot windows. stopRecording removes those windows, releases the recorder and projection,
 * posts the finished notification and may open a preview dialog. For interactive sessions a legacy
 * Camera preview floats in its own window, and its TextureView transform follows the display
 * rotation.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioRecord;
import android.media.ImageReader;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_MainActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_RecordingActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_ShowVideoDialogActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera.BaseCameraView;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera.CameraPreview;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera.T_StickerCameraView2;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import model.RecordedFile;
import model.TrackingEvent;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import recorder.PausableRecorder;
import tracking.Tracker;

/**
 * Implementing View.OnClickListener lets the service itself receive clicks on the full-screen menu
 * view, which onCreate registers. The class-wide WrongConstant suppression covers the raw integers
 * passed below as window types, window flags, gravities and intent flags.
 */
@SuppressLint("WrongConstant")
public class T_FloatingService extends Service implements View.OnClickListener {
    /**
     * Output size in pixels. loadResolution replaces both values from the resolution preference
     * and keeps the wider side in videoWidth, e.g. 1280 gives 1280x720. Portrait modes pass the
     * two swapped, as (videoHeight, videoWidth).
     */
    public static int videoWidth = 640;
    public static int videoHeight = 480;
    /**
     * True for a session started with the "isUserInteractive2" extra. It adds the camera overlay
     * at start and picks the counter and log codes in stopRecording. It also makes the
     * ShowFloating stop branch tear camera resources down before clearing the flag.
     */
    public static boolean isUserInteractive;
    /**
     * Static, so it outlives a single call. A non-null value blocks menu toggles in onClick, makes
     * onStartCommand return at once, and is read as "a recording is running". createVirtualDisplay
     * dereferences it, so it must be set before startRecording2Now runs; stopRecording, onDestroy
     * and the start failure path stop it and set it to null.
     */
    public static MediaProjection mediaProjection;
    /**
     * startRecording2Now makes a fresh instance for each recording. stopRecording, releaseAll,
     * onDestroy and the start failure path drop it to null, so code that touches it checks for
     * null first.
     */
    public static MediaRecorder mediaRecorder;
    public static int screenDensity;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Display whose output goes into the recorder's input surface. releaseVirtualDisplay releases
     * it when recording stops or the service is destroyed.
     */
    public static VirtualDisplay virtualDisplay;
    /**
     * Seconds left on the start count-down, read from "example_list_count_down" (default "3").
     * CountDownEndListener lowers it by one per cycle, and a value of 0 skips the overlay.
     */
    public static int countDownSeconds;
    /**
     * Both fields start at 1 and are set to 0 right before this service launches the settings or
     * gallery screen.
     */
    public static int settingsState = 1;
    public static int galleryState = 1;
    public View stopView;
    public ImageView floatImage;
    public View screenshotView;
    /**
     * When set, the next onClick on the menu view only clears the flag instead of toggling the
     * menu, so that one click is swallowed.
     */
    public boolean suppressNextClick;
    public int touchOffsetX;
    public int touchOffsetY;
    public boolean isMenuOpen;
    public View overlayView;
    /**
     * Edge length in pixels that menu items grow to when the menu opens and shrink from when it
     * closes. onCreate reads it from R.dimen.button_width.
     */
    private int buttonSize;
    public boolean isOnRightSide;
    public WindowManager windowManager;
    /**
     * Handler on the "CameraBackground" thread made by startCameraThread. camera2 session
     * callbacks and repeating requests run on it, and stopBackgroundThread sets it back to null.
     */
    private Handler backgroundHandler;
    private Intent longClickIntent;
    private HandlerThread handlerThread;
    /**
     * Short-lived recorder used only by the isAudioAvailable probe.
     */
    private AudioRecord audioRecord;
    private int maxPreviewWidth;
    /**
     * Legacy camera that the orientation listener re-orients while it is set. releaseCameras
     * releases and clears it.
     */
    public Camera orientationCamera;
    /**
     * camera2 device. createCameraPreviewSession and startPreviewRepeating do nothing while it is
     * null, and releaseAll closes it while holding cameraLock.
     */
    public CameraDevice cameraDevice;
    private int maxPreviewHeight;
    private ImageView currentMenuItem;
    public View cameraView;
    View.OnClickListener menuClickListener;
    /**
     * Absolute path of the video being recorded, or the last one recorded, set by
     * setupMediaRecorder. Notifications 2 and 3, collectVideoInfo and the post-recording dialog
     * all read it.
     */
    public String outputPath;
    NotificationCompat.Builder notificationBuilder;
    /**
     * While true, dragging the timer does not move the controls, the buttons do not follow the
     * timer's snap animation, and no shrink is scheduled after touches.
     */
    public boolean isLocked;
    PendingIntent contentIntent;
    public ImageReader imageReader;
    public View menuView;
    private ImageView menuCenterImage;
    private OrientationEventListener orientationListener;
    private CaptureRequest.Builder captureRequestBuilder;
    public CameraCaptureSession captureSession;
    /**
     * Camera size chosen by configurePreviewSize. The preview transform and the camera2 session
     * both need it to be non-null.
     */
    private Camera.Size previewSize;
    /**
     * Worker taken from the current PausableRecorder. Pause and stop set it inactive, resume sets
     * it active again, and onDestroy calls stopWork on it.
     */
    public BaseWorkerThread recordingCallback;
    public TextureView textureView;
    public WindowManager.LayoutParams pauseParams;
    public int overlayType;
    public WindowManager.LayoutParams stopParams;
    public WindowManager.LayoutParams screenshotParams;
    public Animation scaleUpAnimation;
    /**
     * Last notification built by showNotification, which hands it to startForeground with id 3411.
     */
    private Notification notification;
    /**
     * Latest angle in degrees from the orientation listener: 0 to 359, or -1 when
     * OrientationEventListener cannot tell, as when the device lies flat. Auto mode uses it to
     * choose the capture shape when recording starts.
     */
    public int deviceOrientation;
    public Animation fadeOutAnimation;
    public Camera.Parameters cameraParameters;
    /**
     * While true, a long-click on the bubble is ignored.
     */
    public boolean dragging;
    public WindowManager.LayoutParams bubbleParams;
    public WindowManager.LayoutParams closeButtonParams;
    public WindowManager.LayoutParams galleryButtonParams;
    public WindowManager.LayoutParams countDownParams;
    public View recordBackView;
    public WindowManager.LayoutParams panelParams;
    public boolean isPaused;
    /**
     * Centres of the six menu items on their circle, computed by layoutMenuItems. expandMenuItem
     * and animateMenuItemClose move the items to and from these points.
     */
    private Point[] menuPoints;
    private ImageView[] menuItems;
    public SharedPreferences preferences;
    public Camera previewCamera;
    private Surface recorderSurface;
    /**
     * Set when the user closes the camera overlay through its close control.
     */
    public boolean cameraClosedByUser;
    private int menuRadius;
    /**
     * Legacy camera id in use. showCameraOverlay resets it to 0 and each openCamera replaces it
     * with findOtherCameraId. So the first preview opens the first camera other than id 0, and
     * every switch moves to another id.
     */
    private int cameraId;
    public int recordOrientation;
    /**
     * Passed to the post-recording dialog as "changeOrientation". Each start and the stop
     * broadcast reset it to false.
     */
    public boolean orientationChanged;
    public View timerView;
    public View countDownView;
    public TextView countDownText;
    /**
     * Milliseconds shown by the recording timer. timerRunnable adds 1000 per tick, and
     * showControls resets it to 0.
     */
    public int elapsedMillis;
    /**
     * Wraps the current MediaRecorder for pause and resume. startRecording2Now releases the
     * previous wrapper before making a new one.
     */
    public PausableRecorder pauseCallback;
    public TextView timerText;
    public View bubbleView;
    /**
     * Copied from the stop broadcast's "NoCameraAccess" extra and forwarded to the dialog as
     * "isUnAspected". openCamera's failure path sets that extra to true.
     */
    public boolean noCameraAccess;
    public View closeButtonView;
    public View pauseView;
    /**
     * Receives "RunningSerovericeCheck" broadcasts and tests their boolean extras in order:
     * showGallery, PauseRecording, ResumeRecording, ShowFloating, then NeShowFloatingBubble. Only
     * the first extra that is true is acted on. A broadcast carrying none of them is treated as a
     * start or screenshot request.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Returns to the idle notification with its shortcut buttons.
                if (intent.getBooleanExtra("showGallery", false)) {
                    T_FloatingService.this.showNotification(0);
                } else if (intent.getBooleanExtra("PauseRecording", false)) {
                    if (T_FloatingService.this.recordingCallback != null) {
                        T_FloatingService.this.recordingCallback.setActive(false);
                    }
                    if (T_FloatingService.this.pauseCallback != null) {
                        T_FloatingService.this.pauseCallback.pause();
                    }
                    T_FloatingService.this.isPaused = true;
                    if (T_FloatingService.this.pauseView != null) {
                        ((ImageView) T_FloatingService.this.pauseView.findViewById(R.id.img_option)).setImageResource(R.drawable.play_recorder_selector);
                        T_FloatingService.this.pauseView.findViewById(R.id.img_option).setTag("Resume");
                        // Fades from 0 to 1 in 450 ms, with repeat mode 2 (reverse) and repeat
                        // count -1 (infinite). The timer therefore pulses until the resume branch
                        // clears the animation.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(450);
                        alphaAnimation.setStartOffset(20);
                        alphaAnimation.setRepeatMode(2);
                        alphaAnimation.setRepeatCount(-1);
                        T_FloatingService.this.timerText.startAnimation(alphaAnimation);
                    }
                    T_FloatingService.this.showNotification(4);
                    T_FloatingService.this.handler.removeCallbacks(T_FloatingService.this.timerRunnable);
                } else if (intent.getBooleanExtra("ResumeRecording", false)) {
                    T_FloatingService.this.closeSystemDialogs();
                    if (T_FloatingService.this.recordingCallback != null) {
                        T_FloatingService.this.recordingCallback.setActive(true);
                    }
                    if (T_FloatingService.this.pauseCallback != null) {
                        T_FloatingService.this.pauseCallback.resume();
                    }
                    if (T_FloatingService.this.pauseView != null) {
                        ((ImageView) T_FloatingService.this.pauseView.findViewById(R.id.img_option)).setImageResource(R.drawable.pause_recorder_selector);
                        T_FloatingService.this.pauseView.findViewById(R.id.img_option).setTag("Pause");
                        T_FloatingService.this.handler.postDelayed(T_FloatingService.this.timerRunnable, 10);
                    }
                    T_FloatingService.this.showNotification(1);
                    if (T_FloatingService.this.timerText != null) {
                        T_FloatingService.this.timerText.clearAnimation();
                    }
                    // While the panel is locked, a simulated tap on the timer runs its
                    // ToggleClickListener once after resuming.
                    if (T_FloatingService.this.timerText != null && T_FloatingService.this.isLocked) {
                        T_FloatingService.this.timerText.callOnClick();
                    }
                } else if (intent.getBooleanExtra("ShowFloating", false)) {
                    T_FloatingService.this.onFloatingShown();
                    T_FloatingService.this.noCameraAccess = intent.getBooleanExtra("NoCameraAccess", false);
                    T_FloatingService.this.stopRecording();
                    T_FloatingService.this.recordOrientation = 0;
                    T_FloatingService.this.orientationChanged = false;
                    T_FloatingService.this.collectVideoInfo(true, T_FloatingService.isUserInteractive);
                    if (T_FloatingService.isUserInteractive) {
                        // Interactive sessions also used the camera. releaseAll closes the camera2
                        // objects under cameraLock before stopBackgroundThread ends the thread
                        // their callbacks run on; releaseCameras then frees the legacy cameras and
                        // removes the overlay.
                        T_FloatingService.this.releaseAll();
                        T_FloatingService.this.stopBackgroundThread();
                        T_FloatingService.this.releaseCameras();
                        T_FloatingService.isUserInteractive = false;
                    }
                    // The bubble may not be attached at this point. updateViewLayout then throws,
                    // and the error is only logged.
                    try {
                        T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.bubbleView, T_FloatingService.this.bubbleParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (T_FloatingService.this.bubbleView != null) {
                        T_FloatingService.this.bubbleView.setVisibility(View.VISIBLE);
                    }
                } else if (!intent.getBooleanExtra("NeShowFloatingBubble", false)) {
                    if (T_FloatingService.this.bubbleView != null) {
                        T_FloatingService.this.bubbleView.setVisibility(View.GONE);
                    }
                    // Screenshots skip the count-down and leave the recording flags untouched.
                    if (intent.getBooleanExtra("IsScreenShot", false)) {
                        T_FloatingService.this.takeScreenshot(false);
                        return;
                    }
                    // The count-down preference goes through parseInt, so a non-numeric value
                    // throws here before any overlay appears.
                    T_FloatingService.isUserInteractive = intent.getBooleanExtra("isUserInteractive2", false);
                    T_FloatingService.countDownSeconds = Integer.parseInt(T_FloatingService.this.preferences.getString("example_list_count_down", "3"));
                    // Zero seconds starts recording straight away, without the count-down window.
                    if (T_FloatingService.countDownSeconds == 0) {
                        T_FloatingService.this.startRecordingDelayed();
                        return;
                    }
                    // The count-down view is inflated once and reused. Each start adds it again,
                    // and CountDownEndListener removes it after the last number.
                    if (T_FloatingService.this.countDownView == null) {
                        T_FloatingService.this.countDownView = LayoutInflater.from(T_FloatingService.this).inflate(R.layout.layout_count_down_timer, null);
                    }
                    try {
                        T_FloatingService.this.windowManager.addView(T_FloatingService.this.countDownView, T_FloatingService.this.countDownParams);
                        if (T_FloatingService.this.countDownText == null) {
                            T_FloatingService.this.countDownText = (TextView) T_FloatingService.this.countDownView.findViewById(R.id.txt_count_down);
                        }
                        T_FloatingService.this.countDownText.setText(String.valueOf(T_FloatingService.countDownSeconds));
                        // Each number runs scale_up; CountDownScaleListener then starts fade_out,
                        // and CountDownEndListener decrements and restarts scale_up. With 3 the
                        // overlay shows 3, 2, 1 and then calls startRecordingDelayed.
                        T_FloatingService.this.scaleUpAnimation = AnimationUtils.loadAnimation(T_FloatingService.this, R.anim.scale_up);
                        T_FloatingService.this.fadeOutAnimation = AnimationUtils.loadAnimation(T_FloatingService.this, R.anim.fade_out);
                        T_FloatingService.this.fadeOutAnimation.setAnimationListener(new CountDownEndListener());
                        T_FloatingService.this.scaleUpAnimation.setAnimationListener(new CountDownScaleListener());
                        T_FloatingService.this.countDownText.startAnimation(T_FloatingService.this.scaleUpAnimation);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * startRecording2Now registers this receiver for screen on and off when
     * "notifications_screen_off" is true, which is the default. Only screen off acts: it stops the
     * recording by sending the same ShowFloating broadcast that commandReceiver handles.
     */
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                try {
                    Tracker.getInstance().logEvent(context, "Stop Recording By User").subscribe(new io.reactivex.observers.DisposableSingleObserver<TrackingEvent>() {
                        @Override
                        public void onError(Throwable th) {
                            th.printStackTrace();
                        }

                        @Override
                        public void onSuccess(TrackingEvent event) {
                        }
                    });
                    // The stop goes through commandReceiver's stop branch rather than calling
                    // stopRecording directly, so the bubble and camera cleanup happen as for any
                    // other stop.
                    Intent intent2 = new Intent("RunningSerovericeCheck");
                    intent2.putExtra("ShowFloating", true);
                    context.sendBroadcast(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Start delays in ms for each menu item's open and close animation, indexed by the item's
     * position. For example, item 4 opens at once and item 5 after 50 ms. The longest delay plus
     * the 200 ms animation adds up to 250 ms.
     */
    private int[] openDelays = {20, 30, 40, 10, 0, 50};
    private int[] closeDelays = {20, 10, 0, 30, 40, 50};
    /**
     * Locale.US keeps the digits ASCII whatever the device locale. The quoted '.mp4' and '.jpg'
     * are literal extensions, so names are yyyyMMdd-HHmmss plus the extension, and two files
     * started in the same second get the same name.
     */
    private final DateFormat videoDateFormat;
    private final DateFormat imageDateFormat;
    public Handler handler;
    public boolean clickEnabled;
    /**
     * One permit. releaseAll holds it while closing camera2 objects.
     */
    public Semaphore cameraLock;
    /**
     * Display size filled by showControls and on every timer touch. moveControls and the timer's
     * snap animation read it to pick a side.
     */
    public final Point screenSize;
    /**
     * Raw touch position at the last down event on the timer. A drag adds the finger's offset from
     * this point to controlsStart.
     */
    public final PointF touchStart;
    /**
     * Panel position at the last down event on the timer; drags move the controls relative to it.
     */
    public final Point controlsStart;
    public Runnable timerRunnable;
    public Runnable shrinkControlsRunnable;
    public Runnable shrinkBubbleRunnable;
    /**
     * Position of the centre image plus 50 px, set when the menu opens. Items fly out from this
     * point and back to it.
     */
    private int menuCenterX;
    private int menuCenterY;
    public Point displaySize;
    /**
     * 0 while the menu is closed and 1 while it is open; toggleMenu flips it.
     */
    private int menuState;

    public T_FloatingService() {
        Locale locale = Locale.US;
        this.videoDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss'.mp4'", locale);
        this.imageDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss'.jpg'", locale);
        // Handler() binds to the looper of the constructing thread, which for a service is the
        // main thread. Timer and shrink runnables posted to it therefore touch views on the UI
        // thread.
        this.handler = new Handler();
        this.clickEnabled = true;
        // A single permit, so only one holder at a time can be closing the camera2 objects.
        this.cameraLock = new Semaphore(1);
        this.screenSize = new Point();
        this.touchStart = new PointF();
        this.controlsStart = new Point();
        new CameraDevice.StateCallback() {
            @Override
            public void onDisconnected(CameraDevice device) {
                T_FloatingService.this.cameraLock.release();
                device.close();
                T_FloatingService.this.releaseCameras();
                T_FloatingService.this.cameraDevice = null;
                if (!T_FloatingService.this.cameraClosedByUser) {
                    Single.just(Boolean.TRUE).delay(20L, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean bool) {
                            Intent intent = new Intent("RunningSerovericeCheck");
                            intent.putExtra("ShowFloating", true);
                            intent.putExtra("NoCameraAccess", true);
                            T_FloatingService.this.sendBroadcast(intent);
                        }
                    });
                }
            }

            @Override
            public void onError(CameraDevice device, int error) {
                T_FloatingService.this.cameraLock.release();
                device.close();
                T_FloatingService.this.releaseCameras();
                T_FloatingService.this.cameraDevice = null;
                if (!T_FloatingService.this.cameraClosedByUser) {
                    Single.just(Boolean.TRUE).delay(20L, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean bool) {
                            Intent intent = new Intent("RunningSerovericeCheck");
                            intent.putExtra("ShowFloating", true);
                            intent.putExtra("NoCameraAccess", true);
                            T_FloatingService.this.sendBroadcast(intent);
                        }
                    });
                }
            }

            @Override
            public void onOpened(CameraDevice device) {
                T_FloatingService.this.cameraDevice = device;
                T_FloatingService.this.createCameraPreviewSession();
                T_FloatingService.this.cameraLock.release();
                if (T_FloatingService.this.textureView != null) {
                    T_FloatingService.this.updatePreviewTransform(T_FloatingService.this.windowManager.getDefaultDisplay().getRotation(), T_FloatingService.this.textureView.getWidth(), T_FloatingService.this.textureView.getHeight());
                }
            }
        };
        // Shows mm:ss, then adds a second and reposts itself every 1000 ms. For example,
        // elapsedMillis 75000 gives 1 minute (75000/60000) and 15 seconds (75 % 60), shown as
        // "01:15". Minutes wrap at 60 because of the % 60, and the first run after a reset shows
        // "00:00".
        this.timerRunnable = new Runnable() {
            @Override
            public void run() {
                T_FloatingService.this.timerText.setText(String.format("%02d:%02d", Long.valueOf(T_FloatingService.this.elapsedMillis / 60000 % 60), Long.valueOf(T_FloatingService.this.elapsedMillis / 1000 % 60)));
                T_FloatingService.this.elapsedMillis += 1000;
                T_FloatingService.this.handler.postDelayed(this, 1000);
            }
        };
        // Runs 600 ms after the panel is shown or touched. Unless the panel is locked, it shrinks
        // the timer to 70 % over 400 ms, anchored to the nearer edge.
        this.shrinkControlsRunnable = new Runnable() {
            @Override
            public void run() {
                if (!T_FloatingService.this.isLocked) {
                    if (T_FloatingService.this.panelParams != null) {
                        // The midpoint is half of the display width minus the panel width. Panels
                        // left of it pivot on their left edge; others pivot 6 % in from the right
                        // edge, so a 200 px panel pivots at 200 - 12 = 188.
                        if (T_FloatingService.this.panelParams.x < (T_FloatingService.this.windowManager.getDefaultDisplay().getWidth() - T_FloatingService.this.timerView.getWidth()) / 2) {
                            T_FloatingService.this.timerView.setPivotX(0.0f);
                        } else {
                            T_FloatingService.this.timerView.setPivotX((float) (T_FloatingService.this.timerView.getWidth() - ((int) (((double) T_FloatingService.this.timerView.getWidth()) * 0.06d))));
                        }
                        T_FloatingService.this.timerView.animate().scaleX(0.7f).scaleY(0.7f).setDuration(400).start();
                    }
                }
            }
        };
        // The same shrink for the bubble, with the same left-or-right pivot test. When the 400 ms
        // scale animation ends, the bubble image drops to half opacity. toggleMenu posts this 1500
        // ms after the bubble settles at an edge.
        this.shrinkBubbleRunnable = new Runnable() {
            @Override
            public void run() {
                if (T_FloatingService.this.bubbleParams.x < (T_FloatingService.this.windowManager.getDefaultDisplay().getWidth() - T_FloatingService.this.bubbleView.getWidth()) / 2) {
                    T_FloatingService.this.bubbleView.setPivotX(0.0f);
                } else {
                    T_FloatingService.this.bubbleView.setPivotX((float) (T_FloatingService.this.bubbleView.getWidth() - ((int) (((double) T_FloatingService.this.bubbleView.getWidth()) * 0.06d))));
                }
                T_FloatingService.this.bubbleView.animate().scaleX(0.7f).scaleY(0.7f).setDuration(400).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        T_FloatingService.this.floatImage.setAlpha(0.5f);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                }).start();
            }
        };
        this.menuCenterX = 0;
        this.menuCenterY = 0;
        this.displaySize = new Point();
        this.menuState = 0;
    }

    /**
     * Scans camera ids in order and returns the first one that differs from cameraId and faces 1
     * (front) or 0 (back). With two cameras this alternates between them: 0 gives 1 and 1 gives 0.
     * It returns -1 when no other camera exists.
     */
    private int findOtherCameraId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == 1 && i != this.cameraId) {
                return i;
            }
            if (cameraInfo.facing == 0 && i != this.cameraId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the sizes within the max bounds whose height equals width times the reference ratio,
     * in integer division, and splits them by the min bounds. It returns the smallest by area
     * among those at least as big as the min. Otherwise it returns the largest of the rest, or the
     * first listed size when nothing matches the ratio.
     */
    private Camera.Size chooseBestPreviewSize(List<Camera.Size> list, int minWidth, int minHeight, int maxWidth, int maxHeight, Camera.Size aspectRatio) {
        Camera.Size size2;
        ArrayList<Camera.Size> bigEnough = new ArrayList<>();
        ArrayList<Camera.Size> notBigEnough = new ArrayList<>();
        int ratioWidth = aspectRatio.width;
        int ratioHeight = aspectRatio.height;
        for (Camera.Size size3 : list) {
            // For example, with a 4000x3000 reference, 640x480 passes (640*3000/4000 = 480) but
            // 1280x720 fails (1280*3000/4000 = 960).
            if (size3.width <= maxWidth && size3.height <= maxHeight && size3.height == (size3.width * ratioHeight) / ratioWidth) {
                if (size3.width < minWidth || size3.height < minHeight) {
                    notBigEnough.add(size3);
                } else {
                    bigEnough.add(size3);
                }
            }
        }
        if (bigEnough.size() > 0) {
            size2 = Collections.min(bigEnough, new SizeComparator());
        } else if (notBigEnough.size() > 0) {
            size2 = Collections.max(notBigEnough, new SizeComparator());
        } else {
            System.out.println("Couldn't find any suitable preview size");
            size2 = list.get(0);
        }
        return size2;
    }

    /**
     * Maps Surface.ROTATION_90, ROTATION_180 and ROTATION_270 to degrees. ROTATION_0 and any other
     * value give 0.
     */
    private int mapRotationToDegrees(int rotation) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
        }
        return degrees;
    }

    /**
     * Computes the legacy Camera display orientation from the sensor angle and the display
     * rotation. If getCameraInfo throws, the default CameraInfo is used: orientation 0, facing
     * back.
     */
    private int computeDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (Exception e2) {
        }
        int sensorOrientation = cameraInfo.orientation;
        System.out.println("info.orientation:" + cameraInfo.orientation);
        // Front cameras are mirrored, so the sum is negated. For example, sensor 270 at 90 degrees
        // gives (360 - 0) % 360 = 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((sensorOrientation + degrees) % 360)) % 360;
        }
        // Back cameras subtract the display rotation. For example, sensor 90 gives 90 at 0 degrees
        // and (90 - 270 + 360) % 360 = 180 at 270 degrees.
        return ((sensorOrientation - degrees) + 360) % 360;
    }

    /**
     * True if any camera reports the given facing. Ids whose info lookup throws are skipped.
     */
    private boolean hasCameraFacing(int facing) {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int i2 = 0;
        while (i2 < numberOfCameras) {
            try {
                Camera.getCameraInfo(i2, cameraInfo);
                if (facing == cameraInfo.facing) {
                    return true;
                }
            } catch (Exception e2) {
            }
            i2++;
        }
        return false;
    }

    /**
     * Glides the bubble to x = 0 over 500 ms, ticking every 5 ms. The tick index (elapsed ms / 5,
     * from 0 to about 100) drives dampedOscillation, so x starts at minus the distance from the
     * right edge and swings with shrinking amplitude. onFinish pins x to 0.
     */
    private void animateToLeftEdge(int position) {
        final int distance = this.displaySize.x - position;
        new CountDownTimer(500, 5) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) T_FloatingService.this.bubbleView.getLayoutParams();

            @Override
            public void onFinish() {
                this.params.x = 0;
                T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.bubbleView, this.params);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                this.params.x = 0 - ((int) T_FloatingService.this.dampedOscillation((500 - millisUntilFinished) / 5, distance));
                T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.bubbleView, this.params);
            }
        }.start();
    }

    /**
     * The same decaying motion toward the right edge: x is the display width plus the oscillation
     * minus the bubble width. onFinish pins x to the display width minus the bubble width, and
     * snapToEdge passes the current x as the amplitude.
     */
    private void animateToRightEdge(final int distance) {
        new CountDownTimer(500, 5) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) T_FloatingService.this.bubbleView.getLayoutParams();

            @Override
            public void onFinish() {
                this.params.x = T_FloatingService.this.displaySize.x - T_FloatingService.this.bubbleView.getWidth();
                T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.bubbleView, this.params);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                this.params.x = (T_FloatingService.this.displaySize.x + ((int) T_FloatingService.this.dampedOscillation((500 - millisUntilFinished) / 5, distance))) - T_FloatingService.this.bubbleView.getWidth();
                T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.bubbleView, this.params);
            }
        }.start();
    }

    /**
     * Three 200 ms animators run together after openDelays[i]. x moves from the menu centre to the
     * target, y moves from menuCenterY + 5 to the target, and the square side grows from 5 px to
     * buttonSize.
     */
    private void expandMenuItem(final ImageView imageView, final int i) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator ofFloat = ValueAnimator.ofFloat(this.menuCenterX + imageView.getLayoutParams().width / 2, this.menuPoints[i].x);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Subtracting half the current width makes menuPoints[i].x the item's centre
                // rather than its left edge.
                imageView.setX((Float) valueAnimator.getAnimatedValue() - imageView.getLayoutParams().width / 2);
                imageView.requestLayout();
            }
        });
        ofFloat.setDuration(200);
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(this.menuCenterY + 5, this.menuPoints[i].y);
        ofFloat2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                imageView.setY((Float) valueAnimator.getAnimatedValue());
                imageView.requestLayout();
            }
        });
        ofFloat2.setDuration(200);
        ValueAnimator ofInt = ValueAnimator.ofInt(5, this.buttonSize);
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                imageView.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                imageView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                imageView.requestLayout();
            }
        });
        ofInt.setDuration(200);
        animatorSet.play(ofFloat).with(ofFloat2).with(ofInt);
        animatorSet.setStartDelay(this.openDelays[i]);
        animatorSet.start();
    }

    /**
     * Reverses expandMenuItem after closeDelays[i]. x runs back from the item's left edge to
     * menuCenterX, y returns to menuCenterY + 5, and the side shrinks from buttonSize to 5 px.
     * Items stay VISIBLE, because toggleMenu removes the whole menu window 250 ms later.
     */
    private void animateMenuItemClose(final ImageView imageView, final int i) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator ofFloat = ValueAnimator.ofFloat(this.menuPoints[i].x - imageView.getLayoutParams().width / 2, this.menuCenterX);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                imageView.setX((Float) valueAnimator.getAnimatedValue());
                imageView.requestLayout();
            }
        });
        ofFloat.setDuration(200);
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(this.menuPoints[i].y, this.menuCenterY + 5);
        ofFloat2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                imageView.setY((Float) valueAnimator.getAnimatedValue());
                imageView.requestLayout();
            }
        });
        ofFloat2.setDuration(200);
        ValueAnimator ofInt = ValueAnimator.ofInt(this.buttonSize, 5);
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                imageView.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                imageView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                imageView.requestLayout();
            }
        });
        ofInt.setDuration(200);
        animatorSet.play(ofFloat).with(ofFloat2).with(ofInt);
        animatorSet.setStartDelay(this.closeDelays[i]);
        animatorSet.start();
    }

    /**
     * Does nothing unless previewCamera is open. The largest supported picture size sets the
     * aspect ratio, and chooseBestPreviewSize picks from the picture sizes. The result becomes the
     * picture size, the preview size and previewSize.
     */
    private void configurePreviewSize(int textureWidth, int textureHeight) {
        if (this.previewCamera != null) {
            this.cameraParameters = this.previewCamera.getParameters();
            this.cameraParameters.setPictureFormat(ImageFormat.JPEG);
            Camera.Size largest = Collections.max(this.cameraParameters.getSupportedPictureSizes(), new SizeComparator());
            int rotation = this.windowManager.getDefaultDisplay().getRotation();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(this.cameraId, cameraInfo);
            } catch (Exception e2) {
            }
            int sensorOrientation = cameraInfo.orientation;
            // A rotated display gets limits of at least 1920 and 1080, raised to the display's own
            // width and height when those are larger. For example, a 2400x1080 display gives 2400
            // and 1080.
            if (rotation != 0) {
                Point point = new Point();
                this.windowManager.getDefaultDisplay().getSize(point);
                int displayWidth = point.x;
                int displayHeight = point.y;
                int maxWidth = 1920;
                if (displayWidth > 1920) {
                    maxWidth = displayWidth;
                }
                int maxHeight = 1080;
                if (displayHeight > 1080) {
                    maxHeight = displayHeight;
                }
                System.out.println("largest:" + largest.width + "x" + largest.height + " sensorOrientation:" + sensorOrientation
                        + " rotation:" + displayWidth + " textureSize:" + textureWidth + "x" + textureHeight + " maxPreviewSize:" + maxWidth + "x" + maxHeight);
                Camera.Size chosen = chooseBestPreviewSize(this.cameraParameters.getSupportedPictureSizes(), textureWidth, textureHeight, maxHeight, maxWidth, largest);
                this.cameraParameters.setPictureSize(chosen.width, chosen.height);
                System.out.println("Picture size:" + chosen.width + "x" + chosen.height);
                this.previewSize = chosen;
                this.cameraParameters.setPreviewSize(chosen.width, chosen.height);
                System.out.println("Preview size:" + this.previewSize.width + "x" + this.previewSize.height);
                // Continuous video focus is turned on only in this rotated branch, and only when
                // the camera lists that mode.
                if (this.cameraParameters.getSupportedFocusModes().contains("continuous-video")) {
                    this.cameraParameters.setFocusMode("continuous-video");
                }
                return;
            }
            // On an unrotated display the same selection runs with maxPreviewWidth and
            // maxPreviewHeight as limits, and the focus mode is left alone.
            Point point2 = new Point();
            this.windowManager.getDefaultDisplay().getSize(point2);
            int displayWidth = point2.x;
            System.out.println("largest:" + largest.width + "x" + largest.height + " sensorOrientation:" + sensorOrientation
                    + " rotation:" + displayWidth + " textureSize:" + textureWidth + "x" + textureHeight + " maxPreviewSize:" + this.maxPreviewWidth + "x" + this.maxPreviewHeight);
            Camera.Size chosen = chooseBestPreviewSize(this.cameraParameters.getSupportedPictureSizes(), textureWidth, textureHeight, this.maxPreviewHeight, this.maxPreviewWidth, largest);
            this.cameraParameters.setPictureSize(chosen.width, chosen.height);
            System.out.println("Picture size:" + chosen.width + "x" + chosen.height);
            this.previewSize = chosen;
            this.cameraParameters.setPreviewSize(chosen.width, chosen.height);
            System.out.println("Preview size:" + this.previewSize.width + "x" + this.previewSize.height);
        }
    }

    /**
     * On first use, when no "example_list_resolution" is stored, stores the first title from
     * R.array.pref_resolution_list_titles that fits the real display. Each title is split on "x"
     * and both halves are parsed, so titles must have the form "<width>x<height>".
     */
    private void loadResolution() {
        if (!this.preferences.contains("example_list_resolution")) {
            String[] stringArray = getResources().getStringArray(R.array.pref_resolution_list_titles);
            Point point = new Point();
            this.windowManager.getDefaultDisplay().getRealSize(point);
            int i = point.y;
            int i2 = point.x;
            ArrayList<String> arrayList = new ArrayList<>();
            for (String str : stringArray) {
                String str2 = str.split("x")[0];
                String str3 = str.split("x")[1];
                // Compares the long side with the long side. On a portrait 1080x2340 display,
                // "1920x1080" fits because 1920 ≤ 2340 and 1080 ≤ 1080.
                if (i <= i2) {
                    if (Integer.parseInt(str3) <= i && Integer.parseInt(str2) <= i2) {
                        arrayList.add(str);
                    }
                } else if (Integer.parseInt(str2) <= i && Integer.parseInt(str3) <= i2) {
                    arrayList.add(str);
                }
            }
            String[] strArr = arrayList.toArray(new String[arrayList.size()]);
            // If nothing fits, nothing is stored and the "1280x720" default below applies.
            if (strArr.length > 0) {
                this.preferences.edit().putString("example_list_resolution", strArr[0]).apply();
            }
        }
        // Only the part before the "x" is used, and it must be one of the listed widths. Any other
        // number leaves videoWidth and videoHeight as they were.
        String string = this.preferences.getString("example_list_resolution", "1280x720");
        if (string.contains("x")) {
            string = string.split("x")[0];
        }
        int parseInt = Integer.parseInt(string);
        if (parseInt == 426) {
            videoWidth = 426;
            videoHeight = 240;
        } else if (parseInt == 640) {
            videoWidth = 640;
            videoHeight = 360;
        } else if (parseInt == 854) {
            videoWidth = 854;
            videoHeight = 480;
        } else if (parseInt == 1024) {
            videoWidth = 1024;
            videoHeight = 600;
        } else if (parseInt == 1280) {
            videoWidth = 1280;
            videoHeight = 720;
        } else if (parseInt == 1920) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else if (parseInt == 2048) {
            videoWidth = 2048;
            videoHeight = 1536;
        } else if (parseInt == 2220) {
            videoWidth = 2220;
            videoHeight = 1080;
        } else if (parseInt == 2560) {
            videoWidth = 2560;
            videoHeight = 1440;
        } else if (parseInt == 2960) {
            videoWidth = 2960;
            videoHeight = 1440;
        }
    }

    /**
     * CONTROL_MODE 1 is CONTROL_MODE_AUTO, which leaves exposure, focus and white balance to the
     * camera's automatic routines.
     */
    private void setAutoControlMode(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, Integer.valueOf(1));
    }

    /**
     * Starts the "CameraBackground" thread and binds backgroundHandler to its looper.
     * showCameraOverlay calls this, and stopBackgroundThread ends the thread.
     */
    private void startCameraThread() {
        this.handlerThread = new HandlerThread("CameraBackground");
        this.handlerThread.start();
        this.backgroundHandler = new Handler(this.handlerThread.getLooper());
    }

    // Briefly records from the microphone to check that audio can actually be captured.
    @SuppressLint({"MissingPermission"})
    private boolean isAudioAvailable() {
        boolean available = false;
        try {
            // Records at 44100 Hz from source 1 (MIC), with channel mask 16 (mono) and encoding 2
            // (16-bit PCM), using the minimum buffer size for that setup.
            int minBufferSize = AudioRecord.getMinBufferSize(44100, 16, 2);
            this.audioRecord = new AudioRecord(1, 44100, 16, 2, minBufferSize);
            this.audioRecord.startRecording();
            int read = this.audioRecord.read(new short[minBufferSize], 0, minBufferSize);
            // A read of -3 (ERROR_INVALID_OPERATION) or 0 samples means no audio arrived. Any
            // exception also leaves the result false.
            if (read != -3 && read != 0) {
                available = true;
                this.audioRecord.release();
                return true;
            }
            this.audioRecord.release();
        } catch (Throwable unused) {
        }
        return available;
    }

    private void beforeScreenshot() {
    }

    /**
     * Adds a close-target window near the bottom centre. Overlay type is 2038
     * (TYPE_APPLICATION_OVERLAY) from API 26 and 2002 (TYPE_PHONE) before. Flag 8 keeps the window
     * from taking focus, and gravity 51 (top-left) makes x and y offsets from the screen's
     * top-left corner.
     */
    private void addCloseView() {
        this.overlayType = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        this.closeButtonView = LayoutInflater.from(this).inflate(R.layout.floating_close_lay, null);
        this.closeButtonParams = new WindowManager.LayoutParams(-2, -2, this.overlayType, 8, -3);
        this.closeButtonParams.gravity = 51;
        int width = this.windowManager.getDefaultDisplay().getWidth();
        int height = this.windowManager.getDefaultDisplay().getHeight();
        // The view has not been measured yet, so getWidth() is 0 here and x is half the display
        // width. y is 100 px above the bottom.
        this.closeButtonParams.x = width / 2 - this.closeButtonView.getWidth();
        this.closeButtonParams.y = height - 100;
        try {
            this.windowManager.addView(this.closeButtonView, this.closeButtonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds T_MainActivity.recordedFile, with its path set, to the JSON list stored under
     * "SavedFilesForVideorecordingFromOtherApp". Does nothing when no file is pending. No
     * scheduler is given, so the read runs on the calling thread.
     */
    private void saveVideoToSharedList(final String fileName) {
        if (T_MainActivity.recordedFile != null) {
            T_MainActivity.recordedFile.setPath(fileName);
            Gson gson = new Gson();
            final SharedPreferences sharedPreferences = getSharedPreferences("SharedDataVideoRecorder", 0);
            Single.create(new SingleOnSubscribe<ArrayList<RecordedFile>>() {
                @Override
                public void subscribe(SingleEmitter<ArrayList<RecordedFile>> emitter) {
                    // A missing key starts an empty list, so the first save stores a one-element
                    // list.
                    String saved = sharedPreferences.getString("SavedFilesForVideorecordingFromOtherApp", null);
                    if (saved == null) {
                        emitter.onSuccess(new ArrayList<RecordedFile>());
                    } else {
                        emitter.onSuccess(gson.<ArrayList<RecordedFile>>fromJson(saved, new TypeToken<ArrayList<RecordedFile>>() {}.getType()));
                    }
                }
            }).map(new io.reactivex.functions.Function<ArrayList<RecordedFile>, ArrayList<RecordedFile>>() {
                @Override
                public ArrayList<RecordedFile> apply(ArrayList<RecordedFile> files) {
                    files.add(T_MainActivity.recordedFile);
                    return files;
                }
            }).flatMap(new RepositoryMapper(this, gson)).subscribe(new io.reactivex.observers.DisposableSingleObserver<String>() {
                @Override
                public void onError(Throwable th) {
                    th.printStackTrace();
                }

                @Override
                public void onSuccess(String json) {
                    sharedPreferences.edit().putString("SavedFilesForVideorecordingFromOtherApp", json).apply();
                    // Clearing the pending file means it is appended once and onStartCommand stops
                    // reopening the menu for it.
                    T_MainActivity.recordedFile = null;
                }
            });
        }
    }

    private void releaseVirtualDisplay() {
        VirtualDisplay display = virtualDisplay;
        if (display != null) {
            display.release();
        }
    }

    // Places the six menu items on a circle around the screen centre.
    private void layoutMenuItems(int radius, int offset, View view) {
        this.menuPoints = new Point[6];
        Display defaultDisplay = this.windowManager.getDefaultDisplay();
        int centerX = defaultDisplay.getWidth() / 2;
        int centerY = defaultDisplay.getHeight() / 2;
        for (int i = 0; i < 6; i++) {
            // Angles are in radians, the offset included, and items are 60° apart. Offset 11 is
            // about 3π/2 + 0.004, so item 0 sits directly above the centre, because screen y grows
            // downward, and the rest follow clockwise. All points are lifted 100 px.
            double angle = offset + (i * 2) * 3.141592653589793 / 6.0;
            this.menuPoints[i] = new Point((int) (Math.cos(angle) * radius) + centerX, (int) (radius * Math.sin(angle)) + centerY - 100);
        }
        // Items start as hidden 20x20 views at (0, 0), tagged with their index. toggleMenu shows
        // them and expandMenuItem gives them their real size.
        this.menuItems = new ImageView[this.menuPoints.length];
        for (int i2 = 0; i2 < this.menuItems.length; i2++) {
            this.menuItems[i2] = new ImageView(this);
            this.menuItems[i2].setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
            this.menuItems[i2].setX(0.0f);
            this.menuItems[i2].setY(0.0f);
            this.menuItems[i2].setTag(Integer.valueOf(i2));
            this.menuItems[i2].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.menuItems[i2].setVisibility(View.INVISIBLE);
            ((RelativeLayout) view.findViewById(R.id.floating_lay)).addView(this.menuItems[i2]);
            // Index to action: 0 screen recording, 1 recording with "TyeToStartrecorder" true, 2
            // gallery, 3 close-bubble broadcast, 4 settings, 5 this app's store page. Each handler
            // closes the menu first.
            if (i2 == 0) {
                this.menuItems[i2].setImageResource(R.drawable.video_selector);
                this.currentMenuItem = this.menuItems[i2];
                this.menuClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        T_FloatingService.this.toggleMenu();
                        // 260 ms is just over the 250 ms collapse in toggleMenu, so the activity
                        // starts after the menu window is gone.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Tracker.getInstance().logEvent(T_FloatingService.this, "Start Recording By User from Floating").subscribe(new io.reactivex.observers.DisposableSingleObserver<TrackingEvent>() {
                                    @Override
                                    public void onError(Throwable th) {
                                        th.printStackTrace();
                                    }

                                    @Override
                                    public void onSuccess(TrackingEvent event) {
                                    }
                                });
                                T_FloatingService.isUserInteractive = false;
                                Intent intent = new Intent(T_FloatingService.this, T_RecordingActivity.class);
                                intent.putExtra("TyeToStartrecorder", false);
                                intent.addFlags(268435456);
                                T_FloatingService.this.startActivity(intent);
                            }
                        }, 260);
                    }
                };
            } else if (i2 == 1) {
                this.menuItems[i2].setImageResource(R.drawable.camera_selector);
                this.currentMenuItem = this.menuItems[i2];
                this.menuClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        T_FloatingService.this.toggleMenu();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(T_FloatingService.this, T_RecordingActivity.class);
                                intent.putExtra("TyeToStartrecorder", true);
                                intent.addFlags(268435456);
                                T_FloatingService.this.startActivity(intent);
                            }
                        }, 260);
                    }
                };
            } else if (i2 == 2) {
                this.menuItems[i2].setImageResource(R.drawable.gallery_selector);
                this.currentMenuItem = this.menuItems[i2];
                this.menuClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        T_FloatingService.this.toggleMenu();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                T_FloatingService.galleryState = 0;
                                Intent intent = new Intent(T_FloatingService.this, T_GalleryActivity.class);
                                intent.addFlags(268468224);
                                T_FloatingService.this.startActivity(intent);
                            }
                        }, 260);
                    }
                };
            } else if (i2 == 3) {
                this.menuItems[i2].setImageResource(R.mipmap.ic_close_lay1);
                this.currentMenuItem = this.menuItems[i2];
                this.menuClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        T_FloatingService.this.toggleMenu();
                        // Closing acts at once, with no delay, through
                        // T_BroadcastReceiverStopBubble.
                        T_FloatingService.this.sendBroadcast(new Intent(T_FloatingService.this, T_BroadcastReceiverStopBubble.class));
                    }
                };
            } else if (i2 == 4) {
                this.menuItems[i2].setImageResource(R.drawable.settings_selector);
                this.currentMenuItem = this.menuItems[i2];
                this.menuClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        T_FloatingService.this.toggleMenu();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                T_FloatingService.settingsState = 0;
                                Intent intent = new Intent(T_FloatingService.this, T_GalleryActivity.class);
                                intent.putExtra("Settings", true);
                                intent.addFlags(268468224);
                                T_FloatingService.this.startActivity(intent);
                            }
                        }, 260);
                    }
                };
            } else if (i2 == 5) {
                this.menuItems[i2].setImageResource(R.drawable.video_user_selector);
                this.currentMenuItem = this.menuItems[i2];
                this.menuClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        T_FloatingService.this.toggleMenu();
                        // Opens this package's store listing through a market: URI. If no app can
                        // handle it, startActivity throws ActivityNotFoundException and a toast is
                        // shown instead.
                        Uri parse = Uri.parse("market://details?id=" + T_FloatingService.this.getPackageName());
                        Intent intent = new Intent("android.intent.action.VIEW", parse);
                        intent.setFlags(268435456);
                        try {
                            T_FloatingService.this.startActivity(intent);
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(T_FloatingService.this, "Please Check Internet Connenction", 1).show();
                        }
                    }
                };
            }
            this.currentMenuItem.setOnClickListener(this.menuClickListener);
        }
    }

    @SuppressLint({"NewApi"})
    private void closeCaptureSession() {
        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }
    }

    /**
     * The path is the video directory string plus a timestamp name, so the directory string must
     * end with a separator. The file is registered in MediaStore before the recorder writes to it,
     * and the returned absolute path becomes outputPath.
     */
    private String createVideoFile() {
        String videoDir = AppStorage.getVideoDir(getApplicationContext());
        File file = new File(videoDir + this.videoDateFormat.format(new Date()));
        file.setReadable(true);
        file.setWritable(true);
        insertVideoIntoMediaStore(file, file.getPath());
        return file.getAbsolutePath();
    }

    /**
     * Uses the horizontal physical dpi rather than the density bucket. With xdpi 320, 52 dp is 52
     * * 2 = 104 px.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void onFloatingShown() {
    }

    // The long-click setting names one of the menu's starts: 1 recording, 2 gallery, 3 settings.
    private Intent createLongClickIntent(int action) {
        if (action == 1) {
            Intent intent = new Intent(this, T_RecordingActivity.class);
            intent.putExtra("TyeToStartrecorder", false);
            return intent;
        }
        Intent intent = new Intent(this, T_GalleryActivity.class);
        intent.putExtra("Settings", action == 3);
        return intent;
    }

    public int computeMenuOffsetX(float angle, int radius) {
        return (int) (radius * Math.cos(Math.toRadians(angle)));
    }

    public int computeMenuOffsetY(float angle, int radius) {
        return (int) (-radius * Math.sin(Math.toRadians(angle)));
    }

    /**
     * Collapses system dialogs such as the notification shade. stopRecording and the resume branch
     * call it first.
     */
    public void closeSystemDialogs() {
        sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    /**
     * MediaRecorder needs its sources set before setOutputFormat, and its encoders, sizes and
     * output file after; this method keeps that order. The caller prepares and starts the recorder
     * afterwards.
     */
    public void setupMediaRecorder() {
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        boolean audioAvailable;
        // If the microphone probe itself throws, audio is assumed to be available.
        try {
            audioAvailable = isAudioAvailable();
        } catch (Throwable th) {
            th.printStackTrace();
            audioAvailable = true;
        }
        // With "notifications_audio" off, no audio source is set and a 30 fps capture rate is
        // given instead. With it on, the mic is added only when the probe succeeded.
        if (!this.preferences.getBoolean("notifications_audio", true)) {
            mediaRecorder.setCaptureRate(30.0d);
        } else if (audioAvailable) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Uses the same condition as the audio source above, encoding 44.1 kHz AAC at 128 kbps.
        if (this.preferences.getBoolean("notifications_audio", true) && audioAvailable) {
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(128000);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        // Frame rate comes from "example_list_frame_rate" (default 30). "notifications_green"
        // switches the video encoder from H.264 to MPEG-4 SP.
        mediaRecorder.setVideoFrameRate(Integer.parseInt(this.preferences.getString("example_list_frame_rate", String.valueOf(30))));
        mediaRecorder.setVideoEncoder(this.preferences.getBoolean("notifications_green", false) ? MediaRecorder.VideoEncoder.MPEG_4_SP : MediaRecorder.VideoEncoder.H264);
        // loadResolution must run before the sizes below read videoWidth and videoHeight.
        loadResolution();
        String orientation = this.preferences.getString("example_list_orientation", "Auto");
        // "Auto", and any value other than "LandScape", records in portrait by passing
        // (videoHeight, videoWidth), e.g. 720x1280. Only "Auto" adds the file to the shared list
        // and checks for a null path. The bit rate comes from "example_list_bit_rate", default
        // 1000000.
        if (orientation.equalsIgnoreCase("Auto")) {
            mediaRecorder.setVideoSize(videoHeight, videoWidth);
            mediaRecorder.setVideoEncodingBitRate(Integer.parseInt(this.preferences.getString("example_list_bit_rate", String.valueOf(1000000))));
            String path = createVideoFile();
            this.outputPath = path;
            if (path == null) {
                Toast.makeText(this, "Unable to set OutPath for recorder", 1).show();
                return;
            }
            saveVideoToSharedList(path);
            mediaRecorder.setOutputFile(this.outputPath);
            return;
        }
        if (!orientation.equalsIgnoreCase("LandScape")) {
            mediaRecorder.setVideoSize(videoHeight, videoWidth);
            mediaRecorder.setVideoSize(videoHeight, videoWidth);
            mediaRecorder.setVideoEncodingBitRate(Integer.parseInt(this.preferences.getString("example_list_bit_rate", String.valueOf(1000000))));
            this.outputPath = createVideoFile();
            mediaRecorder.setOutputFile(this.outputPath);
            return;
        }
        // "LandScape" records at videoWidth x videoHeight, e.g. 1280x720.
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setVideoEncodingBitRate(Integer.parseInt(this.preferences.getString("example_list_bit_rate", String.valueOf(1000000))));
        try {
            this.outputPath = createVideoFile();
            mediaRecorder.setOutputFile(this.outputPath);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Requires the TextureView's surface to exist. Picks the next camera id, opens it, sizes the
     * preview, binds the texture and starts the preview; the transform update is posted to the
     * main handler.
     */
    public void openCamera(final int width, final int height) {
        try {
            SurfaceTexture surfaceTexture = this.textureView.getSurfaceTexture();
            if (surfaceTexture == null) {
                throw new RuntimeException("Texture NULL");
            }
            this.cameraId = findOtherCameraId();
            this.previewCamera = Camera.open(this.cameraId);
            if (this.previewCamera != null) {
                configurePreviewSize(width, height);
                // The texture buffer takes the view's own size, not previewSize.
                surfaceTexture.setDefaultBufferSize(width, height);
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T_FloatingService.this.updatePreviewTransform(T_FloatingService.this.windowManager.getDefaultDisplay().getRotation(), width, height);
                    }
                });
                // Parameters the camera rejects are only logged, and the preview starts with the
                // camera's current settings.
                try {
                    this.previewCamera.setParameters(this.cameraParameters);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                this.previewCamera.setPreviewTexture(surfaceTexture);
                this.cameraParameters = this.previewCamera.getParameters();
                this.previewCamera.startPreview();
            }
        } catch (Exception e3) {
            // Any failure, including a null texture or a failed open, removes the camera overlay.
            // 20 ms later the ShowFloating broadcast is sent with NoCameraAccess, which stops the
            // whole recording through commandReceiver.
            e3.printStackTrace();
            try {
                this.windowManager.removeViewImmediate(this.cameraView);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            Single.just(Boolean.TRUE).delay(20L, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                @Override
                public void accept(Boolean bool) {
                    Intent intent = new Intent("RunningSerovericeCheck");
                    intent.putExtra("ShowFloating", true);
                    intent.putExtra("NoCameraAccess", true);
                    T_FloatingService.this.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * An IllegalStateException, from setup done out of order or left incomplete, is only logged.
     * An IOException, such as an output path that cannot be written, also shows the
     * no_permission_allow_save toast.
     */
    public void prepareRecorder() {
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            // Priority 7 is Log.ASSERT.
            Log.println(7, "e222", "" + e3);
            e3.printStackTrace();
            Toast.makeText(this, R.string.no_permission_allow_save, 1).show();
        }
    }

    /**
     * Frees both legacy cameras and removes the camera overlay window. cameraView keeps its
     * reference, so on a repeated call removeView throws IllegalArgumentException, which the catch
     * absorbs after the cameras are already released.
     */
    public void releaseCameras() {
        try {
            if (this.orientationCamera != null) {
                this.orientationCamera.release();
                this.orientationCamera = null;
            }
            if (this.previewCamera != null) {
                this.previewCamera.release();
                this.cameraParameters = null;
                this.previewCamera = null;
            }
            if (this.cameraView != null) {
                this.windowManager.removeView(this.cameraView);
            }
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Half the display width splits the sides. On a 1080 px display, x = 540 goes left and 541
     * goes right.
     */
    public void snapToEdge(int x) {
        if (x <= this.displaySize.x / 2) {
            animateToLeftEdge(x);
        } else {
            animateToRightEdge(x);
        }
    }

    public void animateBubblePosition(int button, float toX, float toY, float fromX, float fromY) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("posX", fromX, toX), PropertyValuesHolder.ofFloat("posY", fromY, toY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 1 is the pause button, 2 stop and 3 screenshot.
                WindowManager.LayoutParams params = button == 1 ? pauseParams : button == 2 ? stopParams : screenshotParams;
                params.x = (int) ((Float) valueAnimator.getAnimatedValue("posX")).floatValue();
                params.y = (int) ((Float) valueAnimator.getAnimatedValue("posY")).floatValue();
                windowManager.updateViewLayout(button == 1 ? pauseView : button == 2 ? stopView : screenshotView, params);
            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * Builds and adds the recording control windows: the timer panel, a backing view, and pause,
     * stop and screenshot buttons that start hidden. The panel reuses the bubble's LayoutParams
     * object, so it appears where the bubble was, and later moves change bubbleParams too.
     */
    public void showControls() {
        this.elapsedMillis = 0;
        this.panelParams = this.bubbleParams;
        this.overlayType = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        // Flags 264 are LAYOUT_IN_SCREEN plus NOT_FOCUSABLE, so these windows never take key
        // focus. Gravity 51 (top-left) makes x and y offsets from the screen's top-left corner.
        this.galleryButtonParams = new WindowManager.LayoutParams(-2, -2, this.overlayType, 264, -3);
        this.pauseParams = new WindowManager.LayoutParams(-2, -2, this.overlayType, 264, -3);
        this.stopParams = new WindowManager.LayoutParams(-2, -2, this.overlayType, 264, -3);
        this.screenshotParams = new WindowManager.LayoutParams(-2, -2, this.overlayType, 264, -3);
        this.pauseParams.gravity = 51;
        this.pauseParams.x = 0;
        // The three buttons start at the left edge, 50 px above mid-height. moveControls later
        // keeps them at the panel's position.
        this.pauseParams.y = (this.windowManager.getDefaultDisplay().getHeight() / 2) - 50;
        this.stopParams.gravity = 51;
        this.stopParams.x = 0;
        this.stopParams.y = (this.windowManager.getDefaultDisplay().getHeight() / 2) - 50;
        this.screenshotParams.gravity = 51;
        this.screenshotParams.x = 0;
        this.screenshotParams.y = (this.windowManager.getDefaultDisplay().getHeight() / 2) - 50;
        this.timerView = LayoutInflater.from(this).inflate(R.layout.lay_record, null);
        this.recordBackView = LayoutInflater.from(this).inflate(R.layout.lay_record_back, null);
        this.recordBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                T_FloatingService.this.timerText.callOnClick();
            }
        });
        this.windowManager.getDefaultDisplay().getSize(this.screenSize);
        this.timerText = (TextView) this.timerView.findViewById(R.id.txt_timer);
        this.pauseView = LayoutInflater.from(this).inflate(R.layout.lay_float1, null);
        ((ImageView) this.pauseView.findViewById(R.id.img_option)).setImageResource(R.drawable.pause_recorder_selector);
        // With recorder mode "1" (the default) or "2", the pause icon is hidden. The view and its
        // click listener stay in place.
        if (this.preferences.getString("example_list_recorder", "1").equalsIgnoreCase("1") || this.preferences.getString("example_list_recorder", "1").equalsIgnoreCase("2")) {
            this.pauseView.findViewById(R.id.img_option).setVisibility(View.GONE);
        }
        // The tag, not the icon, picks the broadcast: "Pause" sends
        // T_BroadcastReceiverPauseRecord, "Resume" sends T_BroadcastReceiverResumeRecord, and any
        // other tag does nothing. A simulated tap on the timer runs first.
        this.pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (T_FloatingService.this.timerText != null) {
                    T_FloatingService.this.timerText.callOnClick();
                }
                if (T_FloatingService.this.pauseView != null) {
                    String tag = (String) T_FloatingService.this.pauseView.findViewById(R.id.img_option).getTag();
                    Intent intent;
                    if (tag.equalsIgnoreCase("Pause")) {
                        intent = new Intent(T_FloatingService.this, T_BroadcastReceiverPauseRecord.class);
                    } else if (!tag.equalsIgnoreCase("Resume")) {
                        return;
                    } else {
                        intent = new Intent(T_FloatingService.this, T_BroadcastReceiverResumeRecord.class);
                    }
                    T_FloatingService.this.sendBroadcast(intent);
                }
            }
        });
        this.pauseView.findViewById(R.id.img_option).setTag("Pause");
        this.stopView = LayoutInflater.from(this).inflate(R.layout.lay_float1, null);
        ((ImageView) this.stopView.findViewById(R.id.img_option2)).setImageResource(R.drawable.stop_recorder_selector);
        // Stop sends the stop broadcast and opens the gallery in a new, cleared task; flags
        // 268468224 are NEW_TASK plus CLEAR_TASK.
        this.stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                T_FloatingService.this.sendBroadcast(new Intent(T_FloatingService.this, T_BroadcastReceiverStopRecord.class));
                T_FloatingService.galleryState = 0;
                Intent intent = new Intent(T_FloatingService.this, T_GalleryActivity.class);
                intent.addFlags(268468224);
                T_FloatingService.this.startActivity(intent);
            }
        });
        this.screenshotView = LayoutInflater.from(this).inflate(R.layout.lay_float1, null);
        ((ImageView) this.screenshotView.findViewById(R.id.img_option)).setImageResource(R.drawable.camera_selector2);
        // A screenshot taken during recording first taps the timer, then passes true to
        // takeScreenshot.
        this.screenshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (T_FloatingService.this.timerText != null) {
                    T_FloatingService.this.timerText.callOnClick();
                }
                T_FloatingService.this.takeScreenshot(true);
            }
        });
        // A down event restores full scale and records the start points. A move also drags
        // unlocked controls by the finger's offset. Every non-down event, moves included, then
        // animates the panel over 300 ms to the left edge, or to screen width minus panel width
        // when isOnRightSide. Returning false lets the click listener see the events too.
        this.timerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    int actionMasked = motionEvent.getActionMasked();
                    if (actionMasked != 0) {
                        if (actionMasked != 1 && actionMasked == 2) {
                            if (!T_FloatingService.this.isLocked) {
                                T_FloatingService.this.moveControls(T_FloatingService.this.controlsStart.x + ((int) (motionEvent.getRawX() - T_FloatingService.this.touchStart.x)), T_FloatingService.this.controlsStart.y + ((int) (motionEvent.getRawY() - T_FloatingService.this.touchStart.y)));
                            }
                        }
                        System.out.println("TOUCH UP");
                        T_FloatingService.this.windowManager.getDefaultDisplay().getSize(T_FloatingService.this.screenSize);
                        ValueAnimator ofInt = ValueAnimator.ofInt(T_FloatingService.this.panelParams.x, T_FloatingService.this.isOnRightSide ? T_FloatingService.this.screenSize.x - T_FloatingService.this.timerView.getWidth() : 0);
                        ofInt.setDuration(300);
                        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int intValue = (Integer) valueAnimator.getAnimatedValue();
                                if (T_FloatingService.this.panelParams != null) {
                                    T_FloatingService.this.panelParams.x = intValue;
                                    T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.timerView, T_FloatingService.this.panelParams);
                                    if (!T_FloatingService.this.isLocked) {
                                        T_FloatingService.this.pauseParams.x = intValue;
                                        T_FloatingService.this.stopParams.x = intValue;
                                        T_FloatingService.this.screenshotParams.x = intValue;
                                        T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.pauseView, T_FloatingService.this.pauseParams);
                                        T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.stopView, T_FloatingService.this.stopParams);
                                        T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.screenshotView, T_FloatingService.this.screenshotParams);
                                    }
                                }
                            }
                        });
                        ofInt.start();
                        // While unlocked, each such event posts the shrink again for 600 ms later.
                        if (!T_FloatingService.this.isLocked) {
                            T_FloatingService.this.handler.postDelayed(T_FloatingService.this.shrinkControlsRunnable, 600);
                        }
                    } else {
                        T_FloatingService.this.timerView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        if (T_FloatingService.this.panelParams != null) {
                            T_FloatingService.this.controlsStart.set(T_FloatingService.this.panelParams.x, T_FloatingService.this.panelParams.y);
                            T_FloatingService.this.touchStart.set(motionEvent.getRawX(), motionEvent.getRawY());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // The 150 dp and 120 dp sizes go to ToggleClickListener, which handles taps on the timer.
        int largeSize = dpToPx(150);
        int smallSize = dpToPx(120);
        this.timerText.setOnClickListener(new ToggleClickListener(this, largeSize, smallSize));
        // Views are added in this order, the timer last. If one addView throws, the views after it
        // are not added and the error is logged.
        try {
            this.windowManager.addView(this.recordBackView, this.galleryButtonParams);
            this.windowManager.addView(this.pauseView, this.pauseParams);
            this.windowManager.addView(this.stopView, this.stopParams);
            this.windowManager.addView(this.screenshotView, this.screenshotParams);
            this.windowManager.addView(this.timerView, this.panelParams);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The buttons are attached but invisible, so moveControls can already update their
        // layouts.
        this.pauseView.setVisibility(View.INVISIBLE);
        this.stopView.setVisibility(View.INVISIBLE);
        this.screenshotView.setVisibility(View.INVISIBLE);
        this.elapsedMillis = 0;
        // Removing the runnable first keeps a single timer chain running. The timer then counts
        // from 00:00, and the panel shrinks after 600 ms.
        this.handler.removeCallbacks(this.timerRunnable);
        this.handler.post(this.timerRunnable);
        this.isLocked = false;
        this.handler.postDelayed(this.shrinkControlsRunnable, 600);
    }

    /**
     * Builds the foreground notification for a state and calls startForeground with id 3411. Types
     * are 0 idle with shortcut buttons, 1 recording, 2 image captured, 3 video recorded and 4
     * paused. Each call replaces the previous notification.
     */
    @TargetApi(26)
    public void showNotification(int type) {
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 notifications need a channel. The channel is registered on every call
            // with minimum importance and lock-screen visibility 0 (private).
            NotificationChannel notificationChannel = new NotificationChannel("com.example.simpleapp", "My Background Service", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setLightColor(-16776961);
            notificationChannel.setLockscreenVisibility(0);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.example.simpleapp");
        if (type == 0) {
            // These all share request code 0 but target different receivers or activities, so each
            // gets its own PendingIntent.
            PendingIntent videoIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, T_BroadcastReceiverVideoRecording.class), 0);
            PendingIntent videoInIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, T_BroadcastReceiverVideoIRecording.class), 0);
            PendingIntent screenShotIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, T_BroadcastReceiverScreenShot.class), 0);
            Intent galleryIntent = new Intent(this, T_GalleryActivity.class);
            galleryIntent.addFlags(335544320);
            PendingIntent activity = PendingIntent.getActivity(this, 0, galleryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent stopBubbleIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, T_BroadcastReceiverStopBubble.class), 0);
            // The expanded and collapsed custom layouts wire the same five actions; only the id of
            // the "video in" button differs.
            RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.custom_notifcation_buttons);
            bigViews.setOnClickPendingIntent(R.id.btn_camera, screenShotIntent);
            bigViews.setOnClickPendingIntent(R.id.btn_video, videoIntent);
            bigViews.setOnClickPendingIntent(R.id.btn_gallery, activity);
            bigViews.setOnClickPendingIntent(R.id.btn_close, stopBubbleIntent);
            bigViews.setOnClickPendingIntent(R.id.btn_video_in, videoInIntent);
            RemoteViews smallViews = new RemoteViews(getPackageName(), R.layout.custom_notifcation_buttons_small);
            smallViews.setOnClickPendingIntent(R.id.btn_camera, screenShotIntent);
            smallViews.setOnClickPendingIntent(R.id.btn_video, videoIntent);
            smallViews.setOnClickPendingIntent(R.id.btn_gallery, activity);
            smallViews.setOnClickPendingIntent(R.id.btn_close, stopBubbleIntent);
            smallViews.setOnClickPendingIntent(R.id.btn_videoi, videoInIntent);
            builder.setOngoing(true);
            builder.setSmallIcon(R.mipmap.flot_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.flot_icon));
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.app_started));
            builder.setCustomBigContentView(bigViews);
            builder.setCustomContentView(smallViews);
            builder.setAutoCancel(false);
        } else if (type != 1) {
            int textRes;
            // Types 2 and 3 both open the gallery on outputPath, with "Imagegallery" true for an
            // image and false for a video. The text is applied below from textRes.
            if (type == 2) {
                Intent intent = new Intent(this, T_GalleryActivity.class);
                intent.putExtra("Imagegallery", true);
                intent.putExtra("VideopPlay", this.outputPath);
                intent.addFlags(603979776);
                this.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setOngoing(true);
                builder.setSmallIcon(R.mipmap.flot_icon);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.flot_icon));
                builder.setContentTitle(getString(R.string.app_name));
                this.notificationBuilder = builder;
                textRes = R.string.image_capture;
            } else if (type != 3) {
                // Paused state. Tapping the notification or its Resume action sends the resume
                // broadcast, and Stop sends the stop broadcast. FLAG_CANCEL_CURRENT replaces
                // earlier PendingIntents for the same receivers.
                if (type == 4) {
                    PendingIntent stopIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, T_BroadcastReceiverStopRecord.class), PendingIntent.FLAG_CANCEL_CURRENT);
                    PendingIntent resumeIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, T_BroadcastReceiverResumeRecord.class), PendingIntent.FLAG_CANCEL_CURRENT);
                    builder.setOngoing(true);
                    builder.setSmallIcon(R.mipmap.flot_icon);
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.flot_icon));
                    builder.setContentTitle(getString(R.string.app_name));
                    builder.setContentText("Recording Paused.Tap to resume.");
                    builder.setTicker("Recording Paused.Tap to resume.");
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setContentIntent(resumeIntent);
                    builder.addAction(R.mipmap.ic_play, "Resume", resumeIntent);
                    builder.addAction(R.drawable.ic_stop, getString(R.string.stop_recording), stopIntent);
                    textRes = 0;
                    builder.setAutoCancel(false);
                    builder.setContentIntent(resumeIntent);
                } else {
                    textRes = 0;
                }
                startForeground(3411, this.notification);
            } else {
                Intent intent = new Intent(this, T_GalleryActivity.class);
                intent.putExtra("Imagegallery", false);
                intent.putExtra("VideopPlay", this.outputPath);
                intent.addFlags(603979776);
                this.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setOngoing(true);
                builder.setSmallIcon(R.mipmap.flot_icon);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.flot_icon));
                builder.setContentTitle(getString(R.string.app_name));
                this.notificationBuilder = builder;
                textRes = R.string.video_recorded;
            }
            // Text, ticker, high priority and the gallery content intent are added only for types
            // 2 and 3, the types that set textRes.
            if (textRes != 0) {
                builder = this.notificationBuilder;
                builder.setContentText(getString(textRes));
                builder.setTicker(getString(textRes));
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setAutoCancel(false);
                builder.setContentIntent(this.contentIntent);
            }
        } else {
            // Recording state: an ongoing notification with no other content set.
            builder.setOngoing(true);
        }
        this.notification = builder.build();
        startForeground(3411, this.notification);
    }

    /**
     * Does nothing unless a camera2 device is open, the TextureView is available and previewSize
     * has been chosen. Any earlier session is closed before the new one is built.
     */
    public void createCameraPreviewSession() {
        if (this.cameraDevice != null && this.textureView.isAvailable() && this.previewSize != null) {
            try {
                closeCaptureSession();
                SurfaceTexture surfaceTexture = this.textureView.getSurfaceTexture();
                surfaceTexture.setDefaultBufferSize(this.previewSize.width, this.previewSize.height);
                // Template 1 is TEMPLATE_PREVIEW, and its target is a surface over the texture
                // sized to previewSize.
                this.captureRequestBuilder = this.cameraDevice.createCaptureRequest(1);
                this.captureRequestBuilder.addTarget(new Surface(surfaceTexture));
                if (Build.VERSION.SDK_INT >= 21) {
                    this.cameraDevice.createCaptureSession(Arrays.asList(new Surface[]{this.recorderSurface}), new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        }

                        @Override
                        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                            // The configured callback runs on backgroundHandler's thread; it
                            // stores the session and starts the repeating preview.
                            T_FloatingService.this.captureSession = cameraCaptureSession;
                            T_FloatingService.this.startPreviewRepeating();
                        }
                    }, this.backgroundHandler);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Resets the orientation flags, then after 110 ms runs the rest on the main thread. It locks
     * in the current orientation and starts recording, adds the camera overlay for interactive
     * sessions, and shows the controls unless "notifications_bubble_recording_hide" is set.
     */
    public void startRecordingDelayed() {
        this.recordOrientation = 0;
        this.orientationChanged = false;
        Maybe.timer(110L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long l) {
                T_FloatingService.this.recordOrientation = T_FloatingService.this.deviceOrientation;
                T_FloatingService.this.orientationChanged = false;
                T_FloatingService.this.startRecording2Now();
                if (T_FloatingService.isUserInteractive) {
                    T_FloatingService.this.showCameraOverlay();
                }
                if (!T_FloatingService.this.preferences.getBoolean("notifications_bubble_recording_hide", false)) {
                    T_FloatingService.this.showControls();
                }
                // Copies "notifications_touches" into the system "show_touches" setting, which
                // stopRecording sets back to 0. If the system refuses the write, the error is only
                // logged.
                try {
                    if (T_FloatingService.this.preferences.getBoolean("notifications_touches", false)) {
                        Settings.System.putInt(T_FloatingService.this.getContentResolver(), "show_touches", 1);
                    } else {
                        Settings.System.putInt(T_FloatingService.this.getContentResolver(), "show_touches", 0);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Flowable.create has no subscribeOn, so its body runs on the calling thread, which from
     * startRecordingDelayed is the main thread, including the 200 ms sleep before start(). The
     * body sets up and prepares the recorder, chooses the capture size, creates the virtual
     * display and starts recording.
     */
    public void startRecording2Now() {
        io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<Void>() {
            @Override
            @SuppressLint({"NewApi"})
            public void subscribe(io.reactivex.FlowableEmitter<Void> emitter) {
                try {
                    T_FloatingService.mediaRecorder = new MediaRecorder();
                    T_FloatingService.this.setupMediaRecorder();
                    T_FloatingService.this.prepareRecorder();
                    String orientation = T_FloatingService.this.preferences.getString("example_list_orientation", "Auto");
                    int width;
                    int height;
                    // Fixed modes: "LandScape" uses videoWidth x videoHeight, and any other
                    // non-Auto value uses the swapped portrait size.
                    if (!orientation.equalsIgnoreCase("Auto")) {
                        if (orientation.equalsIgnoreCase("LandScape")) {
                            width = T_FloatingService.videoWidth;
                            height = T_FloatingService.videoHeight;
                        } else {
                            width = T_FloatingService.videoHeight;
                            height = T_FloatingService.videoWidth;
                        }
                    } else {
                        // Auto treats 311–359, 0–59 and 131–239 degrees as upright or upside down
                        // and captures in portrait (videoHeight x videoWidth). Other angles, such
                        // as 90, 270 or -1, capture in landscape.
                        int degrees = T_FloatingService.this.deviceOrientation;
                        if (degrees > 310 && degrees < 360 || degrees >= 0 && degrees < 60 || degrees > 130 && degrees < 240) {
                            width = T_FloatingService.videoHeight;
                            height = T_FloatingService.videoWidth;
                        } else {
                            if (degrees <= 240 || degrees >= 310) {
                                T_FloatingService.this.createVirtualDisplay(T_FloatingService.videoHeight, T_FloatingService.videoWidth).release();
                            }
                            width = T_FloatingService.videoWidth;
                            height = T_FloatingService.videoHeight;
                        }
                    }
                    // The display mirrors the screen into the recorder's input surface, which
                    // exists only after prepare(), so this call must follow prepareRecorder.
                    T_FloatingService.virtualDisplay = T_FloatingService.this.createVirtualDisplay(width, height);
                    Thread.sleep(200);
                    T_FloatingService.mediaRecorder.start();
                    // The previous wrapper is released before a new one wraps this recorder; the
                    // new wrapper's worker becomes recordingCallback.
                    if (T_FloatingService.this.pauseCallback != null) {
                        T_FloatingService.this.pauseCallback.release();
                    }
                    T_FloatingService.this.pauseCallback = new PausableRecorder(T_FloatingService.mediaRecorder);
                    T_FloatingService.this.recordingCallback = T_FloatingService.this.pauseCallback.getWorker();
                    T_FloatingService.this.showNotification(1);
                    // Screen on and screen off are both registered, but screenOffReceiver acts
                    // only on screen off.
                    if (T_FloatingService.this.preferences.getBoolean("notifications_screen_off", true)) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                        T_FloatingService.this.registerReceiver(T_FloatingService.this.screenOffReceiver, intentFilter);
                    }
                    Tracker.getInstance().logEvent(T_FloatingService.this, "Recording Starts").subscribe(new io.reactivex.observers.DisposableSingleObserver<TrackingEvent>() {
                        @Override
                        public void onError(Throwable th) {
                            th.printStackTrace();
                        }

                        @Override
                        public void onSuccess(TrackingEvent event) {
                        }
                    });
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // Other failures restore the bubble, stop the projection and drop the
                    // projection and recorder, so onClick and onStartCommand no longer treat a
                    // recording as running. IllegalArgumentException and NullPointerException,
                    // e.g. from createVirtualDisplay with no projection, are only logged.
                    View view = T_FloatingService.this.bubbleView;
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (T_FloatingService.mediaProjection != null) {
                        T_FloatingService.mediaProjection.stop();
                    }
                    T_FloatingService.mediaProjection = null;
                    T_FloatingService.mediaRecorder = null;
                    T_FloatingService.this.releaseCameras();
                }
            }
        }, io.reactivex.BackpressureStrategy.BUFFER).subscribe(new io.reactivex.subscribers.DisposableSubscriber<Void>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e2) {
                e2.printStackTrace();
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
    }

    /**
     * quitSafely lets queued messages finish, and join blocks the caller until the thread ends. On
     * normal return both fields are cleared, whether or not a thread existed.
     */
    public void stopBackgroundThread() {
        try {
            if (this.handlerThread != null) {
                this.handlerThread.quitSafely();
                this.handlerThread.join();
            }
            this.handlerThread = null;
            this.backgroundHandler = null;
        } catch (InterruptedException | NullPointerException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Registers an image at its absolute path through the "_data" column, with a generic image
     * MIME type. Returns the Uri from ContentResolver.insert, which may be null.
     */
    public Uri insertImageIntoMediaStore(File file, String title) {
        ContentValues contentValues = new ContentValues(3);
        contentValues.put("title", title);
        contentValues.put("mime_type", "image/*");
        contentValues.put("_data", file.getAbsolutePath());
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Teardown runs in this order: close dialogs, release the virtual display, remove the control
     * windows, reset and release the recorder, pause the worker and wrapper, stop the projection,
     * turn off show_touches. It then counts the recording, posts the finished notification (type
     * 3), logs, and for recorder modes "1" and "2" opens the preview dialog. Exceptions outside
     * the inner try blocks are logged and end the method there.
     */
    public void stopRecording() {
        try {
            closeSystemDialogs();
            releaseVirtualDisplay();
            // If one removeView throws, the rest of this block is skipped, including the nulling
            // of the fields.
            try {
                if (this.timerView != null) {
                    this.windowManager.removeView(this.timerView);
                }
                if (this.pauseView != null) {
                    this.windowManager.removeView(this.pauseView);
                }
                if (this.stopView != null) {
                    this.windowManager.removeView(this.stopView);
                }
                if (this.screenshotView != null) {
                    this.windowManager.removeView(this.screenshotView);
                }
                if (this.recordBackView != null) {
                    this.windowManager.removeView(this.recordBackView);
                }
                this.panelParams = null;
                this.pauseParams = null;
                this.stopParams = null;
                this.screenshotParams = null;
                this.timerView = null;
                this.pauseView = null;
                this.stopView = null;
                this.screenshotView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                mediaRecorder.release();
            }
            if (this.recordingCallback != null) {
                this.recordingCallback.setActive(false);
            }
            if (this.pauseCallback != null) {
                this.pauseCallback.pause();
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
            try {
                Settings.System.putInt(getContentResolver(), "show_touches", 0);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            mediaProjection = null;
            mediaRecorder = null;
            // Interactive sessions count with 2 and log with 3; others use 1 and 2.
            // isUserInteractive is still set here, because the stop branch clears it only after
            // this method returns.
            AppStorage.incrementCount(this, isUserInteractive ? 2 : 1);
            showNotification(3);
            Tracker.getInstance().logRecording(getApplicationContext(), isUserInteractive ? 3 : 2, this.outputPath, this.preferences.getString("example_list_recorder", "1"));
            Tracker.getInstance().logEvent(this, "Recording Stops").subscribe(new io.reactivex.observers.DisposableSingleObserver<TrackingEvent>() {
                @Override
                public void onError(Throwable th) {
                    th.printStackTrace();
                }

                @Override
                public void onSuccess(TrackingEvent event) {
                }
            });
            try {
                unregisterReceiver(this.screenOffReceiver);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            mediaProjection = null;
            mediaRecorder = null;
            // Only recorder modes "1" (the default) and "2" go on to open the preview dialog.
            if (!this.preferences.getString("example_list_recorder", "1").equalsIgnoreCase("1")
                    && !this.preferences.getString("example_list_recorder", "1").equalsIgnoreCase("2")) {
                return;
            }
            // After 40 ms the dialog opens in a new cleared task, receiving the video path plus
            // the NoCameraAccess and orientation flags.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(T_FloatingService.this, T_ShowVideoDialogActivity.class);
                    intent.putExtra("VideoPath", T_FloatingService.this.outputPath);
                    intent.putExtra("isVideo", true);
                    intent.putExtra("isUnAspected", T_FloatingService.this.noCameraAccess);
                    intent.putExtra("changeOrientation", T_FloatingService.this.orientationChanged);
                    intent.addFlags(268468224);
                    T_FloatingService.this.startActivity(intent);
                }
            }, 40);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * beforeScreenshot runs first. After 700 ms the capture continues on the main thread in
     * CaptureStarter, with duringRecording true from the recording controls and false from a
     * screenshot broadcast. Errors are only logged.
     */
    public void takeScreenshot(boolean duringRecording) {
        beforeScreenshot();
        Maybe.timer(700L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(new CaptureStarter(this, duringRecording)).subscribe(new io.reactivex.observers.DisposableMaybeObserver<Boolean>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
                th.printStackTrace();
            }

            @Override
            public void onSuccess(Boolean result) {
            }
        });
    }

    /**
     * Sets auto control mode and repeats the built preview request on backgroundHandler's thread,
     * with no capture callback. It needs captureSession from createCameraPreviewSession.
     */
    public void startPreviewRepeating() {
        if (this.cameraDevice != null) {
            try {
                setAutoControlMode(this.captureRequestBuilder);
                new HandlerThread("T_CameraPreview").start();
                this.captureSession.setRepeatingRequest(this.captureRequestBuilder.build(), null, this.backgroundHandler);
            } catch (CameraAccessException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Adds a 300x300 draggable camera window at (20, 100) and opens a camera once its TextureView
     * surface exists. Flags 520 (LAYOUT_NO_LIMITS plus NOT_FOCUSABLE) let the window be dragged
     * past the screen edges without taking focus.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public void showCameraOverlay() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                this.overlayType = 2038;
            } else {
                this.overlayType = 2002;
            }
            final WindowManager.LayoutParams cameraParams = new WindowManager.LayoutParams(-2, -2, this.overlayType, 520, -3);
            cameraParams.gravity = 51;
            cameraParams.x = 20;
            cameraParams.y = 100;
            this.cameraView = LayoutInflater.from(this).inflate(R.layout.camera_layout, null);
            final T_StickerCameraView2 stickerCameraView2 = (T_StickerCameraView2) this.cameraView.findViewById(R.id.camera_preview);
            // Dragging moves the window by the finger's offset from the down point. Any non-down
            // event within 300 ms of the down toggles the camera view's control items. Returning
            // true consumes every event.
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                private long downTime;
                private final PointF touchPoint = new PointF();
                private final Point startPoint = new Point();

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int actionMasked = motionEvent.getActionMasked();
                    if (actionMasked != 0) {
                        // getWindowToken() is null once the window is removed, so drags after
                        // releaseCameras are ignored.
                        if (actionMasked != 1 && actionMasked == 2 && T_FloatingService.this.cameraView.getWindowToken() != null) {
                            int newY = this.startPoint.y + ((int) (motionEvent.getRawY() - this.touchPoint.y));
                            cameraParams.x = this.startPoint.x + ((int) (motionEvent.getRawX() - this.touchPoint.x));
                            cameraParams.y = newY;
                            T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.cameraView, cameraParams);
                        }
                        if (System.currentTimeMillis() - this.downTime < 300) {
                            BaseCameraView cameraView = stickerCameraView2;
                            cameraView.setControlItemsHidden(!cameraView.isControlItemsHidden());
                        }
                    } else {
                        this.downTime = System.currentTimeMillis();
                        if (T_FloatingService.this.cameraView.getWindowToken() != null) {
                            T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.cameraView, cameraParams);
                        }
                        this.startPoint.set(cameraParams.x, cameraParams.y);
                        this.touchPoint.set(motionEvent.getRawX(), motionEvent.getRawY());
                    }
                    return true;
                }
            };
            // savedWidth and savedHeight remember the last reported size, 300 by default, for
            // onRestore; onMaximize sets 600x600 instead.
            stickerCameraView2.setOnScaleView(new BaseCameraView.CameraScaleListener() {
                int savedHeight = 300;
                int savedWidth = 300;

                @Override
                public void onRestore() {
                    WindowManager.LayoutParams layoutParams = cameraParams;
                    layoutParams.width = this.savedWidth;
                    layoutParams.height = this.savedHeight;
                    T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.cameraView, layoutParams);
                }

                @Override
                public void onMaximize() {
                    WindowManager.LayoutParams layoutParams = cameraParams;
                    layoutParams.width = 600;
                    layoutParams.height = 600;
                    T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.cameraView, layoutParams);
                }

                @Override
                public void onClose() {
                    // Closing marks the camera as closed by the user before releasing it.
                    T_FloatingService.this.cameraClosedByUser = true;
                    T_FloatingService.this.releaseCameras();
                }

                @Override
                public void onSizeChanged(int height, int width) {
                    this.savedHeight = height;
                    this.savedWidth = width;
                }

                // Switching releases only the preview camera and reopens on the same texture;
                // openCamera picks the next id through findOtherCameraId.
                @Override
                public void onSwitchCamera() {
                    if (T_FloatingService.this.previewCamera != null) {
                        T_FloatingService.this.previewCamera.release();
                        T_FloatingService.this.cameraParameters = null;
                        T_FloatingService.this.previewCamera = null;
                    }
                    T_FloatingService.this.openCamera(T_FloatingService.this.textureView.getWidth(), T_FloatingService.this.textureView.getHeight());
                }
            });
            this.textureView = (TextureView) stickerCameraView2.getMainView();
            this.textureView.setOnTouchListener(onTouchListener);
            // The switch control is enabled only when both a back and a front camera exist.
            if (hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK) && hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                stickerCameraView2.enableSwitchCamera();
            }
            // Sizes are set right after the window is added; both the window and the camera view
            // get 300x300.
            this.windowManager.addView(this.cameraView, cameraParams);
            this.cameraView.getLayoutParams().width = 300;
            this.cameraView.getLayoutParams().height = 300;
            stickerCameraView2.getLayoutParams().width = 300;
            stickerCameraView2.getLayoutParams().height = 300;
            // Resetting the id makes the first openCamera take the first id other than 0.
            this.cameraId = 0;
            this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    System.out.println("DF-->" + width + "<>" + height);
                    T_FloatingService.this.openCamera(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    T_FloatingService.this.updatePreviewTransform(T_FloatingService.this.windowManager.getDefaultDisplay().getRotation(), width, height);
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
            // The camera thread starts here, after the window is added; the stop branch ends it
            // through stopBackgroundThread.
            startCameraThread();
            // Flips the camera view's control items once from their initial state.
            stickerCameraView2.setControlItemsHidden(!stickerCameraView2.isControlItemsHidden());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Puts the timer and all three buttons at the same point and records which side they are on.
     * On a 1080 px screen, x = 600 counts as the right side.
     */
    public void moveControls(int x, int y) {
        this.isOnRightSide = x > this.screenSize.x / 2;
        this.panelParams.x = x;
        this.panelParams.y = y;
        this.pauseParams.x = x;
        this.pauseParams.y = y;
        this.stopParams.x = x;
        this.stopParams.y = y;
        this.screenshotParams.x = x;
        this.screenshotParams.y = y;
        this.windowManager.updateViewLayout(this.timerView, this.panelParams);
        this.windowManager.updateViewLayout(this.pauseView, this.pauseParams);
        this.windowManager.updateViewLayout(this.stopView, this.stopParams);
        this.windowManager.updateViewLayout(this.screenshotView, this.screenshotParams);
    }

    /**
     * After 3 s on RxJava's computation scheduler, reads the file at outputPath. It puts the
     * duration (when includeDuration is true) and the size into a local Bundle. A failed duration
     * read is logged, and the size is still computed.
     */
    public void collectVideoInfo(final boolean includeDuration, boolean interactive) {
        Single.timer(3000L, TimeUnit.MILLISECONDS).subscribe(new io.reactivex.observers.DisposableSingleObserver<Long>() {
            @Override
            public void onError(Throwable th) {
                th.printStackTrace();
            }

            @Override
            public void onSuccess(Long value) {
                Bundle bundle = new Bundle();
                File file = new File(T_FloatingService.this.outputPath);
                StringBuilder builder;
                if (includeDuration) {
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(T_FloatingService.this, Uri.fromFile(file));
                        // Key 9 is METADATA_KEY_DURATION, in ms. For example, 125000 ms gives "2
                        // min, 5 sec": 125 s minus 2 * 60.
                        long duration = Long.parseLong(retriever.extractMetadata(9));
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        bundle.putString("Duration", "Duration :" + String.format("%d min, %d sec", Long.valueOf(unit.toMinutes(duration)),
                                Long.valueOf(unit.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(duration)))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    builder = new StringBuilder();
                } else {
                    builder = new StringBuilder();
                }
                StringBuilder sizeBuilder = builder.append(" Size :");
                double size = Math.round((file.length() * 100L / 1L << 10) / 1L << 10);
                bundle.putString("Size", sizeBuilder.append(size / 100.0).append("MB").toString());
            }
        });
    }

    /**
     * Video counterpart of insertImageIntoMediaStore: "_data" holds the absolute path, and the
     * MIME type is generic video.
     */
    public Uri insertVideoIntoMediaStore(File file, String title) {
        ContentValues contentValues = new ContentValues(3);
        contentValues.put("title", title);
        contentValues.put("mime_type", "video/*");
        contentValues.put("_data", file.getAbsolutePath());
        return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Returns null, so clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Listener of the full-screen menu view. Clicks are ignored while disabled. A suppressed
     * click, or any click while a projection is active, clears suppressNextClick instead of
     * toggling the menu.
     */
    @Override
    public void onClick(View view) {
        if (this.clickEnabled) {
            if (!this.suppressNextClick && mediaProjection == null) {
                toggleMenu();
            } else {
                this.suppressNextClick = false;
            }
        }
    }

    /**
     * After a rotation, refreshes the display size, closes an open menu and rebuilds the item
     * circle around the new centre.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.displaySize.set(this.windowManager.getDefaultDisplay().getWidth(), this.windowManager.getDefaultDisplay().getHeight());
        if (this.menuState != 0) {
            toggleMenu();
        }
        layoutMenuItems(this.menuRadius, 11, this.menuView);
    }

    /**
     * Sets up everything that exists while idle: the foreground notification, the command
     * receiver, the bubble window, the count-down params, the close window, the menu and the
     * orientation listener. Any exception shows the show_bubble_error toast.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate() {
        super.onCreate();
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 26 the service goes foreground at once with the idle notification.
            if (sdkInt >= 26) {
                showNotification(0);
            }
            // From API 33 the receiver is not exported. Before that, senders need the package's
            // ".permission.COMMAND" permission.
            if (sdkInt >= 33) {
                registerReceiver(this.commandReceiver, new IntentFilter("RunningSerovericeCheck"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.commandReceiver, new IntentFilter("RunningSerovericeCheck"), getPackageName() + ".permission.COMMAND", null);
            }
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences sharedPreferences = getSharedPreferences("SharedDataVideoRecorder", 0);
            this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            this.bubbleView = LayoutInflater.from(this).inflate(R.layout.floating_layout22, null);
            if (sdkInt >= 26) {
                this.overlayType = 2038;
            } else {
                this.overlayType = 2002;
            }
            // A 52 dp square bubble. Gravity 53 (top-right) means x is measured from the right
            // edge here, until onStartCommand switches to top-left.
            this.bubbleParams = new WindowManager.LayoutParams(dpToPx(52), dpToPx(52), this.overlayType, 264, -3);
            this.bubbleParams.gravity = 53;
            this.bubbleParams.x = 0;
            this.bubbleParams.y = (this.windowManager.getDefaultDisplay().getHeight() / 2) - 50;
            try {
                this.windowManager.addView(this.bubbleView, this.bubbleParams);
                // 20 ms after the bubble is added, its position is restored from "posX" and
                // "posY", saved by toggleMenu. Defaults are x 0 and 50 px above mid-height.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        T_FloatingService.this.bubbleParams.x = sharedPreferences.getInt("posX", 0);
                        T_FloatingService.this.bubbleParams.y = sharedPreferences.getInt("posY", (T_FloatingService.this.windowManager.getDefaultDisplay().getHeight() / 2) - 50);
                        T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.bubbleView, T_FloatingService.this.bubbleParams);
                    }
                }, 20);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Gravity 17 centres the count-down window on the screen.
            this.countDownParams = new WindowManager.LayoutParams(-2, -2, this.overlayType, 264, -3);
            this.countDownParams.gravity = 17;
            // The close window is added once and kept hidden; onDestroy removes it.
            addCloseView();
            this.closeButtonView.setVisibility(View.GONE);
            this.floatImage = (ImageView) this.bubbleView.findViewById(R.id.img_float);
            this.floatImage.setVisibility(View.VISIBLE);
            int width = this.windowManager.getDefaultDisplay().getWidth();
            int height = this.windowManager.getDefaultDisplay().getHeight();
            this.displaySize.set(width, height);
            // BubbleTouchListener handles drags on the bubble image, using the display height and
            // the shared preferences.
            this.floatImage.setOnTouchListener(new BubbleTouchListener(this, height, sharedPreferences));
            this.floatImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // "example_list_long_click" picks the screen a long press opens, and 0
                    // disables it. The press vibrates for 100 ms first and is consumed in every
                    // case.
                    if (!T_FloatingService.this.dragging && Integer.parseInt(T_FloatingService.this.preferences.getString("example_list_long_click", "0")) != 0) {
                        ((Vibrator) T_FloatingService.this.getSystemService("vibrator")).vibrate(100);
                        T_FloatingService.this.longClickIntent = T_FloatingService.this.createLongClickIntent(Integer.parseInt(T_FloatingService.this.preferences.getString("example_list_long_click", "0")));
                        T_FloatingService.this.longClickIntent.addFlags(268435456);
                        T_FloatingService.this.startActivity(T_FloatingService.this.longClickIntent);
                    }
                    return true;
                }
            });
            this.buttonSize = (int) getResources().getDimension(R.dimen.button_width);
            this.menuRadius = (int) getResources().getDimension(R.dimen.radius);
            // The menu window is inflated once; offset 11 matches the call in
            // onConfigurationChanged.
            this.menuView = LayoutInflater.from(this).inflate(R.layout.floating_layout2, null);
            this.overlayView = this.menuView;
            this.menuCenterImage = (ImageView) this.menuView.findViewById(R.id.img_float);
            layoutMenuItems(this.menuRadius, 11, this.menuView);
            this.menuView.setOnClickListener(this);
            // Rate 3 is SENSOR_DELAY_NORMAL. Each change refreshes the preview transform when the
            // texture is available and stores the angle for Auto mode.
            this.orientationListener = new OrientationEventListener(this, 3) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (T_FloatingService.this.textureView != null && T_FloatingService.this.textureView.isAvailable()) {
                        T_FloatingService.this.updatePreviewTransform(T_FloatingService.this.windowManager.getDefaultDisplay().getRotation(), T_FloatingService.this.textureView.getWidth(), T_FloatingService.this.textureView.getHeight());
                    }
                    T_FloatingService.this.deviceOrientation = orientation;
                    // Portrait bands return early. Other angles, -1 included, go on to re-orient
                    // orientationCamera below when it is set and orientationChanged is false.
                    if (orientation > 310 && orientation < 360 || orientation >= 0 && orientation < 60 || orientation > 130 && orientation < 240) {
                        if (!T_FloatingService.this.orientationChanged && T_FloatingService.mediaProjection != null) {
                            int lockedOrientation = T_FloatingService.this.recordOrientation;
                        }
                        return;
                    }
                    if ((orientation > 240 && orientation < 310 || orientation > 60 && orientation < 130) && !T_FloatingService.this.orientationChanged && T_FloatingService.mediaProjection != null) {
                        int lockedOrientation = T_FloatingService.this.recordOrientation;
                    }
                    if (!T_FloatingService.this.orientationChanged && T_FloatingService.this.orientationCamera != null) {
                        CameraPreview.setCameraDisplayOrientation(T_FloatingService.this.getApplicationContext(), 0, T_FloatingService.this.orientationCamera);
                    }
                }
            };
            // On devices where no orientation can be detected the listener is never enabled, and
            // deviceOrientation stays at 0.
            if (this.orientationListener.canDetectOrientation()) {
                this.orientationListener.enable();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            Toast.makeText(this, R.string.show_bubble_error, 1).show();
        }
    }

    /**
     * Tears down in a fixed order: listener, disposables, command receiver, the three idle
     * windows, cameras, recorder wrapper and recorder, worker, projection, then the screen-off
     * receiver. Window removals and most release steps have their own try blocks, so one failure
     * does not stop the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        this.disposables.dispose();
        unregisterReceiver(this.commandReceiver);
        try {
            if (this.menuView != null) {
                this.windowManager.removeView(this.menuView);
            }
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        }
        try {
            if (this.bubbleView != null) {
                this.windowManager.removeView(this.bubbleView);
            }
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        }
        try {
            if (this.closeButtonView != null) {
                this.windowManager.removeView(this.closeButtonView);
            }
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        }
        releaseCameras();
        try {
            if (this.pauseCallback != null) {
                this.pauseCallback.release();
            }
            // stop() before reset() finalises a running recording; the virtual display is released
            // only in this path.
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.reset();
                releaseVirtualDisplay();
            }
            mediaRecorder = null;
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
            if (this.recordingCallback != null) {
                this.recordingCallback.stopWork();
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // The screen-off receiver may never have been registered, so a failure here is only
        // logged.
        try {
            unregisterReceiver(this.screenOffReceiver);
        } catch (Exception e6) {
            e6.printStackTrace();
        }
    }

    /**
     * While a projection is active, the call only returns the superclass result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mediaProjection != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Otherwise the bubble moves to top-left gravity at x 10, 50 px above mid-height. addView
        // throws if the bubble is already attached, which is logged, and updateViewLayout then
        // applies the new params.
        this.bubbleParams.gravity = 51;
        this.bubbleParams.x = 10;
        this.bubbleParams.y = (this.windowManager.getDefaultDisplay().getHeight() / 2) - 50;
        try {
            this.windowManager.addView(this.bubbleView, this.bubbleParams);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            this.windowManager.updateViewLayout(this.bubbleView, this.bubbleParams);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        this.clickEnabled = true;
        this.suppressNextClick = false;
        // A pending recordedFile opens the menu after 500 ms.
        if (T_MainActivity.recordedFile != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    T_FloatingService.this.toggleMenu();
                }
            }, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A decaying cosine: amplitude × e^(−0.055·step) × cos(0.08·step). Step 0 returns the
     * amplitude. For amplitude 500 at step 10 it gives 500 × 0.577 × 0.697 ≈ 201, and by step 100
     * the factor is under 0.001.
     */
    public double dampedOscillation(long step, long amplitude) {
        return amplitude * Math.exp(step * -0.055d) * Math.cos(step * 0.08d);
    }

    /**
     * Opening replaces the bubble with a full-screen menu window and flies the six items out from
     * its position. Closing flies them back, restores the bubble, and after 250 ms removes the
     * menu and slides the bubble to the nearer edge. Clicks are disabled for 250 ms in both
     * directions, so one tap cannot toggle twice.
     */
    public void toggleMenu() {
        if (this.menuState == 0) {
            this.overlayType = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
            // Full screen (-1 is MATCH_PARENT), with flags 262920: WATCH_OUTSIDE_TOUCH,
            // LAYOUT_NO_LIMITS, LAYOUT_IN_SCREEN and NOT_FOCUSABLE.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1, this.overlayType, 262920, -3);
            layoutParams.x = 0;
            layoutParams.y = 0;
            int bubbleX = this.bubbleParams.x;
            int bubbleY = this.bubbleParams.y;
            this.menuCenterImage.setX((float) bubbleX);
            this.menuCenterImage.setY((float) bubbleY);
            // "#AA000000" is black at alpha 0xAA, which dims the screen behind the menu.
            this.menuView.setBackgroundColor(Color.parseColor("#AA000000"));
            try {
                this.windowManager.addView(this.menuView, layoutParams);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // This call is not in a try. If the bubble is not attached, the exception leaves
            // toggleMenu before menuState changes.
            this.windowManager.removeViewImmediate(this.bubbleView);
            this.menuCenterImage.setVisibility(View.VISIBLE);
            // The centre is the centre image's position plus 50 px; the items start from this
            // point.
            this.menuCenterX = ((int) this.menuCenterImage.getX()) + 50;
            this.menuCenterY = ((int) this.menuCenterImage.getY()) + 50;
            for (ImageView item : this.menuItems) {
                item.setX((float) this.menuCenterX);
                item.setY((float) this.menuCenterY);
                item.setVisibility(View.VISIBLE);
            }
            for (int i5 = 0; i5 < this.menuItems.length; i5++) {
                expandMenuItem(this.menuItems[i5], i5);
            }
            this.clickEnabled = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    T_FloatingService.this.clickEnabled = true;
                }
            }, 250);
            this.menuState = 1;
            return;
        }
        // Items collapse within 250 ms (50 ms delay plus 200 ms), which the 250 ms delay below
        // waits for.
        for (int i = 0; i < this.menuItems.length; i++) {
            animateMenuItemClose(this.menuItems[i], i);
        }
        this.menuState = 0;
        this.clickEnabled = false;
        this.menuCenterImage.setVisibility(View.INVISIBLE);
        // The bubble is re-added while the menu window still covers the screen.
        try {
            this.windowManager.addView(this.bubbleView, this.bubbleParams);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    T_FloatingService.this.handler.removeCallbacks(T_FloatingService.this.shrinkBubbleRunnable);
                    T_FloatingService.this.windowManager.removeViewImmediate(T_FloatingService.this.menuView);
                    int width = T_FloatingService.this.windowManager.getDefaultDisplay().getWidth();
                    // The nearer edge is chosen by the bubble's left side. On a 1080 px display
                    // with a 104 px bubble the threshold is 488, so x = 300 goes to 0 and x = 700
                    // goes to 976.
                    final int x = T_FloatingService.this.bubbleParams.x < (width - T_FloatingService.this.bubbleView.getWidth()) / 2 ? 0 : width - T_FloatingService.this.bubbleView.getWidth();
                    ValueAnimator ofInt = ValueAnimator.ofInt(T_FloatingService.this.bubbleParams.x, x);
                    ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            T_FloatingService.this.bubbleParams.x = (Integer) valueAnimator.getAnimatedValue();
                            try {
                                T_FloatingService.this.windowManager.updateViewLayout(T_FloatingService.this.bubbleView, T_FloatingService.this.bubbleParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ofInt.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Shrinks the bubble 1500 ms after it settles. The earlier
                            // removeCallbacks keeps only one shrink pending.
                            T_FloatingService.this.handler.postDelayed(T_FloatingService.this.shrinkBubbleRunnable, 1500);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    });
                    ofInt.setDuration(370);
                    ofInt.start();
                    // Saves the target edge x and the current y, so onCreate can restore the
                    // bubble there.
                    SharedPreferences sharedPreferences = T_FloatingService.this.getSharedPreferences("SharedDataVideoRecorder", 0);
                    if (sharedPreferences != null) {
                        sharedPreferences.edit().putInt("posX", x).putInt("posY", T_FloatingService.this.bubbleParams.y).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                T_FloatingService.this.clickEnabled = true;
            }
        }, 250);
    }

    /**
     * Holds cameraLock while it closes the camera2 capture session and device and releases the
     * recorder and its wrapper.
     */
    public void releaseAll() {
        try {
            this.cameraLock.acquire();
            closeCaptureSession();
            if (this.cameraDevice != null) {
                this.cameraDevice.close();
                this.cameraDevice = null;
            }
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (this.pauseCallback != null) {
                this.pauseCallback.release();
            }
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } catch (Exception e3) {
            e3.printStackTrace();
        } catch (Throwable th) {
        }
        this.cameraLock.release();
    }

    /**
     * Does nothing until the texture view, previewSize and previewCamera all exist. Sets the
     * camera's display orientation, then builds a matrix that maps the view onto the preview
     * buffer centred in it and scales it to fill the view.
     */
    public void updatePreviewTransform(int rot, int width, int height) {
        if (this.textureView != null && this.previewSize != null && this.previewCamera != null) {
            int deg = mapRotationToDegrees(rot);
            int id = computeDisplayOrientation(deg, this.cameraId);
            System.out.println("rotation:" + rot + " rotationDegree:" + deg + " orientation:" + id);
            try {
                this.previewCamera.setDisplayOrientation(id);
            } catch (Throwable t) {
                System.out.println("setDisplayOrientation failed: " + Log.getStackTraceString(t));
            }
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0.0f, 0.0f, (float) width, (float) height);
            // At 90 or 270 degrees the buffer keeps previewSize's width x height; at 0 or 180 the
            // sides are swapped.
            RectF bufferRect = (90 == deg || 270 == deg) ? new RectF(0.0f, 0.0f, (float) this.previewSize.width, (float) this.previewSize.height) : new RectF(0.0f, 0.0f, (float) this.previewSize.height, (float) this.previewSize.width);
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The scale is the larger of the two ratios, so the preview covers the whole view. For
            // example, a 300x300 view with a 640x480 preview gives max(300/480, 300/640) = 0.625.
            float scale = Math.max(((float) height) / ((float) this.previewSize.height), ((float) width) / ((float) this.previewSize.width));
            matrix.postScale(scale, scale, centerX, centerY);
            this.textureView.setTransform(matrix);
        }
    }

    /**
     * Builds the screenshot path from the screenshots directory and a timestamp name. A failed
     * MediaStore insert is logged, and the path is still returned.
     */
    public String createScreenshotFile() {
        String imageDir = AppStorage.getScreenshotsDir(getApplicationContext());
        File file = new File(imageDir + this.imageDateFormat.format(new Date()));
        try {
            insertImageIntoMediaStore(file, file.getPath());
        } catch (UnsupportedOperationException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Mirrors the default display (AUTO_MIRROR) into the recorder's surface at the given size and
     * screenDensity. It needs mediaProjection set and mediaRecorder prepared, and throws
     * otherwise.
     */
    public VirtualDisplay createVirtualDisplay(int width, int height) {
        return mediaProjection.createVirtualDisplay("RecordScreen", width, height, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    /**
     * Orders sizes by area; multiplying as long keeps large sizes from overflowing int. For
     * example, 1920x1080 (2073600) ranks above 1280x720 (921600), and equal areas compare as 0.
     */
    static class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size, Camera.Size size2) {
            return compareArea(size, size2);
        }

        public int compareArea(Camera.Size size, Camera.Size size2) {
            System.out.println("SD-->" + size.width + "<>" + size.height + "<>" + size2.width + "<>" + size2.height);
            long area = (long) size.width * size.height;
            long area2 = (long) size2.width * size2.height;
            if (area == area2) {
                return 0;
            }
            return area > area2 ? 1 : -1;
        }
    }

    /**
     * Runs after each fade-out. While more than one second is left, it decrements, shows the new
     * number and restarts the scale-up. On the last number it removes the overlay and starts
     * recording.
     */
    private class CountDownEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (T_FloatingService.countDownSeconds > 1) {
                T_FloatingService.countDownSeconds--;
                T_FloatingService.this.countDownText.setText(String.valueOf(T_FloatingService.countDownSeconds));
                T_FloatingService.this.countDownText.startAnimation(T_FloatingService.this.scaleUpAnimation);
                return;
            }
            T_FloatingService.this.windowManager.removeView(T_FloatingService.this.countDownView);
            T_FloatingService.this.startRecordingDelayed();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Chains the fade-out after each scale-up, and makes the number visible as the scale-up
     * begins.
     */
    private class CountDownScaleListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            T_FloatingService.this.countDownText.startAnimation(T_FloatingService.this.fadeOutAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            T_FloatingService.this.countDownText.setVisibility(View.VISIBLE);
        }
    }
}
