package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows a bitmap fitted to the view. Rotating and flipping turn the bitmap itself; with the crop
 * overlay shown, dragging an edge or corner of the rectangle resizes it and dragging inside moves
 * it, and saving writes the part of the bitmap under the rectangle.
 */
public class CropImageView extends AppCompatImageView {

    public enum RequestSizeOptions { NONE, RESIZE_INSIDE }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final float touchSize;
    private Bitmap bitmap;
    private RectF cropRect;
    private boolean showCropOverlay = true;
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragMove;
    private float lastX, lastY;
    private OnSetImageUriCompleteListener setImageUriListener;
    private OnCropImageCompleteListener cropImageListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSize = 24 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(touchSize / 12);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageListener = listener;
    }

    public void setShowCropOverlay(boolean show) {
        showCropOverlay = show;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        cropRect = null;
        super.setImageBitmap(bm);
    }

    /** Decodes the image off the main thread, then shows it and tells the listener. */
    public void setImageUriAsync(final Uri uri) {
        Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        setImageBitmap(result);
                        if (setImageUriListener != null) {
                            setImageUriListener.onSetImageUriComplete(CropImageView.this, uri, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (setImageUriListener != null) {
                            setImageUriListener.onSetImageUriComplete(CropImageView.this, uri, new Exception(e));
                        }
                    }
                });
    }

    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        turn(matrix);
    }

    public void flipImageHorizontally() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        turn(matrix);
    }

    public void flipImageVertically() {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        turn(matrix);
    }

    private void turn(Matrix matrix) {
        if (bitmap != null) {
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /**
     * Writes the part under the crop rectangle to saveUri off the main thread, then tells the
     * listener. RESIZE_INSIDE scales it down to fit reqWidth x reqHeight.
     */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format, final int quality,
            final int reqWidth, final int reqHeight, final RequestSizeOptions options) {
        final Bitmap source = bitmap;
        final RectF chosen = cropRect == null ? null : new RectF(cropRect);
        Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                RectF bounds = imageBounds(source);
                RectF crop = chosen == null ? bounds : chosen;
                float scale = source.getWidth() / bounds.width();
                int left = Math.max(0, Math.round((crop.left - bounds.left) * scale));
                int top = Math.max(0, Math.round((crop.top - bounds.top) * scale));
                int width = Math.max(1, Math.min(source.getWidth() - left, Math.round(crop.width() * scale)));
                int height = Math.max(1, Math.min(source.getHeight() - top, Math.round(crop.height() * scale)));
                Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
                if (options == RequestSizeOptions.RESIZE_INSIDE && (width > reqWidth || height > reqHeight)) {
                    float fit = Math.min((float) reqWidth / width, (float) reqHeight / height);
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * fit)),
                            Math.max(1, Math.round(height * fit)), true);
                }
                OutputStream out = new FileOutputStream(saveUri.getPath());
                try {
                    cropped.compress(format, quality, out);
                } finally {
                    out.close();
                }
                return saveUri;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (cropImageListener != null) {
                            cropImageListener.onCropImageComplete(CropImageView.this, new CropResult(uri));
                        }
                    }

                    /** Like a failed snapshot save: the trace is printed and no result is handed on. */
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /** Where the bitmap is drawn, fitted and centred as the default FIT_CENTER scale type does. */
    private RectF imageBounds(Bitmap image) {
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float width = image.getWidth() * scale;
        float height = image.getHeight() * scale;
        return new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showCropOverlay || bitmap == null || getWidth() == 0) {
            return;
        }
        if (cropRect == null) {
            cropRect = imageBounds(bitmap);
        }
        RectF r = cropRect;
        canvas.drawRect(0, 0, getWidth(), r.top, shadePaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shadePaint);
        canvas.drawRect(r, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showCropOverlay || bitmap == null) {
            return super.onTouchEvent(event);
        }
        if (cropRect == null) {
            cropRect = imageBounds(bitmap);
        }
        RectF r = cropRect;
        RectF bounds = imageBounds(bitmap);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean alongX = y > r.top - touchSize && y < r.bottom + touchSize;
                boolean alongY = x > r.left - touchSize && x < r.right + touchSize;
                dragLeft = alongX && Math.abs(x - r.left) < touchSize;
                dragRight = alongX && !dragLeft && Math.abs(x - r.right) < touchSize;
                dragTop = alongY && Math.abs(y - r.top) < touchSize;
                dragBottom = alongY && !dragTop && Math.abs(y - r.bottom) < touchSize;
                dragMove = !(dragLeft || dragRight || dragTop || dragBottom) && r.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float min = 2 * touchSize;
                if (dragMove) {
                    r.offset(clamp(x - lastX, bounds.left - r.left, bounds.right - r.right),
                            clamp(y - lastY, bounds.top - r.top, bounds.bottom - r.bottom));
                }
                if (dragLeft) {
                    r.left = clamp(x, bounds.left, r.right - min);
                } else if (dragRight) {
                    r.right = clamp(x, r.left + min, bounds.right);
                }
                if (dragTop) {
                    r.top = clamp(y, bounds.top, r.bottom - min);
                } else if (dragBottom) {
                    r.bottom = clamp(y, r.top + min, bounds.bottom);
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
