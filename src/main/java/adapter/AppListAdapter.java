/*
 * Binds a list of AppItem entries to a RecyclerView, one view per entry inflated from the caller's
 * layout and forced to a fixed width and height. The constructor's arguments are kept as given and
 * read on every create and bind. Because the list is read by position, any change to it needs the
 * usual notify call before the view reflects it. Each bind sets the name text, loads the icon
 * through Glide and attaches a click listener that decides at tap time how to open the entry.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.pesonal.adsdk.AppItem;

import java.util.ArrayList;

import utils.NetworkUtils;

/**
 * Grid of promoted apps: icon and name in the given item layout, each item width x height. A tap
 * opens the app when installed, else the link after a comma in its name, else its store page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {

    private final Context context;
    private final int layoutId;
    /**
     * The caller's list itself, not a copy: getItemCount and onBindViewHolder read it directly.
     */
    private final ArrayList<AppItem> apps;
    private final int width;
    private final int height;

    public AppListAdapter(Context context, int layoutId, ArrayList<AppItem> apps, int width, int height) {
        this.context = context;
        this.layoutId = layoutId;
        this.apps = apps;
        this.width = width;
        this.height = height;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Inflating with the parent but attachToRoot false is what gives the root view layout
        // params; without the parent, getLayoutParams would return null here.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppItem app = apps.get(position);
        // Only the text before the first comma is shown; for example, "Notes,link" displays
        // "Notes", and a name with no comma shows whole.
        holder.name.setText(app.getName().split(",")[0]);
        // Selecting the TextView lets a marquee ellipsize scroll a long name, if the item layout
        // sets one.
        holder.name.setSelected(true);
        Glide.with(context).load(app.getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInstalled is read at tap time. When it is true, a package with no launch
                // intent leads to nothing at all, and the store fallback below is not tried.
                if (app.isInstalled()) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    return;
                }
                try {
                    String[] parts = app.getName().split(",");
                    // parts[1] is the text between the first and second commas. For example,
                    // "Notes,link" opens link, while "Notes" falls back to the store URL built
                    // from the package name.
                    String url = parts.length > 1 ? parts[1] : NetworkUtils.getPlayStoreUrl(app.getPackageName());
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_applist_icon);
            name = itemView.findViewById(R.id.tv_applist_name);
        }
    }
}
