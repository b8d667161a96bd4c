/*
 * Shows one pack's GIFs as a grid of image previews, read from the animation repository and
 * ordered by ascending sort order. loadItems fills the list in the constructor and again on
 * onRefresh and onReset, and onBindViewHolder loads each preview with Glide and sets up its tap.
 * When the target is the keyboard, a tap renders the GIF through GifShareHelper and sends it. For
 * any other target, the tap passes the GIF, the last text from onSearch and its position to the
 * share listener. firstBindTime is set by the first bind and cleared by logRenderingTime, so each
 * log covers the time since the first bind after the previous log.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.adapters.StickerBaseAdapter;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.listeners.PackActionListener;
import hindi.keyboard.hindi.stickers.app.helpers.share.GifShareHelper;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;

/**
 * The GIFs of one downloaded pack, in sort order, as a grid of previews. In the app a tap hands the GIF
 * to the pack's share listener (the GIF tab); in the keyboard the GIF is rendered and sent.
 */
public class GifAdapter extends StickerBaseAdapter {

    public interface GifHost {
        GridLayoutManager getLayoutManager();

        void loginUser(String fragmentName);

        void createHead(String category, String photoPath, long animationId);
    }

    private final Context context;
    private final long packId;
    private final PackActionListener shareListener;
    private final Constants.ShareTarget target;
    private final GifHost host;
    private final DirectSharingListener sharingListener;
    /**
     * Holds only the GIFs whose pack id equals packId, sorted by loadItems; an adapter position
     * indexes straight into this list.
     */
    private final List<BobbleAnimation> items = new ArrayList<>();
    /**
     * Wall-clock millis of the first bind since the last logRenderingTime call; 0 means no bind
     * yet, which is the value both onBindViewHolder and logRenderingTime test for.
     */
    private long firstBindTime;
    private boolean loaded;
    /**
     * Never null: it starts empty and onSearch maps null to empty, so the share helpers always get
     * a string.
     */
    private String typedKeyword = "";

    public GifAdapter(Context context, long packId, PackActionListener shareListener, Constants.ShareTarget target,
                      String orderingType, DirectSharingListener sharingListener, int spanCount, GifHost host) {
        this.context = context;
        this.packId = packId;
        this.shareListener = shareListener;
        this.target = target;
        this.host = host;
        this.sharingListener = sharingListener;
        // Items are read synchronously on the calling thread, so the grid has its count before it
        // is first laid out.
        loadItems();
    }

    private void loadItems() {
        items.clear();
        for (BobbleAnimation animation : BobbleAnimationRepository.loadAll()) {
            // The null check comes first because comparing the boxed pack id with the primitive
            // packId unboxes it, which would throw on null.
            if (animation.getPackId() != null && animation.getPackId() == packId) {
                items.add(animation);
            }
        }
        // A missing sort order counts as 0. For example, orders null, 3 and -1 come out as -1,
        // null, 3. Collections.sort is stable, so GIFs with equal orders keep their repository
        // order.
        Collections.sort(items, (a, b) -> {
            long left = a.getSortOrder() == null ? 0 : a.getSortOrder();
            long right = b.getSortOrder() == null ? 0 : b.getSortOrder();
            return Long.compare(left, right);
        });
        // Set after the first load and never cleared, so isLoaded stays true through later
        // refreshes.
        loaded = true;
        notifyDataSetChanged();
    }

    /**
     * Whether the pack's GIFs have been read from the database.
     */
    public boolean isLoaded() {
        return loaded;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Each cell is half the parent's width tall, e.g. 1080 px wide gives 540 px cells. Before
        // the parent has been measured its width is 0, so the cell falls back to WRAP_CONTENT.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the ImageView.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    /** The tab's typed text (BobbleApp.label), drawn on a shared GIF as BuggyAdapter does. */
    @Override
    public void onSearch(String keyword) {
        typedKeyword = keyword == null ? "" : keyword;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the first bind after a reset records a time, so the logged span starts at the
        // earliest bind.
        if (firstBindTime == 0) {
            firstBindTime = System.currentTimeMillis();
        }
        final BobbleAnimation animation = items.get(position);
        // The preview URL is preferred, and the thumbnail URL is used only when there is no
        // preview.
        String preview = animation.getPreviewUrl() != null ? animation.getPreviewUrl() : animation.getThumbnailUrl();
        Glide.with(context).load(preview).into((ImageView) holder.itemView);
        // The listener is replaced on every bind because holders are recycled. It captures this
        // bind's animation but reads the position at tap time, so the reported position follows
        // later moves.
        holder.itemView.setOnClickListener(v -> {
            if (Constants.ShareTarget.KEYBOARD == target) {
                sendFromKeyboard(animation, holder.getAdapterPosition());
            } else if (shareListener != null) {
                shareListener.onShare(animation, typedKeyword, holder.getAdapterPosition());
            }
        });
    }

    /**
     * The keyboard renders the GIF with the head, as its buggy page does, and hands the file to the
     * app typed in; the pager then clears the typed text.
     */
    private void sendFromKeyboard(final BobbleAnimation animation, final int position) {
        // A stored share mode of 0 is passed on as 2, and any other value as it stands, e.g. 5
        // stays 5.
        int maxTime = BobbleApp.getInstance().getSettings().gifShareMode().get();
        GifShareHelper.share(animation, position, typedKeyword, 0 == maxTime ? 2 : maxTime, new GifShareHelper.ShareCallback() {
            @Override
            public void onSuccess(Pair<String, Integer> result) {
                // The share is done on the main executor, so the sharing listener and the share
                // listener run on the main thread whatever thread the callback arrives on.
                ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> {
                    // The pack's share listener hears of the GIF only when shareGif reports
                    // success. In that case it gets the target's name where the tab path passes
                    // the typed text.
                    if (sharingListener != null && sharingListener.shareGif(AppUtils.getGifShareUri(context, result.first), "")
                            && shareListener != null) {
                        shareListener.onShare(animation, target.name(), position);
                    }
                });
            }

            @Override
            public void onError(Pair<String, Integer> result) {
                // A failed render is only logged; nothing is shown to the user and nothing is
                // retried.
                Logger.d("GifAdapter", "GIF " + animation.getBobbleAnimationId() + " not rendered: " + result.first);
            }
        }, target);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onStickerSelected(Constants.PageState pageState) {
    }

    @Override
    public void onItemsChanged(int start, int count, boolean isInsert) {
        // The tab's scroll listener reports the fully visible GIFs here; the pack's list is unchanged.
    }

    @Override
    public void onRefresh() {
        // A refresh re-reads the whole repository, so GIFs added to or removed from the pack show
        // up.
        loadItems();
    }

    @Override
    public void onReset() {
        loadItems();
    }

    /**
     * Logs how long the grid took from its first bound GIF until now.
     */
    public void logRenderingTime() {
        // Without a bind since the last log there is nothing to time. Resetting to 0 lets the next
        // bind start a new span.
        if (firstBindTime != 0) {
            Logger.d("GifAdapter", "pack " + packId + " rendered in " + (System.currentTimeMillis() - firstBindTime) + " ms");
            firstBindTime = 0;
        }
    }
}
