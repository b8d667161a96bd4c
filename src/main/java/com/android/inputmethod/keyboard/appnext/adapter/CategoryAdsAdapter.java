/*
 * Lists the native ads of one category as icon-and-name cards, keeping at most one ad per app
 * package. Ads arrive one at a time through setCategoryAds or in bulk through setCategoryAdsList,
 * and each merge rebuilds the list with later duplicates dropped. setData must supply the context,
 * theme flag, placeholder colors and title pattern before the first bind, because binding reads
 * all four. If it has not, the resulting exception is caught and the row stays unfilled. The
 * stored adapter position decides whether single additions send insert notifications.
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

class CategoryAdsAdapter extends RecyclerView.Adapter<CategoryAdsAdapter.CalegoryAppsAdapterViewHolder> {

    static class CalegoryAppsAdapterViewHolder extends RecyclerView.ViewHolder {

        RoundCornerImageView appIcon;
        TextView appName;
        NativeAdView adView;

        public CalegoryAppsAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
            adView = itemView.findViewById(R.id.ad_view);
        }
    }

    private List<NativeAd> mNativeAds = new ArrayList<>();
    private Context mContext;
    private boolean mIsLight;
    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    private Pattern mPattern;
    /**
     * Starts as NO_POSITION, and while it stays so, setCategoryAds adds ads without notifying.
     */
    private int mAdapterPosition;
    private String mCategoryName;

    public CategoryAdsAdapter() {
        mAdapterPosition = RecyclerView.NO_POSITION;
        mCategoryName = "";
    }

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.mAdapterPosition = adapterPosition;
    }

    public String getCategoryName() {
        // Turns the two escapes back into words: "Food%20%26%20Drink" becomes "Food And Drink".
        return mCategoryName.replace("%20", " ").replace("%26", "And");
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public void setData(Context context, boolean isLight, List<Integer> backgroundPlaceholderColorList, Pattern pattern) {
        this.mContext = context;
        this.mIsLight = isLight;
        this.mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
        this.mPattern = pattern;
    }

    public void setCategoryAds(com.appnext.nativeads.NativeAd nativeAd) {

        // A snapshot of the old contents, used only to compare sizes after the dedupe.
        List<com.appnext.nativeads.NativeAd> previousList = new ArrayList<>(mNativeAds);

        mNativeAds.add(nativeAd);
        // The list is replaced rather than edited, so a list returned earlier by getNativeAds no
        // longer tracks changes. If the new ad's package is already present, the ad is dropped.
        // With ads for packages a and b, adding another a leaves the size at 2 and nothing is
        // notified. Adding c grows it to 3 and notifies an insertion at index 2.
        mNativeAds = new ArrayList<>(deleteRepeatedAds());

        if (getAdapterPosition() != RecyclerView.NO_POSITION && mNativeAds.size() > previousList.size()) {
            notifyItemInserted(mNativeAds.size() - 1);
        }

        previousList.clear();
    }

    public void setCategoryAdsList(List<NativeAd> nativeAdsList) {
        // Unlike setCategoryAds, this sends no change notification, so the shown rows change only
        // after a later notify.
        mNativeAds.addAll(nativeAdsList);
        mNativeAds = new ArrayList<>(deleteRepeatedAds());
    }

    public int getListSize() {
        return mNativeAds.size();
    }

    public List<NativeAd> getNativeAds() {
        return mNativeAds;
    }

    @NonNull
    @Override
    public CalegoryAppsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_app_next_common_card_view, parent, false);

        return new CalegoryAppsAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CalegoryAppsAdapterViewHolder holder, int position) {
        try {

            if (holder.getAdapterPosition() < 0) {
                return;
            }

            // The position is checked against the live list because the list may have shrunk since
            // layout; NO_POSITION (-1) is rejected just above.
            if (holder.getAdapterPosition() >= mNativeAds.size()) return;

            mNativeAds.get(holder.getAdapterPosition()).setPrivacyPolicyVisibility(1);

            if (mNativeAds.get(holder.getAdapterPosition()) != null) {
                if (mNativeAds.get(holder.getAdapterPosition()).getIconURL() != null) {
                    // Placeholder colors cycle by position: with 3 colors, position 4 uses index
                    // 1.
                    Glide.with(mContext)
                            .load(mNativeAds.get(holder.getAdapterPosition()).getIconURL())
                            .placeholder(new ColorDrawable((mBackgroundPlaceholderColorList.get(holder.getAdapterPosition()
                                    % mBackgroundPlaceholderColorList.size()))))
                            .into(holder.appIcon);
                }

                if (mNativeAds.get(holder.getAdapterPosition()).getAdTitle() != null) {
                    // The title is cut at the first match of the pattern. For example, if the
                    // pattern matched " - ", "Chess - Free" would show as "Chess". With no match,
                    // the full title is shown.
                    Matcher matcher = mPattern.matcher(mNativeAds.get(holder.getAdapterPosition()).getAdTitle());
                    if (matcher.find()) {
                        holder.appName.setText(mNativeAds.get(holder.getAdapterPosition()).getAdTitle().subSequence(0, matcher.start()));
                    } else {
                        holder.appName.setText(mNativeAds.get(holder.getAdapterPosition()).getAdTitle());
                    }
                }

                if (!mIsLight) {
                    holder.appName.setTextColor(mContext.getResources().getColor(R.color.my_app_text_color));
                }

                // Registers the row's ad view so taps go to this ad, then hands the view to the ad
                // itself.
                mNativeAds.get(holder.getAdapterPosition()).registerClickableViews(holder.adView);
                mNativeAds.get(holder.getAdapterPosition()).setNativeAdView(holder.adView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mNativeAds.size();
    }

    /**
     * Keeps the first ad seen for each package name, drops later ones and preserves order. The
     * lookup is a linear scan of a list, so the cost grows with the square of the ad count.
     */
    private List<NativeAd> deleteRepeatedAds() {
        ArrayList<String> packageNames = new ArrayList<>();
        final List<NativeAd> nativeAdListTemp = new ArrayList<>();
        for (final NativeAd nativeAd : mNativeAds) {
            if (!packageNames.contains(nativeAd.getAppPackageName())) {
                packageNames.add(nativeAd.getAppPackageName());
                nativeAdListTemp.add(nativeAd);

            }
        }
        return nativeAdListTemp;
    }
}
