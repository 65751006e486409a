package recorder;

import android.media.MediaRecorder;
import android.os.Build;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.BaseWorkerThread;

/**
 * Pauses and resumes a started MediaRecorder. The calls run in order on one worker thread, which
 * the service also holds as its recording controller; a repeated request changes nothing. A
 * recorder that was already stopped or reset refuses the call, which is then only logged. Before
 * Android 7.0 a MediaRecorder cannot pause, and the calls change nothing.
 */
public class PausableRecorder {
    private final BaseWorkerThread worker;

    public PausableRecorder(final MediaRecorder recorder) {
        this.worker = new BaseWorkerThread("PausableRecorder") {
            @Override
            protected void onActiveChanged(boolean active) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return;
                }
                try {
                    if (active) {
                        recorder.resume();
                    } else {
                        recorder.pause();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        this.worker.start();
    }

    public BaseWorkerThread getWorker() {
        return this.worker;
    }

    public void pause() {
        this.worker.setActive(false);
    }

    public void resume() {
        this.worker.setActive(true);
    }

    public void release() {
        this.worker.stopWork();
    }
}
