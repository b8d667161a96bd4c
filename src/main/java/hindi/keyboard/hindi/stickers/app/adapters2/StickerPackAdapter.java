/*
 * Shows sticker packs as RecyclerView rows with a banner, a title and a button whose label shows
 * one of three states: downloaded, downloading or free to download. Tapping a row opens the pack
 * details screen. Tapping the button starts a download, warns that there is no network, or opens a
 * finished pack in MainActivity. Each download the adapter starts is recorded in the shared
 * StickerPackDownloader.activeDownloads list, under a lock on that list, together with a weak
 * reference to the row's progress text. Download results arrive as ToggleState events on the
 * EventBus, are matched to a row on a background pool and then applied on the UI thread.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;
import com.androidnetworking.common.Priority;
import com.bumptech.glide.Glide;
import de.greenrobot.event.EventBus;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.StickerPackDetailsActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.ToggleState;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.model.ActiveStickerPackDownloads;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.StickerPackDownloader;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StickerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, toasts and starting activities; release sets it to null.
     */
    Context context;
    /**
     * A single spinner drawable is shared as the Glide placeholder for every row and is started
     * each time a banner load begins.
     */
    androidx.swiperefreshlayout.widget.CircularProgressDrawable progressDrawable;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Backing list of packs. Entries may be null; bindPack skips null entries, and so does the
     * event matching.
     */
    private List<ApiStickerCategory> stickerCategories = new ArrayList<>();
    private AppPreferences preferences;
    /**
     * Appended after an underscore to the pack id in analytics labels. For example, id 42 with
     * source "home" gives "42_home". It stays empty until setSource is called.
     */
    private String source = "";

    /**
     * The adapter registers with the default EventBus at construction, so ToggleState events reach
     * onEventMainThread from then on. Stroke width and radius are in pixels.
     */
    public StickerPackAdapter(Context context) {
        this.context = context;
        eventBus.register(this);
        preferences = BobbleApp.getInstance().getSettings();
        progressDrawable = new androidx.swiperefreshlayout.widget.CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(7.0f);
        progressDrawable.setCenterRadius(40.0f);
    }

    /**
     * Undoes the constructor's registration and drops every reference. The list becomes null, so
     * the adapter must not be bound or counted after this call.
     */
    public void release() {
        eventBus.unregister(this);
        preferences = null;
        stickerCategories = null;
        context = null;
        progressDrawable = null;
    }

    /**
     * Incoming packs whose id already appears in activeDownloads are marked as downloading, so a
     * download that started before the list was loaded still shows as in progress. Categories are
     * appended to the existing list rather than replacing it; use clearCategories to start over.
     */
    public void addCategories(List<ApiStickerCategory> stickerCategories) {
        // The lock is the shared list itself, the same monitor every other access in this adapter
        // uses.
        synchronized (StickerPackDownloader.activeDownloads) {
            if (StickerPackDownloader.activeDownloads.size() > 0) {
                for (ApiStickerCategory apiStickerCategory : stickerCategories) {
                    for (ActiveStickerPackDownloads activeStickerPackDownloads : StickerPackDownloader.activeDownloads) {
                        if (apiStickerCategory.getStickerCategoryId() == activeStickerPackDownloads.getStickerCategoryId()) {
                            apiStickerCategory.setIsDownloading(true);
                        }
                    }
                }
            }
        }
        this.stickerCategories.addAll(stickerCategories);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_new_pack, parent, false);
        return new PackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindPack((PackViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return stickerCategories.size();
    }

    /**
     * Holders are recycled, so the drawable, progress bar and progress text are reset first;
     * otherwise a row could keep the downloading look of the pack it showed before.
     */
    private void bindPack(final PackViewHolder holder, final int position) {
        holder.downloadButton.setCompoundDrawables(null, null, null, null);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setText("");
        holder.progressText.setVisibility(View.GONE);

        // A null entry gets only the reset above, and this call attaches no click listeners to it.
        if (stickerCategories.get(position) != null) {
            if (stickerCategories.get(position).isDownloadComplete()) {
                // These static MainActivity flags are raised each time a completed pack is bound.
                MainActivity.refreshPending = true;
                MainActivity.reloadPending = true;
                holder.downloadButton.setText(context.getResources().getString(R.string.open_pack));
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
            } else if (stickerCategories.get(position).isDownloading()) {
                holder.downloadButton.setText(context.getResources().getString(R.string.downloading));
                holder.progressBar.setVisibility(View.VISIBLE);
                // The progress text is tagged with the pack id; the click handlers set the same
                // tag again.
                holder.progressText.setTag(stickerCategories.get(position).getStickerCategoryId());
                holder.progressText.setVisibility(View.VISIBLE);
                // The view is held weakly so that the shared registry does not keep a recycled
                // view from being collected.
                WeakReference<TextView> textViewWeakReference = new WeakReference<>(holder.progressText);
                ActiveStickerPackDownloads activeStickerPackDownloads =
                        new ActiveStickerPackDownloads(stickerCategories.get(position).getStickerCategoryId(), "new_packs", textViewWeakReference);
                synchronized (StickerPackDownloader.activeDownloads) {
                    StickerPackDownloader.activeDownloads.add(activeStickerPackDownloads);
                }
            } else {
                holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pack_download_arrow, 0);
                holder.downloadButton.setText(context.getResources().getString(R.string.free_download));
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setText("");
                holder.progressText.setVisibility(View.GONE);
            }

            holder.titleView.setText(stickerCategories.get(position).getStickerCategoryName());

            // The banner loads only when both density URLs are present. A device reporting 240 dpi
            // (high density) gets the HDPI image, and every other density gets the XHDPI one.
            if (stickerCategories.get(position).getStickerCategoryBannerImageHDPI() != null
                    && stickerCategories.get(position).getStickerCategoryBannerImageXHDPI() != null) {
                progressDrawable.start();
                // Glide is skipped when AppUtils.isActivityAlive returns false for the item's
                // context.
                if (AppUtils.isActivityAlive(holder.itemView.getContext())) {
                    Glide.with(holder.itemView)
                            .load(Uri.parse(DevicePrefs.getInstance().getMobileDpiCategory() == 240 ? stickerCategories.get(position).getStickerCategoryBannerImageHDPI() : stickerCategories.get(position).getStickerCategoryBannerImageXHDPI()))
                            .placeholder(this.progressDrawable)
                            .error(android.R.drawable.ic_dialog_alert)
                            .into(holder.thumbnail);
                }
            }

            // The listener uses the position captured at bind time. It stores that position on the
            // pack and sends the pack as a Parcelable extra. NEW_TASK lets startActivity work even
            // when the context is not an Activity.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    stickerCategories.get(position).setPosition(position);
                    holder.progressText.setTag(stickerCategories.get(position).getStickerCategoryId());
                    Intent intent = new Intent(context, StickerPackDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("currentApiStickerCategory", (Parcelable) stickerCategories.get(position));
                    context.startActivity(intent);
                    EventTracker.getInstance().logEventAt("Kestrel store screen", "Pack open", "pack_open", String.valueOf(stickerCategories.get(position).getStickerCategoryId()), System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                }
            });

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three outcomes. With a network and an unfinished pack, a download
                    // starts. With no network and an unfinished pack, a toast appears. A finished
                    // pack opens in MainActivity.
                    if (NetworkInfoHelper.isNetworkAvailable(context) && !stickerCategories.get(position).isDownloadComplete()) {

                        stickerCategories.get(position).setPosition(position);
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.progressText.setText("");
                        holder.progressText.setTag(stickerCategories.get(position).getStickerCategoryId());

                        // This keeps one "new_packs" entry per pack id that points at this
                        // holder's progress text. A matching entry, if one exists, is removed and
                        // then replaced, so progress goes to the row currently on screen.
                        synchronized (StickerPackDownloader.activeDownloads) {
                            boolean flag = false;
                            ActiveStickerPackDownloads activeStickerPackDownloads = null;
                            if (StickerPackDownloader.activeDownloads.size() != 0) {
                                for (ActiveStickerPackDownloads activeStickerPackDownload : StickerPackDownloader.activeDownloads) {
                                    if (activeStickerPackDownload.getStickerCategoryId() == stickerCategories.get(position).getStickerCategoryId()
                                            && activeStickerPackDownload.getPackDownloadLocation().equals("new_packs")) {
                                        flag = true;
                                        activeStickerPackDownloads = activeStickerPackDownload;
                                        break; //don't require further iterations if download for the same pack id and location is already active
                                    }
                                }
                            }
                            if (!flag) {
                                WeakReference<TextView> textViewWeakReference = new WeakReference<>(holder.progressText);
                                ActiveStickerPackDownloads activeStickerPackDownload =
                                        new ActiveStickerPackDownloads(stickerCategories.get(position).getStickerCategoryId(), "new_packs", textViewWeakReference);
                                StickerPackDownloader.activeDownloads.add(activeStickerPackDownload);
                            } else {
                                if (activeStickerPackDownloads != null)
                                    StickerPackDownloader.activeDownloads.remove(activeStickerPackDownloads);
                                WeakReference<TextView> reference = new WeakReference<>(holder.progressText);
                                ActiveStickerPackDownloads activeStickerPackDownload =
                                        new ActiveStickerPackDownloads(stickerCategories.get(position).getStickerCategoryId(), "new_packs", reference);
                                StickerPackDownloader.activeDownloads.add(activeStickerPackDownload);
                            }
                        }
                        // The download is requested with this row's position and pack id; the
                        // other arguments are passed as fixed values.
                        AnimationPackRequests.downloadStickerPack(context, position, stickerCategories.get(position).getStickerCategoryId(), 0, false, true, null, false, Priority.HIGH, null);
                        // The model is marked before the row changes, so a later rebind of this
                        // position keeps the downloading state.
                        stickerCategories.get(position).setIsDownloading(true);
                        holder.downloadButton.setText(context.getResources().getString(R.string.downloading));
                        holder.downloadButton.setCompoundDrawables(null, null, null, null);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // These two preferences are one-way flags: they are written only while
                        // false, and only ever set to true.
                        if (!preferences.packDownloadInitiated().get()) {
                            preferences.packDownloadInitiated().put(true);
                        }
                        if (!preferences.stickerDownloadInitiated().get()) {
                            preferences.stickerDownloadInitiated().put(true);
                        }
                        MainActivity.spareFlag = true;
                        // The null check only affects the label, which is empty for a null entry.
                        EventTracker.getInstance().logEventAt("Kestrel store screen", "Pack download started", "pack_download_started", stickerCategories.get(position) != null ? String.valueOf(stickerCategories.get(position).getStickerCategoryId()) + "_" + source : "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    } else if (!NetworkInfoHelper.isNetworkAvailable(context) && !stickerCategories.get(position).isDownloadComplete()) {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    } else if (stickerCategories.get(position).isDownloadComplete()) {
                        // The intent carries landing "sticker" and the pack id, and clears the
                        // existing task so MainActivity opens fresh on that pack.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("landing", "sticker");
                        intent.putExtra("id", stickerCategories.get(position).getStickerCategoryId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * EventBus delivers ToggleState posts to this method on the main thread, and the row search is
     * moved off that thread.
     */
    public void onEventMainThread(ToggleState toggleState) {
        dispatchDownloadEvent(toggleState);
    }

    private void dispatchDownloadEvent(final ToggleState toggleState) {

        /**
         * Background task to process incoming download event
         */
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() throws Exception {
                // The value -1 means no row matched; in that case the event is dropped without any
                // UI work.
                int position = -1;

                // The loop scans every row without stopping, so if two entries share the event's
                // id, the last index wins.
                for (int i = 0; i < stickerCategories.size(); i++) {
                    if (stickerCategories.get(i) != null) {
                        if (toggleState.getTimeMillis() == stickerCategories.get(i).getStickerCategoryId()) {
                            position = i;
                        }
                    }
                }
                if (position >= 0) {
                    applyDownloadEvent(toggleState, position);
                }
                return null;
            }
        });
    }

    /**
     * Bolts runs this Callable on Task.UI_THREAD_EXECUTOR, so the adapter notifications and toasts
     * happen on the main thread.
     */
    private void applyDownloadEvent(final ToggleState toggleState, final int position) {
        /**
         * UI Thread task.
         */
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                // Events with a negative count, or events that arrive after the list has been
                // emptied or released, are ignored.
                if (toggleState.getCount() < 0) {
                    return null;
                }
                if (stickerCategories == null || stickerCategories.size() == 0) {
                    return null;
                }

                // There are three outcomes. If enabled, the pack is marked as downloading. If
                // shown, the pack is marked as complete and its id is stored. Otherwise the
                // download failed: the pack is set back to downloadable, and a toast depends on
                // whether a network is present.
                if (toggleState.isEnabled()) {
                    stickerCategories.get(position).setIsDownloading(true);
                    // This refreshes the row at the index carried in toggleState.getCount(), not
                    // the scanned position.
                    notifyItemChanged(toggleState.getCount());
                } else {
                    if (toggleState.isShown()) {
                        stickerCategories.get(position).setDownloadComplete(true);
                        preferences.lastDownloadedPackId().put(toggleState.getTimeMillis());

                        // The stored Setting row is updated only if it already exists; this code
                        // never creates one.
                        Setting apiCheckFlag = PreferencesRepository.findByKey(context, "latest downloaded pack id");
                        if (apiCheckFlag != null) {
                            apiCheckFlag.setValue(String.valueOf(toggleState.getTimeMillis()));
                            PreferencesRepository.save(apiCheckFlag);
                        }

                        notifyItemChanged(position);
                        EventTracker.getInstance().logEventAt
                                ("Kestrel store screen", "Pack download completed", "pack_download_completed", String.valueOf(toggleState.getTimeMillis()) + "_" + source, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    } else {
                        stickerCategories.get(position).setIsDownloading(false);
                        notifyItemChanged(position);
                        if (NetworkInfoHelper.isNetworkAvailable(context)) {
                            Toast.makeText(context, context.getResources().getString(R.string.cloud_sync_verification_some_error_occured), Toast.LENGTH_LONG).show();
                            EventTracker.getInstance().logEventAt
                                    ("Kestrel store screen", "Pack download failure", "pack_download_failure", String.valueOf(toggleState.getTimeMillis()) + "_" + source, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }

                }


                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Swaps in a new empty list, so later addCategories calls append to it.
     */
    public void clearCategories() {
        stickerCategories = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Looks up the six child views once per inflated row, so binding does no findViewById calls.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layout;
        TextView titleView;
        TextView downloadButton;
        ImageView thumbnail;
        ProgressBar progressBar;
        TextView progressText;

        public PackViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.mainLayout);
            titleView = view.findViewById(R.id.textView);
            downloadButton = view.findViewById(R.id.downloadView);
            thumbnail = view.findViewById(R.id.itemImageView);
            progressBar = view.findViewById(R.id.downloadProgress);
            progressText = view.findViewById(R.id.progressView);
        }
    }

    /**
     * Set this before downloads start, because it is read when analytics labels are built.
     */
    public void setSource(String source) {
        this.source = source;
    }
}
