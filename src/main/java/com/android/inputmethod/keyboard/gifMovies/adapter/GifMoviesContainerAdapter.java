package com.android.inputmethod.keyboard.gifMovies.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.inputmethod.keyboard.gifMovies.MovieGifEventUtils;
import com.android.inputmethod.keyboard.gifMovies.Utils;
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.FixedWidthSmall;
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.FixedWidthTiny;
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
import hindi.keyboard.hindi.stickers.app.model.Theme;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class GifMoviesContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Gif> mGif;
    private boolean isFirst = true;
    private Context mContext;
    private int margin;
    private int padding;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PROGRESS_BAR = 2;
    private GifPagerInterface mGifPagerInterface;
    private static int PROGRESSBARCOUNT = 0;
    private boolean shouldShowProgress = false;
    private int mId;
    private boolean mIsKeyBoardView = true;
    private static final long CLICK_TIME_INTERVAL = 2000;
    private long mLastClickTime = System.currentTimeMillis();
    public static final Companion Companion = new Companion();

    public final boolean isFirst() {
        return this.isFirst;
    }

    public final void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    private List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    /**
     * Evaluated once, during construction, before setData runs. At that point mIsKeyBoardView
     * still holds its initial true and mContext is null, so this value always comes from the
     * keyboard theme and never from the system setting.
     */
    private final boolean isDark = isDarkMode();

    public final void setData(List<Gif> gifList, Context context, boolean isKeyBoardView, int id) {
        this.mIsKeyBoardView = isKeyBoardView;
        this.mGif = (ArrayList) gifList;
        this.mContext = context;
        this.mId = id;
        this.margin = DisplayUtils2.dpToPx(15.27f, context);
        this.padding = DisplayUtils2.dpToPx(10.91f, context);
        // Placeholder colours follow the light or dark theme
        if (!this.isDark) {
            List<Integer> arrayInListFormat = Utils.getArrayInListFormat(context.getResources().getIntArray(com.google.ads.conversiontracking.R.color.common_signin_btn_light_text_pressed));
            this.mBackgroundPlaceholderColorList = arrayInListFormat;
        } else {
            List<Integer> arrayInListFormat2 = Utils.getArrayInListFormat(context.getResources().getIntArray(com.google.ads.conversiontracking.R.color.common_signin_btn_light_text_disabled));
            this.mBackgroundPlaceholderColorList = arrayInListFormat2;
        }
    }

    public final void setListener(GifPagerInterface gifPagerInterface) {
        this.mGifPagerInterface = gifPagerInterface;
    }

    /**
     * With more than 20 items after appending, only the new range is announced. For example, 15
     * existing items plus 10 new gives 25, so 10 items are inserted starting at 15. At 20 or
     * fewer, the whole list is refreshed instead. The list passed to setData is mutated in place.
     */
    public final void addGifs(List<Gif> list) {
        ArrayList<Gif> gifs = this.mGif;
        gifs.addAll(list);
        ArrayList<Gif> gifs2 = this.mGif;
        if (gifs2.size() > 20) {
            ArrayList<Gif> gifs3 = this.mGif;
            int size = gifs3.size();
            notifyItemRangeInserted(size - list.size(), list.size());
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The single footer slot is added only while this instance shows the progress indicator.
        if (this.shouldShowProgress) {
            ArrayList<Gif> gifs = this.mGif;
            return gifs.size() + 1;
        } else {
            ArrayList<Gif> gifs2 = this.mGif;
            return gifs2.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<Gif> gifs = this.mGif;
        // Only the slot just past the last GIF becomes the progress footer, and only while
        // progress is shown. Every other position is a GIF item.
        return (position >= gifs.size() && this.shouldShowProgress) ? 2 : 1;
    }

    public final void hideRefreshProgress() {
        if (this.shouldShowProgress) {
            this.shouldShowProgress = false;
            PROGRESSBARCOUNT = 0;
            ArrayList<Gif> gifs = this.mGif;
            // The progress item sits right after the last gif
            notifyItemRemoved(gifs.size());
        }
    }

    public final void showRefreshProgress(CommonEmptyRecyclerView commonEmptyRecyclerView) {
        // The change is posted so the insert notification runs after the current RecyclerView pass
        // rather than during it.
        commonEmptyRecyclerView.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    GifMoviesContainerAdapter.this.shouldShowProgress = true;
                    GifMoviesContainerAdapter.PROGRESSBARCOUNT = 1;
                    GifMoviesContainerAdapter gifMoviesContainerAdapter = GifMoviesContainerAdapter.this;
                    ArrayList<Gif> gifs = gifMoviesContainerAdapter.mGif;
                    gifMoviesContainerAdapter.notifyItemInserted(gifs.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private final void loadGif(String url, Gif gif) {
        Context context = this.mContext;
        // Fetches the GIF off the main thread and delivers it on the main thread, where the
        // listener callbacks touch the UI. The subscription is never kept, so it cannot be
        // cancelled once started.
        Single.fromFuture(Glide.with(context).asGif().load(url).submit()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GifDrawable>() {
            @Override
            public void onSuccess(GifDrawable gifDrawable) {
                if (GifMoviesContainerAdapter.this.mGifPagerInterface != null) {
                    GifPagerInterface pagerInterface = GifMoviesContainerAdapter.this.mGifPagerInterface;
                    pagerInterface.clickOnGif(gifDrawable);
                    GifPagerInterface pagerInterface2 = GifMoviesContainerAdapter.this.mGifPagerInterface;
                    pagerInterface2.storeRecentGif(gif);
                }
            }

            @Override
            public void onError(Throwable th) {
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
            if (getItemViewType(position) == 1) {
                ArrayList<Gif> gifs = this.mGif;
                final Gif gif = gifs.get(position);
                final GifMoviesContainerViewHolder gifHolder = (GifMoviesContainerViewHolder) holder;
                // These holders let the click and Glide callbacks below read values that are set
                // after the callbacks are created. The URL stays null when neither rendition has
                // one.
                final Ref.ObjectRef<String> gifUrl = new Ref.ObjectRef<>();
                gifUrl.element = null;
                final Ref.LongRef now = new Ref.LongRef();
                // The rendering time is measured from the moment of binding, not from the moment
                // the request starts.
                now.element = System.currentTimeMillis();
                final Ref.LongRef loaded = new Ref.LongRef();
                loaded.element = 0;
                // The small rendition is preferred. The tiny one is used only when the small one
                // is absent, and the image is hidden when neither exists.
                if (gif.getFixedWidthSmall() != null) {
                    FixedWidthSmall fixedWidthSmall = gif.getFixedWidthSmall();
                    Gif_ smallGif = fixedWidthSmall.getGif();
                    if (smallGif.getUrl() != null) {
                        FixedWidthSmall fixedWidthSmall2 = gif.getFixedWidthSmall();
                        Gif_ smallGif2 = fixedWidthSmall2.getGif();
                        String url = smallGif2.getUrl();
                        gifUrl.element = url;
                        Context context = this.mContext;
                        RequestBuilder<GifDrawable> gifRequest = Glide.with(context).asGif();
                        FixedWidthSmall fixedWidthSmall3 = gif.getFixedWidthSmall();
                        Gif_ smallGif3 = fixedWidthSmall3.getGif();
                        // The placeholder colour cycles through the list by position. For example,
                        // position 7 with 5 colours uses index 2. An empty colour list makes the
                        // modulo throw, and the catch around the bind swallows it, leaving the
                        // item unbound.
                        gifRequest.load(smallGif3.getUrl()).fitCenter().placeholder((Drawable) new ColorDrawable(((Number) this.mBackgroundPlaceholderColorList.get((int) (((long) position) % ((long) this.mBackgroundPlaceholderColorList.size())))).intValue())).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide, so the
                                // placeholder stays in place.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                loaded.element = System.currentTimeMillis();
                                // The elapsed milliseconds are narrowed to int. Returning false
                                // lets Glide place the resource into the view as usual.
                                MovieGifEventUtils.logRenderingTime(GifMoviesContainerAdapter.this.mId, gif.getGifId(), (int) (loaded.element - now.element));
                                return false;
                            }
                        }).into((ImageView) gifHolder.getGifImage());
                    }
                    // 0 is View.VISIBLE. The view is shown even when the rendition's URL is null,
                    // in which case only a recycled image or nothing appears.
                    gifHolder.getGifImage().setVisibility(0);
                } else if (gif.getFixedWidthTiny() != null) {
                    FixedWidthTiny fixedWidthTiny = gif.getFixedWidthTiny();
                    Gif_ tinyGif = fixedWidthTiny.getGif();
                    if (tinyGif.getUrl() != null) {
                        FixedWidthTiny fixedWidthTiny2 = gif.getFixedWidthTiny();
                        Gif_ tinyGif2 = fixedWidthTiny2.getGif();
                        String url2 = tinyGif2.getUrl();
                        gifUrl.element = url2;
                        Context context2 = this.mContext;
                        RequestBuilder<GifDrawable> gifRequest2 = Glide.with(context2).asGif();
                        FixedWidthTiny fixedWidthTiny3 = gif.getFixedWidthTiny();
                        Gif_ tinyGif3 = fixedWidthTiny3.getGif();
                        gifRequest2.load(tinyGif3.getUrl()).fitCenter().placeholder((Drawable) new ColorDrawable(((Number) this.mBackgroundPlaceholderColorList.get((int) (((long) position) % ((long) this.mBackgroundPlaceholderColorList.size())))).intValue())).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<GifDrawable>() {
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
                        }).into((ImageView) gifHolder.getGifImage());
                    }
                    gifHolder.getGifImage().setVisibility(0);
                } else {
                    // 8 is View.GONE, so items with no rendition take up no space.
                    gifHolder.getGifImage().setVisibility(8);
                }
                gifHolder.getGifImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // A click passes if at least CLICK_TIME_INTERVAL has elapsed since the
                        // last accepted click, or if no click has gone through yet.
                        // canProceedWithClick runs first and updates mLastClickTime whenever it
                        // passes. The first click is let through by isFirst, because
                        // mLastClickTime starts at construction time and would otherwise block any
                        // click in the first two seconds.
                        if (!GifMoviesContainerAdapter.this.canProceedWithClick() && !GifMoviesContainerAdapter.this.isFirst()) {
                            return;
                        }
                        ArrayList<Gif> currentGifs = GifMoviesContainerAdapter.this.mGif;
                        // The position is read at click time because items may have moved since
                        // this holder was bound.
                        int clickedPosition = gifHolder.getAdapterPosition();
                        if (clickedPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Gif clickedGif = currentGifs.get(clickedPosition);
                        ArrayList<Gif> currentGifs2 = GifMoviesContainerAdapter.this.mGif;
                        Object obj = currentGifs2.get(clickedPosition);
                        String provider = ((Gif) obj).getProvider();
                        if (provider != null) {
                            TextView sharedRef = gifHolder.getSharedRef();
                            sharedRef.setText((CharSequence) provider);
                            ConstraintLayout shareView = gifHolder.getShareView();
                            shareView.setVisibility(0);
                        }
                        // This passes the URL chosen at bind time, together with the Gif captured
                        // at bind time.
                        GifMoviesContainerAdapter.this.loadGif(gifUrl.element, gif);
                        MovieGifEventUtils.shareBuggy(clickedGif.getGifId(), GifMoviesContainerAdapter.this.mId);
                        GifMoviesContainerAdapter.this.setFirst(false);
                    }
                });
                gifHolder.getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        try {
                            ArrayList<Gif> currentGifs = GifMoviesContainerAdapter.this.mGif;
                            int sharedPosition = gifHolder.getAdapterPosition();
                            if (sharedPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // The share target is the GIF's own URL, not the rendition URL used
                            // for display.
                            Gif sharedGif = currentGifs.get(sharedPosition);
                            String url = sharedGif.getUrl();
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It is required when
                            // mContext is not an Activity.
                            intent.setFlags(268435456);
                            Context context = GifMoviesContainerAdapter.this.mContext;
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (getItemViewType(position) == 2) {
                ProgressbarViewHolder progressbarViewHolder = (ProgressbarViewHolder) holder;
                View view = holder.itemView;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The progress footer spans all columns
                if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
                // A recycled footer can be bound after progress has been hidden, so its visibility
                // follows the current flag.
                if (this.shouldShowProgress) {
                    View view2 = progressbarViewHolder.itemView;
                    view2.setVisibility(0);
                } else {
                    View view3 = progressbarViewHolder.itemView;
                    view3.setVisibility(8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // View type 2 is the progress footer. Any other view type inflates a GIF item.
        if (viewType == 2) {
            View layoutView = from.inflate(R.layout.layout_sync_progress_bar, viewGroup, false);
            viewHolder = new ProgressbarViewHolder(layoutView);
        } else {
            View layoutView2 = from.inflate(R.layout.layout_single_pagger_gif_movies, viewGroup, false);
            viewHolder = new GifMoviesContainerViewHolder(layoutView2);
        }
        return viewHolder;
    }

    public static final class ProgressbarViewHolder extends RecyclerView.ViewHolder {
        public ProgressbarViewHolder(View view) {
            super(view);
        }
    }

    /**
     * In keyboard view, this follows the keyboard theme. Otherwise it follows the system dark mode
     * setting for mContext.
     */
    public final boolean isDarkMode() {
        boolean darkMode;
        if (this.mIsKeyBoardView) {
            KeyboardThemeManager keyboardThemeManager = KeyboardThemeManager.getInstance();
            Theme theme = keyboardThemeManager.getTheme();
            darkMode = !theme.isLightTheme();
        } else {
            Context context = this.mContext;
            darkMode = Utils.isSystemInDarkMode(context);
        }
        return darkMode;
    }

    public static final class GifMoviesContainerViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView gifImage;
        private final RelativeLayout gifImageCardView;
        private final TextView sharedRef;
        private final ConstraintLayout shareView;

        public GifMoviesContainerViewHolder(View view) {
            super(view);
            View gifImageView = view.findViewById(R.id.sticker_images);
            this.gifImage = (AppCompatImageView) gifImageView;
            View cardView = view.findViewById(R.id.sticker);
            this.gifImageCardView = (RelativeLayout) cardView;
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
     * This is true at most once per CLICK_TIME_INTERVAL milliseconds. Only a passing call moves
     * the window forward.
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
        // The adapter position can be RecyclerView.NO_POSITION (-1) if the item is attached while
        // its data is changing.
        MovieGifEventUtils.setGifViewedData(holder.getAdapterPosition(), this.mId);
    }

    /**
     * This swaps in a fresh empty list without notifying observers, so the list the caller passed
     * to setData is left unchanged. It does nothing when the list is null or already empty.
     */
    public final void selfDestroy() {
        ArrayList<Gif> gifs = this.mGif;
        if (gifs != null) {
            if (!gifs.isEmpty()) {
                this.mGif = new ArrayList<>();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
