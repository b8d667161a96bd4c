/*
 * Shows recently used GIFs for one pack in a RecyclerView, with each cell loading its GIF URL
 * through Glide behind a colored placeholder. Tapping a cell fetches the full GifDrawable off the
 * main thread with RxJava. It then hands the drawable, followed by the tapped model, to the
 * RecentGIFPagerInterface callback. The placeholder colors are picked once in the constructor from
 * a light or dark resource set, shuffled, and read again on every bind. The model list is held by
 * reference and can be swapped with updateList.
 */
package com.android.inputmethod.keyboard.gifMovies.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.gifMovies.Utils;
import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.ads.conversiontracking.R;

import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentGifMovieAdapter extends RecyclerView.Adapter<RecentGifMovieAdapter.GifContainerHeaderViewHolder> {
    private static final int ITEM_COUNT = 2;

    private List<RecentGifMoviesModel> mRecentGifsModel;
    private RecentGIFPagerInterface mRecentGIFPagerInterface;
    private Context mContext;
    private int mImageWidth;
    private boolean isKeyBoardView;

    /**
     * Starts empty, so binding still works without a placeholder if the color resources cannot be
     * read.
     */
    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();

    public RecentGifMovieAdapter(Context context, List<RecentGifMoviesModel> recentGifsModel, RecentGIFPagerInterface mRecentGIFPagerInterface, boolean isKeyBoardView) {
        this.mRecentGifsModel = recentGifsModel;
        this.mRecentGIFPagerInterface = mRecentGIFPagerInterface;
        this.mContext = context;
        int spaceLeft = DisplayUtils2.dpToPx(15.27f, context);
        int spaceBetweenColumns = DisplayUtils2.dpToPx(9.91f, context);

        // Screen width minus the two outer margins and the gaps between columns. For example, with
        // a device width of 1080 px and dpToPx giving 46 and 30, this is 1080 - 92 - 30 = 958, so
        // each image width is 479.
        int totalWidth = KeyboardPref.getInstance().getDeviceWidth() - (2 * spaceLeft) - (spaceBetweenColumns * (ITEM_COUNT - 1));
        this.mImageWidth = totalWidth / ITEM_COUNT;
        this.isKeyBoardView = isKeyBoardView;

        // isKeyBoardView must already be assigned above, because isDarkMode branches on it.
        boolean darkSystemTheme = isDarkMode();
        try {
            if (!darkSystemTheme)
                mBackgroundPlaceholderColorList = Utils.getArrayInListFormat(mContext.getResources().getIntArray(R.color.common_signin_btn_light_text_pressed));
            else
                mBackgroundPlaceholderColorList = Utils.getArrayInListFormat(mContext.getResources().getIntArray(R.color.common_signin_btn_light_text_disabled));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each adapter instance gets its own color order; on an empty list the shuffle does
        // nothing.
        Collections.shuffle(mBackgroundPlaceholderColorList);
    }

    @Override
    public GifContainerHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(hindi.keyboard.hindi.stickers.app.R.layout.layout_single_pagger_sticker, parent, false);
        return new GifContainerHeaderViewHolder(view);
    }

    /**
     * submit() returns a Future, so the blocking wait runs on the io scheduler and the result
     * arrives on the main thread. On failure the error is only logged and no callback is made.
     */
    private void loadGif(String url, RecentGifMoviesModel recentGifMoviesModel) {
        Single.fromFuture(Glide.with(mContext).asGif().load(url).submit())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GifDrawable>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GifDrawable customGifDrawable) {
                        // The drawable is passed on before the model's timestamp update, and
                        // neither happens when no callback was given.
                        if (mRecentGIFPagerInterface != null) {
                            mRecentGIFPagerInterface.clickOnRecentGIF(customGifDrawable);
                            mRecentGIFPagerInterface.updateTimeStamp(recentGifMoviesModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("GIFmovies", "error in glide image" + e.getMessage());
                    }
                });
    }

    @Override
    public void onBindViewHolder(GifContainerHeaderViewHolder holder, int position) {
        RecentGifMoviesModel recentGIFModel = mRecentGifsModel.get(holder.getAdapterPosition());

        // A null URL, or a context Glide cannot use, means no image request, but the click
        // listener below is still set. The placeholder color cycles by position: with 4 colors,
        // position 6 uses index 6 % 4 = 2.
        if (mRecentGifsModel.get(position).getGifUrl() != null)

            if (Utils.isValidContextForGlide(mContext))
                Glide.with(mContext)
                    .asGif()
                    .load(mRecentGifsModel.get(position).getGifUrl())
                    .optionalCenterCrop()
                    .placeholder(mBackgroundPlaceholderColorList.isEmpty() ? null : new ColorDrawable(mBackgroundPlaceholderColorList.get(Long.valueOf(position % (mBackgroundPlaceholderColorList.size())).intValue())))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(holder.gifImage);


        // Each bind sets a new listener, replacing the one left by the holder's previous item.
        holder.gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.canProceedWithClick())
                    return;

                // The position is read again at click time because the holder may have moved since
                // binding. NO_POSITION means it no longer maps to a row.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION)
                    return;
                loadGif(mRecentGifsModel.get(adapterPosition).getGifUrl(), mRecentGifsModel.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecentGifsModel.size();
    }

    /**
     * Only swaps the reference and does not notify RecyclerView, so new rows appear only after the
     * caller issues a notify call.
     */
    public void updateList(List<RecentGifMoviesModel> newList) {
        mRecentGifsModel = newList;
    }

    class GifContainerHeaderViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView gifImage;

        GifContainerHeaderViewHolder(View v) {
            super(v);
            gifImage = v.findViewById(hindi.keyboard.hindi.stickers.app.R.id.sticker_images);
        }
    }

    /**
     * Outside the keyboard this follows the system night setting; inside it, dark means the
     * current keyboard theme is not a light theme.
     */
    private boolean isDarkMode() {
        if (!isKeyBoardView)
            return Utils.isSystemInDarkMode(mContext);
        else {
            boolean isDayTheme = KeyboardThemeManager.getInstance().getTheme().isLightTheme();
            return !isDayTheme;
        }
    }

    /**
     * Receives the decoded GIF of a tapped recent item, then that same item so its timestamp can
     * be refreshed.
     */
    public interface RecentGIFPagerInterface {
        void clickOnRecentGIF(GifDrawable gifDrawable);

        void updateTimeStamp(RecentGifMoviesModel gifModel);
    }
}
