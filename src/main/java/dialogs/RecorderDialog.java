/*
 * Inflates the first-recording note, which closes itself from its OK button. Every dismissal,
 * whether from the button or any other way, is passed on to the hosting activity if that activity
 * implements DialogInterface.OnDismissListener. RecordingJobsTest shows the recording screen
 * asking for capture consent only after this dismissal.
 */
package dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

/**
 * Note shown before the first recording. Its dismissal is handed on to the hosting activity
 * when that listens for it.
 */
public class RecorderDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recorder, container, false);
        view.findViewById(R.id.btn_recorder_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The super call runs first, so the fragment finishes its own dismissal before the
        // activity reacts.
        super.onDismiss(dialog);
        // The instanceof check is false for an activity without the listener, and for a null
        // activity once the fragment is detached; in both cases nothing is passed on.
        if (getActivity() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
        }
    }
}
