/*
 * Full-screen confirm dialog that deletes one recording or screenshot. onCreate takes the file
 * path from the "video" argument and the kind from "isVideo"; onViewCreated then wires Yes and
 * Later for that kind. Yes runs a Single that removes the matching MediaStore row and then the
 * file. The dialog is then dismissed when the host is T_GalleryActivity, and any other host
 * activity is finished. Later only dismisses.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

public class DeleteDialogFragment extends DialogFragment {
    /**
     * File path to delete; it is also the value matched against the DATA column.
     */
    public String videoPath;
    /**
     * Set only in onCreate; it stays 0 when no arguments were given.
     */
    private int contentType;

    /**
     * Empty constructor so the framework can recreate the fragment; its data comes only through
     * arguments.
     */
    public DeleteDialogFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sized here, once the dialog window exists: MATCH_PARENT both ways fills the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Set transparent background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getSharedPreferences(
                "SharedDataVideoRecorder", Context.MODE_PRIVATE);

        TextView descTxt = view.findViewById(R.id.txt_dialog_desc);
        ImageView yesTxt = view.findViewById(R.id.txt_yes);
        // 0 is a recording and 1 a screenshot. Each deletes its media-store row and the file; the
        // text and colour differ too. Any other value wires no buttons.
        switch (contentType) {
            case 0:
                descTxt.setText(R.string.delete_recording);
                // Only recordings get the recorder_type text colour; screenshots keep the colour
                // from the layout.
                descTxt.setTextColor(getResources().getColor(R.color.recorder_type));
                yesTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No scheduler is set, so the delete runs synchronously on the click's
                        // thread and is done before dismiss or finish below.
                        Single.create(new SingleOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(SingleEmitter<Boolean> emitter) {

                                File fileVideoScreenShot = new File(videoPath);
                                // Removes the MediaStore video row whose DATA column equals the
                                // path, then the file itself. The file delete result is the single
                                // emitted value.
                                getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{videoPath});

                                emitter.onSuccess(fileVideoScreenShot.delete());

                            }
                        })
                                .subscribe(new SingleObserver<Boolean>() {
                                       @Override
                                       public void onSubscribe(Disposable d) {
                                       }

                                       @Override
                                       public void onSuccess(Boolean aBoolean) {
                                       }

                                       @Override
                                       public void onError(Throwable e) {
                                           // A throw inside subscribe, such as from new File(null)
                                           // when no path was given, lands here and is only
                                           // printed; the dialog still closes.
                                           e.printStackTrace();
                                       }
                                   }
                                );

                        // In the gallery only the dialog closes; any other host activity is
                        // finished.
                        if (getActivity() instanceof T_GalleryActivity) {
                            dismiss();
                        } else {
                            getActivity().finish();
                        }
                    }
                });

                view.findViewById(R.id.txt_later).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dismiss();

                            }
                        }
                );
                break;
            // Same flow as case 0 but against the Images table, with no text colour change.
            case 1:
                descTxt.setText(R.string.delete_screenshot);
                yesTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Single.create(new SingleOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(SingleEmitter<Boolean> emitter) {

                                File fileVideoScreenShot = new File(videoPath);
                                // Removes the image row whose DATA column equals the path, then
                                // the file; the file delete result is the single emitted value.
                                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{videoPath});

                                emitter.onSuccess(fileVideoScreenShot.delete());

                            }
                        })
                                .subscribe(new SingleObserver<Boolean>() {
                                       @Override
                                       public void onSubscribe(Disposable d) {
                                       }

                                       @Override
                                       public void onSuccess(Boolean aBoolean) {
                                       }

                                       @Override
                                       public void onError(Throwable e) {
                                           e.printStackTrace();
                                       }
                                   }
                                );

                        if (getActivity() instanceof T_GalleryActivity) {
                            dismiss();
                        } else {
                            getActivity().finish();
                        }
                    }
                });

                view.findViewById(R.id.txt_later).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dismiss();

                            }
                        }
                );

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is set: videoPath stays null and contentType stays 0.
        if (getArguments() != null) {
            videoPath = getArguments().getString("video");
            // A missing isVideo counts as false and gives 1, the screenshot case.
            contentType = getArguments().getBoolean("isVideo", false) ? 0 : 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delete_dialog_2, container, false);
    }
}
