package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import listener.TrimCallback;

/**
 * Trim view of T_TrimVideoActivity: shows the video with a start and an end bar that stay at most
 * the maximum duration apart, and on Save writes that range with mp4parser to the destination path.
 */
public class K4LVideoTrimmer extends FrameLayout {

    public interface VideoTrimListener {
        void onTrim();
    }

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;
    private int maxDuration;
    private String destinationPath;
    private Uri videoUri;
    private TrimCallback trimCallback;
    private VideoTrimListener videoTrimListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.trim_video_trimmer, this, true);
        videoView = findViewById(R.id.video_trim);
        startBar = findViewById(R.id.seek_trim_start);
        endBar = findViewById(R.id.seek_trim_end);
        rangeText = findViewById(R.id.txt_trim_range);

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The other bar follows, so that start < end and end - start <= maxDuration.
                if (fromUser && seekBar == startBar) {
                    endBar.setProgress(Math.max(Math.min(endBar.getProgress(), progress + maxDuration), progress + 1));
                    videoView.seekTo(progress);
                } else if (fromUser) {
                    startBar.setProgress(Math.min(Math.max(startBar.getProgress(), progress - maxDuration), progress - 1));
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                setVideoDuration(mediaPlayer.getDuration());
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        findViewById(R.id.btn_trim_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trimCallback.hideProgressAndFinish();
            }
        });
        findViewById(R.id.btn_trim_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTrim();
            }
        });
    }

    public void setMaxDurationMilliSeconds(int maxDuration) {
        this.maxDuration = maxDuration;
        // Until the player knows the real length, the maximum stands for it.
        setVideoDuration(maxDuration);
    }

    public void setOnTrimVideoListener(TrimCallback trimCallback) {
        this.trimCallback = trimCallback;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
        videoView.setVideoURI(videoUri);
    }

    public void setVideotrimListener(VideoTrimListener videoTrimListener) {
        this.videoTrimListener = videoTrimListener;
    }

    public void release() {
        videoView.stopPlayback();
    }

    private void setVideoDuration(int duration) {
        startBar.setMax(duration);
        endBar.setMax(duration);
        startBar.setProgress(0);
        endBar.setProgress(Math.min(duration, maxDuration));
        showRange();
    }

    private void showRange() {
        rangeText.setText(getContext().getString(R.string.trim_range, formatTime(startBar.getProgress()),
                formatTime(endBar.getProgress()), formatTime(endBar.getProgress() - startBar.getProgress())));
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void startTrim() {
        trimCallback.showProgress();
        if (videoTrimListener != null) {
            videoTrimListener.onTrim();
        }
        videoView.pause();
        final File source = new File(videoUri.getPath());
        final File destination = new File(destinationPath);
        final long startMs = startBar.getProgress();
        final long endMs = endBar.getProgress();
        Single.fromCallable(new Callable<File>() {
            @Override
            public File call() throws IOException {
                trim(source, destination, startMs, endMs);
                return destination;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                trimCallback.onTrimSuccess(Uri.fromFile(file));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // No half-written clip is left for the gallery to list.
                destination.delete();
                trimCallback.onTrimError(throwable.getMessage());
            }
        });
    }

    /**
     * Writes the samples of every track from startMs to endMs into destination. The cut starts at
     * the last sync sample (key frame) at or before startMs, so that the clip can be decoded.
     */
    static void trim(File source, File destination, long startMs, long endMs) throws IOException {
        // A read past the end fails, so that a cut-off file cannot keep the parser waiting.
        DataSource dataSource = new FileDataSourceImpl(source) {
            @Override
            public synchronized int read(ByteBuffer byteBuffer) throws IOException {
                int count = super.read(byteBuffer);
                if (count < 0) {
                    throw new EOFException();
                }
                return count;
            }
        };
        try {
            Movie movie;
            try {
                movie = MovieCreator.build(dataSource);
            } catch (RuntimeException e) {
                throw new IOException(source.getName() + " is damaged and cannot be trimmed", e);
            }
            for (Track track : movie.getTracks()) {
                long[] syncSamples = track.getSyncSamples();
                if (syncSamples != null && syncSamples.length > 0) {
                    long[] times = sampleTimes(track);
                    long keyFrameMs = 0;
                    for (long sample : syncSamples) {
                        if (times[(int) sample - 1] <= startMs) {
                            keyFrameMs = times[(int) sample - 1];
                        }
                    }
                    startMs = keyFrameMs;
                    break;
                }
            }
            Movie clip = new Movie();
            clip.setMatrix(movie.getMatrix());
            for (Track track : movie.getTracks()) {
                long[] times = sampleTimes(track);
                int from = 0;
                while (from < times.length && times[from] < startMs) {
                    from++;
                }
                int to = from;
                while (to < times.length && times[to] < endMs) {
                    to++;
                }
                if (to > from) {
                    clip.addTrack(new CroppedTrack(track, from, to));
                }
            }
            if (clip.getTracks().isEmpty()) {
                throw new IOException("Nothing to trim in the chosen range");
            }
            Container container = new DefaultMp4Builder().build(clip);
            destination.getParentFile().mkdirs();
            FileOutputStream outputStream = new FileOutputStream(destination);
            try {
                container.writeContainer(outputStream.getChannel());
            } finally {
                outputStream.close();
            }
        } finally {
            dataSource.close();
        }
    }

    /** Start time of each sample of the track, in milliseconds. */
    private static long[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        long timescale = track.getTrackMetaData().getTimescale();
        long[] times = new long[durations.length];
        long ticks = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = ticks * 1000 / timescale;
            ticks += durations[i];
        }
        return times;
    }
}
