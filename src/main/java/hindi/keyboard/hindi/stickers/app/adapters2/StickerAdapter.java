/*
 * Shows one category's stickers as a grid, plus a trailing footer row when loading or
 * footerVisible is set. Each sticker is rendered with the current face and character by
 * StickerInviteCreator into a cached PNG. restartLoading reads all stickers synchronously, keeps
 * those of categoryId not marked used, sorts them by priority and notifies; most refresh entry
 * points go through it. Each bind starts a render whose callback decodes the cached file. On the
 * main thread it then records the file key per sticker row id and shows the bitmap only if the
 * view still holds that sticker. A tap uses the recorded key: a locked page asks the callbacks to
 * log in, the keyboard target shares the PNG directly, and other targets open the share dialog.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.android.inputmethod.EventLogger.StickerRenderingTimeLogger;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.adapters.BaseStickerAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * The stickers of one pack (category) as a grid, each drawn with the current head by the sticker
 * compositor, off the main thread. In the app a tap opens the page's share dialog for that sticker; in the keyboard
 * it sends the sticker so drawn into the app typed in. The last row is a loading footer while the stickers are being read.
 */
public class StickerAdapter extends BaseStickerAdapter {

    public interface ActionListener {
        void openShareDialog(long stickerId, String thumbnailUrl, String stickerUrl, String filename, int stickerWidth,
                             StickerEntity... stickerEntities);

        void closeDialog();

        void deletePack();

        void requestStickers();

        void nextPack();

        void facebookShare();
    }

    public interface Callbacks {
        GridLayoutManager getLayoutManager();

        void loginUser(String source);

        void createHead(String source, String reason, long packId);
    }

    /**
     * A sticker cell holds an ImageView; the footer holds a ProgressBar.
     */
    private static final int TYPE_STICKER = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final ActionListener actionListener;
    private final long categoryId;
    private final Callbacks callbacks;
    private final Constants.ShareTarget target;
    private final List<StickerEntity> stickers = new ArrayList<>();
    /**
     * Render results are posted through this handler so that the map update and the image change
     * run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a sticker row id to its cache file name without .png. Render callbacks fill it and taps
     * read it, so a tap before the first render finishes finds no key.
     */
    private final Map<Long, String> bitmapKeys = new HashMap<>();
    /**
     * True while restartLoading is reading; together with footerVisible it decides whether the
     * extra last row exists.
     */
    private boolean loading;
    private boolean footerVisible;
    // True while the user may use the pack: the app's pack page sets it (a stored head, or a pack
    // drawn with the mascot head); the keyboard's pager covers a locked pack with its own notice.
    private boolean unlocked = true;
    private final DirectSharingListener sharingListener;
    private boolean visibleToUser;

    public StickerAdapter(Context context, ActionListener actionListener, long categoryId, String orderingType,
                          Constants.ShareTarget target, boolean fromSearch, DirectSharingListener sharingListener,
                          Callbacks callbacks) {
        // Delegates to the full constructor with a span count of 2.
        this(context, actionListener, categoryId, orderingType, target, fromSearch, sharingListener, callbacks, 2);
    }

    public StickerAdapter(Context context, ActionListener actionListener, long categoryId, String orderingType,
                          Constants.ShareTarget target, boolean fromSearch, DirectSharingListener sharingListener,
                          Callbacks callbacks, int spanCount) {
        this.context = context;
        this.actionListener = actionListener;
        this.categoryId = categoryId;
        this.callbacks = callbacks;
        this.target = target;
        this.sharingListener = sharingListener;
        restartLoading();
    }

