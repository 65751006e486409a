/*
 * Robolectric tests with native graphics for the image editor's crop, flip, rotate and draw tools.
 * screenshot writes a 100 x 100 JPEG of four coloured quarters and returns an intent that names
 * it. openTool starts the editor and opens one tool, which sets the controller and activity fields
 * that saveAndReturn and the tests use afterwards, so it must run first. Gestures go through touch
 * and drag. saveAndReturn presses Done, waits until the editor is back, checks its state and
 * result, and decodes the saved file. Because JPEG shifts colours, colours are compared per
 * channel with a margin.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.gallery.GalleryFixture;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    /**
     * Kept so a test can drive the activity's lifecycle after openTool.
     */
    private ActivityController<ImageEditActivity> controller;
    private ImageEditActivity activity;

    /** A 100 x 100 screenshot of four coloured quarters in the app's screenshot folder. */
    private static Intent screenshot(int topLeft, int topRight, int bottomLeft, int bottomRight) throws Exception {
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        int[] colors = {topLeft, topRight, bottomLeft, bottomRight};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // Quarter i sits in column i % 2 and row i / 2, so i = 3 fills (50, 50)–(100, 100),
            // the bottom right.
            canvas.drawRect(i % 2 * 50, i / 2 * 50, i % 2 * 50 + 50, i / 2 * 50 + 50, paint);
        }
        File file = new File(AppStorage.getScreenshotsDir(RuntimeEnvironment.getApplication()), "shot.jpg");
        // Even at quality 100, JPEG changes colours slightly, which is why assertColor allows a
        // margin.
        image.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
        return new Intent().putExtra("image", file.getPath());
    }

    /** Opens the editor with the intent, then the given tool. */
    private View openTool(Intent intent, int toolId) {
        controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        activity = controller.get();
        activity.findViewById(toolId).performClick();
        // 50 ms of looper time lets the tool's fragment transaction run and lay out before the
        // container is read.
        idle(50);
        return activity.findViewById(R.id.fragment_container);
    }

    private void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task due within that
        // span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void waitForImage(View view) throws Exception {
        // Up to 300 rounds; the real sleep lets a loading thread finish, and the looper time
        // delivers its result to the image view.
        for (int i = 0; i < 300 && ((android.widget.ImageView) view).getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        idle(50);
    }

    /** Done, then back in the editor; returns the saved image, which is also the result. */
    private Bitmap saveAndReturn() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The asserts come after the loop, so a save that never returns shows up as a failing back
        // stack count, not a hang.
        for (int i = 0; i < 300 && activity.getSupportFragmentManager().getBackStackEntryCount() > 1; i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_editor).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_edit).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result's "image" extra is the path of the saved file, so the result and the file are
        // checked as one.
        return BitmapFactory.decodeStream(new FileInputStream(shadowOf(activity).getResultIntent().getStringExtra("image")));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the meta state is 0; one event per call.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // A middle move splits each drag into two steps, so the view sees movement before the
        // release.
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void assertColor(int expected, int actual) {
        // Each of red, green and blue must differ by less than 60; the message shows the actual
        // colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    /** Checks the colours left and right of the middle of the image as the crop view fits it. */
    private static void assertHalves(Bitmap saved, int left, int right) {
        // The crop view fits the largest centred square; for a 100 x 100 image, side = 100, x = 0
        // and y = 50, so the checks read (25, 50) and (75, 50).
        int side = Math.min(saved.getWidth(), saved.getHeight());
        int x = (saved.getWidth() - side) / 2;
        int y = saved.getHeight() / 2;
        assertColor(left, saved.getPixel(x + side / 4, y));
        assertColor(right, saved.getPixel(x + side * 3 / 4, y));
    }

    @Test
    public void cropFromAGalleryRowWritesTheChosenQuarter() throws Exception {
        screenshot(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        T_GalleryActivity gallery = GalleryFixture.gallery(new Intent().putExtra("Imagegallery", true));
        GalleryFixture.click(GalleryFixture.row(gallery, gallery.imageAdapter, 0), R.id.img_edit_image);
        ShadowActivity.IntentForResult edit = shadowOf(gallery).getNextStartedActivityForResult();
        // The gallery row's edit button must start the editor for a result with this request code.
        assertEquals(3411, edit.requestCode);
        View crop = openTool(edit.intent, R.id.btn_crop).findViewById(R.id.img_crop);
        waitForImage(crop);
        // The image is fitted as a centred square, so side, left and top locate it inside the
        // view.
        float side = Math.min(crop.getWidth(), crop.getHeight());
        float left = (crop.getWidth() - side) / 2;
        float top = (crop.getHeight() - side) / 2;
        // The first drag pulls the right edge in to the middle and the second pulls the bottom
        // edge up, leaving only the red top-left quarter.
        drag(crop, left + side - 1, top + side / 2, left + side / 2, top + side / 2);
        drag(crop, left + side / 4, top + side - 1, left + side / 4, top + side / 2);

        Bitmap saved = saveAndReturn();
        // Half of the 100-pixel side, allowing 2 pixels for rounding at the crop edges.
        assertEquals(50, saved.getWidth(), 2);
        assertEquals(50, saved.getHeight(), 2);
        assertColor(Color.RED, saved.getPixel(5, 5));
        // Corners inset by 5 pixels on both ends prove that no green, blue or yellow got in.
        assertColor(Color.RED, saved.getPixel(saved.getWidth() - 5, saved.getHeight() - 5));
        shadowOf(gallery).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // Handing the editor's result back to the gallery must add the edited copy as a second
        // row.
        GalleryFixture.await(() -> gallery.imageAdapter.getItemCount() == 2);
    }

    @Test
    public void flipSavesTheMirroredImage() throws Exception {
        // Left half red, right half blue; a horizontal flip must swap them.
        View tool = openTool(screenshot(Color.RED, Color.BLUE, Color.RED, Color.BLUE), R.id.btn_flip);
        waitForImage(tool.findViewById(R.id.img_crop));
        tool.findViewById(R.id.txt_flip_horizontal).performClick();
        idle(50);

        assertHalves(saveAndReturn(), Color.BLUE, Color.RED);
    }

    @Test
    public void aFlipThatCannotBeWrittenHidesTheProgress() throws Exception {
        Intent intent = screenshot(Color.RED, Color.BLUE, Color.RED, Color.BLUE);
        View tool = openTool(intent, R.id.btn_flip);
        waitForImage(tool.findViewById(R.id.img_crop));
        tool.findViewById(R.id.txt_flip_horizontal).performClick();
        // The folder the edit is saved into is gone.
        File folder = new File(intent.getStringExtra("image")).getParentFile();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // 700 ms of looper time gives the failed save time to report back before the checks.
        idle(700);

        assertEquals(View.GONE, activity.findViewById(R.id.progress_edit).getVisibility());
        // A write that fails must leave the result canceled rather than OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void rotateRightSavesTheTurnedImage() throws Exception {
        // Top half red, bottom half blue; turning clockwise puts the blue bottom on the left and
        // the red top on the right.
        View tool = openTool(screenshot(Color.RED, Color.RED, Color.BLUE, Color.BLUE), R.id.btn_rotate);
        waitForImage(tool.findViewById(R.id.img_crop));
        tool.findViewById(R.id.txt_rotate_right).performClick();
        idle(50);

        assertHalves(saveAndReturn(), Color.BLUE, Color.RED);
    }

    @Test
    public void strokesAreSavedOverThePartOfThePictureTheyWereDrawnOn() throws Exception {
        View tool = openTool(screenshot(Color.RED, Color.RED, Color.BLUE, Color.BLUE), R.id.btn_draw);
        android.widget.ImageView picture = tool.findViewById(R.id.img_draw);
        waitForImage(picture);
        // Where the picture lies in the drawing area: x = values[2] + fx * width * values[0].
        float[] values = new float[9];
        picture.getImageMatrix().getValues(values);
        // Matrix entries 0 and 4 are the x and y scales, and 2 and 5 the offsets, so these give
        // the picture's size and position on screen.
        float width = picture.getDrawable().getIntrinsicWidth() * values[0];
        float height = picture.getDrawable().getIntrinsicHeight() * values[4];
        float left = values[2], top = values[5], middle = left + width / 2;
        View drawing = tool.findViewById(R.id.draw_view);
        // A pen stroke across the red half, another across the blue half that the eraser clears.
        drag(drawing, left + 2, top + height / 4, left + width - 2, top + height / 4);
        drag(drawing, left + 2, top + height * 3 / 4, left + width - 2, top + height * 3 / 4);
        tool.findViewById(R.id.btn_eraser).performClick();
        idle(50);
        // This stroke starts and ends exactly at the picture's edges, wider than the pen stroke's
        // 2-pixel inset, so it covers all of it.
        drag(drawing, left, top + height * 3 / 4, left + width, top + height * 3 / 4);

        // The saved picture lies where it lay on screen, its top edge and bottom edge included.
        Bitmap saved = saveAndReturn();
        // Each check is 3 pixels inside the picture's top and bottom edges, in screen coordinates,
        // so any shift or scaling would land on the wrong colour.
        assertColor(Color.RED, saved.getPixel((int) middle, (int) top + 3));
        // The pen stroke over the red half must show as black.
        assertColor(Color.BLACK, saved.getPixel((int) middle, (int) (top + height / 4)));
        // The erased stroke must leave the original blue.
        assertColor(Color.BLUE, saved.getPixel((int) middle, (int) (top + height * 3 / 4)));
        assertColor(Color.BLUE, saved.getPixel((int) middle, (int) (top + height) - 3));
    }

    @Test
    public void leavingWhileTheDrawingIsSavedIsSafe() throws Exception {
        // No assertion: the test passes if nothing throws when the activity is torn down while
        // Done's save is still running.
        waitForImage(openTool(screenshot(Color.RED, Color.RED, Color.BLUE, Color.BLUE), R.id.btn_draw).findViewById(R.id.img_draw));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        controller.pause().stop().destroy();
        // Idling after destroy runs whatever the save posted back, which must then cope with a
        // destroyed activity.
        idle(700);
    }
}
