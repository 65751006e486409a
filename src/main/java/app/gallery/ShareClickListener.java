/*
 * Handles a row's share button. It first tells the adapter's listener that an action started, then
 * reads the row's item. A non-video does nothing. A video takes one of two routes, chosen by the
 * "notifications_compress" preference. When the preference is set, a compress dialog with
 * resolution and bit-rate spinners opens and its save button hands off to CompressSaveListener.
 * Otherwise the file is scanned and ShareAfterScanListener shares it.
 */
package app.gallery;

import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import model.MediaItem;

class ShareClickListener implements View.OnClickListener {

        /**
         * Every later callback in the share chain reaches the adapter's context, prefs and items
         * through this holder's getAdapter().
         */
        final VideoListAdapter.VideoViewHolder holder;

        ShareClickListener(VideoListAdapter.VideoViewHolder videoViewHolder, VideoListAdapter adapter) {
            this.holder = videoViewHolder;
        }


    public void onClick(View view) {
        if (holder.getAdapter().listener != null) {
            holder.getAdapter().listener.onActionStarted();
        }
        // A row that is being rebound or removed reports a negative position. Nothing is shared
        // then, though the listener has already been told.
        if (holder.getAdapterPosition() < 0) {
            return;
        }
        MediaItem item = holder.getAdapter().items.get(holder.getAdapterPosition());
        if (!item.isVideo()) {
        } else if (holder.getAdapter().prefs.getBoolean("notifications_compress", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(holder.getAdapter().context);
            builder.setTitle(R.string.compress_video);
            View dialogView = LayoutInflater.from(holder.getAdapter().context).inflate(R.layout.compress_dialog, null, false);
            builder.setView(dialogView);
            Spinner resolutionSpinner = (Spinner) dialogView.findViewById(R.id.spin_resolution);
            Spinner bitRateSpinner = (Spinner) dialogView.findViewById(R.id.spin_bit_rate);
            builder.setPositiveButton((int) R.string.save, new CompressSaveListener(this, resolutionSpinner, bitRateSpinner, item));
            builder.create().show();
            AppStorage.incrementCount(holder.getAdapter().context, 5);
        } else {
            MediaScannerConnection.scanFile(holder.getAdapter().context, new String[]{item.getPath()}, null, new ShareAfterScanListener(this, item));
        }
    }
}
