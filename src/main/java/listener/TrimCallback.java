package listener;

import android.net.Uri;

/**
 * What the video trimmer reports to its screen: progress while the clip is written, the written
 * clip, a failure message, or that the user left without trimming.
 */
public interface TrimCallback {
    void showProgress();

    void hideProgressAndFinish();

    void onTrimSuccess(Uri uri);

    void onTrimError(String message);
}
