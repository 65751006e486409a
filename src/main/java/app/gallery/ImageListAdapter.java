/*
 * Backs a RecyclerView list of media files. Each row shows a Glide thumbnail, the name without its
 * extension, a relative time and a size in megabytes, plus icons for a full-screen preview,
 * upload, share, rename, edit and delete. The list lives in the public items field: addItem and
 * clearItems change it from outside, while the rename and delete handlers change it in place and
 * send the matching notify call so rows stay in step with the data. Every row-level handler first
 * reads the holder's adapter position and returns when it is negative, which is how a row that is
 * being removed or laid out reports itself.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_GalleryActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.ImageEditActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imgupload.T_ImageUploadService;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.MediaItem;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    public final Context context;
    /**
     * Preference file read by the upload handler for the anonymous and user id extras.
     */
    public final SharedPreferences videoPrefs;
    /**
     * Default preference store; its stored account email decides whether an upload starts at all.
     */
    public final SharedPreferences defaultPrefs;
    /**
     * May be null; it is checked before each use.
     */
    public DeleteListener listener;

    /**
     * Called only from the delete confirmation, after the row has left items and notifyItemRemoved
     * has been sent.
     */
    public interface DeleteListener {
        void onDeleted();
    }

    /**
     * Shared by every handler below, which index into it by adapter position, so it must only be
     * changed together with a notify call.
     */
    public List<MediaItem> items = new ArrayList<>();

    /**
     * Only the context and listener are kept from the arguments; both preference stores are opened
     * once here for the click handlers to read later.
     */
    public ImageListAdapter(Context context, boolean isAudioLayout, DeleteListener listener,
            boolean isPlaceholder) {
        this.listener = listener;
        this.context = context;
        videoPrefs = context.getSharedPreferences("SharedDataVideoRecorder", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void clearItems() {
        items.clear();
        // A full refresh fits here because every row disappears at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(MediaItem item) {
        items.add(item);
        // notifyItemInserted receives the index of the appended item, e.g. 4 after the fifth add.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        MediaItem item = items.get(position);
        // centerCrop fills the square thumbnail view, trimming whichever side of the image is
        // longer.
        Glide.with(context).load(item.getPath()).centerCrop().into(holder.thumbnail);

        // replace drops every occurrence of the extension, e.g. "clip.mp4" shows as "clip"; any
        // name not ending in .mp4 only has ".jpg" removed.
        if (item.getName().endsWith(".mp4")) {
            holder.nameText.setText(item.getName().replace(".mp4", ""));
        } else {
            holder.nameText.setText(item.getName().replace(".jpg", ""));
        }

        try {
            // Size is filled lazily from the file on first bind and cached in the item; a missing
            // file reports length 0, so it is read again on the next bind.
            if (item.getSize() == 0) {
                item.setSize(new File(item.getPath()).length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Renders the timestamp against the current time at one-second resolution, e.g. "5
            // minutes ago".
            holder.timeText.setText(DateUtils.getRelativeTimeSpanString(item.getTimestamp(),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Integer steps give megabytes truncated to two decimals: 1,500,000 bytes times 100 is
        // 150,000,000, divided by 1024 gives 146,484, divided by 1024 again gives 143, and 143 /
        // 100.0 shows "1.43M".
        holder.sizeText.setText(
                Math.round((long) ((item.getSize() * 100) / (1 << 10)) / (1 << 10)) / 100.0 + "M");
    }

    @Override
    public ImageListAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here; the RecyclerView attaches it itself, and the parent is
        // passed so the layout's size params apply.
        return new ImageViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.img_new_list_item, parent, false));
    }

    /**
     * Inner (non-static) class, so its handlers read items, context and both preference stores
     * from the owning adapter; all listeners are set once per holder and look up the current item
     * by position at click time.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        TextView timeText;
        TextView sizeText;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_file);
            nameText = itemView.findViewById(R.id.txt_file_name);
            timeText = itemView.findViewById(R.id.txt_time);
            sizeText = itemView.findViewById(R.id.txt_file_size);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = getAdapterPosition();
                    // Both bounds are checked so a stale position never indexes past a list that
                    // shrank.
                    if (index < 0 || index >= items.size())
                        return;
                    // The translucent theme with a dark background and FLAG_FULLSCREEN makes the
                    // preview cover the whole screen.
                    final Dialog mydialog = new Dialog(context, android.R.style.Theme_Translucent);
                    mydialog.getWindow()
                            .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#DF000000")));
                    mydialog.getWindow().getAttributes().windowAnimations = R.style.s_DialogAnimation;
                    // Window features must be requested before setContentView, so this call has to
                    // stay ahead of it.
                    mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mydialog.setCancelable(false);
                    mydialog.cancel();
                    mydialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mydialog.setContentView(R.layout.s_creation_image);
                    ImageView imgExample = (ImageView) mydialog.findViewById(R.id.iv_creationzoom);
                    ImageView iv_close = (ImageView) mydialog.findViewById(R.id.ic_close_image);

                    // With setCancelable(false) the back key does not close the preview, so this
                    // icon is the way out.
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            mydialog.dismiss();
                        }
                    });
                    MediaItem item2 = items.get(index);
                    Glide.with(context).load(item2.getPath()).into(imgExample);
                    mydialog.show();
                }
            });
            itemView.findViewById(R.id.img_upload_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = getAdapterPosition();
                    if (index < 0 || index >= items.size())
                        return;
                    final MediaItem item = items.get(index);
                    // Only images are uploaded; video rows ignore the tap.
                    if (item.isVideo())
                        return;
                    // No scheduler is applied, so subscribe runs right here on the click thread
                    // and onNext fires before this method returns.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) {
                            // Without a stored account email the emitter neither emits nor
                            // completes, so no upload service is started.
                            if (!defaultPrefs.contains("youtube_account_email"))
                                return;
                            emitter.onNext(defaultPrefs.getString("youtube_account_email", ""));
                            emitter.onComplete();
                        }
                    }).subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onNext(String mailData) {
                            // The service receives the image path, both ids from videoPrefs (empty
                            // when absent) and the stored email.
                            Intent upload_intent = new Intent(context, T_ImageUploadService.class);
                            upload_intent.putExtra("file_path", item.getPath());
                            upload_intent.putExtra("aId", videoPrefs.getString("AnonymousID", ""));
                            upload_intent.putExtra("uId", videoPrefs.getString("UserId", ""));
                            upload_intent.putExtra("email", mailData);
                            context.startService(upload_intent);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            });
            itemView.findViewById(R.id.img_share_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() < 0)
                        return;
                    // FileProvider turns the file path into a content URI other apps can read; it
                    // throws IllegalArgumentException if the file lies outside the paths the
                    // provider is configured to serve.
                    Uri contentUri = FileProvider.getUriForFile(context,
                            "com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.provider",
                            new File(ImageViewHolder.this.getAdapter().items.get(getAdapterPosition()).getPath()));
                    // ACTION_SEND with EXTRA_STREAM hands the image URI to the app the user picks
                    // in the chooser, along with subject and text extras.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Image");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            context.getResources().getString(R.string.share_image_txt));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    context.startActivity(Intent.createChooser(shareIntent,
                            context.getResources().getString(R.string.share_image)));
                }
            });
            // Delete is handled by a separate listener class that confirms in a dialog before
            // removing anything.
            itemView.findViewById(R.id.img_delete_image).setOnClickListener(new DeleteClickListener(this, ImageListAdapter.this));
            itemView.findViewById(R.id.img_rename_image).setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("ResourceAsColor")
                public void onClick(View v) {
                    final int index = getAdapterPosition();
                    if (index < 0)
                        return;
                    final MediaItem item = items.get(index);
                    // Opens a small dialog with a text field; the save icon renames the file, the
                    // cancel icon just closes.
                    final Dialog myDialog = new Dialog(context);
                    myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.setContentView(R.layout.dialog);

                    final EditText editText = (EditText) myDialog.findViewById(R.id.edittext);
                    editText.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    ImageView dialogImage = (ImageView) myDialog.findViewById(R.id.img_dialog);
                    dialogImage.setImageResource(R.drawable.rename_img_dialog);
                    ImageView renameBtn = (ImageView) myDialog.findViewById(R.id.save);
                    ImageView cancelBtn = (ImageView) myDialog.findViewById(R.id.cancel);

                    renameBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String editTextName = editText.getText().toString();
                            // An empty name is refused with an inline error and the dialog stays
                            // open.
                            if (editTextName.length() == 0) {
                                editText.setError(context.getString(R.string.valid_name));
                            } else {
                                File oldFile = new File(item.getPath());
                                // keep the current extension
                                String renamed_file = editTextName
                                        + item.getName().substring(item.getName().lastIndexOf("."));
                                // The new file stays in the old file's directory.
                                File newFile = new File(oldFile.getParent(), renamed_file);
                                // An existing target is refused so no other file is overwritten;
                                // the dialog stays open for another name.
                                if (newFile.exists()) {
                                    editText.setError(context.getString(R.string.video_exists));
                                } else {
                                    if (oldFile.exists()) {
                                        oldFile.renameTo(newFile);
                                    }
                                    // move the stored entry over to the new path
                                    final SharedPreferences share = context.getSharedPreferences(
                                            "SharedDataVideoRecorder2", Context.MODE_PRIVATE);
                                    // An entry in this second preference file is keyed by file
                                    // path, so it is moved to the new absolute path, otherwise
                                    // later lookups by the new path would miss it.
                                    if (share.contains(item.getPath())) {
                                        String trimValue = share.getString(item.getPath(), null);
                                        if (trimValue != null) {
                                            share.edit().putString(newFile.getAbsolutePath(), trimValue)
                                                    .remove(item.getPath()).apply();
                                        }
                                    }
                                    // The same item object is updated in place, so the list entry
                                    // and anything else holding it see the new path and name.
                                    item.setPath(newFile.getAbsolutePath());
                                    item.setName(newFile.getName());
                                    // Video status is worked out again from the new extension.
                                    item.setVideo(newFile.getAbsolutePath().endsWith(".mp4"));
                                    // Size is read from the new path; if the file is not there it
                                    // becomes 0 and is read again on the next bind.
                                    item.setSize(newFile.length());
                                    items.set(index, item);
                                    // Rebinds just this row so the new name and size show.
                                    ImageListAdapter.this.notifyItemChanged(index);
                                    myDialog.dismiss();
                                }
                            }
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });
                    myDialog.show();
                }
            });
            // Each action icon gets a press tint; setTouchEffect casts the view, so these ids must
            // be ImageViews.
            setTouchEffect(R.id.img_upload_image);
            setTouchEffect(R.id.img_share_image);
            setTouchEffect(R.id.img_rename_image);
            setTouchEffect(R.id.img_delete_image);
            setTouchEffect(R.id.img_edit_image);
            itemView.findViewById(R.id.img_edit_image).setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int index = getAdapterPosition();
                    if (index < 0)
                        return;
                    final MediaItem item = items.get(index);
                    try {
                        // Starts a background Glide load of the image before the editor opens;
                        // errors are only printed.
                        Glide.with(context).load(item.getPath()).submit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The context is cast to the gallery activity, so this adapter must be built
                    // with that activity as its context; the editor's result comes back to that
                    // activity's onActivityResult under request code 3411.
                    Intent intent = new Intent(context, ImageEditActivity.class);
                    intent.putExtra("image", item.getPath());
                    ((T_GalleryActivity)context).startActivityForResult(intent, 3411);
                }
            });
        }

        private void setTouchEffect(int id) {
            // The touch listener returns false, so the click listener set on the same icon still
            // fires.
            itemView.findViewById(id).setOnTouchListener(new TouchFilterListener((ImageView) itemView.findViewById(id)));
        }

        /**
         * Lets the separate delete listener classes reach the owning adapter's list, context and
         * listener through the holder.
         */
        final ImageListAdapter getAdapter() {
            return ImageListAdapter.this;
        }
    }

    /**
     * Confirms a delete in a dialog; it keeps only the holder, and reaches the adapter through it.
     */
    class DeleteClickListener implements View.OnClickListener {
        final ImageViewHolder holder;

        DeleteClickListener(ImageViewHolder holder, ImageListAdapter adapter) {

            this.holder = holder;
        }

        @Override
        public void onClick(View attachedView) {
            int index = holder.getAdapterPosition();
            if (index < 0) {
                return;
            }
            // Position and item are captured when the dialog opens and handed to the confirm
            // listener.
            MediaItem item = holder.getAdapter().items.get(index);
            Dialog myDialog = new Dialog(holder.getAdapter().context);
            myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.delete_dialog);
            TextView textview = (TextView) myDialog.findViewById(R.id.textview);
            textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textview.setText(R.string.delete_screenshot);
            ImageView dialogButton = (ImageView) myDialog.findViewById(R.id.save);
            ImageView cancelDialog = (ImageView) myDialog.findViewById(R.id.cancel);
            // The confirm icon does the delete; the cancel icon below only closes the dialog.
            dialogButton.setOnClickListener(new DeleteClickListener.ConfirmDeleteListener(this, index, item, myDialog));
            cancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
        }

        /**
         * Removes the captured item from MediaStore, from disk and from the list, then tells the
         * adapter's listener.
         */
        class ConfirmDeleteListener implements View.OnClickListener {
            final DeleteClickListener clickListener;
            final int position;
            final MediaItem item;
            final Dialog dialog;

            ConfirmDeleteListener(DeleteClickListener aThis, int index, MediaItem item, Dialog dialog) {

                this.clickListener = aThis;
                position = index;
                this.item = item;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                // The list may have shrunk while the dialog was open, so the captured position is
                // checked against the current size.
                if (clickListener.holder.getAdapter().items.size() <= 0 || position >= clickListener.holder.getAdapter().items.size() || position < 0) {
                    return;
                }
                // No scheduler is applied, so the delete and onSuccess both run synchronously on
                // the click thread.
                Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) {
                        File file = new File(item.getPath());
                        // Removes any MediaStore image row whose _data column equals the file
                        // path, then the emitted value is the result of deleting the file itself.
                        clickListener.holder.getAdapter().context.getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{item.getPath()});
                        emitter.onSuccess(file.delete());
                    }
                }).subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable exception) {
                        exception.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // Bounds are checked again before removing; the Boolean from the file
                        // delete is not consulted here.
                        if (clickListener.holder.getAdapter().items.size() > 0 && position < clickListener.holder.getAdapter().items.size() && position >= 0) {
                            clickListener.holder.getAdapter().items.remove(position);
                            clickListener.holder.getAdapter().notifyItemRemoved(position);
                            DeleteListener listener = clickListener.holder.getAdapter().listener;
                            if (listener != null) {
                                listener.onDeleted();
                            }
                        }
                        // Runs whether or not a row was removed, so the dialog always closes after
                        // onSuccess.
                        dialog.dismiss();
                    }
                });
            }
        }

    }

}
