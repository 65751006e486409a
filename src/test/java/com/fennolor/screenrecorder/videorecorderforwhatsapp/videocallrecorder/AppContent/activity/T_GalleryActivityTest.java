/*
 * Robolectric tests for the gallery activity and its image viewer. They are built on
 * GalleryFixture helpers that create video and screenshot files, launch the gallery, fetch adapter
 * rows, click, press dialog buttons, wait and idle. The Scanner shadow from that fixture is
 * installed for every test. The tests check list order and reloads, the page chosen from intent
 * extras, pinch zoom in the viewer, and that settings changed on the settings page are what the
 * share flow and the stored preferences then show.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity;

import static app.gallery.GalleryFixture.await;
import static app.gallery.GalleryFixture.click;
import static app.gallery.GalleryFixture.gallery;
import static app.gallery.GalleryFixture.row;
import static app.gallery.GalleryFixture.screenshot;
import static app.gallery.GalleryFixture.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.TouchImageView;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.gallery.GalleryFixture;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryFixture.Scanner.class)
public class T_GalleryActivityTest {

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), T_GalleryActivity.class);
    }

    @Test
    public void listsTheAppFoldersNewestFirstAndReloadsAfterTrimOrEdit() throws Exception {
        // The test expects the file created with the larger last argument to be listed first.
        File older = video("older.mp4", 6000, 1000);
        File newer = video("newer.mp4", 6000, 2000);
        File shot = screenshot("shot.jpg", 0x00FF00, 1000);
        T_GalleryActivity gallery = gallery(intent());
        // With no extras the gallery opens on page 0, the video list.
        assertEquals(0, gallery.viewPager.getCurrentItem());
        assertEquals(newer.getAbsolutePath(), gallery.videoAdapter.items.get(0).getPath());
        assertEquals(older.getAbsolutePath(), gallery.videoAdapter.items.get(1).getPath());
        assertEquals("newer", ((TextView) row(gallery, gallery.videoAdapter, 0).findViewById(R.id.txt_file_name)).getText());
        assertEquals(shot.getAbsolutePath(), gallery.imageAdapter.items.get(0).getPath());

        File trimmed = video("trimmed.mp4", 5000, 3000);
        // Request codes 342 and 3411 with RESULT_OK reload the video list and the image list; null
        // data is enough for either reload.
        gallery.onActivityResult(342, T_GalleryActivity.RESULT_OK, null);
        assertEquals(trimmed.getAbsolutePath(), gallery.videoAdapter.items.get(0).getPath());
        File edited = screenshot("edited.jpg", 0x0000FF, 3000);
        gallery.onActivityResult(3411, T_GalleryActivity.RESULT_OK, null);
        assertEquals(edited.getAbsolutePath(), gallery.imageAdapter.items.get(0).getPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewScreenshotOpensInTheZoomingImageViewer() throws Exception {
        File shot = screenshot("shot.jpg", 0xFF0000, 1000);
        // Imagegallery plus a VideopPlay path opens page 1 and also starts the viewer, passing
        // that path as ImgPath.
        T_GalleryActivity gallery = gallery(intent().putExtra("Imagegallery", true).putExtra("VideopPlay", shot.getAbsolutePath()));
        assertEquals(1, gallery.viewPager.getCurrentItem());
        Intent show = shadowOf(gallery).getNextStartedActivity();
        assertEquals(shot.getAbsolutePath(), show.getStringExtra("ImgPath"));

        T_ShowImageActivity viewer = Robolectric.buildActivity(T_ShowImageActivity.class, show).setup().get();
        TouchImageView image = viewer.imageView;
        // The drawable is set asynchronously, so the test waits for it; native graphics mode lets
        // the JPEG really decode.
        await(() -> image.getDrawable() != null);
        Drawable drawable = image.getDrawable();
        assertEquals(40, drawable.getIntrinsicWidth());
        float before = scaleOf(image);
        pinch(image, 100, 300);
        // Spreading the fingers from 100 to 300 px must raise the scale by more than half.
        assertTrue(scaleOf(image) > before * 1.5f);
    }

    private static float scaleOf(TouchImageView image) {
        // getValues fills the 3x3 matrix row by row into nine floats, and MSCALE_X is the
        // horizontal scale.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers moving apart from `from` to `to` pixels. */
    private static void pinch(View view, int from, int to) {
        // All events share down time t, so the viewer sees one gesture; the moves are spaced 20 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Both pointers need distinct ids; the first keeps the default id 0.
        props[1].id = 1;
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        for (int step = 0; step <= 10; step++) {
            // half is half the current finger span: at step 5, (100 + 200 * 5 / 10) / 2 = 100, so
            // the fingers sit at cx - 100 and cx + 100.
            float half = (from + (to - from) * step / 10f) / 2;
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = cx - half;
            a.y = cy;
            b.x = cx + half;
            b.y = cy;
            if (step == 0) {
                // DOWN carries only pointer 0, and POINTER_DOWN then adds pointer index 1, shifted
                // into the action bits, to form the two-finger pinch.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
            } else {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
    }

    @Test
    public void settingsChangedOnTheSettingsPageAreWhatTheCodeReads() throws Exception {
        File clip = video("clip.mp4", 6000, 1000);
        T_GalleryActivity gallery = gallery(intent().putExtra("Settings", true));
        // The Settings extra opens page 2, whose preference fragment is registered under the tag
        // "settings".
        assertEquals(2, gallery.viewPager.getCurrentItem());
        PreferenceFragment settings = (PreferenceFragment) gallery.getFragmentManager().findFragmentByTag("settings");
        assertTrue(settings.getView().isShown());

        choose(settings, "example_list_count_down");
        // Choosing the third entry of the countdown list is expected to store "5".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        GalleryFixture.idle();
        // The value is stored as a string and parsed back, with "3" as the default.
        assertEquals(5, Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(gallery).getString("example_list_count_down", "3")));

        // Compress on: the share button now asks for the size, and its save shares the file.
        choose(settings, "notifications_compress");
        click(row(gallery, gallery.videoAdapter, 0), R.id.img_share_video);
        androidx.appcompat.app.AlertDialog compress = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(compress.findViewById(R.id.spin_resolution));
        GalleryFixture.press(compress, DialogInterface.BUTTON_POSITIVE);
        // A one-element array lets the lambda store the intent it found, since captured locals
        // must be effectively final.
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(gallery).getNextStartedActivity()) != null);
        // The started activity is a chooser that wraps the send intent in EXTRA_INTENT, and that
        // intent's stream must be the shared file.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Taps the preference's row on the settings page. */
    private static void choose(PreferenceFragment settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListView list = settings.getView().findViewById(android.R.id.list);
        // Finds the row by comparing each root adapter item with the preference by identity, then
        // calls onItemClick with that position, as a tap on the row would.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == screen.findPreference(key)) {
                screen.onItemClick(list, null, i, 0);
            }
        }
        // Idling lets the dialog or preference change caused by the tap settle before the caller
        // checks it.
        GalleryFixture.idle();
    }
}
