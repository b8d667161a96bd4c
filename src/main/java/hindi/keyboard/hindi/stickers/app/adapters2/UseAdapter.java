package hindi.keyboard.hindi.stickers.app.adapters2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * The "use as" row under a tapped sticker: the apps that take an image as a picture of something
 * (ACTION_ATTACH_DATA: contact photo, profile picture, wallpaper). A tap hands the sticker to the
 * chosen app.
 */
public class UseAdapter extends RecyclerView.Adapter<UseAdapter.Holder> {

    protected final Context context;
    protected final PackageManager packageManager;
    protected final List<ResolveInfo> resolveInfos = new ArrayList<>();
    protected final long stickerRowId;
    protected final String subcategory;
    protected final String directoryPath;
    protected final String bitmapKey;
    protected final StickerEntity[] selectedSticker;

    public UseAdapter(Context context, Constants.ShareTarget target, long stickerRowId, String subcategory, String directoryPath,
                      String bitmapKey, Long pageID, StickerEntity... selectedSticker) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.stickerRowId = stickerRowId;
        this.subcategory = subcategory;
        this.directoryPath = directoryPath;
        this.bitmapKey = bitmapKey;
        this.selectedSticker = selectedSticker;
        Intent query = new Intent(action());
        query.setType("image/*");
        resolveInfos.addAll(packageManager.queryIntentActivities(query, 0));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooser_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ResolveInfo info = resolveInfos.get(position);
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
        holder.label.setText(info.loadLabel(packageManager));
        holder.itemView.setOnClickListener(v -> send(info));
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    /**
     * Renders the sticker to a shareable file (saving an on-the-fly sticker first, else marking the
     * sticker used) and starts the chosen app with it.
     */
    protected void send(ResolveInfo info) {
        StickerEntity sticker = StickerRepository.getById(stickerRowId);
        if (sticker == null) {
            return;
        }
        if ("onTheFly".equals(subcategory)) {
            AppUtils.saveOnTheFlySticker(context, sticker, directoryPath);
        } else {
            AppUtils.markStickerUsed(context, sticker.getStickerRowId(), selectedSticker);
        }
        Uri uri = AppUtils.getStickerShareUri(sticker, context, bitmapKey);
        Intent intent = new Intent(action());
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        if (Intent.ACTION_SEND.equals(action())) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected String action() {
        return Intent.ACTION_ATTACH_DATA;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.name);
        }
    }
}
