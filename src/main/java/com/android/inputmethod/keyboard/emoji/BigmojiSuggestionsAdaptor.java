/*
 * Feeds a RecyclerView of emoji suggestions, where each row's kind comes from the runtime class of
 * its pair's second value. Text, bitmap and file rows share one simple holder. Sticker and
 * animation rows get holders that look for a cached render on disk, or set up a build for it, and
 * drop the row when building fails. A tap on any row shares its content into the app the keyboard
 * is serving, through a direct-sharing listener, a BrireRa share call or an Android send intent,
 * and logs analytics. The pair list is shared state that holders and async callbacks rewrite and
 * shorten, so positions captured at bind time can point at different rows later. Emoji keys shown
 * on screen are gathered in mViewEmoji and reported as one viewed event every ten distinct keys,
 * and again when the adapter leaves its RecyclerView.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.Transformation;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.GifEventBatcher;
import hindi.keyboard.hindi.stickers.app.analytics2.StickerEventLogger;
import hindi.keyboard.hindi.stickers.app.animation2.GifConverter;
import hindi.keyboard.hindi.stickers.app.animation2.GifResultListener;
import hindi.keyboard.hindi.stickers.app.animation2.InviteTask;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.creators.AnimatedStickerCreator;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.custom.RoundCornerImageView;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.helpers.share.GifShareHelper;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.render3.RenderEvent;
import hindi.keyboard.hindi.stickers.app.render3.RenderEventType;
import hindi.keyboard.hindi.stickers.app.render3.StickerType;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.timing.TimingManager;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.RecommendationUtils;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.ShareHelper;
import hindi.keyboard.hindi.stickers.app.util.StickerCategories;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row is a pair of an emoji key and its content. The key also serves as the analytics id and
 * the sound key, and only the content's class decides the view type.
 */
class BigmojiSuggestionsAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. TYPE_BLANK covers null content and any class
     * not listed below, and gets the empty placeholder layout from onCreateViewHolder.
     */
    private static final int TYPE_BLANK = -1;
    private static final int TYPE_STRING = 0;
    private static final int TYPE_BITMAP = 1;
    private static final int TYPE_FILE = 2;
    private static final int TYPE_STICKER = 3;
    private static final int TYPE_BOBBLE_ANIMATION = 4;
    /**
     * Rows in display order. Holders replace entries in place and remove entries while callbacks
     * are pending, so each later lookup by position re-checks bounds and the content class before
     * casting.
     */
    List<androidx.core.util.Pair<String, Object>> list = new ArrayList<>();
    /**
     * Read from the keyboard switcher once, in the constructor. It supplies the host package name
     * for analytics and handles GIF and sticker sharing.
     */
    BrireRa mBrireRa;
    /**
     * One shared crop instance, wrapped for animated WebP frames when file rows are loaded, so
     * those frames render as circles.
     */
    Transformation<Bitmap> circleCrop = new CircleCrop();
    /**
     * Retry ceiling for a failed GIF load. The check is retries <= RETRY_LIMIT, so counts 0, 1 and
     * 2 each allow another attempt: a GIF whose loads keep failing is rebuilt at most three times
     * after the first failure.
     */
    private final int RETRY_LIMIT = 2;
    private Context mContext;
    /**
     * Highest position that has already played the zoom-in animation. Rows at or below it bind
     * without animating again, and -1 means no row has animated yet.
     */
    private int mLastAnimatePosion = -1;
    /**
     * Pending GIF conversions. The list is created lazily in sendGifRequest, and an entry is
     * removed in removeGifRequest once its result arrives.
     */
    private List<GifConverter> gifRequests;
    private boolean isFirstLoad = true;
    /**
     * Distinct emoji keys bound since the last viewed report. The list is reported and cleared
     * when it reaches ten entries, and reported again when the adapter is detached.
     */
    private List<String> mViewEmoji = new ArrayList<>();
    /**
     * Passed to the recent-emoji check when a share is logged, so is_recent is judged against this
     * emoji category.
     */
    private int emojiType;

    public BigmojiSuggestionsAdaptor(Context context, int emojiType) {
        mContext = context;
        // The instance is captured only here, so if the keyboard switcher later holds a different
        // BrireRa, this adapter keeps using the one it captured.
        this.mBrireRa = KeyboardSwitcher.getInstance().getBrireRa();
        this.isFirstLoad = true;
        this.emojiType = emojiType;
    }

    /**
     * Replaces every row with the given rows and redraws the whole list. addAll copies the element
     * references into the adapter's own list, so later changes to the caller's list object do not
     * reach the adapter.
     */
    public void updateData(List<androidx.core.util.Pair<String, Object>> list) {
        for (Object object : this.list) {
            if (object instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) object;
                bitmap.recycle();
            }
        }
        // The existing list instance is cleared and refilled rather than replaced, so getItemCount
        // and callbacks that read the field go on working on the same list object.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Text, bitmap and file contents share the plain emoji layout, while stickers and animations
     * each get their own layout. Any other view type keeps the empty placeholder holder that is
     * created first.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Created before the switch, so an unmatched view type such as TYPE_BLANK still returns a
        // non-null holder with an empty item layout.
        viewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent, false));
        switch (viewType) {
            case TYPE_STRING:
            case TYPE_BITMAP:
            case TYPE_FILE:

                viewHolder = new BigmojiVH(inflater.inflate(R.layout.bigmoji_suggestion_item, parent, false));
                break;

            case TYPE_STICKER:
                View viewSticker = inflater.inflate(R.layout.item_sticker_bigmoji_suggestion, parent, false);
                viewHolder = new StickerViewHolder(viewSticker);
                break;

            case TYPE_BOBBLE_ANIMATION:
                View bobbleAnimationView = inflater.inflate(R.layout.item_gif_bigmoji_suggestion, parent, false);
                viewHolder = new BobbleAnimationViewHolder(bobbleAnimationView);
                break;

            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Checks the content class in a fixed order, and the first match wins. Null content or an
     * unlisted class yields TYPE_BLANK. For example, a pair holding a File returns TYPE_FILE,
     * which is 2.
     */
    @Override
    public int getItemViewType(int position) {

        if (list.get(position).second instanceof String) {
            return TYPE_STRING;
        }
        if (list.get(position).second instanceof Bitmap) {
            return TYPE_BITMAP;
        }
        if (list.get(position).second instanceof File) {
            return TYPE_FILE;
        }
        if (list.get(position).second instanceof StickerEntity) {
            return TYPE_STICKER;
        }
        if (list.get(position).second instanceof BobbleAnimation) {
            return TYPE_BOBBLE_ANIMATION;
        }
        return TYPE_BLANK;
    }

    /**
     * Dispatches on the holder class, then checks both the view type and the content class again,
     * so a holder is set up only when its row still holds the content it was built for. Every
     * holder, blank ones included, then goes through the entry animation.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof StickerViewHolder) {
            // The content check reads the row at the holder's adapter position, while the setup
            // call is given the position argument Glide-free from the bind; the two are the same
            // unless rows moved between layout and bind.
            final Object currentItem = list.get(viewHolder.getAdapterPosition()).second;
            if (viewHolder.getItemViewType() == TYPE_STICKER && currentItem instanceof StickerEntity) {
                StickerViewHolder holder = (StickerViewHolder) viewHolder;
                holder.setUpStickerViewHolder(position);
            }
        } else if (viewHolder instanceof BobbleAnimationViewHolder) {
            final Object currentItem = list.get(viewHolder.getAdapterPosition()).second;
            if (viewHolder.getItemViewType() == TYPE_BOBBLE_ANIMATION && currentItem instanceof BobbleAnimation) {
                BobbleAnimationViewHolder holder = (BobbleAnimationViewHolder) viewHolder;
                holder.setUpBobbleAnimationViewHolder(position);
            }
        } else if (viewHolder instanceof BigmojiVH) {
            BigmojiVH holder = (BigmojiVH) viewHolder;

            // Cancels any Glide load left over from the row this recycled holder showed before, so
            // a late image cannot land on the new row.
            if (AppUtils.isContextValid(holder.image.getContext())) {
                Glide.with(holder.image).clear(holder.image);
            }

            final String emoji = list.get(holder.getAdapterPosition()).first;
            final Object currentItem = list.get(holder.getAdapterPosition()).second;
            holder.textView.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);

            // A blank key or null content hides both views. The row stays in the list as an empty
            // cell and is not removed.
            if (!StringUtils2.hasText(emoji) || currentItem == null) {
                holder.textView.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
            } else {
                switch (holder.getItemViewType()) {
                    case TYPE_STRING:
                        if (currentItem instanceof String) {
                            holder.textView.setText((String) currentItem);
                            holder.image.setVisibility(View.GONE);
                            // Only rows that actually show content add their key to the viewed
                            // set, so hidden or empty cells are not reported as seen.
                            addViewEmojiToList(emoji);
                            // The text is turned into an image only at tap time; the image is
                            // built and shared by shareBigMojiString.
                            holder.textView.setOnClickListener(view -> {
                                shareBigMojiString((String) currentItem);
                            });
                        } else {
                            holder.textView.setVisibility(View.GONE);
                            holder.image.setVisibility(View.GONE);
                        }
                        break;
                    case TYPE_BITMAP:
                        if (currentItem instanceof Bitmap) {

                            holder.textView.setVisibility(View.GONE);
                            holder.image.setImageBitmap((Bitmap) currentItem);

                            addViewEmojiToList(emoji);
                            holder.image.setOnClickListener(view -> {
                                // Bitmap rows always take the watermark variant of the share. The
                                // bitmap passes through Bitmap.createBitmap before it is handed
                                // over.
                                shareBigMojiBitmap(emoji, Bitmap.createBitmap((Bitmap) currentItem), true);
                            });
                        } else {
                            holder.textView.setVisibility(View.GONE);
                            holder.image.setVisibility(View.GONE);
                        }
                        break;
                    case TYPE_FILE:
                        // A file row shows only when the file still exists at bind time. Otherwise
                        // the row stays as an empty cell and its key is not recorded as viewed.
                        if (currentItem instanceof File && ((File) currentItem).exists()) {
                            holder.textView.setVisibility(View.GONE);
                            if (AppUtils.isContextValid(holder.image.getContext())) {
                                // The circle crop is registered only for the WebpDrawable class,
                                // so it applies when Glide decodes the file as an animated WebP.
                                // Other formats load without it.
                                Glide.with(holder.image)
                                    .load(currentItem)
                                    .optionalTransform(WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(circleCrop))
                                    .into(holder.image);
                            }
                            addViewEmojiToList(emoji);
                            holder.image.setOnClickListener(view -> {
                                shareBigMojiFile(emoji, (File) currentItem);
                            });
                        } else {
                            holder.textView.setVisibility(View.GONE);
                            holder.image.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        holder.textView.setVisibility(View.GONE);
                        holder.image.setVisibility(View.GONE);
                }
            }
        }
        // Runs for every holder type once binding is done.
        setAnimation(viewHolder.itemView, position);
        // When the last row is bound and the marker lies past the list's end, for example after
        // rows were removed, the marker drops to list.size(). Example: 8 rows shrink to 5 with a
        // marker of 7; the marker becomes 5, so rows added later at positions above 5 animate
        // again.
        if (list.size() - 1 == position && mLastAnimatePosion > list.size() - 1) {
            mLastAnimatePosion = list.size();
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (list == null || list.isEmpty()) return 0;
        return list.size();
    }


    /**
     * Plays the emoji sound, then hands the file's share URI to the keyboard switcher as a GIF.
     * The share counter and the feature-used flag change only when that direct share reports true,
     * but the share event is logged in every case, including when the URI is null.
     */
    private void shareBigMojiFile(String emoji, File file) {
        performEmojiSound(emoji, true);
        Uri shareUri = AppUtils.getShareUri(mContext, file.getPath());
        DirectSharingListener directSharingListener = KeyboardSwitcher.getInstance();
        if (shareUri != null && directSharingListener != null && directSharingListener.shareGif(shareUri, "")) {
            AppSettings.getInstance().incrementStickerShares();
            EmojiStickerPrefs.getInstance().setFeatureUsed(true);
        }
        onBigmojiShareEvent(emoji);
    }
    /**
     * Builds the image to share from text. If the config maps this emoji to an image path, that
     * file is loaded scaled. If there is no entry, or loading returns null, the emoji is drawn to
     * a bitmap instead. Either result is watermarked, saved as WebP and shared into the current
     * app package.
     */
    private void shareBigMojiString(String emoji) {
        performEmojiSound(emoji, true);
        Bitmap localBitmap;
        // The config map is keyed by the emoji text itself, the same string the row displays.
        if (EmojiStickerConfig.getInstance().getImageUrls().containsKey(emoji)) {
            Bitmap downLoadBitmap = BitmapUtils.loadFileScaled(EmojiStickerConfig.getInstance().getImageUrls().get(emoji), 4, 500, 500, 4);
            if (downLoadBitmap != null) {
                localBitmap = BitmapUtils.addWatermarkStickers(downLoadBitmap, 512, emoji, BobbleApp.getInstance().getAppContext());
            } else {
                localBitmap = BitmapUtils.addWatermarkStickers(BitmapUtils.renderEmojiBitmap(emoji, 4, 500, 500, 4), 512, emoji, BobbleApp.getInstance().getAppContext());
            }
        } else {
            localBitmap = BitmapUtils.addWatermarkStickers(BitmapUtils.renderEmojiBitmap(emoji, 4, 500, 500, 4), 512, emoji, BobbleApp.getInstance().getAppContext());
        }
        // A failure to render or to save ends the share silently, with no counter change, no share
        // call and no event logged.
        if (localBitmap == null)
            return;
        Uri localUri = BitmapUtils.saveAsWebpUri(localBitmap);
        if (null == localUri) {
            return;
        }
        // The counter goes up before shareToApp is called. It therefore counts shares that got as
        // far as a saved file, whatever shareToApp then does.
        AppSettings.getInstance().incrementStickerShares();
        AppUtils.shareToApp(mContext, KeyboardSwitcher.getInstance().getCurrentPackageName(), localUri, "", KeyboardSwitcher.getInstance());

        onBigmojiShareEvent(emoji);
    }

    /**
     * Rejects a null or recycled bitmap with a toast and plays no sound. placeWaterMark chooses
     * addWatermarkStickers; otherwise centerBitmapOnSquare is used. Both are given 512 and the
     * emoji before the result is saved as WebP. A null URI ends the share with no counter change
     * or event.
     */
    private void shareBigMojiBitmap(String emoji, Bitmap bitmap,boolean placeWaterMark) {
        if (null == bitmap || bitmap.isRecycled()) {
            ToastManager.getInstance().showToast(mContext.getString(R.string.something_went_wrong_please_try_again));
            return;
        }
        performEmojiSound(emoji, true);
        Uri localUri;
        if (placeWaterMark) {
            localUri = BitmapUtils.saveAsWebpUri(BitmapUtils.addWatermarkStickers(bitmap, 512, emoji, BobbleApp.getInstance().getAppContext()));
        } else {
            localUri = BitmapUtils.saveAsWebpUri(BitmapUtils.centerBitmapOnSquare(bitmap, 512, emoji, BobbleApp.getInstance().getAppContext()));
        }
        if (null == localUri) {
            return;
        }
        AppSettings.getInstance().incrementStickerShares();
        AppUtils.shareToApp(mContext, KeyboardSwitcher.getInstance().getCurrentPackageName(), localUri, "", KeyboardSwitcher.getInstance());

        onBigmojiShareEvent(emoji);

    }

    /**
     * A new listener is built on each call. shareGif and shareSticker ignore the caller's second
     * argument and always pass "BigmojiSuggestion" as the screen name. When mBrireRa is
     * null, the share methods return false.
     */
    private DirectSharingListener getDirectSharingListener() {
        return new DirectSharingListener() {
            @Override
            public boolean shareGif(Uri gifPath, String constraint) {
                return mBrireRa != null && mBrireRa.shareGif(gifPath, "BigmojiSuggestion");
            }

            @Override
            public boolean shareSticker(Uri stickerUri, String analyticsScreenName) {
                return mBrireRa != null && mBrireRa.shareSticker(stickerUri, "BigmojiSuggestion");
            }

            public boolean shareFormat(Uri uri, String packageName) {
                return mBrireRa != null && mBrireRa.shareFormat(uri, packageName);
            }

            // Text sharing does nothing for this listener.
            @Override
            public void shareDirectText(String text) {

            }

            @Override
            public boolean isGifSupported() {
                return mBrireRa.isGifSupported();
            }

            @Override
            public boolean isStickerSupported() {
                return mBrireRa.isStickerSupported();
            }

            public boolean isFormatDirectShareSupported(String formatPackageName) {
                return mBrireRa.isFormatDirectShareSupported(formatPackageName);
            }
        };
    }

    /**
     * Deletes each entry under the on-the-fly animation resource folder whose name does not start
     * with the given prefix. Any exception is caught and only printed, including the
     * NullPointerException raised when listFiles returns null because the folder is missing.
     */
    private void deleteUnwantedFiles(final String currentFontName) {
        try {
            File f = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimationsOnTheFly");
            for (File childDirectory : f.listFiles()) {
                if (!childDirectory.getName().startsWith(currentFontName)) {
                    FileUtils2.deleteRecursive(childDirectory);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one animation row. It looks for a cached GIF keyed by the current font, character,
     * face and animation and plays it with Glide, or sets up a GifConverter to build it while the
     * first frame fills the placeholder. A tap shares the GIF once the animation has been marked
     * loaded.
     */
    public class BobbleAnimationViewHolder extends RecyclerView.ViewHolder {
        View viewSwitcher;
        ImageView itemImageView;
        /**
         * Set when the row is tapped and reset at the start of each bind. At bind time it drives
         * the progress bar, so a rebind always hides the bar.
         */
        boolean isSharing = false;
        /**
         * Boxed into a WeakReference when a conversion request is built. The box holds the value
         * from that moment, so later writes to this field do not reach the converter.
         */
        boolean viewEventShown = false;
        ProgressBar progressBar;
        ImageView placeholder;

        BobbleAnimationViewHolder(View view) {
            super(view);
            viewSwitcher = view.findViewById(R.id.viewSwitcher);
            placeholder = view.findViewById(R.id.placeholder);
            itemImageView = view.findViewById(R.id.itemImageView);
            progressBar = view.findViewById(R.id.progress_bar);
        }

        /**
         * Resets the row for the animation at the given position. It clears the loaded flag,
         * rewrites the pair's key to an empty string, sizes the cell from the animation's scale,
         * tags the image view with the animation id, and starts the cache lookup or the build.
         */
        void setUpBobbleAnimationViewHolder(int position) {
            isSharing = false;
            // Read at bind time. The click handler uses this captured value, not the package that
            // is current when the tap happens.
            final String packageName = KeyboardSwitcher.getInstance().getPackageName();
            if (mContext == null || list == null) {
                return;
            }
            if (progressBar != null) {
                progressBar.setVisibility(isSharing ? View.VISIBLE : View.GONE);
            }
            BobbleAnimation item = (BobbleAnimation) list.get(position).second;
            // Clearing the loaded flag makes taps do nothing until the cached GIF is found or a
            // build returns a path.
            item.setLoaded(false);
            // The key is replaced with an empty string, so animation rows carry no emoji key after
            // their first bind.
            list.set(position, androidx.core.util.Pair.create("", item));

            int itemWidthInDp = 95;
            int itemWidthPixels;
            // The width is 95 dp times scaleY over scaleX. Example: scaleX 1 and scaleY 2 give 190
            // dp before dpToPx. If either scale is zero, the width falls back to 95 dp, which also
            // avoids dividing by zero.
            if (item.scaleX != 0 && item.scaleY != 0) {
                itemWidthPixels = DisplayUtils2.dpToPx(((itemWidthInDp * item.scaleY) / item.scaleX), mContext);
            } else {
                itemWidthPixels = DisplayUtils2.dpToPx(itemWidthInDp, mContext);
            }

            // Height matches the parent. Margins of 2.5 dp left and right and 5 dp top and bottom
            // are converted to pixels.
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidthPixels, RecyclerView.LayoutParams.MATCH_PARENT);

            int marginTop = 5;
            float marginHorizontal = 2.5f;//for left and right

            layoutParams.setMargins(
                    DisplayUtils2.dpToPx(marginHorizontal, mContext),
                    DisplayUtils2.dpToPx(marginTop, mContext),
                    DisplayUtils2.dpToPx(marginHorizontal, mContext),
                    DisplayUtils2.dpToPx(marginTop, mContext));

            viewSwitcher.setLayoutParams(layoutParams);

            itemImageView.setImageDrawable(null);
            // The tag records which animation this view now shows. Async results compare it with
            // their own item id and skip the view once the holder has been rebound to another
            // item.
            itemImageView.setTag(R.id.glide_custom_tag_id, item.getId());

            // Runs synchronously during bind. It may delete old cache entries and start a Glide
            // load or set up a conversion before the bind returns.
            createBobbleGifOnTheFly(position);


            // Taps are ignored until the item has a local path. The direct GIF path is chosen only
            // when the kill switch allows it, the device check passes and the current package is
            // one of two specific messaging packages. Every other case goes through the
            // high-quality share path.
            itemImageView.setOnClickListener(v -> {
                isSharing = true;
                if (item.getLocalPath() != null) {
                    if (KillSwitchPrefs.getInstance().isDirectAnimationSharingEnabled() && DeviceUtils.isWhatsappSupported() && packageName != null && (packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("com.whatsapp.w4b"))) {
                        shareWhatsappGif(item, position);
                    } else {
                        shareHighQualityGif(item, position);
                    }
                    // The share event is recorded on every tap that has a local path, whether or
                    // not the chosen share path later completes.
                    GifEventBatcher.instance.recordScreenEvent(AnalyticsKeys.kbEmojiSuggestionEvent, item, null, "", AnalyticsKeys.gif, packageName);

                }
            });
        }

        /**
         * Returns silently unless the item exists, is loaded and a context is present. Hidden
         * items go straight to the high-quality share. Otherwise an animated sticker is created
         * and offered through the adapter's direct-sharing listener. A null path or a rejected
         * direct share falls back to the high-quality share.
         */
        private void shareWhatsappGif(final BobbleAnimation item, final int position) {
            if (item == null) {
                return;
            }
            if (!item.isLoaded()) {
                return;
            }
            if (mContext == null) {
                return;
            }
            if (item.isHidden()) {
                shareHighQualityGif(item, position);
                return;
            }
            // The progress bar stays visible until a direct share succeeds. On a fallback it is
            // hidden only once handleSingleTapOnGif gets past its checks.
            showSharingProgress();
            AnimatedStickerCreator.create(item, -1L, "", KeyboardSwitcher.getInstance().getPackageName(), new GifResultListener() {
                @Override
                public void onResult(String path, boolean isFromCache) {
                    if (path == null) {
                        shareHighQualityGif(item, position);
                        return;
                    }
                    Uri shareUri = AppUtils.getShareUri(mContext, path);
                    if (shareUri != null && getDirectSharingListener().shareGif(shareUri, "")) {
                        AppSettings.getInstance().incrementGifSharesNormal();
                        hideSharingProgress();
                    } else {
                        shareHighQualityGif(item, position);
                    }
                }

                @Override
                public void setLogData(String baseId, double bubbleTime, double delay, double aiTime, double stickerTime, double cacheTime, double gifCreationTime) {

                }

                @Override
                public void onFirstFrameResult(Bitmap bmp) {

                }
            });
        }

        /**
         * Chooses the character and face, builds a cache key from the font, character, animation
         * and face, and checks for a GIF under that key. If the file exists, the item is marked
         * loaded and Glide plays it, and the GIF is rebuilt when decoding fails. Otherwise a
         * conversion request is sent.
         */
        private void createBobbleGifOnTheFly(final int position) {
            if (list == null || list.get(position) == null || mContext == null) {
                return;
            }
            BobbleAnimation animation = (BobbleAnimation) list.get(position).second;
            Logger.log("BUGGY", "Refresh setup for GIF  create at position " + position);
            Logger.log("BUGGY", "Real loading of buggy at position " + position);

            // Gender values unisex and all always keep the primary character and face. Any other
            // gender that differs from the primary character's gender switches to the alternate
            // pair.
            Character currentCharacter = HeadManager.getInstance().getCharacter();
            Face currentFaceObject = HeadManager.getInstance().getFace();
            //Use the alternate character and face when the animation's gender doesn't match
            if (animation != null && !animation.getGender().equals("unisex") && !animation.getGender().equals("all") && !currentCharacter.getGender().equals(animation.getGender())) {
                currentCharacter = HeadManager.getInstance().getAlternateCharacter();
                currentFaceObject = HeadManager.getInstance().getAlternateFace();
            }
            // Always null here, so every request sent from this method builds the GIF with empty
            // on-the-fly text.
            final String onTheFlyTextStyle = null;
            final Character finalCurrentCharacter = currentCharacter;
            final Face finalFaceObject = currentFaceObject;

            // The basic font name becomes part of the cache key once spaces, slashes and line
            // breaks are removed and the result is sanitised. Example: a font named "Bold Sans"
            // becomes "BoldSans" before sanitising.
            String fontName = FontsMapper.getInstance().getBasicFont("", BobbleApp.getInstance().getSettings().getFontPref().getValue());
            String textStyleName = AppUtils.sanitizeFileName(fontName.replace(" ", "")
                    .replace("/", "")
                    .replace("\n", "")
                    .replace("\r", ""));


            Character character = finalCurrentCharacter;

            // Runs on every bind. After a font change, entries in the on-the-fly folder whose
            // names lack the new font prefix are deleted before the lookup.
            deleteUnwantedFiles(textStyleName);

            String selectedKey;

            // For character type 1000 with a face present, the character's name with spaces
            // removed is added to the font part of the key, and the face id is used. Otherwise the
            // face id is used when the face and its id exist, and the animation id stands in when
            // they do not.
            if (character != null && finalFaceObject != null && character.getCharacterType() == 1000) {
                selectedKey = RecommendationUtils.buildCacheKey(textStyleName + "_" + character.getName().replace(" ", ""), ".gif", animation.getBobbleType(), animation.getId(), finalFaceObject.getId());
            } else
                selectedKey = RecommendationUtils.buildCacheKey(textStyleName, ".gif", animation.getBobbleType(), animation.getId(), finalFaceObject == null ? animation.getId() : (finalFaceObject.getId() == null ? animation.getId() : finalFaceObject.getId()));

            if (mContext == null) return;
            // Makes sure the folder exists before the path inside it is built and checked.
            MediaSaver.createResourceSubdirectory(mContext, "resources", "bobbleAnimationsOnTheFly");
            final String accessPath = MediaSaver.getResourcePath(mContext, selectedKey, "resources", "bobbleAnimationsOnTheFly");
            boolean fileExist = FileUtils2.drawableExists(mContext, accessPath);

            // A cached file marks the item loaded at once, so a tap can share it even before Glide
            // finishes decoding.
            if (fileExist) {
                if (list != null && position < list.size() && list.get(position) != null) {
                    animation.setLoaded(true);
                    animation.setLocalPath(accessPath);
                }
                if (AppUtils.isContextValid(mContext)) {
                    if (AppUtils.isContextValid(mContext)) {
                        Glide.with(mContext).asGif().load(accessPath).listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                            // A decode failure treats the cached file as bad. While the retry
                            // count allows, the file is deleted, the count is raised and the GIF
                            // is rebuilt at the same path. Returning true stops Glide from passing
                            // the failure on to its target.
                            @Override
                            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                                Logger.log("BUGGY", "Buggy Error loading at " + position);
                                if (list != null && list.size() > position && list.get(position).second instanceof BobbleAnimation && animation != null) {
                                    int retries = animation.getRetryCount();
                                    if (retries <= RETRY_LIMIT) {
                                        FileUtils2.deleteFile(accessPath);
                                        animation.setRetryCount(retries + 1);
                                        Logger.log("BUGGY", "Buggy retry loading at " + position);

                                        sendGifRequest(position, accessPath, onTheFlyTextStyle, finalCurrentCharacter, finalFaceObject);

                                    }
                                }
                                return true;
                            }

                            // Sets and starts the drawable directly and clears the placeholder.
                            // Returning true keeps Glide from also delivering the resource to the
                            // target.
                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                Logger.log("BUGGY", "Buggy Completely loaded at " + position);
                                itemImageView.setImageDrawable(resource);
                                resource.start();
                                placeholder.setImageDrawable(null);
                                return true;
                            }
                        }).into(itemImageView);
                    }
                }
            } else {
                Logger.log("BUGGY", "Buggy request for position " + position);
                sendGifRequest(position, accessPath, onTheFlyTextStyle, finalCurrentCharacter, finalFaceObject);
            }
        }


    /*
    Sends a request to create the animation GIF for the item at the given position.
     */

        private void sendGifRequest(final int position, final String accessPath, final String onTheFlyTextStyle, final Character finalCurrentCharacter, final Face finalFaceObject) {
            // Returns early unless the position is in range and still holds an animation, because
            // rows may have been removed since the bind.
            if (list == null || position < 0 || position >= list.size() || list.get(position) == null || !(list.get(position).second instanceof BobbleAnimation)) {
                return;
            }
            final BobbleAnimation item = (BobbleAnimation) list.get(position).second;
            String onTheFlyText = onTheFlyTextStyle == null ? "" : onTheFlyTextStyle;

            // Created on first use. It belongs to the adapter, so all animation holders add to the
            // same list.
            if (gifRequests == null)
                gifRequests = new ArrayList<>();

            // The converter gets weak references to this holder's image view and flag box, so it
            // does not by itself keep them alive. The request is stored in gifRequests, and its
            // listener handles everything that follows.
            gifRequests.add((new GifConverter(item.getId(),
                    0L, accessPath, item, onTheFlyText, finalCurrentCharacter, finalFaceObject, Constants.ShareTarget.KEYBOARD, mContext, new WeakReference<>(itemImageView), false, true, new WeakReference<>(viewEventShown)))
                    .setListener(new GifResultListener() {
                        @Override
                        public void onResult(final String outputPath, final boolean outputIsFromCache) {
                            // On a result, the item is marked loaded with the new path before any
                            // view check. A tap on that item can therefore share it even if this
                            // holder now shows another item.
                            if (outputPath != null) {
                                if (list != null && position < list.size() && list.get(position) != null) {
                                    item.setLoaded(true);
                                    item.setLocalPath(outputPath);

                                    //Record the render end time
                                    StickerType type = item.isHidden() ? StickerType.ANIMATION_BUGGY : StickerType.ANIMATION_BOBBLE;
                                    // A timing failure is swallowed, so a metrics error does not
                                    // stop the GIF from being shown.
                                    try {
                                        TimingManager.getInstance().recordEvent(new RenderEvent(RenderEventType.RENDER_END, type, -1L, item.getId(), System.currentTimeMillis(), outputIsFromCache));
                                    } catch (Exception e) {

                                    }

                                    // The GIF is drawn only while the image view's tag still
                                    // matches this item's id. A holder rebound to another
                                    // animation keeps its own content.
                                    if (itemImageView != null && (Long) itemImageView.getTag(R.id.glide_custom_tag_id) == item.getId()) {
                                        if (AppUtils.isContextValid(mContext)) {
                                            Glide.with(mContext).asGif().load(outputPath).listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                                                // Uses the same retry rule as the cached-file path
                                                // and the same counter on the item. Failures of the
                                                // cached file and of fresh builds therefore share
                                                // one limit.
                                                @Override
                                                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                                                    if (e != null) {
                                                        e.printStackTrace();
                                                    }

                                                    if (list != null && list.size() > position) {
                                                        int retries = item.getRetryCount();
                                                        if (retries <= RETRY_LIMIT) {
                                                            FileUtils2.deleteFile(outputPath);
                                                            item.setRetryCount(retries + 1);
                                                            // The rebuild writes to outputPath, the path the
                                                            // converter returned, rather than the original
                                                            // access path.
                                                            sendGifRequest(position, outputPath, onTheFlyTextStyle, finalCurrentCharacter, finalFaceObject);
                                                        }
                                                    }
                                                    return true;
                                                }

                                                @Override
                                                public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                                    itemImageView.setImageDrawable(resource);
                                                    resource.start();
                                                    placeholder.setImageDrawable(null);
                                                    // A preview is recorded only when a freshly built
                                                    // GIF is shown, not when a cached file loads.
                                                    GifEventBatcher.instance.recordPreview(item, null, "", mBrireRa.getContainerPackageName(), null);
                                                    return true;
                                                }
                                            }).into(itemImageView);
                                        }
                                    }
                                }
                                // removeGifRequest finds the request by the id of whatever item is
                                // at this position when it runs.
                                removeGifRequest(position);
                            } else {
                                // A null path means the build failed. The row is removed by id,
                                // but only while this holder still shows that item.
                                removeGifRequest(position);
                                if (((Long) itemImageView.getTag(R.id.glide_custom_tag_id)) == item.getId()) {
                                    removeItemFromList(String.valueOf(item.getId()).trim());
                                }
                            }
                        }

                        @Override
                        public void setLogData(String baseId, double bubbleTime, double delay, double aiTime, double stickerTime, double cacheTime, double gifDuration) {
                        }

                        @Override
                        public void onFirstFrameResult(Bitmap bmp) {
                            // The first frame goes into the placeholder only while the row still
                            // exists and the holder still shows this item.
                            if (bmp == null || list == null || position >= list.size() || list.get(position) == null || itemImageView == null || (Long) itemImageView.getTag(R.id.glide_custom_tag_id) != item.getId()) {
                                return;
                            }
                            if (AppUtils.isContextValid(mContext)) {
                                Glide.with(mContext).load(bmp).into(placeholder);
                            }
                        }
                    })
                    );
        }


        /**
         * Finds the row by id and removes it. The notify call sits in a try, so an exception it
         * throws is printed rather than passed up.
         */
        private void removeItemFromList(String id) {
            if (list == null) return;
            int position = getItemPositionById(id.trim());
            if (position >= 0 && position < list.size()) {
                list.remove(position);
                Logger.log("BUGGY, removed at position " + position);
            }
            try {
                notifyItemRemoved(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Scans linearly, comparing trimmed id strings without regard to case. Only animation rows
         * are checked, the first match wins, and -1 means no match.
         */
        private int getItemPositionById(String id) {
            if (list == null) return -1;
            if (list.isEmpty()) return -1;
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).second instanceof BobbleAnimation)) {
                    BobbleAnimation animation = (BobbleAnimation) list.get(i).second;
                    if (animation == null) {
                        continue;
                    }
                    if (String.valueOf(animation.getId()).trim().equalsIgnoreCase(id)) {
                        return i;
                    }
                }
            }
            return -1;
        }

    /*
    Removes the pending GIF request that belongs to the item at the given position.
     */

        private void removeGifRequest(int position) {
            // Looks for the request whose id equals the id of the animation currently at the
            // position, and removes only the first such request.
            if (gifRequests == null) return;

            int itemPosition = -1;
            for (int j = 0; j < gifRequests.size(); j++) {
                if (list != null && position >= 0 && position < list.size() && (list.get(position).second instanceof BobbleAnimation) && gifRequests.get(j).getRequestId() == ((BobbleAnimation) list.get(position).second).getId()) {
                    itemPosition = j;
                    break;
                }

            }
            if (itemPosition != -1) {
                gifRequests.remove(itemPosition);
            }
        }

        /**
         * Does nothing until the item is loaded. Otherwise it shows progress and starts the
         * high-quality build.
         */
        private void shareHighQualityGif(final BobbleAnimation animation, final int sharingPosition) {
            if (!animation.isLoaded()) {
                return;
            }
            showSharingProgress();
            createHQGIFAndShare(animation, sharingPosition);
        }

    /*
    Creates a high quality GIF and shares it, provided the result still belongs to the sharing position.
    Falls back to the existing GIF path on error.
     */

        private void createHQGIFAndShare(final BobbleAnimation bobbleAnimation, final int sharingPosition) {

            // Quality comes from the image quality setting. A missing settings object, or a
            // setting of 0, falls back to 2.
            AppPreferences settings = BobbleApp.getInstance().getSettings();
            GifShareHelper.share(bobbleAnimation, sharingPosition, "", settings != null && settings.getImageQualityPref().getValue() != 0 ? settings.getImageQualityPref().getValue() : 2, new GifShareHelper.ShareCallback() {
                @Override
                public void onSuccess(final Pair<String, Integer> HQpathPositionPair) {

                    Logger.log("HQPATH_BB", HQpathPositionPair.first);

                    // The helper reports back the position it was given, and a result for any
                    // other position is dropped. The follow-up runs on the main executor and
                    // re-checks that the position still holds an animation, since rows may have
                    // been removed meanwhile.
                    if (HQpathPositionPair.second == sharingPosition) {
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!isValidGifPosition(sharingPosition)) {
                                    return;
                                }
                                Logger.log("HQPATH_BB", HQpathPositionPair.first);
                                // Share text is requested only for items that are not hidden,
                                // because the flag is the negation of isHidden.
                                handleSingleTapOnGif(HQpathPositionPair.first, StringUtils2.negate(bobbleAnimation.isHidden()), sharingPosition);
                            }
                        });
                    }
                }

                @Override
                public void onError(Pair<String, Integer> _errorPair) {
                    Logger.log("HQPATH_BB", _errorPair.first);

                    // On error, the GIF already built at the item's local path is shared in place
                    // of the high-quality one.
                    if (_errorPair.second == sharingPosition) {
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!isValidGifPosition(sharingPosition)) {
                                    return;
                                }
                                Logger.log("HQPATH_BB", bobbleAnimation.getLocalPath());
                                handleSingleTapOnGif(bobbleAnimation.getLocalPath(), StringUtils2.negate(bobbleAnimation.isHidden()), sharingPosition);
                            }
                        });
                    }
                }
            }, Constants.ShareTarget.KEYBOARD);

        }


    /*
    Shares the GIF at the given path with the current app, or through a chooser if that app can't receive it.
     */

        private void handleSingleTapOnGif(String accessPath, boolean shouldShareText, final int position) {

            // The package is read at share time, which may differ from the package captured when
            // the row was bound.
            String packageName = KeyboardSwitcher.getInstance().getPackageName();

            AppPreferences settings = BobbleApp.getInstance().getSettings();

            // Returns early for a missing context, an empty path or a position outside the list.
            // In those cases the progress bar stays as it was.
            if (mContext == null || TextUtils.isEmpty(accessPath) || position < 0 || position >= list.size()) {
                return;
            }

            if (StringUtils2.negate(list.get(position).second instanceof BobbleAnimation)) {
                return;
            }
            BobbleAnimation item = (BobbleAnimation) list.get(position).second;

            if (!item.isLoaded()) {
                return;
            }

            hideSharingProgress();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            String valueToShare = "";
            final String myPackageName = packageName;
            boolean launchGeneralShare = true;

            final PackageManager pm = mContext.getPackageManager();
            share.setType("image/gif");
            // Lists the activities that accept image/gif sends and compares each one's package
            // with the current package. The first match settles the share and ends the loop.
            List<ResolveInfo> matches = pm.queryIntentActivities(share, 0);
            for (int n = 0; n < matches.size(); n++) {
                ResolveInfo info = matches.get(n);
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                String applicationName = componentName.getPackageName();
                if (applicationName.matches(myPackageName)) {
                    // Text is added only when share text is enabled. The custom text setting is
                    // chosen first, then the item's own share text, then the default text.
                    if (((Boolean) settings.getShareTextEnabledPref().getValue())) {
                        if (!TextUtils.isEmpty(settings.getCustomShareTextPref().getValue())) {
                            valueToShare += settings.getCustomShareTextPref().getValue();
                        } else {
                            if (!TextUtils.isEmpty(item.getShareText())) {
                                valueToShare += item.getShareText();
                            } else if (!TextUtils.isEmpty(settings.getDefaultShareTextPref().getValue())) {
                                valueToShare += settings.getDefaultShareTextPref().getValue();
                            }
                        }
                    }
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.kb_toast_sharing_gif_in_a_moment), Toast.LENGTH_SHORT).show();
                    Uri shareUri = AppUtils.getShareUri(mContext, accessPath);
                    // A direct GIF share through BrireRa is tried first. If there is no URI, no
                    // BrireRa, or it returns false, an explicit send intent targets the current
                    // package with a FileProvider URI and a read grant.
                    if (shareUri == null || mBrireRa == null || !mBrireRa.shareGif(shareUri, "Drawer")) {
                        Uri uri = FileProvider.getUriForFile(mContext,
                                "hindi.keyboard.hindi.stickers.app.fileprovider",
                                new File(accessPath));
                        Intent intent = ShareHelper.newBuilder(mContext)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setPackage(myPackageName)
                                .setStream(uri)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .getIntent();
                        // Text is attached only when it was requested and is non-empty, and the
                        // current package is not one specific messaging package.
                        if (shouldShareText && !valueToShare.isEmpty() && !myPackageName.equalsIgnoreCase("com.whatsapp")) {
                            intent.putExtra(Intent.EXTRA_TEXT, valueToShare);
                        }
                        mContext.startActivity(intent);
                    } else {
                        // Only the direct share raises the GIF share counter; the intent path does
                        // not.
                        AppSettings.getInstance().incrementGifSharesNormal();
                    }
                    launchGeneralShare = false;
                    break;
                }
            }
            // When the current app does not accept GIF sends, a chooser opens with the file URI.
            // Here only the item's own share text can be added, never the custom or default text.
            if (launchGeneralShare) {

                Intent generalIntent = new Intent(android.content.Intent.ACTION_SEND);
                generalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                generalIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                        "hindi.keyboard.hindi.stickers.app.fileprovider",
                        new File(accessPath)));
                generalIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (shouldShareText) {
                    if (((Boolean) settings.getShareTextEnabledPref().getValue())) {
                        if (!TextUtils.isEmpty(item.getShareText()))
                            generalIntent.putExtra(Intent.EXTRA_TEXT, item.getShareText());
                    }
                }
                generalIntent.setType("image/gif");
                mContext.startActivity(Intent.createChooser(generalIntent, mContext.getString(R.string.share_gif_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }


        /**
         * True when the position is in range, its pair is non-null and it still holds an
         * animation.
         */
        private boolean isValidGifPosition(int position) {
            return isValidPosition(position) && list.get(position).second instanceof BobbleAnimation;
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && list != null && position < list.size() && list.get(position) != null;
        }


        private void showSharingProgress() {
            progressBar.setVisibility(View.VISIBLE);
        }

        private void hideSharingProgress() {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Shows one sticker row. It builds a cache key from the sticker and character and shows the
     * cached PNG if there is one. Otherwise it sets up an InviteTask whose callback shows the
     * result or removes the row. A ten-second timer also removes the row if no sticker was shown
     * in time.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        RoundCornerImageView itemImageView;
        ConstraintLayout mainView;
        RoundCornerImageView stickerLayout;
        /**
         * Set once a sticker image has been shown. It is never cleared, so a holder that once
         * showed a sticker starts no timeout on later binds.
         */
        boolean isStickerCreated = false;
        /**
         * Set by either removal path, so the timeout takes out no row after a removal has already
         * happened.
         */
        boolean isStickerRemoved = false;

        /**
         * The timeout for the current bind. It is cancelled at each bind and restarted only while
         * no sticker has been created.
         */
        private CountDownTimer mCountDownTimer;

        StickerViewHolder(View view) {
            super(view);
            itemImageView = (RoundCornerImageView) view.findViewById(R.id.itemImageView);
            stickerLayout = (RoundCornerImageView) view.findViewById(R.id.sticker_layout);
            mainView = view.findViewById(R.id.cl_parent);
        }

        /**
         * Marks the sticker unsynced, chooses the character and face by gender, arms the timeout
         * and resolves the image by cache key. It then writes the pair back with an empty key,
         * wires taps to shareSticker, and sizes the cell to 95 dp wide with 2.5 dp side margins
         * and 5 dp top and bottom margins.
         */
        void setUpStickerViewHolder(int position) {
            Object obj = list.get(position).second;
            if (obj == null) {
                return;
            }
            // The cast depends on onBindViewHolder having checked the content class at the
            // holder's adapter position before calling this.
            StickerEntity sticker = (StickerEntity) obj;
            itemImageView.setImageURI(null);
            sticker.setSynced(false);

            // Unisex and all both keep the primary pair. Any other gender that differs from the
            // primary character's switches to the alternate pair.
            Character currentCharacter = HeadManager.getInstance().getCharacter();
            Face faceObject = HeadManager.getInstance().getFace();
            //Use the alternate character and face when the sticker's gender doesn't match
            if (!sticker.getGender().equals("unisex") && !sticker.getGender().equals("all") && !currentCharacter.getGender().equals(sticker.getGender())) {
                currentCharacter = HeadManager.getInstance().getAlternateCharacter();
                faceObject = HeadManager.getInstance().getAlternateFace();
            }

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }

            if (!isStickerCreated) {
                //wait for the sticker for 10 seconds - else remove it from the list

                mCountDownTimer = new CountDownTimer(10000L, 1000L) {
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // When the timer fires, it removes the row at the bound position only if
                        // no sticker has been created, none was already removed, and that position
                        // is still in range with non-null content.
                        if (!isStickerCreated && list != null && position < list.size() && list.get(position).second != null && !isStickerRemoved) {
                            list.remove(position);
                            notifyItemRemoved(position);
                            isStickerRemoved = true;

                        }
                    }
                }.start();

            }
            // Content stickers key their cache on sticker id, bobble type and the fixed style
            // onTheFly. Example: sticker 42 of bobble type 7 gives sticker42_7_onTheFly. Character
            // type 1000 then adds _mascot, followed by the name with spaces removed when there is
            // a name.
            if (sticker.isContentSticker()) {
                itemImageView.setTag(R.id.glide_custom_tag_id, sticker.getStickerId());
                String uniqueStickerNamespace = "sticker" + sticker.getStickerId() + "_" + sticker.getBobbleType();
                String basicFont = "onTheFly";
                String textStyleName = basicFont.replace("/", "")
                        .replace("\n", "")
                        .replace("\r", "");
                uniqueStickerNamespace += "_" + textStyleName;

                if (currentCharacter != null && currentCharacter.getCharacterType() != null && currentCharacter.getCharacterType() == 1000) {
                    if (currentCharacter.getName() != null) {
                        uniqueStickerNamespace += "_mascot_" + currentCharacter.getName().replace(" ", "");
                    } else {
                        uniqueStickerNamespace += "_mascot";
                    }
                }
                sticker.setCacheKey(uniqueStickerNamespace);
                // The PNG sits in the bitmap cache directory under the key, and the same key is
                // stored on the sticker through setCacheKey.
                final String onTheFlyStickerPath = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + uniqueStickerNamespace + ".png";
                boolean fileExist = FileUtils2.drawableExists(mContext, onTheFlyStickerPath);

                if (fileExist) {
                    // When the cached file is shown and the tag matches, isStickerCreated is set,
                    // so the timer started above does nothing when it finishes.
                    stickerLayout.setVisibility(View.GONE);
                    itemImageView.setVisibility(View.VISIBLE);
                    sticker.setSynced(true);
                    StickerEventLogger.INSTANCE.logOtherSticker(sticker, null, "", mBrireRa.getContainerPackageName(), null);
                    if (itemImageView != null && itemImageView.getTag(R.id.glide_custom_tag_id) == sticker.getStickerId()) {
                        itemImageView.setVisibility(View.VISIBLE);
                        itemImageView.setImageURI(ResourceUris.toUri(mContext, onTheFlyStickerPath));
                        isStickerCreated = true;
                    }
                } else {
                    StringUtils2.isNull("");
                    String onTheFlyText = " ";
                    // The type comes from isNormalMode on a single space trimmed to an empty
                    // string, so it picks between normal and onTheFly.
                    String type = StringUtils2.isNormalMode(onTheFlyText.trim()) ? "normal" : "onTheFly";

                    StickerEntity currentStickerItem = sticker;
                    InviteTask inviteTask = new InviteTask(sticker.getStickerId(), sticker, type, "", currentCharacter, faceObject, uniqueStickerNamespace, false, false, faceObject.getDefaultVariantId(), mContext);

                    inviteTask.setCallback(new ResultCallback2() {
                        @Override
                        public void onResult(Uri uri) {

                            // The build result is handed to the main thread, where the views
                            // are touched.
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The task's result is handled on the main executor, and a
                                    // non-null URI means the sticker was built.
                                    if (uri != null) {
                                        stickerLayout.setVisibility(View.GONE);
                                        itemImageView.setVisibility(View.VISIBLE);
                                        sticker.setSynced(true);
                                        //Set render end time
                                        try {
                                            // A timing failure is swallowed, so a metrics error
                                            // does not stop the sticker from being shown.
                                            TimingManager.getInstance().recordEvent(new RenderEvent(RenderEventType.RENDER_END, StickerType.STATIC_STICKER, -1L, currentStickerItem.getStickerId(), System.currentTimeMillis()));
                                        } catch (Exception e) {

                                        }
                                        StickerEventLogger.INSTANCE.logOtherSticker(currentStickerItem, null, "", mBrireRa.getContainerPackageName(), null);
                                        if (itemImageView != null && itemImageView.getTag(R.id.glide_custom_tag_id) == currentStickerItem.getStickerId()) {
                                            itemImageView.setVisibility(View.VISIBLE);
                                            itemImageView.setImageURI(uri);

                                            // The first success sets isStickerCreated and calls
                                            // notifyItemChanged, which triggers a fresh bind.
                                            // Later successes on this holder skip the notify, so
                                            // results do not keep re-binding the row.
                                            final int notifyPosition = getAdapterPosition();
                                            if (!isStickerCreated && list != null && notifyPosition >= 0 && notifyPosition < list.size()) {
                                                isStickerCreated = true;
                                                notifyItemChanged(notifyPosition);
                                            }
                                        }
                                    } else {
                                        // A null URI means the build failed. The row at the
                                        // holder's current adapter position is removed, rather
                                        // than the one at the position captured at bind time.
                                        final int notifyPosition = getAdapterPosition();
                                        if (list != null && notifyPosition >= 0 && notifyPosition < list.size()) {
                                            list.remove(notifyPosition);
                                            notifyItemRemoved(notifyPosition);
                                            isStickerRemoved = true;
                                        }
                                    }
                                }
                            });
                        }
                    });

                }
            } else {
                // Non-content stickers key their cache on sticker id and character id, so each
                // character gets its own cached render. Example: sticker 42 with character 9 gives
                // sticker42_9_onTheFly, plus the mascot suffix for character type 1000.
                itemImageView.setTag(R.id.glide_custom_tag_id, sticker.getStickerId());
                String uniqueStickerNamespace = "sticker" + sticker.getStickerId() + "_" + currentCharacter.getId();
                uniqueStickerNamespace += "_onTheFly";

                if (currentCharacter.getCharacterType() != null && currentCharacter.getCharacterType() == 1000) {
                    if (currentCharacter.getName() != null) {
                        uniqueStickerNamespace += "_mascot_" + currentCharacter.getName().replace(" ", "");
                    } else {
                        uniqueStickerNamespace += "_mascot";
                    }
                }
                sticker.setCacheKey(uniqueStickerNamespace);
                final String onTheFlyStickerPath = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + uniqueStickerNamespace + ".png";
                boolean fileExist = FileUtils2.drawableExists(mContext, onTheFlyStickerPath);
                if (fileExist) {
                    stickerLayout.setVisibility(View.GONE);
                    itemImageView.setVisibility(View.VISIBLE);
                    sticker.setSynced(true);
                    StickerEventLogger.INSTANCE.logOtherSticker(sticker, null, "", mBrireRa.getContainerPackageName(), null);
                    if (itemImageView != null && itemImageView.getTag(R.id.glide_custom_tag_id) == sticker.getStickerId()) {
                        itemImageView.setVisibility(View.VISIBLE);
                        itemImageView.setImageURI(ResourceUris.toUri(mContext, onTheFlyStickerPath));
                        isStickerCreated = true;
                    }
                } else {
                    StringUtils2.isNull("");
                    String onTheFlyText = " ";
                    String type = StringUtils2.isNormalMode(onTheFlyText.trim()) ? "normal" : "onTheFly";

                    StickerEntity currentStickerItem = sticker;

                    InviteTask inviteTask = new InviteTask(sticker.getStickerId(), sticker, type, "", currentCharacter, faceObject, uniqueStickerNamespace, false, false, faceObject.getDefaultVariantId(), mContext);

                    // Same handling as the content-sticker callback. A URI shows the sticker and
                    // notifies once; a null URI removes the row at the current adapter position.
                    inviteTask.setCallback(uri -> ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (uri != null) {
                                stickerLayout.setVisibility(View.GONE);
                                itemImageView.setVisibility(View.VISIBLE);
                                StickerEventLogger.INSTANCE.logOtherSticker(currentStickerItem, null, "", mBrireRa.getContainerPackageName(), null);
                                sticker.setSynced(true);
                                if (itemImageView != null && itemImageView.getTag(R.id.glide_custom_tag_id) == currentStickerItem.getStickerId()) {
                                    itemImageView.setVisibility(View.VISIBLE);
                                    itemImageView.setImageURI(uri);

                                    final int notifyPosition = getAdapterPosition();
                                    if (!isStickerCreated && list != null && notifyPosition >= 0 && notifyPosition < list.size()) {
                                        isStickerCreated = true;
                                        notifyItemChanged(notifyPosition);
                                    }
                                }
                            } else {
                                final int notifyPosition = getAdapterPosition();
                                if (list != null && notifyPosition >= 0 && notifyPosition < list.size()) {
                                    list.remove(notifyPosition);
                                    notifyItemRemoved(notifyPosition);
                                    isStickerRemoved = true;
                                }

                            }
                        }
                    }));

                }
            }
            // Writes the sticker back with an empty key. The bounds check covers rows removed
            // while this bind was running, for example by a synchronous callback.
            if (list != null && position < list.size()) {
                list.set(position, androidx.core.util.Pair.create("", sticker));
            }

            // Taps share the sticker object captured at this bind.
            itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareSticker(sticker);

                }
            });
            // Sticker cells use a fixed 95 dp width; unlike animation cells, they are not scaled
            // by aspect.
            int itemWidthInDp = 95;

            int itemWidthPixels = DisplayUtils2.dpToPx((itemWidthInDp), mContext);


            int marginTop = 5;
            float marginHorizontal = 2.5f;//for left and right

            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidthPixels, RecyclerView.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(
                    DisplayUtils2.dpToPx(marginHorizontal, mContext),
                    DisplayUtils2.dpToPx(marginTop, mContext),
                    DisplayUtils2.dpToPx(marginHorizontal, mContext),
                    DisplayUtils2.dpToPx(marginTop, mContext));

            mainView.setLayoutParams(layoutParams);


        }

        /**
         * Null or locked stickers are not shared. A sticker with an id goes to the generic share
         * intent when the current app is not a direct-share package, or is this app itself. A
         * sticker without an id, or one aimed at another direct-share package, takes the
         * on-the-fly path below.
         */
        private void shareSticker(StickerEntity sticker) {
            if (sticker == null || sticker.isLocked()) {
                return;

            }

            String packageName = KeyboardSwitcher.getInstance().getPackageName();
            AppPreferences settings = BobbleApp.getInstance().getSettings();
            Uri stickerUri = null;
            // The plain share URI is used only by the generic intent path; the on-the-fly path
            // replaces it.
            stickerUri = AppUtils.getStickerShareUri(sticker, mContext, sticker.getShareText());

            boolean shouldTakeStickerOnFly = true;
            if ((sticker.getStickerId() != null || (sticker.isContentSticker() && sticker.getStickerId() != null)) && (!AppUtils.isDirectSharePackage(packageName, mContext) || (packageName != null && packageName.equals(mContext.getPackageName())))) {
                shouldTakeStickerOnFly = false;
            }

            if (shouldTakeStickerOnFly) {
                // Two specific messaging packages get a freshly created sticker through
                // createWhatsappSticker instead.
                if (packageName != null && (packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("com.whatsapp.w4b"))) {
                    createWhatsappSticker(sticker, "");
                    return;
                }
                // The URI comes through the provider when BrireRa reports sticker support, and
                // directly otherwise.
                if (mBrireRa.isStickerSupported()) {
                    stickerUri = AppUtils.getStickerShareUriViaProvider(sticker, mContext, sticker.getShareText());
                } else {
                    stickerUri = AppUtils.getStickerShareUriDirect(sticker, mContext, sticker.getShareText());
                }
                // Stickers that are not content stickers, or have no id, are shared with
                // shareStickerToApp. Content stickers with an id use shareStickerWithFlag with the
                // flag set to true.
                if (!sticker.isContentSticker() || sticker.getStickerId() == null) {
                    if (StringUtils2.hasText("")) {
                        AppSettings.getInstance().incrementOtherShareCount();
                    } else {
                        AppSettings.getInstance().incrementStickerShares();
                    }
                    AppUtils.shareStickerToApp(packageName, mContext, sticker.getShareText(), getDirectSharingListener(), stickerUri, (StickerEntity) sticker);

                    StickerEventLogger.INSTANCE.logScreenSticker(AnalyticsKeys.kbEmojiSuggestionEvent, sticker, null, "", AnalyticsKeys.sticker, packageName);
                } else {
                    AppSettings.getInstance().incrementStickerShares();

                    AppUtils.shareStickerWithFlag(packageName, mContext, sticker, sticker.getShareText(), getDirectSharingListener(), stickerUri, true);
                    StickerEventLogger.INSTANCE.logScreenSticker(AnalyticsKeys.kbEmojiSuggestionEvent, sticker, null, "", AnalyticsKeys.sticker, packageName);
                }

                return;
            }

            // Generic path: the text is null unless share text is enabled. When enabled, it is the
            // configured share URL, or the sticker's short URL when that setting equals one
            // specific default value and a short URL exists.
            String valueToShare = null;
            if (((Boolean) settings.getShareTextEnabledPref().getValue())) {
                if (settings.getShareUrlPref().getValue().equals("share.example/stickers") &&
                        sticker.getShortUrl() != null) {
                    valueToShare = sticker.getShortUrl();
                } else {
                    valueToShare = settings.getShareUrlPref().getValue();
                }
            }
            ShareHelper.newBuilder(mContext)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setStream(stickerUri)
                    .setText(valueToShare)
                    .share();
            StickerEventLogger.INSTANCE.logScreenSticker(AnalyticsKeys.kbEmojiSuggestionEvent, sticker, null, "", AnalyticsKeys.sticker, packageName);

        }


        /**
         * Builds a sticker invite from the chosen face and character. When a content URI can be
         * made from the result file, it counts the share and passes it to the current app through
         * the adapter's direct-sharing listener. A missing character or face ends the call at
         * once, and a null result does nothing.
         */
        private void createWhatsappSticker(final StickerEntity sticker, final String textOnSticker) {
            final Character currentCharacter = HeadManager.getInstance().getCharacter();
            final Face face = HeadManager.getInstance().getFace();
            if (currentCharacter == null || face == null) {
                return;
            }

            Character characterToBeShared = currentCharacter;
            Face faceToBeShared = face;
            // Only the gender value all keeps the primary pair here; a unisex sticker switches to
            // the alternate pair whenever the primary character's gender is not unisex.
            if (!sticker.getGender().equals("all") && !currentCharacter.getGender().equals(sticker.getGender())) {
                characterToBeShared = HeadManager.getInstance().getAlternateCharacter();
                faceToBeShared = HeadManager.getInstance().getAlternateFace();
            }

            StickerInviteCreator.createInvite(faceToBeShared, characterToBeShared, sticker, textOnSticker, true, false, faceToBeShared.getDefaultVariantId(), new ResultCallback2() {

                @Override
                public void onResult(Uri stickerFileUri) {
                    if (stickerFileUri != null) {
                        Uri backgroundRemovedStickerUri = ResourceUris.toContentUri(mContext, stickerFileUri.getPath());
                        if (backgroundRemovedStickerUri != null) {
                            if (StringUtils2.hasText(textOnSticker)) {
                                AppSettings.getInstance().incrementOtherShareCount();
                            } else {
                                AppSettings.getInstance().incrementStickerShares();
                            }

                            AppUtils.shareStickerToApp(KeyboardSwitcher.getInstance().getPackageName(), mContext, sticker.getShareText(), getDirectSharingListener(), backgroundRemovedStickerUri, (StickerEntity) sticker);
                            StickerEventLogger.INSTANCE.logScreenSticker(AnalyticsKeys.kbEmojiSuggestionEvent, sticker, null, textOnSticker, AnalyticsKeys.sticker, mBrireRa.getContainerPackageName());
                        }
                    }
                }
            });
        }
    }

    /**
     * Plain row holder for text, bitmap and file content. Binding hides whichever of the two views
     * does not apply.
     */
    public static class BigmojiVH extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView textView;

        public BigmojiVH(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
            textView = view.findViewById(R.id.textView);
        }
    }


    /**
     * The marker then moves up to this position, so scrolling back over rows already shown never
     * replays the zoom-in. Only a position greater than every earlier one animates.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > mLastAnimatePosion) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
            viewToAnimate.startAnimation(anim);
            mLastAnimatePosion = position;

        }
    }

    /**
     * When the adapter leaves its RecyclerView, pending GIF and sticker event batches are flushed
     * for the host package, Glide's memory cache is cleared for the context, and the emoji keys
     * still gathered are reported as viewed.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        GifEventBatcher.instance.flushAll(mBrireRa.getContainerPackageName());
        StickerEventLogger.INSTANCE.flushAllBatches(mBrireRa.getContainerPackageName());
        super.onDetachedFromRecyclerView(recyclerView);
        if (AppUtils.isContextValid(mContext)) {
            Glide.get(mContext).clearMemory();
        }

        onBigmojiVisibleEvent(mViewEmoji);
    }

    /**
     * Sends the key Stop with sound off before the emoji's own key, so each share first passes
     * Stop to the feedback manager.
     */
    private void performEmojiSound(String emoji, boolean performSound) {
        AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound("Stop", false);
        AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(emoji, performSound);
    }

    /**
     * Logs one share event with the emoji, session id, host package and is_recent set to 1 or 0
     * for this emojiType, then fires any share trackers configured for the emoji. Every exception
     * is caught and printed, so logging never interrupts the share that called it.
     */
    private void onBigmojiShareEvent(String emoji) {
        try {
            int isRecent = EmojiPersonalizationUtils.isRecentEmoji(emoji, emojiType) ? 1 : 0 ;

            JSONObject eventData = new JSONObject();
            eventData.put("emoji_id", emoji);
            eventData.put("session_id", BrireRa.sessionId);
            eventData.put("viewed_package", mBrireRa.getContainerPackageName());
            eventData.put("is_recent", isRecent);
            EventTracker.getInstance().logEventAt(AnalyticsKeys.kbEmojiSuggestionEvent, "content", "bigmoji_shared", eventData.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);

            /*
             * log the share trackers configured for this emoji
             */
            HashMap<String, String> clickTrackerMap = EmojiStickerConfig.getInstance().getShareTrackers();

            if(clickTrackerMap != null){
                if(clickTrackerMap.get(emoji) != null) {
                    String trackerUrlString = clickTrackerMap.get(emoji);
                    // The tracker string mapped to the emoji is parsed into tracker objects, and
                    // all of them are logged.
                    java.util.List<ImpressionTracker> trackers = StickerCategories.parseImpressions(trackerUrlString);
                    ImpressionTracker.logMultiple(trackers,null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the gathered keys as one viewed event, each key as an object with emoji_id, then
     * fires the impression trackers for each key and clears the list. An empty list logs nothing.
     * This timestamp is in seconds, while the share event's is in milliseconds.
     */
    public void onBigmojiVisibleEvent(List<String> emojiList) {
        try {
            if (StringUtils2.isNotEmpty(emojiList)) {
                JSONArray bigmojiList = new JSONArray();
                for (String emojiId : emojiList) {
                    JSONObject object = new JSONObject();
                    object.put("emoji_id" , emojiId);
                    bigmojiList.put(object);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("session_id", BrireRa.sessionId);
                jsonObject.put("viewed_package", mBrireRa.getContainerPackageName());
                jsonObject.put("bigmojis",bigmojiList);
                EventTracker.getInstance().logEventAt(AnalyticsKeys.kbEmojiSuggestionEvent, "viewed bigmoji", "bigmoji_viewed", jsonObject.toString(), System.currentTimeMillis()/1000, Constants.StepCount.THREE);

                /*
                 * log the impression trackers configured for the viewed emojis
                 */
                HashMap<String, String> impressionTrackerMap = EmojiStickerConfig.getInstance().getImpressionTrackers();
                if(impressionTrackerMap != null) {
                    for (String emojiId : emojiList) {
                        // A key with no configured tracker passes null to parseImpressions,
                        // because the map lookup returns null.
                        ImpressionTracker.logMultiple(StickerCategories.parseImpressions(impressionTrackerMap.get(emojiId)), null);
                    }
                }
                // Clearing happens only after a successful report, so keys stay queued when a
                // JSONException cuts the report short.
                mViewEmoji.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the adapter, and duplicate keys are ignored. Example: the tenth distinct key
     * makes the size 10, which is over 9, so all ten are reported and the list is cleared.
     */
    private synchronized void addViewEmojiToList(String emoji) {
        if (!mViewEmoji.contains(emoji)) {
            mViewEmoji.add(emoji);
            if (mViewEmoji.size() > 9) {
                onBigmojiVisibleEvent(mViewEmoji);
            }
        }
    }
}