    /**
     * Reads the pack's stickers again, in priority order.
     */
    public void restartLoading() {
        // The loading flag is set before the list is cleared, so a count taken meanwhile includes
        // the footer row.
        loading = true;
        stickers.clear();
        for (StickerEntity sticker : StickerRepository.getAll()) {
            // A used copy (AppUtils.markStickerUsed) is the recent pack's, not a second sticker of its own pack.
            if (sticker.getCategoryId() != null && sticker.getCategoryId() == categoryId
                    && !Long.valueOf(1L).equals(sticker.getUsedFlag())) {
                stickers.add(sticker);
            }
        }
        // A missing priority counts as 0, and the sort is stable. For example, priorities 5, null
        // and 2 come out as null, 2, 5.
        Collections.sort(stickers, (a, b) -> Integer.compare(a.getPriority() == null ? 0 : a.getPriority(),
                b.getPriority() == null ? 0 : b.getPriority()));
        loading = false;
        notifyDataSetChanged();
    }

    public void cancelLoading() {
        // Only the flag changes: the list stays as it is and no rebind is requested, so the footer
        // goes at the next notify.
        loading = false;
    }

    public void refreshItems() {
        restartLoading();
    }

    /**
     * The recent pack is re-read whenever a sticker was used.
     */
    public void refreshRecent() {
        restartLoading();
    }

    @Override
    public void refresh() {
        restartLoading();
    }

    @Override
    public void reloadData() {
        restartLoading();
    }

    @Override
    public void showEmptyState() {
        // Emptying the list leaves at most the footer row.
        clearItems();
    }

