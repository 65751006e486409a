/*
 * Handles the save button of the compress dialog. It reads the chosen resolution and bit-rate
 * labels and shows a progress dialog that cannot be cancelled. It then starts an Rx chain that
 * waits 50 ms, builds the emitter through CompressMapper on the io scheduler, and delivers the
 * result to CompressObserver on the main thread. The mapper, emitter, observer and scan callback
 * all reach the item and the adapter back through this listener's fields.
 */
package app.gallery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import model.MediaItem;

class CompressSaveListener implements DialogInterface.OnClickListener {
    final MediaItem item;

    final ShareClickListener shareListener;
    final Spinner resolutionSpinner;
    final Spinner bitRateSpinner;

    CompressSaveListener(ShareClickListener listener, Spinner resolutionSpinner, Spinner bitRateSpinner, MediaItem item) {
        this.shareListener = listener;
        this.resolutionSpinner = resolutionSpinner;
        this.bitRateSpinner = bitRateSpinner;
        this.item = item;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // Expects a "WIDTHxHEIGHT" label: "1280x720" splits into "1280" and "720". A label without
        // "x", or with non-digits, throws here before any dialog is shown.
        String[] sizeParts = ((String) this.resolutionSpinner.getSelectedItem()).split("x");
        int width = Integer.valueOf(sizeParts[0]).intValue();
        int height = Integer.valueOf(sizeParts[1]).intValue();
        // Turns a label such as "50 %" into 50 by dropping the percent sign and trimming the
        // spaces.
        int bitRatePercent = Integer.valueOf(((String) this.bitRateSpinner.getSelectedItem()).replace("%", "").trim()).intValue();
        ProgressDialog progressDialog = new ProgressDialog(this.shareListener.holder.getAdapter().context);
        progressDialog.setMessage(this.shareListener.holder.getAdapter().context.getString(R.string.compressing));
        // Style 0 is the spinner style, and with indeterminate set no progress numbers are shown.
        progressDialog.setProgressStyle(0);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Single.timer(50, TimeUnit.MILLISECONDS)
                .flatMapPublisher(new CompressMapper(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CompressObserver(this, progressDialog));
    }
}
