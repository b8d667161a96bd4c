package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview stickers of a pack on its details screen, a grid of images from their urls (the
 * preview image urls the server sends with the pack).
 */
public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewAdapter.Holder> {

    private final Context context;
    private final List<String> urls = new ArrayList<>();

    public StickerPreviewAdapter(Context context) {
        this.context = context;
    }

    public void setUrls(List<String> previewUrls) {
        urls.clear();
        if (previewUrls != null) {
            urls.addAll(previewUrls);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(context).load(urls.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