    /**
     * Reports the sticker rendering times gathered so far for this page's target.
     */
    @Override
    public void logRenderingTime() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display's refresh rate is truncated to whole hertz, e.g. 59.94 becomes 59. It is 0
        // when no window manager is available.
        long refreshRate = windowManager == null ? 0 : (long) windowManager.getDefaultDisplay().getRefreshRate();
        StickerRenderingTimeLogger.getInstance().logRenderingTime(target, refreshRate);
    }

    public void reset() {
        stickers.clear();
        notifyDataSetChanged();
    }

    public void resetLayout() {
        // Rebinds every cell without changing the data, and each bind starts a new render.
        notifyDataSetChanged();
    }

    public void clearItems() {
        stickers.clear();
        notifyDataSetChanged();
    }

    public void bindState(Constants.PageState state) {
        setPageState(state);
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        notifyDataSetChanged();
    }

    public void setLockedState(boolean unlocked) {
        // No rebind is needed, because taps read the flag when they happen.
        this.unlocked = unlocked;
    }

    public void setVisibleToUser(boolean visible) {
        this.visibleToUser = visible;
    }

    public void updateVisibleRange(int first, int last) {
        updateVisibleRange(first, last, false);
    }

    public void updateVisibleRange(int first, int last, boolean fromScroll) {
        if (first >= 0 && last >= first) {
            // Rebinds the inclusive range, e.g. first 4 and last 7 rebind 4 items starting at 4. A
            // negative first or a last below first does nothing.
            notifyItemRangeChanged(first, last - first + 1);
        }
    }

    @Override
    public boolean isHeaderPosition(int position) {
        return false;
    }

    @Override
    public boolean isFooterPosition(int position) {
        // The footer, when shown, sits at index stickers.size(), just after the last sticker.
        return (loading || footerVisible) && position == stickers.size();
    }

    @Override
    public boolean isBannerPosition(int position) {
        return false;
    }

    @Override
    public boolean isAdPosition(int position) {
        return false;
    }

    public boolean isPlaceholderPosition(int position) {
        return false;
    }

    public boolean isLoadingPosition(int position) {
        return loading && position == stickers.size();
    }

    public boolean isEmptyPosition(int position) {
        // The position is not looked at: the result is true for every position when not loading
        // and the list is empty.
        return !loading && stickers.isEmpty();
    }

    @Override
    public void resetStatus() {
        // Unlocks the page and rebinds, so taps share again instead of asking for login.
        unlocked = true;
        notifyDataSetChanged();
    }

    @Override
    public void release() {
        stickers.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Every index past the stickers maps to the footer type, matching the one extra row
        // getItemCount adds.
        return position < stickers.size() ? TYPE_STICKER : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(new ProgressBar(context)) {
            };
        }
        ImageView image = new ImageView(context);
        // Cells are half the parent's width tall, e.g. 720 px wide gives 360 px cells. Before the
        // parent is measured, the height falls back to WRAP_CONTENT.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    /** The text typed in the sticker bar's onTheFly search mode, drawn onto each sticker; else none. */
    private static String typedText() {
        return "onTheFly".equals(BobbleApp.searchMode) ? BobbleApp.searchKeyword : "";
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_STICKER) {
            // The footer's ProgressBar needs no binding.
            return;
        }
        final StickerEntity sticker = stickers.get(position);
        final ImageView image = (ImageView) holder.itemView;
        // The old image is cleared so a recycled cell does not show the previous sticker while the
        // new render runs.
        image.setImageDrawable(null);
        // The tag records which sticker this view now shows; the render callback checks it before
        // setting the bitmap.
        image.setTag(sticker.getStickerRowId());
        // The sticker compositor draws it with the current head into the bitmap cache; the key of
        // that file is what the share sheet previews and shares.
        Face face = HeadManager.getInstance().getFace();
        // The text is captured at bind so the callback can tell whether the search text has
        // changed since.
        final String text = typedText();
        StickerInviteCreator.createInvite(face, HeadManager.getInstance().getCharacter(), sticker,
                text, false, false,
                face == null ? null : face.getDefaultVariantId(), uri -> {
                    // A render that gives no URI leaves the cell blank and records no key.
                    if (uri == null) {
                        return;
                    }
                    // The URI's last segment is the file name in the bitmap cache directory.
                    final String file = uri.getLastPathSegment();
                    // The file is decoded in the callback, before the post, so only the map update
                    // and the image change run on the main thread.
                    final Bitmap bitmap = BitmapFactory.decodeFile(BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + file);
                    if (bitmap == null) {
                        // Another bind's render of the same sticker is rewriting the file; its own result follows.
                        return;
                    }
                    mainHandler.post(() -> {
                        // A render for a text typed before the current one came late: it is dropped.
                        if (!text.equals(typedText())) {
                            return;
                        }
                        // The key is the file name without its extension, e.g. "abc.png" gives
                        // "abc". It is recorded even when the view has since moved to another
                        // sticker, so a later tap on this sticker still finds it.
                        bitmapKeys.put(sticker.getStickerRowId(), file.substring(0, file.length() - ".png".length()));
                        // A recycled view may now show another sticker; its tag then differs and
                        // the bitmap is not set.
                        if (sticker.getStickerRowId().equals(image.getTag())) {
                            image.setImageBitmap(bitmap);
                        }
                    });
                });
        image.setOnClickListener(v -> {
            if (!unlocked) {
                // While locked, a tap only asks the host to log the user in.
                callbacks.loginUser("stickers");
                return;
            }
            // Null until this sticker's render has finished; both share paths below allow for
            // that.
            String bitmapKey = bitmapKeys.get(sticker.getStickerRowId());
            if (Constants.ShareTarget.KEYBOARD == target) {
                // The keyboard sends the sticker as drawn with the head into the app it types in.
                AppUtils.shareStickerToApp(packageName, context, "", sharingListener,
                        null == bitmapKey ? null : AppUtils.getPngShareUri(context, bitmapKey), sticker);
                return;
            }
            // The dialog gets empty thumbnail and sticker URLs, the cache key (or empty when there
            // is none yet) and the cell's current width.
            actionListener.openShareDialog(sticker.getStickerRowId(), "", "", bitmapKey == null ? "" : bitmapKey, image.getWidth(), sticker);
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer while loading or footerVisible is set, e.g. 12 stickers and
        // a visible footer give 13.
        return stickers.size() + ((loading || footerVisible) ? 1 : 0);
    }
}
