/*
 * Shows installed activities, given as ResolveInfo entries, as rows with a circular icon and a
 * label, and forwards taps and long presses to an AppActionListener. Icons and labels come from
 * the supplied PackageManager at bind time. Glide draws the icon only while the context's activity
 * is reported alive.
 */
package hindi.keyboard.hindi.stickers.app.views.chooserbottomsheet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.AppViewHolder> {
    private Context context;
    /**
     * The caller's list is kept as given, not copied, so any change to it must be followed by a
     * notify call on this adapter.
     */
    private final List<ResolveInfo> resolveInfos;
    private final AppActionListener listener;
    private final PackageManager packageManager;

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int position) {
        bindAppViewHolder(appViewHolder, position);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAppViewHolder(viewGroup, viewType);
    }

    public interface AppActionListener {
        void onAppClicked(ResolveInfo resolveInfo);

        boolean onAppLongClicked(ResolveInfo resolveInfo);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public static AppViewHolder inflate(ViewGroup parent) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_shareheadtoapp, parent, false));
        }

        public AppViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.share_app_adapter_icon);
            this.label = (TextView) itemView.findViewById(R.id.share_app_adapter_text);
        }
    }

    public ShareAppAdapter(Context context, AppActionListener listener, List<ResolveInfo> resolveInfos, PackageManager packageManager) {
        this.listener = listener;
        this.resolveInfos = resolveInfos;
        this.packageManager = packageManager;
        this.context = context;
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        return AppViewHolder.inflate(parent);
    }

    /**
     * Fetches the entry once and captures it in both listeners, so a tap reports the ResolveInfo
     * that was bound to this row.
     */
    public void bindAppViewHolder(AppViewHolder holder, int position) {
        final ResolveInfo resolveInfo = this.resolveInfos.get(position);
        // Icon failures are caught here so that the label and the listeners below are still set.
        try {
            Drawable icon = resolveInfo.loadIcon(this.packageManager);
            // Skips icon loading unless AppUtils.isActivityAlive returns true for the context,
            // since Glide.with throws for a destroyed activity.
            if (AppUtils.isActivityAlive(this.context)) {
                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this.context).load(icon).circleCrop()).into(holder.icon);
            }
        } catch (Exception e) {
        }
        holder.label.setText(resolveInfo.loadLabel(this.packageManager));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareAppAdapter.this.listener.onAppClicked(resolveInfo);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns the listener's answer so Android knows whether the long press was
                // consumed.
                return ShareAppAdapter.this.listener.onAppLongClicked(resolveInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.resolveInfos.size();
    }
}
