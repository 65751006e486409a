/*
 * Hosts three pages in a no-swipe ViewPager: the video list, the screenshot list and the settings
 * fragment's view, with tab titles taken from a string array. The two lists are rebuilt from disk
 * by loadItems on create, on a new intent, on return from request codes 734, 342 or 3411, and on
 * the next resume after refreshPending is set. openFromIntent searches the adapters' items lists,
 * so loadItems must run before it. The adapters' delete callbacks only refresh the empty markers.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.T_ViewPagerNoSwipe;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.video.NewVideoPlayerActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

import app.gallery.ImageListAdapter;
import app.gallery.VideoListAdapter;
import model.MediaItem;

/**
 * The gallery: a videos page, a screenshots page and the settings page, switched by the tabs.
 * "Settings" opens the settings page, "Imagegallery" the screenshots page, and "VideopPlay" names
 * a new file to open at once (the image viewer for a screenshot, the player for a video).
 */
public class T_GalleryActivity extends AppCompatActivity implements VideoListAdapter.ActionListener, ImageListAdapter.DeleteListener {
    /**
     * Not set in this class. When true, the next onResume clears it and reloads once.
     */
    public boolean refreshPending;
    public T_ViewPagerNoSwipe viewPager;
    public VideoListAdapter videoAdapter;
    public ImageListAdapter imageAdapter;
    private View videoPage;
    private View imagePage;
    /**
     * Added to the fragment manager without a container, so its view is placed by the pager
     * instead.
     */
    private Fragment settingsFragment;

    /** The settings page: every preference the recorder and the gallery read. */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.gallery_preferences);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The service's notification gets its five buttons back.
        sendBroadcast(new Intent("RunningSerovericeCheck").putExtra("showGallery", true));
        // loadItems clears and refills both adapters, so nothing depends on their contents at
        // construction.
        videoAdapter = new VideoListAdapter(this, false, this, false);
        imageAdapter = new ImageListAdapter(this, false, this, false);
        videoPage = listPage(videoAdapter);
        imagePage = listPage(imageAdapter);
        // The settings fragment has no container: its view becomes the pager's third page.
        settingsFragment = getFragmentManager().findFragmentByTag("settings");
        // Reuses the fragment the manager restores after recreation, so a second copy is not
        // added.
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
            getFragmentManager().beginTransaction().add(settingsFragment, "settings").commit();
        }
        viewPager = findViewById(R.id.gallery_pager);
        // With three pages, a limit of 2 keeps all of them instantiated. Switching tabs then does
        // not detach and re-add the list pages or the settings view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key: instantiateItem returns the view it added.
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getStringArray(R.array.gallery_pages)[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page views are built once and reused across calls; destroyItem only detaches
                // them from the container.
                View page = position == 0 ? videoPage : position == 1 ? imagePage : settingsFragment.getView();
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        ((TabLayout) findViewById(R.id.gallery_tabs)).setupWithViewPager(viewPager);
        // Must come before openFromIntent, which looks up the requested path among the loaded
        // items.
        loadItems();
        // After recreation the intent has already been handled, so it is not acted on again.
        if (savedInstanceState == null) {
            openFromIntent(getIntent());
        }
    }

    private View listPage(RecyclerView.Adapter<?> adapter) {
        // Inflated with no parent; the pager attaches it in instantiateItem.
        View page = getLayoutInflater().inflate(R.layout.gallery_list_page, null);
        RecyclerView list = page.findViewById(R.id.gallery_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        return page;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent rather than the one that first started
        // the activity.
        setIntent(intent);
        loadItems();
        openFromIntent(intent);
    }

    private void openFromIntent(Intent intent) {
        boolean images = intent.getBooleanExtra("Imagegallery", false);
        // Settings takes precedence over Imagegallery. For example, both true selects page 2, and
        // neither selects video page 0. Passing false makes the switch immediate, without smooth
        // scrolling.
        viewPager.setCurrentItem(intent.getBooleanExtra("Settings", false) ? 2 : images ? 1 : 0, false);
        String path = intent.getStringExtra("VideopPlay");
        // The list searched follows the Imagegallery flag, not the page shown, so a path is still
        // opened when Settings is also set. A null or unmatched path opens nothing.
        for (MediaItem item : images ? imageAdapter.items : videoAdapter.items) {
            if (item.getPath().equals(path)) {
                if (images) {
                    startActivity(new Intent(this, T_ShowImageActivity.class).putExtra("ImgPath", path));
                } else {
                    Intent player = new Intent(this, NewVideoPlayerActivity.class);
                    player.putExtra("VideoPath", path);
                    player.putExtra("duration", item.getDuration());
                    // Request code 734 makes onActivityResult reload the lists when the player
                    // returns.
                    startActivityForResult(player, 734);
                }
            }
        }
    }

    /** Lists the video and screenshot folders again, newest first. */
    public void loadItems() {
        videoAdapter.items.clear();
        // Notifying right after clearing keeps the RecyclerView from showing stale rows while the
        // files are read.
        videoAdapter.notifyDataSetChanged();
        for (File file : newestFirst(AppStorage.getVideoDir(this), ".mp4")) {
            // Defaults used when reading the metadata fails: duration 0 and no resolution. The
            // file is listed either way.
            long duration = 0;
            String resolution = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                // parseLong throws on a missing duration value. That skips the resolution as well
                // and goes to the catch.
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (width != null) {
                    // For example, a width of 1080 and a height of 1920 give 1080x1920.
                    resolution = width + "x" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                }
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoAdapter.addItem(new MediaItem(file.getAbsolutePath(), file.getName(), file.length(), file.lastModified(), duration, resolution, true));
        }
        imageAdapter.clearItems();
        for (File file : newestFirst(AppStorage.getScreenshotsDir(this), ".jpg")) {
            imageAdapter.addItem(new MediaItem(file.getAbsolutePath(), file.getName(), file.length(), file.lastModified(), 0, null, false));
        }
        showEmptyPages();
    }

    /**
     * Returns the matching regular files, newest first. A null dir, a missing folder or a listing
     * error all give an empty array, because listFiles returns null in those cases.
     */
    private static File[] newestFirst(String dir, final String extension) {
        File[] files = dir == null ? null : new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The extension match is case-sensitive, so a file ending in .MP4 is not listed.
                return file.isFile() && file.getName().endsWith(extension);
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a sorts descending. For example, times 200 and 100 put the
                // file with 200 first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    private void showEmptyPages() {
        // Each page's gallery_empty view is looked up within that page, since both pages come from
        // the same layout.
        videoPage.findViewById(R.id.gallery_empty).setVisibility(videoAdapter.items.isEmpty() ? View.VISIBLE : View.GONE);
        imagePage.findViewById(R.id.gallery_empty).setVisibility(imageAdapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshPending) {
            refreshPending = false;
            loadItems();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the player (734), the trimmer (342) or the editor (3411): files may have changed.
        if (requestCode == 734 || requestCode == 342 || requestCode == 3411) {
            loadItems();
        }
    }

    @Override
    public void onActionStarted() {
        // Share and trim report back themselves (scheduleRefresh, result 342): nothing to do here.
    }

    @Override
    public void onVideoDeleted() {
        // Only the empty markers are updated here; the lists are not reloaded from disk.
        showEmptyPages();
    }

    @Override
    public void onDeleted() {
        showEmptyPages();
    }
}
