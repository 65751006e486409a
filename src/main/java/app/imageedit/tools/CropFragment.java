/*
 * Lets the user crop, flip or rotate one image, with the mode chosen by boolean arguments read in
 * onCreate. onViewCreated loads the image into the CropImageView, wires the rotate and flip
 * buttons, and shows only the controls for the active mode. Pressing the done menu item starts the
 * save. Crop mode saves asynchronously through the CropImageView and finishes in
 * onCropImageComplete. Flip and rotate modes capture the view's drawing cache after a delay and
 * write it as JPEG. Both paths then call updateImage and hideProgress on the hosting
 * ImageEditActivity, which every getActivity cast requires as the host.
 */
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.DisposableSingleObserver;
import model.TrackingEvent;
import io.reactivex.Single;
import tracking.Tracker;

/**
 * Registered as listener for both CropImageView callbacks only between onStart and onStop.
 */
public class CropFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    public CropImageView cropImageView;
    public CropOptions cropOptions;
    /**
     * Raw "ImageExtra" argument, used as the key for getOutputPath in saveBitmap.
     */
    public String imagePath;
    /**
     * The three mode flags come from arguments; every if/else chain checks crop, then flip, then
     * rotate, so crop wins when several are set.
     */
    public boolean isCropMode;
    public boolean isFlipMode;
    public boolean isRotateMode;
    /**
     * URI form of imagePath built in onCreate; it is the source loaded into the view and the base
     * for the crop output path.
     */
    private Uri imageUri;

    /**
     * Saves what the view currently draws, with rotation and flip applied, rather than re-reading
     * the file. The runnable runs on the calling thread's looper 600 ms later, and the spinner
     * stays up until it finishes.
     */
    private void saveBitmap() {
        ((ImageEditActivity) getActivity()).showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the screen during the delay.
                if (getActivity() == null) {
                    return;
                }

                cropImageView.buildDrawingCache();
                // createBitmap copies the cache, so the cache can be destroyed right after while
                // drawBitmap stays usable.
                Bitmap drawBitmap = Bitmap.createBitmap(cropImageView.getDrawingCache());
                cropImageView.destroyDrawingCache();


                try {
                    String path = ((ImageEditActivity) getActivity()).getOutputPath(imagePath);
                    // JPEG at quality 100. When the file can't be written updateImage is skipped
                    // and the progress indicator hidden.
                    FileOutputStream out = new FileOutputStream(path);
                    drawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    ((ImageEditActivity) getActivity()).updateImage(path);
                    ((ImageEditActivity) getActivity()).hideProgress();
                    // Pops only when more than one entry exists, so a lone first entry stays; for
                    // example, with a count of 1 the fragment is kept.
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ((ImageEditActivity) getActivity()).hideProgress();
                }
            }
        }, 600);
    }

    /**
     * Only starts the save. Progress is hidden and the image updated in onCropImageComplete once
     * the crop has been written. Format, quality and size come from the default CropOptions built
     * in onCreate.
     */
    public void applyCrop() {
        ((ImageEditActivity) getActivity()).showProgress();
        // The output file path is derived from the URI's string form, not from imagePath, and is
        // wrapped back into a file URI for the crop view.
        cropImageView.saveCroppedImageAsync(Uri.fromFile(new File(((ImageEditActivity) getActivity()).getOutputPath(imageUri.toString()))),
                cropOptions.outputFormat, cropOptions.outputQuality, cropOptions.outputWidth, cropOptions.outputHeight, cropOptions.outputSizeMode);
    }

    /**
     * Positive degrees come from the right button and negative ones from the left, each one
     * CropOptions.rotationStep.
     */
    public void rotateImage(int degree) {
        cropImageView.rotateImage(degree);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        // Relies on cropImageView having been set in onViewCreated. Listeners are attached here
        // and cleared in onStop, so callbacks reach this fragment only between the two.
        super.onStart();
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        super.onStop();
        cropImageView.setOnSetImageUriCompleteListener(null);
        cropImageView.setOnCropImageCompleteListener(null);
    }

    @SuppressLint("WrongConstant")
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        cropImageView = (CropImageView) view.findViewById(R.id.img_crop);
        // Loading is asynchronous; the completion goes to onSetImageUriComplete once onStart has
        // attached the listener.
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


        // Crop mode hides both button rows and shows the crop overlay; flip and rotate show only
        // their own row without overlay. With no flag set, the layout's default visibility and
        // overlay state stay as they are.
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

    /**
     * Runs after onViewCreated; sets the toolbar title and logs a tracking event named after the
     * active mode.
     */
    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (isCropMode) {
            ((ImageEditActivity) getActivity()).setToolbarTitle(getString(R.string.crop));
            Tracker.getInstance().logEvent(getContext(), "Crop");
            new DisposableSingleObserver<TrackingEvent>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(TrackingEvent trackingEvent) {
                }
            };
        } else if (isFlipMode) {
            ((ImageEditActivity) getActivity()).setToolbarTitle(getString(R.string.flip));
            Tracker.getInstance().logEvent(getContext(), "Flip");
            new DisposableSingleObserver<TrackingEvent>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(TrackingEvent trackingEvent) {
                }
            };
        } else {
            if (isRotateMode) {
                ((ImageEditActivity) getActivity()).setToolbarTitle(getString(R.string.rotate));
                Tracker.getInstance().logEvent(getContext(), "Rotate");
                new DisposableSingleObserver<TrackingEvent>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(TrackingEvent trackingEvent) {
                    }
                };
            }
            Single.timer(50, TimeUnit.MILLISECONDS).subscribe(new DisposableSingleObserver<Long>() {

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(Long tick) {
                }
            });
        }
        Single.timer(50, TimeUnit.MILLISECONDS).subscribe(new DisposableSingleObserver<Long>() {

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Long tick) {
            }
        });
    }

    /**
     * Load results, including a non-null exc on failure, are ignored.
     */
    @Override // CropImageView.OnSetImageUriCompleteListener
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception exc) {
    }

    /**
     * cropResult's URI is the file given to saveCroppedImageAsync in applyCrop, so its path is
     * passed to updateImage.
     */
    @Override // CropImageView.OnCropImageCompleteListener
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult cropResult) {
        ((ImageEditActivity) getActivity()).updateImage(cropResult.getUri().getPath());
        ((ImageEditActivity) getActivity()).hideProgress();
        // Same back-stack rule as saveBitmap: only pops when at least two entries exist.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            imagePath = getArguments().getString("ImageExtra");
            if (imagePath.contains("file://")) {
                imageUri = Uri.parse(imagePath);
            } else {
                imageUri = Uri.fromFile(new File(imagePath));
            }
            isCropMode = getArguments().getBoolean("isCrop");
            isFlipMode = getArguments().getBoolean("isFlip");
            isRotateMode = getArguments().getBoolean("isRotate");
        }
        // Created even without arguments; supplies the rotation step and the crop output settings.
        cropOptions = new CropOptions();
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the done item is handled here; in all cases the result of super is returned.
        if (menuItem.getItemId() == R.id.action_done) {
            if (isCropMode) {
                applyCrop();
            } else if (isFlipMode || isRotateMode) {
                // With no mode flag set, done does nothing.
                saveBitmap();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
