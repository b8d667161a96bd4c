/*
 * Shows at most four native ads as cards in a RecyclerView, each with an icon, a title and a
 * description. The constructor reads the keyboard theme once. Each bind then applies dark-theme
 * colors when that theme is not light, fills the text and icon from the ad at the holder's
 * position, and hands the card's ad view to that ad. Any exception thrown while binding is
 * printed, and the row is left as it stands.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.custom.RoundCornerImageView;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.List;

public class BannerAdsAdapter extends RecyclerView.Adapter<BannerAdsAdapter.BannerAdsViewHolder> {

    /**
     * Kept by reference from the caller, and getItemCount reads its size live, so the caller's
     * later changes show up after a notify.
     */
    private final List<NativeAd> mTrendingNativeAdList;
    private final Context mContext;
    /**
     * Read once in the constructor, so a theme change takes effect only when a new adapter is
     * built.
     */
    private final boolean mIsLight;
    private final List<Integer> mBackgroundPlaceholderColorList;

    public BannerAdsAdapter(Context context, List<NativeAd> trendingNativeAdList, List<Integer> backgroundPlaceholderColorList) {
        mContext = context;
        mTrendingNativeAdList = trendingNativeAdList;
        mIsLight = KeyboardThemeManager.getInstance().getTheme().isLightTheme();
        mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BannerAdsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @NonNull
    @Override
    public BannerAdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_app_next_ad_list, parent, false);

        return new BannerAdsAdapter.BannerAdsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerAdsViewHolder holder, int i) {
        try {
            // Only the dark theme overrides colors; in the light theme the layout's own colors
            // stay.
            if (!mIsLight) {
                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.next_app_bottom_menu));
                holder.title.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                holder.subTitle.setTextColor(mContext.getResources().getColor(R.color.sub_title_text_color));
            }

            // getAdapterPosition can return NO_POSITION (-1) while the adapter is updating, and
            // the list may have shrunk since layout, so both ends are checked before indexing.
            if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= mTrendingNativeAdList.size()) {
                return;
            }

            if (mTrendingNativeAdList.get(holder.getAdapterPosition()) == null) return;

            if (mTrendingNativeAdList.get(holder.getAdapterPosition()) != null) {
                if (mTrendingNativeAdList.get(holder.getAdapterPosition()).getAdTitle() != null) {
                    holder.title.setText(mTrendingNativeAdList.get(holder.getAdapterPosition()).getAdTitle());
                }
                if (mTrendingNativeAdList.get(holder.getAdapterPosition()).getAdDescription() != null) {
                    holder.subTitle.setText(mTrendingNativeAdList.get(holder.getAdapterPosition()).getAdDescription());
                }

                mTrendingNativeAdList.get(holder.getAdapterPosition()).setPrivacyPolicyVisibility(1);

                if (mTrendingNativeAdList.get(holder.getAdapterPosition()).getIconURL() != null && AppUtils.isActivityAlive(mContext)) {
                    // Glide starts only while the activity behind mContext is alive. The
                    // placeholder index is 0 % size, which is 0 for any non-empty list, so every
                    // card uses the first color. An empty color list makes the modulo throw
                    // ArithmeticException, which the catch below absorbs.
                    Glide.with(mContext)
                            .load(mTrendingNativeAdList.get(holder.getAdapterPosition()).getIconURL())
                            .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(0 % mBackgroundPlaceholderColorList.size())))
                            .into(holder.imageIcon);
                }

                // The card's NativeAdView is given to the ad and then registered as its clickable
                // view, so taps on the card go to this ad.
                mTrendingNativeAdList.get(holder.getAdapterPosition()).setNativeAdView(holder.nativeAdView);
                mTrendingNativeAdList.get(holder.getAdapterPosition()).registerClickableViews(holder.nativeAdView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at four cards: with 7 ads loaded only positions 0 to 3 are shown, and with
        // 2 ads both are shown.
        return Math.min(mTrendingNativeAdList.size(), 4);
    }

    /**
     * Holds the card's child views, which are found once when the card layout is inflated and
     * reused on every rebind.
     */
    public static class BannerAdsViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView imageIcon;
        public NativeAdView nativeAdView;
        public TextView title;
        public TextView subTitle;
        public CardView installBtn;
        public CardView cardView;

        public BannerAdsViewHolder(@NonNull View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.app_icon);
            title = itemView.findViewById(R.id.app_name);
            subTitle = itemView.findViewById(R.id.app_detail);
            installBtn = itemView.findViewById(R.id.btn_install);
            cardView = itemView.findViewById(R.id.card_container);
            nativeAdView = itemView.findViewById(R.id.ad_view);
        }
    }
}
