/*
 * Binds a list of native ads into the cards of a RecyclerView. Each card gets the ad's icon
 * through Glide with a colored placeholder, its title trimmed by a pattern, and the ad's click
 * registration on the card's ad view. The list given to the constructor is used as it is, while
 * setSuggestedAppsList replaces it with a copy and redraws every card.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.custom.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The "suggested apps" grid of the recommended apps panel: one card per suggested ad, with its
 * icon and its title cut at the first match of the title pattern.
 */
class SuggestedAppsAdapter extends RecyclerView.Adapter<SuggestedAppsAdapter.SuggestedAppViewHolder> {

    /**
     * Looks up the icon, title and ad views once per inflated card, so binding does not search the
     * layout again.
     */
    static class SuggestedAppViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView appIcon;
        TextView appName;
        NativeAdView adView;

        SuggestedAppViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
            adView = itemView.findViewById(R.id.ad_view);
        }
    }

    private final Context mContext;
    private List<NativeAd> mNativeAds;
    private final boolean mIsLight;
    /**
     * Must not be empty, since the placeholder color is picked by position modulo its size.
     */
    private final List<Integer> mBackgroundPlaceholderColorList;
    private final Pattern mPattern;

    SuggestedAppsAdapter(Context context, List<NativeAd> nativeAds, boolean isLight,
                         List<Integer> backgroundPlaceholderColorList, Pattern pattern) {
        mContext = context;
        mNativeAds = nativeAds;
        mIsLight = isLight;
        mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
        mPattern = pattern;
    }

    void setSuggestedAppsList(List<NativeAd> nativeAds) {
        // Copied, so later changes to the caller's list do not reach the adapter until the next
        // call.
        mNativeAds = new ArrayList<>(nativeAds);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SuggestedAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_app_next_common_card_view, parent, false);
        return new SuggestedAppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestedAppViewHolder holder, int position) {
        NativeAd nativeAd = mNativeAds.get(position);
        nativeAd.setPrivacyPolicyVisibility(1);
        if (nativeAd.getIconURL() != null) {
            // Placeholder colors cycle by position: with three colors, the card at position 5 gets
            // the third one.
            Glide.with(mContext)
                    .load(nativeAd.getIconURL())
                    .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(position
                            % mBackgroundPlaceholderColorList.size())))
                    .into(holder.appIcon);
        }
        if (nativeAd.getAdTitle() != null) {
            // Shows the title up to the first match. With a pattern matching " - ", "Chess - Play
            // free" shows as "Chess", and a title with no match shows whole.
            Matcher matcher = mPattern.matcher(nativeAd.getAdTitle());
            holder.appName.setText(matcher.find()
                    ? nativeAd.getAdTitle().subSequence(0, matcher.start()) : nativeAd.getAdTitle());
        }
        // Only the dark theme sets a color; light cards keep the layout's text color.
        if (!mIsLight) {
            holder.appName.setTextColor(mContext.getResources().getColor(R.color.my_app_text_color));
        }
        nativeAd.registerClickableViews(holder.adView);
        nativeAd.setNativeAdView(holder.adView);
    }

    @Override
    public int getItemCount() {
        return mNativeAds.size();
    }
}
