/*
 * A RecyclerView adapter that shows offer banners while the device has a network connection, and a
 * single retry card while it does not. updateViewMode checks the network and stores the result in
 * viewMode, and that one value drives both getItemViewType and getItemCount, so all rows share one
 * type at any time. Offer rows load their image with Glide over a tinted rounded placeholder and
 * open the offer's click URL in a viewing activity. The retry card checks the network again and
 * then calls an optional OnRetryListener. setOffers swaps the backing list and refreshes
 * everything.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.model.OfferModel;
import hindi.keyboard.hindi.stickers.app.ui.NoInternetViewHolder;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types; also used as the current mode of the whole list
    private static final int NO_CONNECTION = 0;
    private static final int NETWORK_AVAILABLE = 1;

    private final Context context;
    private ArrayList<OfferModel> offers;
    private boolean fixedSize;
    private int viewMode;
    /**
     * The 9 is replaced in the constructor by 9dp converted to pixels, which becomes the Glide
     * rounded-corner radius.
     */
    private int cornerRadius = 9;
    private OnRetryListener retryListener;
    /**
     * Shuffled once in the constructor, so each adapter gets its own color order, and that order
     * stays the same across rebinds.
     */
    private List<Integer> placeholderColors;
    /**
     * Read only when the retry card is bound, so a change through setHighlighted shows up on the
     * next bind.
     */
    boolean highlighted = false;
    private boolean isCompact;

    public OfferAdapter(Context context, boolean fixedSize, boolean isCompact) {
        this.context = context;
        offers = new ArrayList<>();
        this.fixedSize = fixedSize;
        this.isCompact = isCompact;
        placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        cornerRadius = DisplayUtils2.dpToPx(9.0F, context);
        retryListener = null;
        // The mode is set before the adapter is attached, so the first layout already shows either
        // offers or the retry card.
        updateViewMode();
        Collections.shuffle(placeholderColors);
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NETWORK_AVAILABLE) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            return new OfferViewHolder(layoutInflater.inflate(R.layout.item_offer, parent, false));
        } else {
            return NoInternetViewHolder.factory.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OfferViewHolder) {
            bindOfferHolder((OfferViewHolder) holder, position);
        } else if (holder instanceof NoInternetViewHolder) {
            bindPlaceholderHolder((NoInternetViewHolder) holder, position);
        }
    }

    public void updateViewMode() {
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            viewMode = NETWORK_AVAILABLE;
        } else {
            viewMode = NO_CONNECTION;
        }
        // A full refresh is needed because a mode change alters both the item count and the view
        // type of every row at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every row has the current mode as its type.
        return viewMode;
    }

    private void bindOfferHolder(OfferViewHolder holder, int position) {
        // Colors cycle by position, so with 4 colors position 5 uses index 1. The color array must
        // not be empty, or the modulo divides by zero.
        int placeholderColor = placeholderColors.get(position % placeholderColors.size());
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.rounded_shape);
        if (drawable != null) {
            drawable.setColorFilter(placeholderColor, PorterDuff.Mode.SRC_IN);
        }
        // A position past the end of the list returns here, before any sizing, image load or click
        // setup.
        final OfferModel model = position < offers.size() ? offers.get(position) : null;
        if (model == null) {
            return;
        }

        int orientation = context.getResources().getConfiguration().orientation;

        // In compact mode the banner keeps its layout size in portrait and takes the model's size
        // in other orientations.
        if (isCompact){
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                // With fixedSize the model's width and height are read as dp. For example, width
                // 100 at density 2 gives 200 pixels. Otherwise the values are applied as raw
                // pixels.
                if (fixedSize) {
                    ViewGroup.LayoutParams layoutParams = holder.banner.getLayoutParams();
                    layoutParams.width = DisplayUtils2.dpToPx(model.getWidth(), context);
                    layoutParams.height = DisplayUtils2.dpToPx(model.getHeight(), context);
                    holder.banner.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.banner.getLayoutParams();
                    layoutParams.width = model.getWidth();
                    layoutParams.height = model.getHeight();
                    holder.banner.setLayoutParams(layoutParams);
                }
            }

        } else {
            if (fixedSize) {
                ViewGroup.LayoutParams layoutParams = holder.banner.getLayoutParams();
                layoutParams.width = DisplayUtils2.dpToPx(model.getWidth(), context);
                layoutParams.height = DisplayUtils2.dpToPx(model.getHeight(), context);
                holder.banner.setLayoutParams(layoutParams);
            } else {
                // This cast expects the banner's parent in item_offer to be a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.banner.getLayoutParams();
                layoutParams.width = model.getWidth();
                layoutParams.height = model.getHeight();
                layoutParams.leftMargin = DisplayUtils2.dpToPx(6.0F, context);
                layoutParams.rightMargin = DisplayUtils2.dpToPx(6.0F, context);
                layoutParams.topMargin = DisplayUtils2.dpToPx(6.0F, context);
                layoutParams.bottomMargin = DisplayUtils2.dpToPx(6.0F, context);
                holder.banner.setLayoutParams(layoutParams);
                // The row root is set to wrap content so it shrinks to the banner plus its 6dp
                // margins.
                ViewGroup.LayoutParams root = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(root);
            }
        }


        Glide.with(context)
                .load(model.getImageURL())
                .dontAnimate()
                .placeholder(drawable)
                .error(R.drawable.add_button_language)
                .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius))
                .into(holder.banner);


        // A click URL that is the literal text "null" is treated the same as a missing one.
        if (model.getClickURL() != null && StringUtils2.isNotEqual(model.getClickURL(), "null")) {
            final Uri clickUri = Uri.parse(model.getClickURL());
            // When the URL is rejected the listener is cleared below, so a recycled holder does not
            // keep the listener from an earlier offer.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URI is checked again at click time, so an empty string never starts an
                    // activity.
                    if (clickUri != null && StringUtils2.isNotEmpty(clickUri.toString())) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, clickUri));
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    private void bindPlaceholderHolder(NoInternetViewHolder holder, int position) {
        AppCompatImageView imageView = holder.itemView.findViewById(R.id.imageView5);
        Button btnRetry = holder.itemView.findViewById(R.id.btn_retry);

        int orientation = context.getResources().getConfiguration().orientation;

        // The listener is set again on every bind. It refreshes the mode before notifying
        // retryListener, so if the network is back the list switches to offers before the listener
        // runs.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateViewMode();
                if (retryListener != null) {
                    retryListener.onRetry();
                }

            }
        });

        // White text applies only to compact, non-highlighted cards.
        if(!highlighted){
            if (isCompact){
                TextView textView = holder.itemView.findViewById(R.id.tv_no_internet);
                textView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }


        // The image stays visible only in compact mode in portrait. It is hidden in every other
        // case.
        if (!isCompact || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Without a connection there is exactly one row, the retry card, whatever the offers list
        // holds.
        return (viewMode == NO_CONNECTION ? 1 : offers.size());
    }

    public void setOffers(ArrayList<OfferModel> offers) {
        // The adapter keeps the caller's list rather than a copy. When a different list is passed,
        // the old one is cleared first, which also empties it for anyone else holding it. Passing
        // the same list keeps its contents.
        if (this.offers != offers) {
            this.offers.clear();
        }
        this.offers = offers;
        notifyDataSetChanged();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Caches the banner view once per holder so binding does not look it up again.
     */
    static class OfferViewHolder extends RecyclerView.ViewHolder {

        private final ImageView banner;

        public OfferViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.iv_banner);
        }
    }

    /**
     * Called after the retry button has refreshed the mode, for example so the owner can fetch
     * offers again.
     */
    public interface OnRetryListener {
        void onRetry();
    }
}
