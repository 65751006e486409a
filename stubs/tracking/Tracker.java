package tracking;

import android.content.Context;
import android.util.Log;

import io.reactivex.Single;
import model.TrackingEvent;

/**
 * Stand-in for the analytics service: nothing is sent anywhere. Each event is written to the log
 * and handed back as a {@link TrackingEvent}.
 */
public class Tracker {

    private static final Tracker INSTANCE = new Tracker();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public Single<TrackingEvent> logEvent(Context context, String name) {
        Log.i("Tracker", name);
        return Single.just(new TrackingEvent(name, System.currentTimeMillis()));
    }

    /** type: 1 screenshot, 2 recording, 3 interactive recording, 4 trimmed video. */
    public void track(Context context, int type, String path, String extra) {
        Log.i("Tracker", type + " " + path + " " + extra);
    }

    public void logRecording(Context context, int type, String path, String recorder) {
        track(context, type, path, recorder);
    }
}
