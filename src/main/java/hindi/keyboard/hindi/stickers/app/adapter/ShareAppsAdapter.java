/*
 * Fills a horizontal list with the activities that accept an ACTION_SEND of type image/gif, found
 * once in the constructor through the package manager. Each item shows the activity's icon and
 * label, and a tap passes the GIF uri and label to AppUtils.shareGifToPackage with that activity's
 * package name. The list is filled only in the constructor and only emptied by clear.
 */
package hindi.keyboard.hindi.stickers.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * The "share to" row under a tapped GIF on the GIF tab: the apps that take a shared GIF. A tap
 * sends the GIF file with the app's promo text (the label) to the chosen app.
 */
public class ShareAppsAdapter extends RecyclerView.Adapter<ShareAppsAdapter.Holder> {

    private final Activity activity;
    private final PackageManager packageManager;
    private final List<ResolveInfo> resolveInfos = new ArrayList<>();
    private final BobbleAnimation animation;
    private final String label;
    private final Uri gifUri;

    public ShareAppsAdapter(Activity activity, Constants.ShareTarget target, BobbleAnimation animation, String label,
                            Uri gifUri, long packId, int screenIndex) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        this.animation = animation;
        // A null label becomes the empty string, so the share call never receives null text.
        this.label = label == null ? "" : label;
        this.gifUri = gifUri;
        Intent query = new Intent(Intent.ACTION_SEND);
        query.setType("image/gif");
        // With flags 0 every matching activity is returned; a package with several such activities
        // appears more than once, and each entry shares to the package, not to that activity.
        resolveInfos.addAll(packageManager.queryIntentActivities(query, 0));
    }

    /**
     * Empties the list and redraws, leaving the row blank; nothing in this adapter refills it
     * afterwards.
     */
    public void clear() {
        resolveInfos.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooser_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ResolveInfo info = resolveInfos.get(position);
        // Icon and label are loaded from the package manager again on every bind.
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
        holder.name.setText(info.loadLabel(packageManager));
        holder.itemView.setOnClickListener(v -> {
            // With no animation the tap does nothing.
            if (animation != null) {
                AppUtils.shareGifToPackage(activity, gifUri, label, info.activityInfo.packageName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    /**
     * Holds the icon and name views of one item_chooser_horizontal row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}
