/*
 * Lets the user draw over an image. An ImageView filled by Glide shows the image, and a
 * DrawingView takes pen and eraser strokes, both inside drawLayout. Three buttons toggle a
 * pencil-size picker, an eraser-size picker and a color bar, so that at most one of the three is
 * open at a time. The done menu item hides these controls and, after a 600 ms delay, captures
 * drawLayout's drawing cache and writes it as JPEG to the activity's output path. It then updates
 * the image in ImageEditActivity and pops the back stack when it holds more than one entry.
 */
package app.imageedit.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.ImageEditActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.colorseekbar.ColorSeekBar;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.fabric.DrawingView;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.fabric.numberpicker.NumberPicker;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.DisposableSingleObserver;
import model.TrackingEvent;
import io.reactivex.Single;
import tracking.Tracker;

public class DrawFragment extends Fragment {

    /**
     * Every field is assigned in onViewCreated except imagePath, which comes from the "ImageExtra"
     * argument in onCreate.
     */
    public ColorSeekBar colorSeekBar;
    public DrawingView drawingView;
    public String imagePath;
    public NumberPicker pencilPicker;
    public FrameLayout drawLayout;
    public ImageView btnPencil, btnEraser;
    public NumberPicker eraserPicker;
    public ImageView btnColor;
    private ImageView drawImage;

