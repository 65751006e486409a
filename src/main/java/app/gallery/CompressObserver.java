/*
 * Receives the compress pipeline's result on the main thread. Each emitted path goes to the media
 * scanner, whose callback opens the share chooser. Completion and error both close the progress
 * dialog that CompressSaveListener opened.
 */
package app.gallery;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;

class CompressObserver extends io.reactivex.subscribers.DisposableSubscriber<String> {
    final ProgressDialog progressDialog;
    final CompressSaveListener saveListener;

    CompressObserver(CompressSaveListener saveListener, ProgressDialog progressDialog) {
        this.saveListener = saveListener;
        this.progressDialog = progressDialog;
    }

    public void onComplete() {
        // A failure while dismissing is printed and swallowed, so it never escapes the subscriber.
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onError(Throwable th) {
        th.printStackTrace();
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNext(String str) {
        MediaScannerConnection.scanFile(this.saveListener.shareListener.holder.getAdapter().context, new String[]{str}, null, new ShareScanListener(this));
    }
}
