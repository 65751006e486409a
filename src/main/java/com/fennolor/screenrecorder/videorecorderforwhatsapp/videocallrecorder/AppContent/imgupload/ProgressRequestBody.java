/*
 * Streams a file as an OkHttp request body and reports upload progress as a whole-number
 * percentage. writeTo reads the file in 2048-byte chunks. For each chunk it first posts a
 * ProgressRunnable to the main looper and then writes the chunk to the sink, so the listener
 * always runs on the main thread. contentLength and writeTo both read the file's current length,
 * and that length is the progress denominator.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imgupload;

import okio.BufferedSink;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressRequestBody extends RequestBody {

    /**
     * Receives the percentage computed from bytes counted so far over the file length.
     */
    public interface ProgressListener {
        void onProgress(int percentage);
    }

    private File file;

    public ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // OkHttp uses this as the body's length, so it has to equal the bytes writeTo sends from
        // the same file.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        long fileLength = file.length();
        // The buffer size sets the chunk size and so the number of progress posts: a 1 MB file
        // gives 512 posts.
        byte[] buffer = new byte[2048];

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // a missing or unreadable file fails the upload
            throw e;
        }

        try {
            // Bound to the main looper, so listener calls land on the main thread whatever thread
            // OkHttp runs writeTo on.
            Handler handler = new Handler(Looper.getMainLooper());
            int read;
            long uploaded = 0;
            while (true) {
                // A read that throws is logged and leaves read at 0, so that pass counts and
                // writes nothing.
                read = 0;
                try {
                    read = in.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // -1 marks end of file.
                if (read == -1) {
                    break;
                }

                // Posted after adding this chunk, so it counts the bytes being written. For a
                // 4096-byte file the posts are 50 and 100.
                uploaded += read;
                handler.post(new ProgressRunnable(uploaded, fileLength));
                // A failed write (the call was cancelled) is logged and ends the body
                try {
                    sink.write(buffer, 0, read);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } finally {

            // Runs whether the loop ended at end of file or broke on a failed write.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Captures loaded and total when posted, so each queued callback reports its own chunk's value
     * rather than a later one.
     */
    private class ProgressRunnable implements Runnable {
        private long loaded;
        private long total;

        ProgressRunnable(long loaded, long total) {
            this.loaded = loaded;
            this.total = total;
        }

        @Override
        public void run() {
            // Multiplying before dividing in long arithmetic keeps small fractions: 1024 of 4096
            // gives 102400 / 4096 = 25, where 1024 / 4096 would give 0.
            listener.onProgress((int) (100 * loaded / total));
        }
    }
}
