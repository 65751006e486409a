/*
 * Runs once the media scanner has indexed a video shared without compression. It bumps a stored
 * counter and sends a share chooser for the scanned content URI, with a preset title, subject and
 * text. It then asks the adapter to schedule a refresh.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import model.MediaItem;

class ShareAfterScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MediaItem item;

    final ShareClickListener shareListener;

    ShareAfterScanListener(ShareClickListener listener, MediaItem item) {
        this.shareListener = listener;
        this.item = item;
    }

    public void onScanCompleted(String str, Uri uri) {
        // Passes the same argument 5 that ShareClickListener uses when it opens the compress
        // dialog.
        AppStorage.incrementCount(this.shareListener.holder.getAdapter().context, 5);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_TITLE, "Share Video");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Video");
        intent.putExtra(Intent.EXTRA_TEXT, this.shareListener.holder.getAdapter().context.getString(R.string.share_video_txt));
        // Android passes a null URI when the scan fails. In that case the chooser still opens, but
        // it carries no stream.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        System.out.println("onScanCompleted uri " + uri);
        Context ctx = this.shareListener.holder.getAdapter().context;
        ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.share_video)));
        this.shareListener.holder.getAdapter().scheduleRefresh(this.item.isVideo());
    }
}
