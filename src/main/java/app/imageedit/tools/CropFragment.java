package app.imageedit.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.ImageEditActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.crop.CropImageView;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.crop.CropOptions;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import g8.b_2;
import model.TrackingEvent;
import o7.m_2;
import tracking.EventTracker;

/**
 * Hosts crop, flip and rotate, chosen by the isCropMode, isFlipMode and isRotateMode flags,
 * checked in that order with the first true flag winning. Crop saves through the asynchronous crop
 * callback; flip and rotate save a snapshot of the view.
 */
public class CropFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    public CropImageView cropImageView;
    public CropOptions cropOptions;
    public String imagePath;
    public boolean isCropMode;
    public boolean isFlipMode;
    public boolean isRotateMode;
    private Uri imageUri;

    /**
     * Saves what cropImageView currently draws, so the flip or rotation is baked in at on-screen
     * size, not at the source image's size. The capture runs 600 ms after the progress indicator
     * is shown.
     */
    private void saveBitmap() {
        ((ImageEditActivity) j()).showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                cropImageView.buildDrawingCache();
                // The bitmap must be taken from the cache before destroyDrawingCache on the next
                // line releases it.
                Bitmap drawBitmap = Bitmap.createBitmap(cropImageView.getDrawingCache());
                cropImageView.destroyDrawingCache();


                try {
                    String path = ((ImageEditActivity) j()).getOutputPath(imagePath);
                    // JPEG at quality 100. On FileNotFoundException only the stack trace is
                    // printed, and updateImage and hideProgress are skipped.
                    drawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(path));
                    ((ImageEditActivity) j()).updateImage(path);
                    ((ImageEditActivity) j()).hideProgress();
                    String message = "run: popback " + j().z().c0();
                    // Same condition as in onCropImageComplete, so both save paths leave the
                    // screen the same way.
                    if (j().z().c0() > 1) {
                        j().z().E0();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, 600);
    }

    /**
     * Only starts the save. Progress is hidden and the image updated in onCropImageComplete once
     * the crop has been written. Format, quality and size come from the default CropOptions built
     * in h0.
     */
    public void applyCrop() {
        ((ImageEditActivity) j()).showProgress();
        cropImageView.saveCroppedImageAsync(Uri.fromFile(new File(((ImageEditActivity) j()).getOutputPath(imageUri.toString()))),
                cropOptions.outputFormat, cropOptions.outputQuality, cropOptions.outputWidth, cropOptions.outputHeight, cropOptions.outputSizeMode);
    }

    /**
     * The sign of degree gives the direction; the left button passes a negative rotationStep.
     */
    public void rotateImage(int degree) {
        cropImageView.rotateImage(degree);
    }

    @Override // androidx.fragment.app.Fragment
    public void E0() {
        // Relies on cropImageView having been set in onViewCreated. Listeners are attached here
        // and cleared in F0, so callbacks reach this fragment only between the two.
        super.E0();
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void F0() {
        super.F0();
        // Clearing with null drops the view's references to this fragment.
        cropImageView.setOnSetImageUriCompleteListener(null);
        cropImageView.setOnCropImageCompleteListener(null);
    }

    @SuppressLint("WrongConstant")
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        cropImageView = (CropImageView) view.findViewById(R.id.img_crop);
        // Loads asynchronously. onSetImageUriComplete does nothing, so load errors are not handled
        // here.
        cropImageView.setImageUriAsync(imageUri);


        view.findViewById(R.id.txt_rotate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateImage(-cropOptions.rotationStep);
            }
        });
        view.findViewById(R.id.txt_rotate_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateImage(cropOptions.rotationStep);
            }
        });
        view.findViewById(R.id.txt_flip_horizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.flipImageHorizontally();
            }
        });
        view.findViewById(R.id.txt_flip_vertical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.flipImageVertically();
            }
        });


        // If no mode flag is set, both panels keep their inflated visibility and the overlay
        // setting is left unchanged.
        if (isCropMode) {
            view.findViewById(R.id.lay_flip).setVisibility(View.GONE);
            view.findViewById(R.id.lay_rotate).setVisibility(View.GONE);
            cropImageView.setShowCropOverlay(true);
        } else if (isFlipMode) {
            view.findViewById(R.id.lay_rotate).setVisibility(View.GONE);
            view.findViewById(R.id.lay_flip).setVisibility(View.VISIBLE);
            cropImageView.setShowCropOverlay(false);
        } else if (isRotateMode) {
            view.findViewById(R.id.lay_rotate).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lay_flip).setVisibility(View.GONE);
            cropImageView.setShowCropOverlay(false);
        }



    }

    @Override // androidx.fragment.app.Fragment
    public void b0(Bundle bundle) {
        super.b0(bundle);
        // Same precedence as onViewCreated: crop, then flip, then rotate.
        if (isCropMode) {
            ((ImageEditActivity) j()).setToolbarTitle(K(R.string.crop));
            EventTracker.getInstance().logEvent(r(), "Crop");
            new b_2<TrackingEvent>() {
                @Override
                public void b(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void c(TrackingEvent trackingEvent) {
                }
            };
        } else if (isFlipMode) {
            ((ImageEditActivity) j()).setToolbarTitle(K(R.string.flip));
            EventTracker.getInstance().logEvent(r(), "Flip");
            new b_2<TrackingEvent>() {
                @Override
                public void b(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void c(TrackingEvent trackingEvent) {
                }
            };
        } else {
            if (isRotateMode) {
                ((ImageEditActivity) j()).setToolbarTitle(K(R.string.rotate));
                EventTracker.getInstance().logEvent(r(), "Rotate");
                new b_2<TrackingEvent>() {
                    @Override
                    public void b(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void c(TrackingEvent trackingEvent) {
                    }
                };
            }
            m_2.o(50, TimeUnit.MILLISECONDS).a(new b_2<Long>() {

                @Override
                public void b(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void c(Long aLong) {
                    Random random = new Random();
                    Bundle randomFragmentData = new Bundle();
                    if (!isCropMode && !isFlipMode) {
                        boolean rotateMode = isRotateMode;
                    }
                }
            });
        }
        m_2.o(50, TimeUnit.MILLISECONDS).a(new b_2<Long>() {

            @Override
            public void b(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void c(Long aLong) {
                Random random = new Random();
                Bundle randomFragmentData = new Bundle();
                if (!isCropMode && !isFlipMode) {
                    boolean rotateMode = isRotateMode;
                }
            }
        });
    }

    @Override // CropImageView.OnSetImageUriCompleteListener
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception exc) {
    }

    @Override // CropImageView.OnCropImageCompleteListener
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult cropResult) {
        ((ImageEditActivity) j()).updateImage(cropResult.getUri().getPath());
        ((ImageEditActivity) j()).hideProgress();
        if (j().z().c0() > 1) {
            j().z().E0();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void h0(Bundle bundle) {
        super.h0(bundle);
        // Without arguments, imagePath and imageUri stay null and all mode flags stay false. If
        // the ImageExtra key is missing, imagePath is null and contains() throws.
        if (p() != null) {
            imagePath = p().getString("ImageExtra");
            if (imagePath.contains("file://")) {
                imageUri = Uri.parse(imagePath);
            } else {
                imageUri = Uri.fromFile(new File(imagePath));
            }
            // Missing keys read as false.
            isCropMode = p().getBoolean("isCrop");
            isFlipMode = p().getBoolean("isFlip");
            isRotateMode = p().getBoolean("isRotate");
        }
        // Created whether or not arguments exist, because applyCrop and the rotate buttons read
        // it.
        cropOptions = new CropOptions();
        n1(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_img_edit, menu);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_crop, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public boolean v0(MenuItem menuItem) {
        // Crop goes through the asynchronous crop path, and flip or rotate through the snapshot.
        // With no mode set, nothing is saved.
        if (menuItem.getItemId() == R.id.action_done) {
            if (isCropMode) {
                applyCrop();
            } else if (isFlipMode || isRotateMode) {
                saveBitmap();
            }
        }
        return super.v0(menuItem);
    }
}
