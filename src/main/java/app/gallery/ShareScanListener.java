/*
 * Finishes the compressed-share path. When the media scanner reports the file's content URI, it
 * sends a share chooser carrying that URI and preset texts, then schedules an adapter refresh. The
 * context and the item are reached through the observer's CompressSaveListener chain.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final CompressObserver observer;

    ShareScanListener(CompressObserver observer) {
        this.observer = observer;
    }

    public void onScanCompleted(String str, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_TITLE, "Share Video");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Video");
        intent.putExtra(Intent.EXTRA_TEXT, observer.saveListener.shareListener.holder.getAdapter().context.getString(R.string.share_video_txt));
        // A failed scan yields a null URI, and the chooser then opens without a stream.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        System.out.println("onScanCompleted uri " + uri);
        Context ctx = observer.saveListener.shareListener.holder.getAdapter().context;
        ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.share_video)));
        this.observer.saveListener.shareListener.holder.getAdapter().scheduleRefresh(this.observer.saveListener.item.isVideo());
    }
}
