/*
 * Shows promotional banners in a RecyclerView, one image per item. Each bind picks a placeholder
 * tint from a shuffled color list, chooses the image URL for the app's language with an English
 * fallback, and loads it with Glide; a failed load removes that banner from the list. Tapping an
 * item records the banner as dismissed through BannerManager before passing it to the click
 * listener. setBanners replaces the whole list and triggers a full refresh.
 */
package hindi.keyboard.hindi.stickers.app.banner;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    boolean loaded = false;
    private List<BannerModel> banners;
    private List<Integer> placeholderColors;
    private OnBannerClickListener listener;

    private static int bannerViewType;

    public interface OnBannerClickListener {
        void onBannerClick(BannerModel bannerModel);
    }

    public BannerAdapter(Context context, OnBannerClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.banners = new ArrayList<>();
        // Colors come from a resource array and are shuffled once per adapter, so the tint order
        // differs between adapter instances but stays fixed while one adapter lives.
        this.placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        Collections.shuffle(placeholderColors);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new BannerViewHolder(layoutInflater.inflate(R.layout.item_app_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBanner((BannerViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return bannerViewType;
    }

    private void bindBanner(BannerViewHolder holder, int position) {
        // Tints cycle through the color list by position; with 5 colors, position 7 gets index 2.
        // The color list must be non-empty, since its size is the divisor.
        int colorValue = placeholderColors.get(position % placeholderColors.size());
        Drawable placeHolder = ContextCompat.getDrawable(context, R.drawable.rounded_shape);
        if (placeHolder != null) {
            // SRC_IN keeps the drawable's rounded shape and fills it with the chosen color.
            placeHolder.setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
        }
        BannerModel bannerModel = null;
        // A position beyond the list leaves the holder unbound, with no image load and no click
        // listener.
        if (position < banners.size()) {
            bannerModel = banners.get(position);
        }
        if (bannerModel == null) {
            return;
        }
        String selectedLanguageLabel = BobbleApp.getInstance().getSettings().getAppLocale().get();
        if (StringUtils2.isNotEmpty(selectedLanguageLabel)) {
            // Only the part before the first underscore is used as the key, so a locale stored as
            // "hi_IN" looks up "hi".
            selectedLanguageLabel = selectedLanguageLabel.split("_")[0];
        }
        String imageUrl = bannerModel.getImageUrls().get(selectedLanguageLabel);

        if (StringUtils2.isEmpty(imageUrl)) {
            // When the language has no URL, the "en" entry is tried; if that is missing too, no
            // load starts and the image view is left unchanged.
            imageUrl = bannerModel.getImageUrls().get("en");
        }
        if (StringUtils2.isNotEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).centerInside().placeholder(placeHolder).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The position is read when the failure arrives, because items may have
                    // shifted since binding; the bounds check skips holders no longer tied to a
                    // valid item. Returning false lets Glide still apply its own failure handling
                    // to the target.
                    if (holder.getAdapterPosition() < banners.size() && holder.getAdapterPosition() >= 0) {
                        banners.remove(holder.getAdapterPosition());
                        notifyItemRemoved(holder.getAdapterPosition());
                    }
                    return false;
                }

            }).transform(new RoundedCorners(DisplayUtils2.dpToPx(9.0F, context))).into(holder.imageView);

        }
        BannerModel finalBannerModel = bannerModel;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking it dismissed first means the next getActiveBanners call leaves this
                // banner out.
                BannerManager.dismissBanner(finalBannerModel);
                if (listener != null) {
                    listener.onBannerClick(finalBannerModel);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public void setBanners(List<BannerModel> banners) {
        // The old list is emptied before being dropped, so any caller still holding it sees it
        // cleared; the new list is then used directly.
        if (this.banners != banners) {
            this.banners.clear();
        }
        this.banners = banners;
        notifyDataSetChanged();

    }


    static class BannerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_banner);
        }
    }

}
