/*
 * Feeds a RecyclerView with animated GIF thumbnails from a list of Gif models, plus an optional
 * progress footer at the end. setData must run first because it supplies the list, context and
 * placeholder colours that every other method reads. addGifs then appends pages, and
 * showRefreshProgress and hideRefreshProgress toggle the footer through the shouldShowProgress
 * flag, which getItemCount and getItemViewType both read. Binding loads the small or tiny
 * rendition through Glide and logs how long it took to render. Tapping a thumbnail fetches it
 * again as a GifDrawable off the main thread and passes it to the GifPagerInterface listener;
 * tapping the share strip opens the GIF's URL in another app.
 */
package com.android.inputmethod.keyboard.gifMovies.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.inputmethod.keyboard.gifMovies.MovieGifEventUtils;
import com.android.inputmethod.keyboard.gifMovies.Utils;
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.Gif;
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.Gif_;
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifPagerInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.jvm.internal.Ref;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.custom.CommonEmptyRecyclerView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class GifMoviesContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Gif> mGif;
    /**
     * Stays true until the first thumbnail tap; while it is true, a tap gets past the two-second
     * throttle even when canProceedWithClick refuses it.
     */
    private boolean isFirst = true;
    private Context mContext;
    private int margin;
    private int padding;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PROGRESS_BAR = 2;
    private GifPagerInterface mGifPagerInterface;
    /**
     * Static, so its 1 or 0 value is shared by every adapter instance; showRefreshProgress and
     * hideRefreshProgress are the only writers.
     */
    private static int PROGRESSBARCOUNT = 0;
    /**
     * Decides both whether getItemCount adds the extra footer slot and whether the last position
     * gets the progress view type.
     */
    private boolean shouldShowProgress = false;
    /**
     * Passed unchanged to every MovieGifEventUtils call, for render time, share and viewed events.
     */
    private int mId;
    private boolean mIsKeyBoardView = true;
    private static final long CLICK_TIME_INTERVAL = 2000;
    /**
     * Starts at construction time, so a tap within two seconds of creating the adapter fails the
     * throttle and is let through only because isFirst is still true.
     */
    private long mLastClickTime = System.currentTimeMillis();
    public static final Companion Companion = new Companion();

    public final boolean isFirst() {
        return this.isFirst;
    }

    public final void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Indexed by item position modulo its size to pick a solid placeholder colour; setData
     * replaces it.
     */
    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    /**
     * Evaluated once during construction. Field initialisers run in declaration order, so
     * mIsKeyBoardView already holds true and the keyboard theme decides the value; setData does
     * not recompute it.
     */
    private final boolean isDark = isDarkMode();

    /**
     * Must run before binding or addGifs, because mGif and mContext start out null. The list
     * reference itself is stored, and it must be an ArrayList or the cast throws
     * ClassCastException. No change notification is sent from here.
     */
    public final void setData(List<Gif> gifList, Context context, boolean isKeyBoardView, int id) {
        this.mIsKeyBoardView = isKeyBoardView;
        this.mGif = (ArrayList) gifList;
        this.mContext = context;
        this.mId = id;
        this.margin = DisplayUtils2.dpToPx(15.27f, context);
        this.padding = DisplayUtils2.dpToPx(10.91f, context);
        // Placeholder colours follow the light or dark theme
        if (!this.isDark) {
            this.mBackgroundPlaceholderColorList = Utils.getArrayInListFormat(context.getResources().getIntArray(com.google.ads.conversiontracking.R.color.common_signin_btn_light_text_pressed));
        } else {
            this.mBackgroundPlaceholderColorList = Utils.getArrayInListFormat(context.getResources().getIntArray(com.google.ads.conversiontracking.R.color.common_signin_btn_light_text_disabled));
        }
    }

    public final void setListener(GifPagerInterface gifPagerInterface) {
        this.mGifPagerInterface = gifPagerInterface;
    }

    /**
     * Appends to the list shared with setData's caller. Example: 20 existing plus 10 new gives 30,
     * which is above 20, so 10 items are reported as inserted starting at 30 - 10 = 20.
     */
    public final void addGifs(List<Gif> list) {
        this.mGif.addAll(list);
        if (this.mGif.size() > 20) {
            int size = this.mGif.size();
            notifyItemRangeInserted(size - list.size(), list.size());
            return;
        }
        // With 20 items or fewer, a full refresh is used instead of a range insert.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The single footer slot is added only while this instance shows the progress indicator.
        if (this.shouldShowProgress) {
            return this.mGif.size() + 1;
        } else {
            return this.mGif.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the gif count exist only while the footer is shown, so every other
        // position is a gif item.
        return (position >= this.mGif.size() && this.shouldShowProgress) ? TYPE_PROGRESS_BAR : TYPE_ITEM;
    }

    /**
     * Runs synchronously, unlike showRefreshProgress. Because of the flag check, a second call
     * issues no extra removal.
     */
    public final void hideRefreshProgress() {
        if (this.shouldShowProgress) {
            this.shouldShowProgress = false;
            PROGRESSBARCOUNT = 0;
            // The progress item sits right after the last gif
            notifyItemRemoved(this.mGif.size());
        }
    }

    /**
     * Deferred with post so the insert happens on a later pass of the UI loop, since RecyclerView
     * throws if it is told of changes while it is computing layout or scrolling.
     */
    public final void showRefreshProgress(CommonEmptyRecyclerView commonEmptyRecyclerView) {
        commonEmptyRecyclerView.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    GifMoviesContainerAdapter.this.shouldShowProgress = true;
                    GifMoviesContainerAdapter.PROGRESSBARCOUNT = 1;
                    // The footer's index equals the gif count, which is the first position past
                    // the list.
                    GifMoviesContainerAdapter.this.notifyItemInserted(GifMoviesContainerAdapter.this.mGif.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single.fromFuture blocks on Glide's future on an io thread and delivers the decoded drawable
     * on the main thread. The subscription is not kept, so it cannot be cancelled.
     */
    private final void loadGif(String url, Gif gif) {
        Single.fromFuture(Glide.with(this.mContext).asGif().load(url).submit()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GifDrawable>() {
            @Override
            public void onSuccess(GifDrawable gifDrawable) {
                // Without a listener, the decoded drawable is dropped and the gif is not stored as
                // recent.
                if (GifMoviesContainerAdapter.this.mGifPagerInterface != null) {
                    GifMoviesContainerAdapter.this.mGifPagerInterface.clickOnGif(gifDrawable);
                    GifMoviesContainerAdapter.this.mGifPagerInterface.storeRecentGif(gif);
                }
            }

            @Override
            public void onError(Throwable th) {
                // Failures are only logged; the user gets no feedback.
                Logger.log("GIFmovie", "loadGIF errror" + th.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (getItemViewType(position) == TYPE_ITEM) {
                // The index is valid here because TYPE_ITEM positions are always below
                // mGif.size().
                final Gif gif = this.mGif.get(position);
                final GifMoviesContainerViewHolder gifHolder = (GifMoviesContainerViewHolder) holder;
                // These holders let the anonymous listeners below share values from bind time: the
                // chosen URL, the bind timestamp and the ready timestamp.
                final Ref.ObjectRef<String> gifUrl = new Ref.ObjectRef<>();
                gifUrl.element = null;
                final Ref.LongRef now = new Ref.LongRef();
                now.element = System.currentTimeMillis();
                final Ref.LongRef loaded = new Ref.LongRef();
                loaded.element = 0;
                // The small rendition wins whenever it exists; the tiny one is tried only when
                // small is null, not when small merely lacks a URL.
                if (gif.getFixedWidthSmall() != null) {
                    Gif_ smallGif = gif.getFixedWidthSmall().getGif();
                    if (smallGif.getUrl() != null) {
                        gifUrl.element = gif.getFixedWidthSmall().getGif().getUrl();
                        RequestBuilder<GifDrawable> gifRequest = Glide.with(this.mContext).asGif();
                        // Example: with 5 placeholder colours, position 7 gets colour 7 % 5 = 2.
                        // An empty colour list makes the modulo throw ArithmeticException, which
                        // the outer catch swallows. DATA caching stores the downloaded bytes on
                        // disk.
                        gifRequest.load(gif.getFixedWidthSmall().getGif().getUrl()).fitCenter().placeholder(new ColorDrawable(this.mBackgroundPlaceholderColorList.get((int) (((long) position) % ((long) this.mBackgroundPlaceholderColorList.size()))).intValue())).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide; nothing is
                                // logged.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Render time is the milliseconds from bind to first ready.
                                // Example: bound at 1000 and ready at 1350 gives 350.
                                loaded.element = System.currentTimeMillis();
                                MovieGifEventUtils.logRenderingTime(GifMoviesContainerAdapter.this.mId, gif.getGifId(), (int) (loaded.element - now.element));
                                // Returning false lets Glide put the drawable into the image view
                                // as usual.
                                return false;
                            }
                        }).into(gifHolder.getGifImage());
                    }
                    // The view is shown even when the rendition's URL is null,
                    // in which case only a recycled image or nothing appears.
                    gifHolder.getGifImage().setVisibility(View.VISIBLE);
                } else if (gif.getFixedWidthTiny() != null) {
                    Gif_ tinyGif = gif.getFixedWidthTiny().getGif();
                    if (tinyGif.getUrl() != null) {
                        gifUrl.element = gif.getFixedWidthTiny().getGif().getUrl();
                        RequestBuilder<GifDrawable> gifRequest = Glide.with(this.mContext).asGif();
                        gifRequest.load(gif.getFixedWidthTiny().getGif().getUrl()).fitCenter().placeholder(new ColorDrawable(this.mBackgroundPlaceholderColorList.get((int) (((long) position) % ((long) this.mBackgroundPlaceholderColorList.size()))).intValue())).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                loaded.element = System.currentTimeMillis();
                                MovieGifEventUtils.logRenderingTime(GifMoviesContainerAdapter.this.mId, gif.getGifId(), (int) (loaded.element - now.element));
                                return false;
                            }
                        }).into(gifHolder.getGifImage());
                    }
                    gifHolder.getGifImage().setVisibility(View.VISIBLE);
                } else {
                    // Items with no rendition take up no space.
                    gifHolder.getGifImage().setVisibility(View.GONE);
                }
                // A new listener is set on every bind, replacing the one from the holder's
                // previous item.
                gifHolder.getGifImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // canProceedWithClick runs first and updates mLastClickTime even on the
                        // first tap. Example: after the first tap, a second tap 1500 ms later
                        // fails the throttle with isFirst false, so it returns.
                        if (!GifMoviesContainerAdapter.this.canProceedWithClick() && !GifMoviesContainerAdapter.this.isFirst()) {
                            return;
                        }
                        ArrayList<Gif> currentGifs = GifMoviesContainerAdapter.this.mGif;
                        // The position is read again because items may have moved since binding;
                        // NO_POSITION means the holder no longer maps to an item.
                        int clickedPosition = gifHolder.getAdapterPosition();
                        if (clickedPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Gif clickedGif = currentGifs.get(clickedPosition);
                        String provider = GifMoviesContainerAdapter.this.mGif.get(clickedPosition).getProvider();
                        if (provider != null) {
                            gifHolder.getSharedRef().setText(provider);
                            gifHolder.getShareView().setVisibility(View.VISIBLE);
                        }
                        // Uses the URL and Gif captured at bind time, while the provider label and
                        // share event use the gif at the current position.
                        GifMoviesContainerAdapter.this.loadGif(gifUrl.element, gif);
                        MovieGifEventUtils.shareBuggy(clickedGif.getGifId(), GifMoviesContainerAdapter.this.mId);
                        GifMoviesContainerAdapter.this.setFirst(false);
                    }
                });
                // Opens the gif's own page URL, not the rendition URL, in whatever app handles
                // ACTION_VIEW; a missing handler only prints a stack trace.
                gifHolder.getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        try {
                            ArrayList<Gif> currentGifs = GifMoviesContainerAdapter.this.mGif;
                            int sharedPosition = gifHolder.getAdapterPosition();
                            if (sharedPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Gif sharedGif = currentGifs.get(sharedPosition);
                            String url = sharedGif.getUrl();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Intent.FLAG_ACTIVITY_NEW_TASK is required when
                            // mContext is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GifMoviesContainerAdapter.this.mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (getItemViewType(position) == TYPE_PROGRESS_BAR) {
                // The view type guarantees the holder came from the progress branch of
                // onCreateViewHolder.
                ProgressbarViewHolder progressbarViewHolder = (ProgressbarViewHolder) holder;
                View view = holder.itemView;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The progress footer spans all columns
                if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
                // The footer position exists only while shouldShowProgress is set, so the GONE
                // branch covers a rebind racing with hideRefreshProgress.
                if (this.shouldShowProgress) {
                    progressbarViewHolder.itemView.setVisibility(View.VISIBLE);
                } else {
                    progressbarViewHolder.itemView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while binding, such as a failed cast or an empty colour list, is
            // printed, and the holder keeps whatever it last showed.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Inflates with the parent's context, not mContext, so the parent's theme applies.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // TYPE_PROGRESS_BAR is the progress footer. Any other view type inflates a GIF item.
        if (viewType == TYPE_PROGRESS_BAR) {
            viewHolder = new ProgressbarViewHolder(inflater.inflate(R.layout.layout_sync_progress_bar, viewGroup, false));
        } else {
            viewHolder = new GifMoviesContainerViewHolder(inflater.inflate(R.layout.layout_single_pagger_gif_movies, viewGroup, false));
        }
        return viewHolder;
    }

    public static final class ProgressbarViewHolder extends RecyclerView.ViewHolder {
        public ProgressbarViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Keyboard views follow the keyboard theme's light flag, and other views follow the system
     * night mode.
     */
    public final boolean isDarkMode() {
        boolean darkMode;
        if (this.mIsKeyBoardView) {
            darkMode = !KeyboardThemeManager.getInstance().getTheme().isLightTheme();
        } else {
            darkMode = Utils.isSystemInDarkMode(this.mContext);
        }
        return darkMode;
    }

    /**
     * Looks up its four views once, so binding does not search the hierarchy again.
     */
    public static final class GifMoviesContainerViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView gifImage;
        private final RelativeLayout gifImageCardView;
        private final TextView sharedRef;
        private final ConstraintLayout shareView;

        public GifMoviesContainerViewHolder(View view) {
            super(view);
            this.gifImage = (AppCompatImageView) view.findViewById(R.id.sticker_images);
            this.gifImageCardView = (RelativeLayout) view.findViewById(R.id.sticker);
            this.sharedRef = (TextView) view.findViewById(R.id.tv_share_url);
            this.shareView = (ConstraintLayout) view.findViewById(R.id.shared_view);
        }

        public final AppCompatImageView getGifImage() {
            return this.gifImage;
        }

        public final RelativeLayout getGifImageCardView() {
            return this.gifImageCardView;
        }

        public final TextView getSharedRef() {
            return this.sharedRef;
        }

        public final ConstraintLayout getShareView() {
            return this.shareView;
        }
    }

    /**
     * Example: last accepted tap at 10000. A tap at 11500 is 1500 ms later, below 2000, and is
     * refused without moving the timestamp; a tap at 12100 is accepted and becomes the new
     * timestamp.
     */
    public final boolean canProceedWithClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        this.mLastClickTime = currentTimeMillis;
        return true;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The adapter position is passed through as is, including RecyclerView.NO_POSITION.
        MovieGifEventUtils.setGifViewedData(holder.getAdapterPosition(), this.mId);
    }

    /**
     * Swaps a non-empty list for a new empty one without notifying observers, and leaves a null or
     * empty list alone. The caller's list object itself is not cleared.
     */
    public final void selfDestroy() {
        ArrayList<Gif> gifs = this.mGif;
        if (gifs != null) {
            if (!gifs.isEmpty()) {
                this.mGif = new ArrayList<>();
            }
        }
    }

    /**
     * Has no members and only a private constructor, so the static Companion field is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
