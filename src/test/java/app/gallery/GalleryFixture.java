/*
 * Gives the gallery tests real files in the app's video and screenshot folders and replacements
 * for the media scanner and media store. It also opens T_GalleryActivity through Robolectric and
 * finds, taps and waits on its list rows. Each helper that can post work to the main looper drains
 * it with idle(), so the effects are visible to the next assertion. gallery() registers
 * MediaStoreRows before building the activity, so the content resolver has a provider for the
 * media store authority from the first frame. The Scanner shadow only acts when a test class names
 * it in @Config, as GalleryRowsTest does.
 */
package app.gallery;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.database.Cursor;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Files in the app folders, the gallery as the app opens it, and its rows. */
public class GalleryFixture {

    /** The media scanner is a device service: this one reports each file as scanned at once. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back at once, on the calling thread, for each path in order, passing a file
            // URI; mimeTypes is ignored.
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    /** The media store is a device service too: this one takes rows and holds none. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static so a test can read which URI the code under test deleted; nothing resets it
         * between tests.
         */
        public static Uri lastDeleted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets a null cursor, so no rows are ever found.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert returns row id 1 appended to the table URI, so repeated inserts all get
            // the same id.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The URI is recorded, but the method reports zero rows deleted.
            lastDeleted = uri;
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static File video(String name, long durationMs, long modified) throws IOException {
        File file = new File(AppStorage.getVideoDir(RuntimeEnvironment.getApplication()), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 2048 zero bytes only make the file non-empty. The bytes are never decoded,
            // because the duration comes from the shadow retriever below.
            out.write(new byte[2048]);
        }
        // The modified time sets the gallery order. The tests give the newer file the larger value
        // and expect it at row 0.
        file.setLastModified(modified);
        // MediaMetadataRetriever is shadowed, so any duration the gallery reads for this absolute
        // path is this value.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /** A real JPEG of one colour, written by the JVM. */
    public static File screenshot(String name, int rgb, long modified) throws IOException {
        File file = new File(AppStorage.getScreenshotsDir(RuntimeEnvironment.getApplication()), name);
        // A 40 by 60 image filled with one colour. JPEG encoding shifts the colour slightly, which
        // is why GalleryRowsTest checks ranges rather than an exact pixel.
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "jpg", file);
        file.setLastModified(modified);
        return file;
    }

    public static T_GalleryActivity gallery(Intent intent) {
        // The provider is registered before the activity starts, so deletes and inserts made
        // during setup already reach it.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // setup() takes the activity through create, start and resume; the idle afterwards lets
        // posted work, such as loading the lists, finish.
        T_GalleryActivity activity = Robolectric.buildActivity(T_GalleryActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static RecyclerView list(T_GalleryActivity activity, RecyclerView.Adapter<?> adapter) {
        // Pages are matched by adapter identity. Both lists use the gallery_list id, and a page is
        // only a child once the pager has created it.
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            RecyclerView list = activity.viewPager.getChildAt(i).findViewById(R.id.gallery_list);
            if (list != null && list.getAdapter() == adapter) {
                return list;
            }
        }
        throw new AssertionError("no list page for the adapter");
    }

    public static View row(T_GalleryActivity activity, RecyclerView.Adapter<?> adapter, int position) {
        idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which fails
        // here with a NullPointerException; the idle before it lets the list lay out.
        return list(activity, adapter).findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    /** A dialog button: its listener runs from the main looper. */
    public static void press(androidx.appcompat.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as work from other threads comes back. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of draining the looper and sleeping 10 ms give other threads about five
        // seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
