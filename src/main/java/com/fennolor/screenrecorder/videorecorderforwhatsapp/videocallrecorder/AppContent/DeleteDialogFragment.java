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

import androidx.fragment.app.c_2;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;

import o7.m_2;
import o7.n_2;
import o7.o_2;
import o7.p_2;

/**
 * Confirmation dialog that deletes the single file at videoPath. The "video" and "isVideo"
 * arguments choose the path and the message.
 */
public class DeleteDialogFragment extends c_2 {
    public String videoPath;
    private int contentType;

    public DeleteDialogFragment() {
    }

    @Override
    public void E0() {
        super.E0();

        Dialog dialog = E1();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Set transparent background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void G0(View view, Bundle savedInstanceState) {
        super.G0(view, savedInstanceState);
        j().getSharedPreferences(
                "SharedDataVideoRecorder", Context.MODE_PRIVATE);

        TextView descTxt = view.findViewById(R.id.txt_dialog_desc);
        ImageView yesTxt = view.findViewById(R.id.txt_yes);
        // 0 is a recording and 1 a screenshot. Both branches delete the same way; only the text
        // and colour differ. Any other value wires no buttons.
        switch (contentType) {
            case 0:
                descTxt.setText(R.string.delete_recording);
                descTxt.setTextColor(E().getColor(R.color.recorder_type));
                yesTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_2.b(new p_2<Boolean>() {
                            @Override
                            public void a(n_2<Boolean> emitter) {

                                File fileVideoScreenShot = new File(videoPath);
                                // Removes the MediaStore image row whose DATA column equals the
                                // path, then the file itself. The file delete result is the single
                                // emitted value.
                                j().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{videoPath});

                                emitter.c(fileVideoScreenShot.delete());

                            }
                        })
                                .a(new o_2<Boolean>() {
                                       @Override
                                       public void e(r7.b_2 d) {
                                       }

                                       @Override
                                       public void c(Boolean aBoolean) {
                                       }

                                       @Override
                                       public void b(Throwable e) {
                                           e.printStackTrace();
                                       }
                                   }
                                );

                        // Inside the gallery only the dialog is dismissed. From any other host the
                        // whole activity finishes.
                        if (j() instanceof T_GalleryActivity) {
                            B1();
                        } else {
                            j().finish();
                        }
                    }
                });

                // "Later" only dismisses the dialog and deletes nothing.
                view.findViewById(R.id.txt_later).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                B1();

                            }
                        }
                );
                break;
            case 1:
                // The screenshot message keeps the layout's default text colour.
                descTxt.setText(R.string.delete_screenshot);
                E();
                yesTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_2.b(new p_2<Boolean>() {
                            @Override
                            public void a(n_2<Boolean> emitter) {

                                File fileVideoScreenShot = new File(videoPath);
                                j().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{videoPath});

                                emitter.c(fileVideoScreenShot.delete());

                            }
                        })
                                .a(new o_2<Boolean>() {
                                       @Override
                                       public void e(r7.b_2 d) {
                                       }

                                       @Override
                                       public void c(Boolean aBoolean) {
                                       }

                                       @Override
                                       public void b(Throwable e) {
                                           e.printStackTrace();
                                       }
                                   }
                                );

                        if (j() instanceof T_GalleryActivity) {
                            B1();
                        } else {
                            j().finish();
                        }
                    }
                });

                view.findViewById(R.id.txt_later).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                B1();

                            }
                        }
                );

                break;
            default:
                break;
        }
    }

    @Override
    public void h0(Bundle savedInstanceState) {
        super.h0(savedInstanceState);
        // Without arguments, videoPath stays null and contentType stays 0, the recording branch.
        // With arguments but no "isVideo", contentType becomes 1.
        if (p() != null) {
            videoPath = p().getString("video");
            contentType = p().getBoolean("isVideo", false) ? 0 : 1;
        }
    }

    @Override
    public View l0(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delete_dialog_2, container, false);
    }
}
