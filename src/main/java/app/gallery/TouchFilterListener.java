/*
 * Gives an icon visual press feedback: touch-down and move apply a pressed tint, and any other
 * action schedules the tint's removal after 300 ms. onTouch always returns false, so the view's
 * own handling and its click listener still run.
 */
package app.gallery;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

public class TouchFilterListener implements View.OnTouchListener {
    public ImageView imageView;
    private Handler handler;
    /**
     * Clearing the filter is a Runnable so it can be posted with a delay and cancelled.
     */
    private Runnable clearFilterTask = new Runnable() {
        @Override
        public void run() {
            try {
                imageView.setColorFilter(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public TouchFilterListener(ImageView imageView) {
        this.imageView = imageView;
        // The Handler is bound to the looper of the thread that builds this listener, the UI
        // thread when created from a view holder.
        handler = new Handler();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_DOWN) {
            imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), R.color.gallery_pressed));
        } else if (eventAction == MotionEvent.ACTION_MOVE
                || eventAction == MotionEvent.ACTION_BUTTON_PRESS) {
            imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), R.color.gallery_pressed));
        } else {
            // Removing any pending clear first keeps only one scheduled, so the 300 ms always
            // counts from the latest release.
            handler.removeCallbacks(clearFilterTask);
            handler.postDelayed(clearFilterTask, 300);
            return false;
        }
        return false;
    }
}
