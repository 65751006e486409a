/*
 * Drives every row button of the gallery, opened as the app opens it, with real files on disk:
 * delete, rename, share, trim, YouTube upload, play, and the screenshot preview. Each test writes
 * its files before it builds the gallery, because the gallery reads its folders when it starts.
 * GalleryFixture's scanner shadow is enabled for the whole class, so a scan completes during the
 * call that starts it.
 */
package app.gallery;

import static app.gallery.GalleryFixture.await;
import static app.gallery.GalleryFixture.click;
import static app.gallery.GalleryFixture.gallery;
import static app.gallery.GalleryFixture.press;
import static app.gallery.GalleryFixture.row;
import static app.gallery.GalleryFixture.screenshot;
import static app.gallery.GalleryFixture.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_TrimVideoActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.video.NewVideoPlayerActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The video and screenshot rows' buttons, in the gallery as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryFixture.Scanner.class)
public class GalleryRowsTest {

    /**
     * Without extras the gallery opens on the videos page; the screenshot test adds Imagegallery
     * to get the images page.
     */
    private static Intent galleryIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), T_GalleryActivity.class);
    }

    @Test
    public void deletingAVideoRemovesFileAndRow() throws Exception {
        File clip = video("clip.mp4", 6000, 1000);
        T_GalleryActivity gallery = gallery(galleryIntent());
        click(row(gallery, gallery.videoAdapter, 0), R.id.img_delete_video);
        // The save button of the confirm dialog deletes synchronously: the file and the adapter
        // item are gone before any idle.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertFalse(clip.exists());
        assertEquals(0, gallery.videoAdapter.getItemCount());
        // Row views only leave the list after a layout pass, hence the idle before the child views
        // are counted.
        GalleryFixture.idle();
        assertEquals(0, GalleryFixture.list(gallery, gallery.videoAdapter).getChildCount());
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesEmptyOrTakenNames() throws Exception {
        File clip = video("clip.mp4", 6000, 2000);
        // Written with an older time so it sorts below clip at row 1; it only exists to occupy the
        // name.
        video("taken.mp4", 6000, 1000);
        T_GalleryActivity gallery = gallery(galleryIntent());
        click(row(gallery, gallery.videoAdapter, 0), R.id.img_rename_video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edittext);
        // An empty name and a name already in use both set an error on the field, keep the dialog
        // open and leave the file untouched. "taken" clashes because the clip's .mp4 extension is
        // added before the name is compared.
        for (String refused : new String[]{"", "taken"}) {
            name.setText(refused);
            dialog.findViewById(R.id.save).performClick();
            assertNotNull(name.getError());
            assertTrue(dialog.isShowing());
            assertTrue(clip.exists());
        }
        name.setText("holiday");
        dialog.findViewById(R.id.save).performClick();
        // The typed name gets the original extension, so "holiday" becomes holiday.mp4 in the same
        // folder.
        File renamed = new File(clip.getParent(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(clip.exists());
        // The adapter item at row 0 now carries the new path.
        assertEquals(renamed.getAbsolutePath(), gallery.videoAdapter.items.get(0).getPath());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsTheScannedFileThroughTheChooser() throws Exception {
        File clip = video("clip.mp4", 6000, 1000);
        T_GalleryActivity gallery = gallery(galleryIntent());
        click(row(gallery, gallery.videoAdapter, 0), R.id.img_share_video);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The gallery marks itself for a refresh when it hands the file to the chooser.
        assertTrue(gallery.refreshPending);
    }

    @Test
    public void trimIsRefusedUnderFiveSecondsAndOpensTheTrimmerFromFive() throws Exception {
        // 5000 ms is the shortest length the trimmer accepts and 4999 ms is one millisecond short.
        // The newer long.mp4 is row 0 and short.mp4 is row 1.
        File longClip = video("long.mp4", 5000, 2000);
        video("short.mp4", 4999, 1000);
        T_GalleryActivity gallery = gallery(galleryIntent());
        ShadowActivity shadow = shadowOf(gallery);
        // Row 1 is the 4999 ms clip, so no activity starts and only the toast appears.
        click(row(gallery, gallery.videoAdapter, 1), R.id.img_trim_video);
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Trim Not Allowed for videos below 5 seconds", ShadowToast.getTextOfLatestToast());
        click(row(gallery, gallery.videoAdapter, 0), R.id.img_trim_video);
        ShadowActivity.IntentForResult trim = shadow.getNextStartedActivityForResult();
        // The trimmer is started for a result with the request code the gallery uses, and it gets
        // the clip's absolute path under TrimVideoPath.
        assertEquals(342, trim.requestCode);
        assertEquals(T_TrimVideoActivity.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(longClip.getAbsolutePath(), trim.intent.getStringExtra("TrimVideoPath"));
    }

    @Test
    public void youTubeDialogRefusesABlankTitleAndNeedsTheStoredAccount() throws Exception {
        video("clip.mp4", 6000, 1000);
        T_GalleryActivity gallery = gallery(galleryIntent());
        View row = row(gallery, gallery.videoAdapter, 0);
        click(row, R.id.img_you_tube_video);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title field starts as the file name with its extension.
        assertEquals("clip.mp4", titleOf(dialog).getText().toString());
        titleOf(dialog).setText("  ");
        // A title of spaces only counts as blank.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please Enter Valid Title", ShadowToast.getTextOfLatestToast());

        // Reset so that the next check can tell no toast was shown at all.
        ShadowToast.reset();
        click(row, R.id.img_you_tube_video);
        // No account email is stored yet, so pressing upload with the default title shows no
        // toast.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        GalleryFixture.idle();
        assertNull(ShadowToast.getLatestToast());

        // The account is read from youtube_account_email when the button is pressed, so storing it
        // now is enough for the next press.
        PreferenceManager.getDefaultSharedPreferences(gallery).edit().putString("youtube_account_email", "me@example.com").commit();
        click(row, R.id.img_you_tube_video);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The upload-started toast only appears after more looper rounds, so the test polls for
        // it.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(gallery.getString(R.string.upload_started_my), ShadowToast.getTextOfLatestToast());

        // A tap while the row waits to be laid out again opens nothing.
        Dialog shown = ShadowDialog.getLatestDialog();
        // notifyDataSetChanged marks the bound rows as waiting for layout. The tap comes before
        // any idle, so no layout has run and the row ignores it.
        gallery.videoAdapter.notifyDataSetChanged();
        row.findViewById(R.id.img_you_tube_video).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    private static EditText titleOf(AlertDialog dialog) {
        // The title EditText sits inside the TextInputLayout txt_lay_title.
        return ((TextInputLayout) dialog.findViewById(R.id.txt_lay_title)).getEditText();
    }

    @Test
    public void playerOpensOnTheVideo() throws Exception {
        File clip = video("clip.mp4", 6000, 1000);
        T_GalleryActivity gallery = gallery(galleryIntent());
        // Tapping the file icon plays the video.
        click(row(gallery, gallery.videoAdapter, 0), R.id.img_file);
        ShadowActivity.IntentForResult play = shadowOf(gallery).getNextStartedActivityForResult();
        // The player is started for a result with the gallery's request code and the 6000 ms
        // duration from the shadow retriever.
        assertEquals(734, play.requestCode);
        assertEquals(6000, play.intent.getLongExtra("duration", 0));
        // The player is then built from that same intent, to check that it loads and starts the
        // clip's path.
        NewVideoPlayerActivity player = Robolectric.buildActivity(NewVideoPlayerActivity.class, play.intent).setup().get();
        VideoView view = player.findViewById(R.id.video_player);
        assertEquals(clip.getAbsolutePath(), shadowOf(view).getVideoPath());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotPreviewShowsTheFileAndDeleteRemovesFileAndRow() throws Exception {
        File shot = screenshot("shot.jpg", 0xFF0000, 1000);
        // Imagegallery set to true opens the screenshots page.
        T_GalleryActivity gallery = gallery(galleryIntent().putExtra("Imagegallery", true));
        row(gallery, gallery.imageAdapter, 0).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView image = preview.findViewById(R.id.iv_creationzoom);
        // The preview image is loaded after the dialog shows, so the test waits for a drawable.
        await(() -> image.getDrawable() != null);
        int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
        // Red 0xFF0000 comes back from JPEG close to red but not exact, so the check accepts a red
        // channel above 200 and green below 60.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        preview.findViewById(R.id.ic_close_image).performClick();

        click(row(gallery, gallery.imageAdapter, 0), R.id.img_delete_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertFalse(shot.exists());
        // As with videos, the confirmed delete removes both the file and the adapter item without
        // an idle.
        assertEquals(0, gallery.imageAdapter.getItemCount());
    }
}
