/*
 * A BaseCameraView whose main content is a TextureView, created on the first request and reused
 * after that; preview visibility is handled entirely by the base class.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class T_StickerCameraView2 extends BaseCameraView {
    /**
     * Null until getMainView first runs; after that it holds the single view that is returned each
     * time.
     */
    private TextureView textureView;

    public T_StickerCameraView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera.BaseCameraView
    public void setPreviewVisible(boolean visible) {
        super.setPreviewVisible(visible);
    }

    @Override // com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera.BaseCameraView
    public View getMainView() {
        // Later calls return this same instance, so the view is never rebuilt or given new layout
        // parameters.
        TextureView textureView = this.textureView;
        if (textureView != null) {
            return textureView;
        }
        this.textureView = new TextureView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        this.textureView.setLayoutParams(layoutParams);
        return this.textureView;
    }
}
