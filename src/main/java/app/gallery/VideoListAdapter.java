/*
 * Backs a RecyclerView list of MediaItem rows. The items list is shared by the adapter and its
 * holders. Each holder's buttons play, delete, share, upload, rename or trim the item at the
 * holder's current position. ShareClickListener's chain reaches context, prefs and scheduleRefresh
 * through getAdapter(). Deletion removes the media-store row and the file before the list entry,
 * while rename changes the file and the item in place. Binding formats duration, size, resolution
 * and relative time, and fills in a missing size from the file.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_TrimVideoActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.video.NewVideoPlayerActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import model.MediaItem;
import model.TrackingEvent;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import tracking.Tracker;
import u2.FileUriHelper;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    /**
     * These are the default shared preferences. The share path reads "notifications_compress" from
     * them, and the upload dialog reads a stored account email.
     */
    public final SharedPreferences prefs;
    /**
     * Adapter positions index straight into this public, mutable list. Any outside change needs a
     * matching notify call so that clicks keep reaching the item shown in the row.
     */
    public List<MediaItem> items = new ArrayList<>();

    /**
     * Told when a share or trim starts and after a delete succeeds. It may be null, and each call
     * site checks for that.
     */
    public ActionListener listener;
    /**
     * Serves as the context for dialogs, toasts, Glide and activity starts. The play button casts
     * it to T_GalleryActivity without a check, so playback needs the adapter built with that
     * activity.
     */
    public final Context context;

    /**
     * onActionStarted fires before share or trim handling. onVideoDeleted fires only after an
     * entry has actually left the list.
     */
    public interface ActionListener {
        void onActionStarted();
        void onVideoDeleted();
    }

    public VideoListAdapter(Context context, boolean unusedFlag, ActionListener listener, boolean unusedOption) {
        this.listener = listener;
        this.context = context;
        // The returned preferences are not kept
        context.getSharedPreferences("SharedDataVideoRecorder", 0);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the row views and wires its six click handlers once, when the holder is created. Each
     * handler looks up its item by getAdapterPosition at click time, so a recycled holder acts on
     * the row it currently shows.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailView;
        TextView nameView;
        TextView durationView;
        TextView timeView;
        TextView sizeView;
        TextView resolutionView;

        public VideoViewHolder(View itemView) {

            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.img_file);
            nameView = (TextView) itemView.findViewById(R.id.txt_file_name);
            durationView = (TextView) itemView.findViewById(R.id.txt_file_duration);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            resolutionView = (TextView) itemView.findViewById(R.id.txt_resolution);
            sizeView = (TextView) itemView.findViewById(R.id.txt_file_size);

            itemView.findViewById(R.id.img_file).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The bounds check skips taps while the row has no position, for example
                    // during removal.
                    if (position >= 0 && position < items.size()) {
                        MediaItem item = items.get(position);
                        if (item.isVideo()) {
                            // Playback opens for result with request code 734, distinct from
                            // trim's 342. The path and the duration go in as extras, and only
                            // videos open.
                            Intent intent = new Intent(context, NewVideoPlayerActivity.class);
                            intent.putExtra("VideoPath", item.getPath());
                            intent.putExtra("duration", item.getDuration());
                            ((T_GalleryActivity) context).startActivityForResult(intent, 734);
                        }
                    }
                }
            });

            itemView.findViewById(R.id.img_delete_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the dialog opens and reused in the callbacks
                    // below. The list can change while the dialog is showing, which is why
                    // onSuccess checks the bounds again.
                    final int position = getAdapterPosition();
                    if (items.size() > 0 && position < items.size() && position >= 0) {
                        final MediaItem item = items.get(position);
                        // A plain Dialog with a transparent window and no title, so only the
                        // delete_dialog layout shows.
                        final Dialog dialog = new Dialog(context);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.delete_dialog);
                        TextView text = (TextView) dialog.findViewById(R.id.textview);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT
                                , LinearLayout.LayoutParams.WRAP_CONTENT);
                        text.setLayoutParams(layoutParams);
                        text.setText(R.string.delete_recording);
                        ImageView save = (ImageView) dialog.findViewById(R.id.save);
                        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
                        save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No scheduler is set, so the whole chain, including the
                                // deletions, runs synchronously on the UI thread inside this
                                // click.
                                Single.just(position)
                                        .flatMap(new io.reactivex.functions.Function<Integer, SingleSource<Integer>>() {
                                            @Override
                                            public SingleSource<Integer> apply(Integer index) {
                                                return Single.create(new SingleOnSubscribe<Integer>() {
                                                    @Override
                                                    public void subscribe(SingleEmitter<Integer> emitter) {
                                                        // Uses the item captured when the dialog opened. Its
                                                        // path matches the media-store row through the DATA
                                                        // column and also locates the file on disk.
                                                        File file = new File(item.getPath());
                                                        // The media-store row goes first, then the file.
                                                        // Neither result is checked, so a zero row count or
                                                        // a false from File.delete still reaches onSuccess,
                                                        // which drops the entry from the list.
                                                        context.getContentResolver().delete(
                                                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                                                , MediaStore.Video.VideoColumns.DATA + "=?"
                                                                , new String[]{item.getPath()});
                                                        file.delete();
                                                        // onSuccess is skipped if the observer was disposed
                                                        // in the meantime.
                                                        if (!emitter.isDisposed()) {
                                                            emitter.onSuccess(index);
                                                        }
                                                    }
                                                });
                                            }
                                        })
                                        .subscribe(new io.reactivex.observers.DisposableSingleObserver<Integer>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                e.printStackTrace();
                                                // On error the entry stays in the list and only the
                                                // dialog closes.
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onSuccess(Integer removedIndex) {
                                                // Checks the bounds again against the current list.
                                                // For example, index 2 after the list shrank to two
                                                // items is skipped, and only the dialog closes.
                                                if (items.size() > 0
                                                        && removedIndex < items.size()
                                                        && removedIndex >= 0) {
                                                    // The int cast selects remove(int index). Passing
                                                    // the Integer would pick remove(Object) and look for
                                                    // an equal element instead.
                                                    items.remove((int) removedIndex);
                                                    // notifyItemRemoved animates the removal. The later
                                                    // notifyDataSetChanged rebinds every row, so the
                                                    // rows after the removed one show their new
                                                    // positions.
                                                    notifyItemRemoved(removedIndex);
                                                    if (listener != null) {
                                                        listener.onVideoDeleted();
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Sharing is left to ShareClickListener, which keeps this holder so it can resolve the
            // item and the adapter at click time.
            itemView.findViewById(R.id.img_share_video).setOnClickListener(new ShareClickListener(this, VideoListAdapter.this));

            itemView.findViewById(R.id.img_you_tube_video).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    // A row being removed or laid out has no position and opens nothing.
                    if (getAdapterPosition() < 0) {
                        return;
                    }
                    // Captured as final so that the dialog and upload callbacks keep the item that
                    // was tapped, even if the row is rebound later.
                    final MediaItem item = getAdapter().items.get(getAdapterPosition());
                    if (item.isVideo()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater factoryLayout = LayoutInflater.from(context);
                        final View inputLayView = factoryLayout.inflate(R.layout.you_tube_layout, null);
                        final TextInputLayout titleTextLay = (TextInputLayout) inputLayView.findViewById(R.id.txt_lay_title);
                        // The title starts as the file name and the description as a fixed string
                        // resource. Either can be edited before confirming.
                        titleTextLay.getEditText().setText(item.getName());
                        TextInputLayout descTextLay = (TextInputLayout) inputLayView.findViewById(R.id.txt_lay_desc);
                        descTextLay.getEditText().setText(R.string.you_tube_desc2);
                        builder.setView(inputLayView);
                        builder.setTitle(R.string.youtube_details);
                        builder.setPositiveButton(R.string.youtube_upload, new DialogInterface.OnClickListener() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // Both fields must hold non-blank text after trimming. Otherwise a
                                // toast names the field, and the AlertDialog's positive button
                                // still closes the dialog once this returns.
                                if (titleTextLay.getEditText().getText() != null
                                        && titleTextLay.getEditText().getText().toString().trim().length() != 0) {
                                    if (descTextLay.getEditText().getText() != null
                                            && descTextLay.getEditText().getText().toString().trim().length() != 0) {
                                        // Emits the stored account email only when the key exists.
                                        // Without it the emitter signals nothing, so none of the
                                        // observer's methods below run.
                                        Maybe.create(new MaybeOnSubscribe<String>() {
                                            @Override
                                            public void subscribe(MaybeEmitter<String> emitter) {
                                                if (prefs.contains("youtube_account_email")) {
                                                    // Logs a tracking event each time an email is found,
                                                    // fire-and-forget, with errors only printed.
                                                    Tracker.getInstance().logEvent(context, "Got Email for Youtube Upload")
                                                            .subscribe(new io.reactivex.observers.DisposableSingleObserver<TrackingEvent>() {
                                                                @Override
                                                                public void onError(Throwable t) {
                                                                    t.printStackTrace();
                                                                }

                                                                @Override
                                                                public void onSuccess(TrackingEvent event) {
                                                                    System.out.println("sucess");
                                                                }
                                                            });
                                                    // A Maybe delivers only its first terminal signal,
                                                    // so the onComplete after onSuccess has no effect
                                                    // here and in the inner emitter.
                                                    emitter.onSuccess(prefs.getString("youtube_account_email", ""));
                                                    emitter.onComplete();
                                                }
                                            }
                                        }).flatMap(new io.reactivex.functions.Function<String, io.reactivex.MaybeSource<String>>() {
                                            @Override
                                            public io.reactivex.MaybeSource<String> apply(final String email) {
                                                // The inner Maybe passes the email through
                                                // unchanged.
                                                return Maybe.create(new MaybeOnSubscribe<String>() {
                                                    @Override
                                                    public void subscribe(MaybeEmitter<String> emitter) {
                                                        new Random();
                                                        Bundle bundle = new Bundle();
                                                        emitter.onSuccess(email);
                                                        emitter.onComplete();
                                                    }
                                                });
                                            }
                                        }).subscribe(new io.reactivex.observers.DisposableMaybeObserver<String>() {
                                            @SuppressLint("WrongConstant")
                                            @Override
                                            public void onSuccess(final String email) {
                                                // On success the start event is logged, a missing
                                                // duration is filled in, and a toast confirms.
                                                Tracker.getInstance().logEvent(context, "Upload to YouTube Starts")
                                                        .subscribe(new io.reactivex.observers.DisposableSingleObserver<TrackingEvent>() {
                                                            @Override
                                                            public void onError(Throwable t) {
                                                                t.printStackTrace();
                                                            }

                                                            @Override
                                                            public void onSuccess(TrackingEvent event) {
                                                                System.out.println("sucess");
                                                            }
                                                        });
                                                // A zero duration is read from the file's metadata,
                                                // so a value of "65000" becomes 65000 ms. A missing
                                                // key makes parseLong throw, and an unreadable file
                                                // makes setDataSource throw. Either is printed and
                                                // leaves the duration at 0.
                                                if (item.getDuration() == 0) {
                                                    try {
                                                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                                        mediaMetadataRetriever.setDataSource(context,
                                                                Uri.fromFile(new File(item.getPath())));
                                                        String durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                                        mediaMetadataRetriever.release();
                                                        item.setDuration(Long.parseLong(durationText));

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                Toast.makeText(context, R.string.upload_started_my, Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                t.printStackTrace();
                                                // For a Maybe, onSuccess and onComplete never both
                                                // run, so on success the dismiss here is not
                                                // reached.
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onComplete() {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(context, "Please Enter Valid Description", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, "Please Enter Valid Title", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });

            itemView.findViewById(R.id.img_rename_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    final MediaItem item = items.get(position);
                    final Dialog dialog = new Dialog(context);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog);
                    final EditText nameEdit = (EditText) dialog.findViewById(R.id.edittext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT);
                    nameEdit.setLayoutParams(layoutParams);
                    ImageView dialogImg = (ImageView) dialog.findViewById(R.id.img_dialog);
                    dialogImg.setImageResource(R.drawable.rename_video_dialog);
                    ImageView save = (ImageView) dialog.findViewById(R.id.save);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only an empty string is rejected. A name made of spaces passes as
                            // typed.
                            String newName = nameEdit.getText().toString();
                            if (newName.length() == 0) {
                                nameEdit.setError(context.getString(R.string.valid_name));
                                return;
                            }
                            File file = new File(item.getPath());
                            File newFile;
                            if (item.isVideo()) {
                                // Keeps the old extension and the folder. For "clip.mp4" and the
                                // input "trip", the new file is "trip.mp4" beside the old one. A
                                // name without a dot makes lastIndexOf return -1, and substring
                                // then throws.
                                newFile = new File(file.getParent(), newName + item.getName().substring(item.getName().lastIndexOf(".")));
                            } else {
                                newFile = new File(file.getParent(), newName + item.getName().substring(item.getName().lastIndexOf(".")));
                            }
                            // An existing target blocks the rename, shows an error on the field
                            // and keeps the dialog open.
                            if (newFile.exists()) {
                                nameEdit.setError(context.getString(R.string.video_exists));
                            } else {
                                // The item takes the new path, name and size even when the old
                                // file is missing. length() of a file that does not exist is 0, so
                                // its size then shows as 0.
                                if (file.exists()) {
                                    file.renameTo(newFile);
                                }
                                item.setPath(newFile.getAbsolutePath());
                                item.setName(newFile.getName());
                                // The video flag is derived again from the ".mp4" suffix, so the
                                // item's kind follows its new name.
                                item.setVideo(newFile.getAbsolutePath().endsWith(".mp4"));
                                item.setSize(newFile.length());
                                items.set(position, item);
                                // The same object is stored back, and only this row is rebound to
                                // show the new name and size.
                                notifyItemChanged(position);
                                dialog.dismiss();
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            itemView.findViewById(R.id.img_trim_video).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    // The listener is told before the position check, as in ShareClickListener.
                    if (listener != null) {
                        listener.onActionStarted();
                    }
                    if (getAdapterPosition() < 0) {
                        return;
                    }
                    MediaItem item = getAdapter().items.get(getAdapterPosition());
                    if (item.getDuration() < 5000) { // 5s limit stop trimming of videos that are less than this duration
                        Toast.makeText(context, "Trim Not Allowed for videos below 5 seconds", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(context, T_TrimVideoActivity.class);
                    intent.putExtra("TrimVideoPath", FileUriHelper.getPath(context, Uri.fromFile(new File(item.getPath()))));
                    intent.putExtra("Video Duration", item.getDuration());
                    // Trim opens for result with request code 342, and only when the context is a
                    // T_GalleryActivity. Elsewhere the click does nothing beyond notifying the
                    // listener and running the duration check.
                    if (context instanceof T_GalleryActivity) {
                        ((T_GalleryActivity) context).startActivityForResult(intent, 342);
                    }
                }
            });

            // The five action icons each get a TouchFilterListener. The thumbnail does not get
            // one.
            applyTouchEffect(R.id.img_delete_video);
            applyTouchEffect(R.id.img_share_video);
            applyTouchEffect(R.id.img_trim_video);
            applyTouchEffect(R.id.img_you_tube_video);
            applyTouchEffect(R.id.img_rename_video);
        }

        private void applyTouchEffect(int buttonId) {
            itemView.findViewById(buttonId)
                    .setOnTouchListener(new TouchFilterListener((ImageView) itemView.findViewById(buttonId)));
        }

        /**
         * Gives ShareClickListener and its chain, which keep only the holder, a way to reach this
         * adapter.
         */
        final VideoListAdapter getAdapter() {
            return VideoListAdapter.this;
        }
    }

    /**
     * Appends the item and notifies only the new last index. A list growing to four items reports
     * insertion at position 3.
     */
    public void addItem(MediaItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so that the row's layout params resolve.
        View view = inflater.inflate(R.layout.vid_new_list_item, parent, false);

        return new VideoViewHolder(view);
    }

    /**
     * Sets the gallery activity's refreshPending flag when the context is a T_GalleryActivity.
     * Other contexts skip the flag.
     */
    public void scheduleRefresh(final boolean isVideo) {
        if (context instanceof T_GalleryActivity) {
            ((T_GalleryActivity) context).refreshPending = true;
        }
        // Single.timer runs on RxJava's computation scheduler by default. A timer error is only
        // printed.
        Single.timer(3000, TimeUnit.MILLISECONDS)
                .subscribe(new io.reactivex.observers.DisposableSingleObserver<Long>() {
                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Long delay) {
                        new Random();
                        Bundle bundle = new Bundle();
                    }
                });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Each visibility, text and image is set on every bind, because holders are recycled and
        // would otherwise keep the values of the previous row.
        MediaItem item = items.get(position);
        // Non-videos get only a thumbnail and no duration.
        if (!item.isVideo()) {
            holder.durationView.setVisibility(View.GONE);
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
                    .load(item.getPath())
                    .centerCrop();
            thumbnailRequest.into(holder.thumbnailView);
        } else {
            holder.durationView.setVisibility(View.VISIBLE);
            // A zero duration hides the label instead of showing "00:00".
            if (item.isVideo() && item.getDuration() != 0) {
                holder.durationView.setVisibility(View.VISIBLE);
                // Under an hour shows mm:ss, otherwise hh:mm:ss. For example, 65000 ms gives
                // "01:05", and 3725000 ms gives 1 h, 125000 ms left for 2 min and 5000 ms for 5 s,
                // shown as "01:02:05".
                if(TimeUnit.MILLISECONDS.toHours(item.getDuration()) == 0){
                    String mp3_duration_str1 = String.format("%02d:%02d"
                            ,TimeUnit.MILLISECONDS.toMinutes(item.getDuration() % (1000 * 60 * 60))
                            ,TimeUnit.MILLISECONDS.toSeconds(item.getDuration() % (1000 * 60 * 60) % (1000 * 60)));
                    holder.durationView.setText(String.format("%02d:%02d"
                            ,TimeUnit.MILLISECONDS.toMinutes(item.getDuration() % (1000 * 60 * 60))
                            ,
                            TimeUnit.MILLISECONDS.toSeconds(item.getDuration() % (1000 * 60 * 60) % (1000 * 60))));
                } else {
                    String mp3_duration_str = String.format("%02d:%02d:%02d"
                            ,TimeUnit.MILLISECONDS.toHours(item.getDuration())
                            ,TimeUnit.MILLISECONDS.toMinutes(item.getDuration() % (1000 * 60 * 60))
                            ,
                            TimeUnit.MILLISECONDS.toSeconds(item.getDuration() % (1000 * 60 * 60) % (1000 * 60)));
                    holder.durationView.setText(String.format("%02d:%02d:%02d"
                            ,TimeUnit.MILLISECONDS.toHours(item.getDuration())
                            ,TimeUnit.MILLISECONDS.toMinutes(item.getDuration() % (1000 * 60 * 60))
                            ,
                            TimeUnit.MILLISECONDS.toSeconds(item.getDuration() % (1000 * 60 * 60) % (1000 * 60))));
                }

            } else {
                holder.durationView.setVisibility(View.GONE);
            }
            try {
                // A null path gets no Glide request, so the view keeps whatever image it already
                // had. Failures are printed.
                if (item.getPath() != null) {
                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
                            .load(item.getPath())
                            .centerCrop();
                    thumbnailRequest.into(holder.thumbnailView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The extension is dropped for display only. replace removes every occurrence, so
        // "clip.mp4" shows as "clip".
        if (item.getName().endsWith(".mp4")) {
            holder.nameView.setText(item.getName().replace(".mp4", ""));
        } else {
            holder.nameView.setText(item.getName().replace(".jpg", ""));
        }
        try {
            // A size of 0 is filled in from the file once and stored on the item. A missing file
            // still measures 0, so the lookup repeats on every bind.
            if (item.getSize() == 0) {
                item.setSize(new File(item.getPath()).length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows megabytes with up to two decimals. 5,242,880 bytes gives 500 hundredths, shown as
        // "5.0M", and 1,500,000 bytes gives 143, shown as "1.43M".
        holder.sizeView.setText(((double) Math.round((item.getSize() * 100 / 1024) / 1024)) / 100 + "M");
        // Cleared explicitly so a recycled row does not keep the previous item's resolution.
        if (item.getResolution() != null) {
            holder.resolutionView.setText(item.getResolution());
        } else {
            holder.resolutionView.setText("");
        }
        try {
            // The last argument sets one-second resolution for the relative text, for example "5
            // minutes ago". On failure the trace is printed and the previous row's text stays.
            holder.timeView.setText(DateUtils.getRelativeTimeSpanString(item.getTimestamp(), System.currentTimeMillis(), 1000).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
