/*
 * Shows installed apps as a scrollable row of icons. Tapping an icon passes a share message with a
 * store link for that app to a callback and logs a click event. Each bind loads the app's icon
 * from the package manager on an IO thread with RxJava, then hands it to Glide on the main thread.
 * The subscription is tracked per position so that a rebind, a new list or a detach cancels it. An
 * empty list still shows five placeholder-colored tiles. Attaching to a RecyclerView with a
 * LinearLayoutManager adds a scroll listener that reports the last fully visible position to
 * AdEvents.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.appnext.AppNextCachedAds;
import com.bumptech.glide.Glide;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.custom.RoundCornerImageView;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.AppNextAdsModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyAppsAdapter extends RecyclerView.Adapter<MyAppsAdapter.MyAppsViewPagersAdapterViewHolder> {

    private static final String TAG = "MyAppsAdapter";
    private ArrayList<AppNextCachedAds.AppInfo> mAppInstallAppList;
    private final Context mContext;
    private final AppNextAdsInterface mAppNextAdsInterface;
    private final List<Integer> mBackgroundPlaceholderColorList;
    /**
     * A message prefix read from the stored ads server response. It stays empty when there is
     * none, which makes the click handler use its built-in sentence.
     */
    private String mShareText = "";

    static class MyAppsViewPagersAdapterViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView shareIcon;
        public RoundCornerImageView appIcon;

        public MyAppsViewPagersAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            shareIcon = itemView.findViewById(R.id.share_icon);
            appIcon = itemView.findViewById(R.id.app_icon);
        }
    }

    /**
     * Indexed by adapter position. Its length matches the app list, which is why only the
     * non-empty branch of onBindViewHolder touches it.
     */
    private Disposable[] disposables;

    public MyAppsAdapter(Context context, ArrayList<AppNextCachedAds.AppInfo> myAppsList, List<Integer> backgroundPlaceholderColorList, AppNextAdsInterface appNextAdsInterface, String keyboardTitle) {
        mContext = context;
        mAppInstallAppList = myAppsList;
        // Each row has one icon-load subscription, so it can be cancelled on rebind and on detach.
        // The array is sized from the constructor's list, and sized again when
        // setInstallAppList() supplies a new list.
        disposables = new Disposable[myAppsList.size()];

        mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
        mAppNextAdsInterface = appNextAdsInterface;

        AppNextAdsModel modelObject = AdsPrefs.getInstance().getAdsServerResponse();
        if (modelObject != null && modelObject.getAppShareTextMessage() != null) {
            mShareText = modelObject.getAppShareTextMessage();
        }
    }

    @NonNull
    @Override
    public MyAppsViewPagersAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_app_next_ad_card_view, parent, false);

        return new MyAppsViewPagersAdapterViewHolder(itemView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull MyAppsViewPagersAdapterViewHolder holder, int position) {
        try {
            // An empty list still yields five rows from getItemCount. Those rows get only a
            // placeholder color, because the disposables array has length zero then.
            if (mAppInstallAppList.size() > 0) {
                if (AppUtils.isActivityAlive(mContext)) {
                    // Cancels a load still pending from an earlier bind of this position, so a
                    // slow icon cannot land on the row after it is rebound.
                    if (disposables[position] != null) {
                        disposables[position].dispose();
                        disposables[position] = null;
                    }

                    final AppNextCachedAds.AppInfo appInfo = mAppInstallAppList.get(holder.getAdapterPosition());

                    // getApplicationInfo runs on the IO scheduler and throws if the package is no
                    // longer installed. That error arrives as the throwable argument and is logged
                    // rather than crashing.
                    disposables[position] = Single.fromCallable(() -> mContext.getPackageManager().getApplicationInfo(appInfo.pname, 0).loadIcon(mContext.getPackageManager()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((drawable, throwable) -> {
                                if (drawable != null) {
                                    // Glide only displays the already-loaded drawable. The
                                    // placeholder color cycles by position; for example, position
                                    // 6 with 4 colors uses index 2.
                                    Glide.with(mContext)
                                            .load(drawable)
                                            .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(position % mBackgroundPlaceholderColorList.size())))
                                            .into(holder.appIcon);
                                }
                                if (throwable != null) {
                                    Logger.logError(TAG, "Error in loading icon", throwable);
                                }
                            });
                }

                holder.appIcon.setOnClickListener(view -> {
                    if (mAppNextAdsInterface != null) {
                        // The position is read again at click time because the row may have moved
                        // or been removed since binding.
                        if (holder.getAdapterPosition() < 0) {
                            return;
                        }
                        if (holder.getAdapterPosition() < mAppInstallAppList.size()) {
                            // The callback receives a whole message, not just a package. A prefix
                            // "Try" and package "a.b" give "Try ", then the store link ending in
                            // a.b. With no prefix, the built-in sentence comes before the link.
                            mAppNextAdsInterface.clickOnItemInMyApps((mShareText.isEmpty() ? "Check out this amazing app: https://play.google.com/store/apps/details?id=" : (mShareText + " ") + "https://play.google.com/store/apps/details?id=") + mAppInstallAppList.get(holder.getAdapterPosition()).pname);
                            // Logs the click as a recommendation-type ad event, with the package
                            // and the current position as a string.
                            AdEvents.logMyAppAdClicked(mAppInstallAppList.get(holder.getAdapterPosition()).pname, "", AdEvents.adTypeRecommendation + "", "", holder.getAdapterPosition() + "");
                        }
                    }
                });
            } else {
                holder.appIcon.setImageDrawable(new ColorDrawable(mBackgroundPlaceholderColorList.get(position % mBackgroundPlaceholderColorList.size())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels every outstanding icon load so that none completes after the adapter leaves the
        // RecyclerView.
        for (Disposable disposable : disposables) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mAppInstallAppList.size() == 0) {
            // Five placeholder tiles keep the row's shape while no installed apps are known.
            return 5;
        }

        return mAppInstallAppList.size();
    }

    public void setInstallAppList(ArrayList<AppNextCachedAds.AppInfo> installAppList) {
        mAppInstallAppList = installAppList;
        // Old subscriptions are cancelled before the array is replaced, because the new array
        // would lose track of them. The array is then sized to the new list before the full
        // rebind.
        for (Disposable disposable : disposables) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
        disposables = new Disposable[installAppList.size()];
        notifyDataSetChanged();
    }

    public interface AppNextAdsInterface {
        void clickOnItemInMyApps(String appPackage);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if ((layoutManager instanceof LinearLayoutManager) && getItemCount() > 0) {
            final LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This holds the last completely visible position. A value of -1 means no item
                    // is fully visible, and it is not reported.
                    int firstVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition > -1) {
                        AdEvents.setMaxDisplayPosition(firstVisibleItemPosition);
                    }
                }
            });
        }


    }
}