    /**
     * The pickers and color bar are hidden before the delayed capture, then the spinner is shown
     * until the runnable writes the file or fails.
     */
    @SuppressLint("WrongConstant")
    public void saveDrawing() {

        pencilPicker.setVisibility(View.GONE);
        eraserPicker.setVisibility(View.GONE);
        colorSeekBar.setVisibility(View.GONE);
        ((ImageEditActivity) getActivity()).showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the screen during the delay.
                if (getActivity() == null) {
                    return;
                }
                // Captures whatever drawLayout renders at that moment; the copy made by
                // createBitmap outlives the destroyed cache.
                drawLayout.buildDrawingCache();
                Bitmap drawBitmap = Bitmap.createBitmap(drawLayout.getDrawingCache());
                drawLayout.destroyDrawingCache();

                try {
                    String path = ((ImageEditActivity) getActivity()).getOutputPath(imagePath);
                    // JPEG at quality 100. When the file can't be written updateImage is skipped
                    // and the progress indicator hidden.
                    FileOutputStream out = new FileOutputStream(path);
                    drawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    ((ImageEditActivity) getActivity()).updateImage(path);
                    ((ImageEditActivity) getActivity()).hideProgress();
                    // Pops only with two or more back-stack entries, as in CropFragment.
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

    @SuppressLint("WrongConstant")
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        drawingView = (DrawingView) view.findViewById(R.id.draw_view);
        drawImage = (ImageView) view.findViewById(R.id.img_draw);
        drawLayout = (FrameLayout) view.findViewById(R.id.lay_draw);
        pencilPicker = (NumberPicker) view.findViewById(R.id.num_picker_pencil);
        eraserPicker = (NumberPicker) view.findViewById(R.id.num_picker_eraser);
        // Pen starts black; the color bar is also set to black so both agree.
        drawingView.setPenColor(ContextCompat.getColor(getContext(), R.color.black));
        btnPencil = (ImageView) view.findViewById(R.id.btn_pencil);
        colorSeekBar = (ColorSeekBar) view.findViewById(R.id.color_seek_bar);

        colorSeekBar.setColor(getResources().getColor(R.color.black));
        // The callback's arguments are ignored; the pen color is read back from the bar.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorPosition, int alphaPosition, int color) {

                drawingView.setPenColor(colorSeekBar.getColor());
            }
        });

        btnColor = (ImageView) view.findViewById(R.id.btn_color);
        btnEraser = (ImageView) view.findViewById(R.id.btn_eraser);
        // Always switches to pen mode, even when the tap closes the picker. Opening shows the
        // pencil picker and hides the other two panels; a second tap hides it.
        btnPencil.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                drawingView.usePen();
                if (pencilPicker.getVisibility() == View.GONE) {
                    btnColor.setBackgroundColor(Color.parseColor("#00000000"));
                    btnEraser.setBackgroundColor(Color.parseColor("#00000000"));
                    pencilPicker.setVisibility(View.VISIBLE);
                    eraserPicker.setVisibility(View.GONE);
                    colorSeekBar.setVisibility(View.GONE);
                } else {
                    btnPencil.setBackgroundColor(Color.parseColor("#00000000"));
                    pencilPicker.setVisibility(View.GONE);
                }

            }
        });
        // Always switches to eraser mode, even when the tap closes its picker; otherwise it
        // mirrors the pencil button.
        btnEraser.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                drawingView.useEraser();
                if (eraserPicker.getVisibility() == View.GONE) {
                    btnColor.setBackgroundColor(Color.parseColor("#00000000"));
                    btnPencil.setBackgroundColor(Color.parseColor("#00000000"));
                    eraserPicker.setVisibility(View.VISIBLE);
                    pencilPicker.setVisibility(View.GONE);
                    colorSeekBar.setVisibility(View.GONE);
                } else {
                    btnEraser.setBackgroundColor(Color.parseColor("#00000000"));
                    eraserPicker.setVisibility(View.GONE);
                }
            }
        });
        // Opening the color bar also returns to pen mode and re-applies the bar's color, so
        // drawing after picking a color never stays in eraser mode.
        btnColor.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                drawingView.usePen();
                if (colorSeekBar.getVisibility() == View.GONE) {
                    btnEraser.setBackgroundColor(Color.parseColor("#00000000"));
                    btnPencil.setBackgroundColor(Color.parseColor("#00000000"));
                    eraserPicker.setVisibility(View.GONE);
                    pencilPicker.setVisibility(View.GONE);
                    colorSeekBar.setVisibility(View.VISIBLE);
                    drawingView.setPenColor(colorSeekBar.getColor());
                } else {
                    btnColor.setBackgroundColor(Color.parseColor("#00000000"));
                    colorSeekBar.setVisibility(View.GONE);
                }
            }
        });

        // Picker values are used directly as stroke sizes, with no scaling.
        pencilPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {

                drawingView.setPenSize(newValue);
            }
        });
        eraserPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                drawingView.setEraserSize(newValue);
            }
        });
        // Initial sizes are pen 5 and eraser 35. They are also set directly on the view, so it
        // matches the pickers whether or not setValue fires the listeners.
        pencilPicker.setValue(5);
        eraserPicker.setValue(35);
        drawingView.setEraserSize(35);
        drawingView.setPenSize(5);
        drawingView.usePen();
        // Runs after the bar has been laid out, then sets black again and pushes that color to the
        // pen.
        colorSeekBar.post(new Runnable() {
            @Override
            public void run() {
                colorSeekBar.setColor(Color.parseColor("#000000"));
                drawingView.setPenColor(colorSeekBar.getColor());
            }
        });

        // Initial panel state: pen mode, both pickers hidden, color bar open.
        drawingView.usePen();
        btnEraser.setBackgroundColor(Color.parseColor("#00000000"));
        btnPencil.setBackgroundColor(Color.parseColor("#00000000"));
        eraserPicker.setVisibility(View.GONE);
        pencilPicker.setVisibility(View.GONE);
        colorSeekBar.setVisibility(View.VISIBLE);
        // Reads the bar's color before the posted runnable has run.
        drawingView.setPenColor(colorSeekBar.getColor());

    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // onActivityCreated follows onViewCreated, so drawImage is already assigned; the raw path
        // string is handed to Glide.
        Glide.with(getContext()).load(imagePath).into(drawImage);
        ((ImageEditActivity) getActivity()).setToolbarTitle(getString(R.string.draw));
        // Errors from the tracking call are only printed.
        Tracker.getInstance().logEvent(getContext(), "Draw").subscribe(new DisposableSingleObserver<TrackingEvent>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(TrackingEvent trackingEvent) {
            }
        });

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

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments imagePath stays null, and both the Glide load and getOutputPath
        // receive null.
        if (getArguments() != null) {
            imagePath = getArguments().getString("ImageExtra");
        }
        setHasOptionsMenu(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_img_edit, menu);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_draw, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Other menu items only reach super.
        if (menuItem.getItemId() == R.id.action_done) {
            saveDrawing();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
