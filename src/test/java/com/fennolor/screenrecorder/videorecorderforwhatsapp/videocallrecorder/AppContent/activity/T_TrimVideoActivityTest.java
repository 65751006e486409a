/*
 * Robolectric tests that drive the trim screen from intent to saved clip. makeVideo writes a small
 * MP4 with one text track into the cache folder. trim opens the activity on that file, sets the
 * start and end seek bars in milliseconds, clicks save, then pumps the main looper until the
 * activity finishes or a toast appears. The tests then list the .mp4 files in the activity's
 * outputDir, which is only valid after trim returns, and read them back with MovieCreator.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.coremedia.iso.boxes.Container;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class T_TrimVideoActivityTest {

    /** A 10 s clip of one-second samples "s0".."s9" whose sync samples start at 0 s, 3 s and 6 s. */
    private static File makeVideo(String name) throws Exception {
        // The anonymous subclass fixes the key frames; MP4 sync sample numbers count from 1, so 1,
        // 4 and 7 are the samples "s0", "s3" and "s6".
        TextTrackImpl track = new TextTrackImpl() {
            @Override
            public long[] getSyncSamples() {
                return new long[]{1, 4, 7};
            }
        };
        for (int i = 0; i < 10; i++) {
            // Line i covers i*1000 to i*1000+1000 ms, so i = 4 spans 4000–5000 ms; the ten lines
            // add up to the 10000 ms passed as the duration extra.
            track.getSubs().add(new TextTrackImpl.Line(i * 1000, i * 1000 + 1000, "s" + i));
        }
        Movie movie = new Movie();
        movie.addTrack(track);
        Container container = new DefaultMp4Builder().build(movie);
        // Reusing a name overwrites the earlier file in the same cache folder.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            container.writeContainer(out.getChannel());
        }
        return file;
    }

    private static T_TrimVideoActivity trim(File source, int startMs, int endMs) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), T_TrimVideoActivity.class)
                .putExtra("TrimVideoPath", source.getPath()).putExtra("Video Duration", 10000L);
        // setup() carries the activity through create, start and resume, so its views exist before
        // the seek bars are set.
        T_TrimVideoActivity activity = Robolectric.buildActivity(T_TrimVideoActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.seek_trim_start)).setProgress(startMs);
        ((SeekBar) activity.findViewById(R.id.seek_trim_end)).setProgress(endMs);
        activity.findViewById(R.id.btn_trim_save).performClick();
        // At most 500 rounds of 20 ms, about 10 s; each sleep lets work on other threads run, and
        // each idle runs what they posted to the main thread.
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static File[] clips(T_TrimVideoActivity activity) {
        return activity.outputDir.listFiles((dir, name) -> name.endsWith(".mp4"));
    }

    @Test
    public void savingWritesTheRangeFromTheKeyFrameBeforeItAndReturnsOk() throws Exception {
        // 4500 ms is mid-sample s4, and 8000 ms is the end of the range.
        T_TrimVideoActivity activity = trim(makeVideo("source.mp4"), 4500, 8000);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] clips = clips(activity);
        assertEquals(1, clips.length);
        // 4.5 s moves back to the key frame at 3 s; samples 3 to 7 start before 8 s.
        Track track = MovieCreator.build(clips[0].getPath()).getTracks().get(0);
        assertEquals(5, track.getSamples().size());
        // The duration is in timescale units; times 1000 over the timescale gives milliseconds, so
        // five one-second samples give 5000.
        assertEquals(5000, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
        ByteBuffer first = track.getSamples().get(0).asByteBuffer();
        // Each text sample starts with a two-byte length, so skipping those bytes leaves only the
        // UTF-8 text.
        byte[] text = new byte[first.remaining() - 2];
        first.position(2);
        first.get(text);
        assertEquals("s3", new String(text, StandardCharsets.UTF_8));
    }

    @Test
    public void aTrimNeverOverwritesAnEarlierClip() throws Exception {
        // Every name the trimmer draws from is taken but one.
        File folder = new File(AppStorage.getVideoDir(RuntimeEnvironment.getApplication()));
        folder.mkdirs();
        // Empty files 0.mp4 up to 2453.mp4 are created, leaving out only 7.mp4.
        for (int i = 0; i < 2454; i++) {
            if (i != 7) {
                new File(folder, i + ".mp4").createNewFile();
            }
        }
        T_TrimVideoActivity activity = trim(makeVideo("source.mp4"), 0, 5000);

        assertTrue(activity.isFinishing());
        for (File clip : clips(activity)) {
            // A clip has content only if it is 7.mp4, so every file made beforehand is still
            // empty.
            assertEquals(clip.getName().equals("7.mp4"), clip.length() > 0);
        }
    }

    @Test
    public void aDamagedSourceShowsItsErrorAndWritesNothing() throws Exception {
        byte[] video = Files.readAllBytes(makeVideo("whole.mp4").toPath());
        File damaged = new File(RuntimeEnvironment.getApplication().getCacheDir(), "damaged.mp4");
        // Only the first half of a valid file is kept, so the MP4 boxes end early.
        Files.write(damaged.toPath(), Arrays.copyOf(video, video.length / 2));

        T_TrimVideoActivity activity = trim(damaged, 0, 5000);

        assertEquals("damaged.mp4 is damaged and cannot be trimmed", ShadowToast.getTextOfLatestToast());
        // On this error the screen must stay open and write no clip.
        assertFalse(activity.isFinishing());
        assertEquals(0, clips(activity).length);
    }
}
