/*
 * Builds the overlay in the constructor: the subclass's main view first, then a row of three icons
 * in the top end corner. Clicks on the icons do nothing until setOnScaleView supplies a listener.
 * The maximise icon toggles a local flag and swaps its own image. The switch icon stays hidden
 * until enableSwitchCamera is called.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

/**
 * Frame of the camera overlay: the preview from getMainView, and the control items close,
 * maximise/restore and switch camera, which report to the CameraScaleListener.
 */
public abstract class BaseCameraView extends FrameLayout {
    private final LinearLayout controlItems;
    private final ImageView switchCamera;
    private CameraScaleListener listener;
    private boolean maximized;

    public BaseCameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // getMainView runs from this constructor, before the subclass's field initialisers and
        // constructor body, so it cannot rely on them. setPreviewVisible calls it again later, so
        // it has to return the view added here.
        addView(getMainView());
        this.controlItems = new LinearLayout(context);
        // Added after the main view, so the icons are drawn on top of the preview.
        addView(this.controlItems, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addControl(R.drawable.camera_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addControl(R.drawable.camera_maximise, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                if (maximized) {
                    listener.onRestore();
                } else {
                    // Reports the size the view had just before it is stretched, passed as height
                    // then width in the interface's order.
                    listener.onSizeChanged(getHeight(), getWidth());
                    // From here on the preview follows the size of its window.
                    getLayoutParams().width = getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    listener.onMaximize();
                }
                // Flipped only after the listener calls. Restoring does not reset the MATCH_PARENT
                // params set above, so the view keeps following its parent's size.
                maximized = !maximized;
                ((ImageView) view).setImageResource(maximized ? R.drawable.camera_restore : R.drawable.camera_maximise);
            }
        });
        this.switchCamera = addControl(R.drawable.camera_switch, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSwitchCamera();
                }
            }
        });
        // Hidden by default; only enableSwitchCamera shows it, and nothing here hides it again.
        this.switchCamera.setVisibility(View.GONE);
    }

    private ImageView addControl(int icon, View.OnClickListener onClickListener) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(icon);
        imageView.setOnClickListener(onClickListener);
        this.controlItems.addView(imageView);
        return imageView;
    }

    public abstract View getMainView();

    public void setPreviewVisible(boolean visible) {
        // INVISIBLE hides the preview but keeps its space in the layout, so the icons do not move.
        getMainView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setControlItemsHidden(boolean hidden) {
        this.controlItems.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public boolean isControlItemsHidden() {
        // GONE and INVISIBLE both count as hidden.
        return this.controlItems.getVisibility() != View.VISIBLE;
    }

    public void enableSwitchCamera() {
        this.switchCamera.setVisibility(View.VISIBLE);
    }

    public void setOnScaleView(CameraScaleListener listener) {
        this.listener = listener;
    }

    public interface CameraScaleListener {
        void onClose();

        void onMaximize();

        void onRestore();

        void onSizeChanged(int height, int width);

        void onSwitchCamera();
    }
}
