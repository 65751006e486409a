/*
 * Hosts CropFragment and DrawFragment in an ImageEditActivity opened on an image path. The tests
 * check which panels and title each mode flag picks, and that without arguments no path or mode is
 * set and Done leaves the screen as it was.
 */
package app.imageedit.tools;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.ImageEditActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The tool fragments' own rules: which mode wins, and what happens without arguments. */
@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    private ImageEditActivity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("image", "/sdcard/shot.jpg");
        activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
    }

    /**
     * Each fragment replaces the container content and is pushed on the back stack, so calls in
     * one test stack up.
     */
    private View show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        // Advancing the looper clock by 100 ms runs the commit and any short delayed work before
        // the view is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return fragment.getView();
    }

    private View showCrop(String... modes) {
        Bundle args = new Bundle();
        // Every crop view gets an image path; only the mode flags differ.
        args.putString("ImageExtra", "file:///sdcard/shot.jpg");
        for (String mode : modes) {
            args.putBoolean(mode, true);
        }
        return show(new CropFragment(), args);
    }

    private void assertPanels(View view, int rotate, int flip, String title) {
        assertEquals(rotate, view.findViewById(R.id.lay_rotate).getVisibility());
        assertEquals(flip, view.findViewById(R.id.lay_flip).getVisibility());
        assertEquals(title, activity.getSupportActionBar().getTitle());
    }

    @Test
    public void firstTrueModeFlagWins() {
        // Flags are checked in the order crop, flip, rotate. With all three set, crop wins and
        // both panels hide; flip shows only the flip panel; rotate shows only the rotate panel.
        assertPanels(showCrop("isCrop", "isFlip", "isRotate"), View.GONE, View.GONE, "Crop");
        assertPanels(showCrop("isFlip", "isRotate"), View.GONE, View.VISIBLE, "Flip");
        assertPanels(showCrop("isRotate"), View.VISIBLE, View.GONE, "Rotate");
    }

    @Test
    public void withoutArgumentsNothingIsChosenOrSaved() {
        CropFragment crop = new CropFragment();
        View view = show(crop, null);
        assertNull(crop.imagePath);
        assertFalse(crop.isCropMode || crop.isFlipMode || crop.isRotateMode);
        // With no mode chosen, both panels show and the title is the generic one.
        assertPanels(view, View.VISIBLE, View.VISIBLE, "Edit screenshot");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // 700 ms of looper time covers the delayed work Done starts; afterwards the progress bar
        // is hidden again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_edit).getVisibility());
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        DrawFragment draw = new DrawFragment();
        show(draw, null);
        // DrawFragment without arguments also leaves imagePath null but still sets its own title.
        assertNull(draw.imagePath);
        assertEquals("Draw", activity.getSupportActionBar().getTitle());
    }
}
