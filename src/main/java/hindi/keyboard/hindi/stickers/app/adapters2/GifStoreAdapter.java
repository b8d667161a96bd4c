/*
 * Drives a RecyclerView store of animated GIF packs. The packs list can start with a null entry
 * that shows a notice row; that happens only when the gifPackDownloadLockingTime setting is at
 * least 1. Every other row shows a pack with two previews and a button whose label comes from the
 * download-again set, a lock window or the completion state. A click registers the row's progress
 * bar in the shared, synchronized activeDownloads list and starts a request whose callbacks clear
 * the downloadInProgress gate. onRefresh reports preview timings and then nulls packs;
 * getItemCount rebuilds an empty list the next time it is called.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.adapters.StickerBaseAdapter;
import hindi.keyboard.hindi.stickers.app.render3.TimeStamp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.api.BobbleAnimationPackStore;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager;
import hindi.keyboard.hindi.stickers.app.model.ActiveBobbleAnimationPackDownloads;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.Constants.PageState;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.ImageLoadListener;
import hindi.keyboard.hindi.stickers.app.util.ImageLoadListener.ImageCallback;
import hindi.keyboard.hindi.stickers.app.util.ListUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

import static hindi.keyboard.hindi.stickers.app.sync.AnimationPackDownloader.activeDownloads;

public class GifStoreAdapter extends StickerBaseAdapter {
    private final String tag = GifStoreAdapter.class.getSimpleName();
    /**
     * Context from the constructor. It is kept as the fallback for setContext and is used for
     * resources, toasts and launching the activity.
     */
    private Context appContext;
    private List<BobbleAnimationPackStore> packs = new ArrayList<>();
    /**
     * Allows only one download at a time. startDownload sets it, and both download callbacks clear
     * it; while it is true, a click on an unfinished pack does nothing.
     */
    private boolean downloadInProgress = false;
    private Context context;
    private AppPreferences settings;
    /**
     * Makes the store-visit event log only once per adapter instance.
     */
    private boolean firstVisit = true;
    /**
     * lockTimeBase is the epoch millis of the last download and defaultLockDuration is in seconds;
     * a row's lock ends at base + seconds*1000, e.g. 50,000 + 3,600*1000 = 3,650,000 ms.
     */
    private long lockTimeBase = 0, defaultLockDuration = 0;
    /**
     * Maps pack id to (preview index 0 or 1 -> load time in ms). Only uncached loads are recorded,
     * and each index is recorded only once.
     */
    private ArrayMap<Long, ArrayMap<Integer, Long>> previewRenderTimes = new ArrayMap<>();
    /**
     * Shuffled once per adapter. Rows index into it modulo its size, so neighbouring rows get
     * different placeholder backgrounds.
     */
    private List<Integer> placeholderColors = new ArrayList<>();

    public GifStoreAdapter(Context context) {
        this.appContext = context;
        this.context = context;
        this.settings = BobbleApp.getInstance().getSettings();
        // getItemId returns the position, so an item's stable id is its position.
        setHasStableIds(true);
        // If the colour array can't be read, the list stays empty, the shuffle does nothing, and
        // bind skips colouring because the ListUtils.isValid check is used.
        try {
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = new ItemViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent, false));
        switch (viewType) {
            case 0:
                View v = inflater.inflate(R.layout.item_gif_catalog_notice, parent, false);
                holder = new NoticeViewHolder(v);
                break;
            case 1:
                holder = new GifPackViewHolder(inflater.inflate(R.layout.item_gif_catalog, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
                noticeViewHolder.updateAlarm();
                break;
            case 1:
                GifPackViewHolder packViewHolder = (GifPackViewHolder) holder;
                packViewHolder.bind(position);
                break;
        }
    }

    public void setContext(Context context) {
        // A null argument falls back to the constructor's context, so string lookups through
        // context always have one.
        if (context == null) {
            context = appContext;
        }
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // packs is set to null by onRefresh, and this is where it gets an empty list again.
        if (packs == null) {
            packs = new ArrayList<>();
        }
        return packs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 becomes the notice under the same condition addPacks uses to insert its null
        // entry, so the holder casts in onBindViewHolder match the list.
        long lockCount = (int) settings.gifPackDownloadLockingTime().get();
        if (position == 0 && lockCount >= 1)
            return 0;
        else return 1;
    }

    @Override
    public void onItemsChanged(int seqId, int version, boolean isDuplicateRequest) {

    }

    @Override
    public void onStickerSelected(PageState newState) {

    }

    public void addPacks(List<BobbleAnimationPackStore> packs) {
        //While loading newPackList, the packs might be getting downloaded
        //Check in activeBobbleAnimationPack downloads to match this pack and
        //set isDownloading tag true manual and then load recyclerview.
        synchronized (activeDownloads) {
            // Matches each incoming pack against every active download by id. It only ever sets
            // the downloading flag to true, so bind later shows progress and re-attaches a bar for
            // those packs.
            if (activeDownloads.size() > 0) {
                for (BobbleAnimationPackStore bobblePack : packs) {
                    for (ActiveBobbleAnimationPackDownloads activePack : activeDownloads) {
                        if (bobblePack.getBobbleAnimationPackId() == activePack.getBobbleAnimationPackId()) {
                            bobblePack.setDownloading(true);
                        }
                    }
                }
            }
        }
        // Example: the list is [null,a,b], the lock setting is 3600 and the new packs are [c].
        // remove(0) gives [a,b], add(0,null) gives [null,a,b], and addAll gives [null,a,b,c]. On
        // later calls without a lock, index 0 is left unchanged.
        long lockCount = (int) settings.gifPackDownloadLockingTime().get();
        if (this.packs.size() == 0) {
            if (lockCount >= 1)
                this.packs.add(null);
            this.packs.addAll(packs);
        } else {
            if (lockCount >= 1) {
                this.packs.remove(0);
                this.packs.add(0, null);
            }
            this.packs.addAll(packs);
        }
        // Both lock values are read after the list is built and before notifyDataSetChanged, so
        // the rebinding rows compute countdowns from the current settings.
        this.lockTimeBase = (long) settings.lastGifPackDownloadTime().get();
        this.defaultLockDuration = (int) settings.gifPackDownloadLockingTime().get();
        notifyDataSetChanged();
        reportLockStatus();
    }

    /**
     * Report status of whether the pack downloads are locked or not.
     * Check whether locking time for any of the loaded pack is not elapsed and
     * report the status.
     */
    private void reportLockStatus() {
        // The result only feeds the one-time visit event. The scan stops at the first pack whose
        // lock window is still open.
        boolean locked = false;
        for (int i = 1/*since first pack is null in case of notice present*/; i < packs.size(); i++) {
            if (packs.get(i) == null)
                continue;
            long baseTime = System.currentTimeMillis();
            long lockingTime;
            // A pack's own locking time (seconds) takes priority over the default; 0 means the
            // pack has none.
            if (packs.get(i).getBobbleAnimationPackDownloadLockingTime() != 0)
                lockingTime = packs.get(i).getBobbleAnimationPackDownloadLockingTime();
            else
                lockingTime = defaultLockDuration;
            // Example: base 10,000 ms and locking 60 s make the pack locked while now < 70,000 ms.
            if (baseTime < (lockTimeBase + (lockingTime * 1000))) {
                locked = true;
                break;
            }
        }
        Logger.log("pack lock status : " + locked);
        // Only the first call after construction logs, even though addPacks runs this on every
        // call.
        if (firstVisit) {
            firstVisit = false;
            EventTracker.getInstance().logEventAt("GIf store screen", "visited gif store", "visited_gif_store", locked ? "locked" : "unlocked",System.currentTimeMillis()/1000, StepCount.THREE);
        }
    }

    public void clearPacks() {
        // The list is then replaced with a new one, so any earlier reference to the old list now
        // points at an emptied list.
        this.packs.clear();
        this.packs = new ArrayList<>();
        notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        // Timings are reported before the map is nulled. After that, loadPreview's success handler
        // records nothing because it checks for null.
        packs = null;
        reportPreviewRenderTimes();
        previewRenderTimes = null;
    }

    /**
     * Report the preview loading time for each pack
     */
    private void reportPreviewRenderTimes() {
        try {
            // A null key ends the whole loop, not just that entry. Any exception is caught so that
            // reporting never breaks a refresh.
            for (Long packId : previewRenderTimes.keySet()) {
                if (packId == null)
                    return;
                ArrayMap<Integer, Long> map = previewRenderTimes.get(packId);
                if (map != null) {
                    // A missing index is reported as 0. For example, pack 12 with only index 0 at
                    // 350 ms sends "350,0".
                    Long firstPreviewTime = map.get(0) != null ? map.get(0) : 0;
                    Long secondPreviewTime = map.get(1) != null ? map.get(1) : 0;
                    EventTracker.getInstance().logEventAt("GIf store screen", "Gif pack preview rendering time", "gif_pack_preview_rendering_time_" + packId, firstPreviewTime + "," + secondPreviewTime,System.currentTimeMillis()/1000,StepCount.THREE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for the position-0 notice row that tells the user when a new pack can be downloaded.
     */
    private class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView getNewPackView;
        private ImageView alarmIcon;
        private LinearLayout alarmLayout;

        public NoticeViewHolder(View view) {
            super(view);
            getNewPackView = view.findViewById(R.id.getNewPack);
            alarmIcon = view.findViewById(R.id.alarmIcon);
            alarmLayout = view.findViewById(R.id.alarmLinearLayout);
        }

        void updateAlarm() {
            // The setting is in seconds, and integer division gives whole hours. For example, 5400
            // gives 1 hour, while 3599 gives 0 and hides the icon and text.
            long lockCount = (int) settings.gifPackDownloadLockingTime().get();
            long lockHours = lockCount / 3600;
            // When the value is zero the whole alarm layout is hidden, on top of the hour check
            // below.
            if (lockCount ==0){
                Logger.logWithTag("Adapter","True");
                alarmLayout.setVisibility(View.GONE);
            }
            if (lockHours < 1) {
                alarmIcon.setVisibility(View.GONE);
                getNewPackView.setVisibility(View.GONE);
            } else {
                alarmIcon.setVisibility(View.VISIBLE);
                getNewPackView.setVisibility(View.VISIBLE);
                // The hour count plus the hours string is placed into the get_new_gif_pack format
                // string.
                String text = String.format(context.getString(R.string.get_new_gif_pack), String.valueOf(lockHours) + " " + context.getString(R.string.hours));
                getNewPackView.setText(text);
            }
        }
    }

    /**
     * Holder for a pack row. It owns the countdown timer so that a rebind can cancel the timer of
     * the pack it showed before.
     */
    private class GifPackViewHolder extends RecyclerView.ViewHolder {

        private TextView packNameView, moreGifsView, timeRemainingView;
        private SimpleDraweeView previewOneView, previewTwoView;
        private Button downloadButton;
        private ProgressBar downloadProgressBar;
        private ConstraintLayout downloadProgressLayout;
        private CountDownTimer countDownTimer;
        private FrameLayout progressLayoutOne, progressLayoutTwo;

        GifPackViewHolder(View view) {
            super(view);
            packNameView = view.findViewById(R.id.packName);
            moreGifsView = view.findViewById(R.id.moreGifInPack);
            previewOneView = view.findViewById(R.id.previewGifOne);
            previewTwoView = view.findViewById(R.id.previewGifTwo);
            downloadButton = view.findViewById(R.id.downloadGifPack);
            downloadProgressBar = view.findViewById(R.id.downloadProgress);
            downloadProgressLayout = view.findViewById(R.id.downloadProgressLayout);
            timeRemainingView = view.findViewById(R.id.time_remaining);
            progressLayoutOne = view.findViewById(R.id.progress_layout_one);
            progressLayoutTwo = view.findViewById(R.id.progress_layout_two);
        }

        void bind(int position) {
            // Each preview is a square a third of the screen width, e.g. 1080 px gives 360 px.
            // Both previews share the same LayoutParams object.
            int width = appContext.getResources().getDisplayMetrics().widthPixels;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewOneView.getLayoutParams();
            layoutParams.width = width / 3;
            layoutParams.height = width / 3;
            previewOneView.setLayoutParams(layoutParams);
            previewTwoView.setLayoutParams(layoutParams);

            // Recycled holders can still show another pack's text, image, timer or progress, so
            // everything is reset before the new pack is applied.
            packNameView.setText("");
            moreGifsView.setText("");
            downloadButton.setVisibility(View.VISIBLE);
            timeRemainingView.setVisibility(View.GONE);
            downloadButton.setText("");

            previewOneView.setController(null);
            previewTwoView.setController(null);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            downloadProgressLayout.setVisibility(View.GONE);
            if(ListUtils.isValid(placeholderColors)){
                // Row p uses colours p%n and (p+1)%n, so the two previews differ whenever n > 1.
                progressLayoutOne.setBackgroundColor(placeholderColors.get(position % placeholderColors.size()));
                progressLayoutTwo.setBackgroundColor(placeholderColors.get((position+1) % placeholderColors.size()));
            }
            BobbleAnimationPackStore pack = packs.get(position);
            if (pack != null) {
                packNameView.setText(pack.getBobbleAnimationPackName());
                // The two previews are subtracted from the count, e.g. 10 animations shows "+8".
                moreGifsView.setText(String.format(Locale.ENGLISH,"+%d", pack.getNumBobbleAnimations() - 2));
                downloadProgressLayout.setVisibility(pack.isDownloading() ? View.VISIBLE : View.GONE);
                downloadButton.setTag(pack.getBobbleAnimationPackId());
                // The lambda captures the position at bind time, and startDownload indexes packs
                // with it.
                downloadButton.setOnClickListener(v -> onDownloadClick(position, v));

                // This sets the button label, which onDownloadClick and the preview success
                // handler later read to decide what to do.
                bindDownloadStatus(pack);

                List<String> previewImages = pack.getBobbleAnimationPackPreviewImages();
                Logger.debug(tag, "preview image Size : " + previewImages.size() + " position : " + position);
                if (previewImages.size() > 0) {
                    String url = previewImages.get(0);
                    Uri uri = Uri.parse(url);
                    loadPreview(previewOneView, uri, pack.getBobbleAnimationPackId(), 0);
                }

                if (previewImages.size() > 1) {
                    String url = previewImages.get(1);
                    Uri uri = Uri.parse(url);
                    loadPreview(previewTwoView, uri, pack.getBobbleAnimationPackId(), 1);
                }

                // Each bind of a downloading pack adds an entry pointing at this holder's bar. The
                // WeakReference lets the downloader update the bar without keeping the view alive.
                if (pack.isDownloading()) {
                    tintProgressBar();
                    ActiveBobbleAnimationPackDownloads activeBobbleAnimationPackDownloads = new ActiveBobbleAnimationPackDownloads(pack.getBobbleAnimationPackId(), new WeakReference<>(downloadProgressBar), "new_packs");
                    synchronized (activeDownloads) {
                        activeDownloads.add(activeBobbleAnimationPackDownloads);
                    }
                }
            }
        }

        private void onDownloadClick(int position, View v) {
            // The button label stands for the row's state. The download label is compared ignoring
            // case because showDownloadButton upper-cases it.
            String buttonText = downloadButton.getText().toString();
            if (context.getString(R.string.download).equalsIgnoreCase(buttonText) ||
                    context.getString(R.string.open_pack).equalsIgnoreCase(buttonText) ||
                    context.getString(R.string.download_again).equalsIgnoreCase(buttonText))
                startDownload(position);
            else {
                // Any other label is taken to be a countdown with hours in chars 0-1 and minutes
                // in chars 3-4. For example, "02:15:30" gives "02 hours" and "00:45:10" gives "45
                // minutes".
                String time = buttonText.substring(0, 2);
                String minutes = buttonText.substring(3, 5);
                if ("00".equalsIgnoreCase(time))
                    time = minutes + " " + appContext.getString(R.string.minutes);
                else time += " " + appContext.getString(R.string.hours);
                String message  = String.format(context.getString(R.string.next_free_download),time);
                Toast.makeText(appContext, ""+message, Toast.LENGTH_SHORT).show();
            }
        }

        private void tintProgressBar() {
            // API 21 and above tint through ColorStateLists. Older versions put a colour filter on
            // whichever drawables exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final ColorStateList csl = ColorStateList.valueOf(appContext.getResources().getColor(R.color.fluorescent_orange));
                downloadProgressBar.setProgressTintList(csl);
                downloadProgressBar.setSecondaryProgressTintList(csl);
                downloadProgressBar.setIndeterminateTintList(csl);
            } else {
                if (downloadProgressBar.getIndeterminateDrawable() != null) {
                    downloadProgressBar.getIndeterminateDrawable().setColorFilter(appContext.getResources().getColor(R.color.fluorescent_orange),
                            PorterDuff.Mode.SRC_IN);
                }
                if (downloadProgressBar.getProgressDrawable() != null) {
                    downloadProgressBar.getProgressDrawable().setColorFilter(appContext.getResources().getColor(R.color.fluorescent_orange),
                            PorterDuff.Mode.SRC_IN);
                }
            }
        }

        private void bindDownloadStatus(BobbleAnimationPackStore pack) {
            // A pack in the download-again set gets the outlined style and returns early, so no
            // countdown is ever started for it.
            Set<Long> set = settings.downloadAgainGifPackIds();
            long ID = pack.getBobbleAnimationPackId();
            for (Long id : set) {
                if (id == ID) {
                    downloadButton.setBackgroundResource((R.drawable.orange_outline));
                    downloadButton.setText(context.getResources().getString(R.string.download_again));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        downloadButton.setTextColor(appContext.getColor(R.color.fluorescent_orange));
                    else
                        downloadButton.setTextColor(appContext.getResources().getColor(R.color.fluorescent_orange));
                    return;
                }
            }

            long baseTime = System.currentTimeMillis();
            long lockingTime;
            // The lock end is computed the same way as in reportLockStatus, using the base and
            // default fields that addPacks set.
            if (pack.getBobbleAnimationPackDownloadLockingTime() != 0)
                lockingTime = pack.getBobbleAnimationPackDownloadLockingTime();
            else
                lockingTime = defaultLockDuration;
            // Example: base 50,000 ms with pack locking 0 falls back to a default of 7200 s, so
            // the end is 7,250,000. At now = 3,650,000 the countdown is 3,600,000 ms.
            long lockEndTime = lockTimeBase + (lockingTime * 1000);
            if (baseTime < lockEndTime)
                startCountdown(pack, (lockEndTime) - baseTime);
            else showDownloadButton(pack);
        }

        private void startCountdown(BobbleAnimationPackStore pack, long duration) {
            showLockedState();
            // Each tick writes the remaining time into the button label, which is the text
            // onDownloadClick parses. The timer is stored so bind can cancel it.
            countDownTimer = new CountDownTimer(duration, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    downloadButton.setText(AppUtils.formatDuration(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    showDownloadButton(pack);
                    notifyDataSetChanged();
                }
            }.start();
        }

        private void showDownloadButton(BobbleAnimationPackStore pack) {
            // The label is set to the upper-case download text first and is replaced with the
            // open-pack text when the pack is already complete. onDownloadClick accepts both
            // labels.
            if (appContext != null) {
                downloadButton.setBackgroundResource((R.drawable.background_corner_orange));
                downloadButton.setText(context.getResources().getString(R.string.download).toUpperCase());
                timeRemainingView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    downloadButton.setTextColor(appContext.getColor(R.color.white));
                else
                    downloadButton.setTextColor(appContext.getResources().getColor(R.color.white));
                if (pack.isDownloadComplete()) {
                    downloadButton.setText(context.getResources().getString(R.string.open_pack).toUpperCase());
                }
            }
        }

        private void showLockedState() {
            // Gray background and a visible time-remaining view; the label itself is filled in by
            // the countdown ticks.
            if (appContext != null) {
                downloadButton.setBackgroundResource((R.drawable.background_gray_corner_radius_4dp));
                timeRemainingView.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    downloadButton.setTextColor(appContext.getColor(R.color.white));
                else
                    downloadButton.setTextColor(appContext.getResources().getColor(R.color.white));
            }
        }

        private void startDownload(int position) {
            // The first branch runs only with network, an unfinished pack and no download already
            // running. With no network an unfinished pack shows a toast. A finished pack opens
            // MainActivity on its pack, clearing the task.
            if (NetworkInfoHelper.isNetworkAvailable(appContext) && !packs.get(position).isDownloadComplete() && !downloadInProgress) {
                downloadInProgress = true;
                packs.get(position).setPosition(position);
                downloadProgressLayout.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);

                //make a async list check, if not downloading : add the pack or change the pack
                // which can be re-started if in the same session this is happening.
                ActiveBobbleAnimationPackDownloads earlierDownload = null;
                boolean isRepeatedPackDownload = false;
                // Any earlier "new_packs" entry for this pack is removed first, then one entry
                // tied to this holder's bar is added. That keeps one such entry per pack from this
                // path.
                synchronized (activeDownloads) {
                    if (activeDownloads.size() != 0) {
                        for (ActiveBobbleAnimationPackDownloads activePackPair : activeDownloads) {
                            //This is the coded execution that runs when pack is getting downloaded 2nd time.
                            if (activePackPair.getBobbleAnimationPackId() == packs.get(position).getBobbleAnimationPackId()
                                    && activePackPair.getPackDownloadLocation().equals("new_packs")) {
                                isRepeatedPackDownload = true;
                                earlierDownload = activePackPair;
                                break;
                            }
                        }
                    }
                    if (!isRepeatedPackDownload) {
                        ActiveBobbleAnimationPackDownloads activeBobbleAnimationPackDownloads = new ActiveBobbleAnimationPackDownloads(packs.get(position).getBobbleAnimationPackId(), new WeakReference<>(downloadProgressBar), "new_packs");
                        activeDownloads.add(activeBobbleAnimationPackDownloads);
                    } else {
                        if (earlierDownload != null)
                            activeDownloads.remove(earlierDownload);
                        ActiveBobbleAnimationPackDownloads activeBobbleAnimationPackDownloads = new ActiveBobbleAnimationPackDownloads(packs.get(position).getBobbleAnimationPackId(), new WeakReference<>(downloadProgressBar), "new_packs");
                        activeDownloads.add(activeBobbleAnimationPackDownloads);
                    }
                }
                // notifyOthersChanged stamps a new lock time. A download-again pass skips it, so
                // re-downloading an old pack doesn't start a new lock window.
                if (!appContext.getResources().getString(R.string.download_again).equalsIgnoreCase(downloadButton.getText().toString()))
                    notifyOthersChanged(position);
                //START DOWNLOAD channel
                downloadPack(position);
                // The pack is flagged as downloading so a rebind during the request keeps the
                // progress layout shown and re-registers the bar.
                packs.get(position).setDownloading(true);
                downloadProgressBar.setVisibility(View.VISIBLE);
                tintProgressBar();
                // Both flags are one-way: they are only ever set to true here.
                if (!(boolean) settings.hasDownloadedGifPack().get())
                    settings.hasDownloadedGifPack().put(true);
                if (!(boolean) settings.hasStartedGifPackDownload().get())
                    settings.hasStartedGifPackDownload().put(true);
                MainActivity.spareFlag = true;
            } else if (!NetworkInfoHelper.isNetworkAvailable(appContext) && !packs.get(position).isDownloadComplete()) {
                Toast.makeText(appContext, appContext.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else if (packs.get(position).isDownloadComplete()) {
                Intent intent = new Intent(appContext, MainActivity.class);
                intent.putExtra("landing", "bobbleAnimation");
                intent.putExtra("id", packs.get(position).getBobbleAnimationPackId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appContext.startActivity(intent);
            }
        }

        private void downloadPack(int position) {
            // packId is captured once for the completion callback, which runs later.
            final long packId = packs.get(position).getBobbleAnimationPackId();
            EventTracker.getInstance().logEventAt("GIf store screen", "Gif store pack download started", "gif_store_pack_download_started", String.valueOf(packs.get(position).getBobbleAnimationPackId()),System.currentTimeMillis()/1000,StepCount.THREE);
            AnimationPackRequests.downloadAnimationPack(appContext, packs.get(position).getBobbleAnimationPackId(),
                    0, null, -1, "user_download", null, false, Priority.HIGH, new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            EventTracker.getInstance().logEventAt("GIf store screen", "Gif store pack download completed", "gif_store_pack_download_completed",String.valueOf(packId),System.currentTimeMillis()/1000,StepCount.THREE);
                            downloadInProgress = false;
                            AutoDownloadManager.markDownloadedManually(appContext, packId);
                            // The list update and rebind go through the main executor. The bounds
                            // check covers a list that was refreshed or cleared while the download
                            // ran.
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (packs != null && position < packs.size()) {
                                                packs.get(position).setDownloadComplete(true);
                                                notifyDataSetChanged();
                                            }
                                            de.greenrobot.event.EventBus.getDefault().post(new TimeStamp(packId));
                                        }
                                    });
                        }

                        @Override
                        public void onError(ANError error) {
                            EventTracker.getInstance().logEventAt("GIf store screen", "Gif store pack download failed", "gif_store_pack_download_failed", String.valueOf(packs.get(position).getBobbleAnimationPackId()),System.currentTimeMillis()/1000,StepCount.THREE);
                            Logger.logWithTag(tag, "downloadError ");
                            packs.get(position).setDownloading(false);
                            downloadInProgress = false;
                            // Setting the last download time to 0 puts every lock end at 0 +
                            // seconds*1000, e.g. 7,200,000 ms. That is long past, so rows show
                            // Download again after the next addPacks reload.
                            settings.lastGifPackDownloadTime().put(0L);
                            notifyDataSetChanged();
                        }
                    });

        }

        private void notifyOthersChanged(int position) {
            // Stores the current time as the persisted lock base, then rebinds every other row,
            // including any notice row at index 0.
            long transactionId = System.currentTimeMillis();
            settings.lastGifPackDownloadTime().put(transactionId);
            for (int i = 0; i < packs.size(); i++) {
                if (i == position)
                    continue;
                //app is fully locked now
                notifyItemChanged(i);
            }
        }

        private void loadPreview(SimpleDraweeView previewView, Uri gifUri, final long packId, final int index) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            boolean isCached = false;
            if (imagePipeline != null) {
                // The cache check reads the result right away. If it isn't ready or is null, the
                // preview counts as uncached and gets timed.
                DataSource<Boolean> isInCacheSource = imagePipeline.isInDiskCache(gifUri);
                if (isInCacheSource != null) {
                    try {
                        if (isInCacheSource.getResult() != null)
                            isCached = isInCacheSource.getResult();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A startTime of 0 marks a cached preview, and the success handler then skips timing.
            // Only the first time for each pack and index is kept.
            final Long startTime = isCached ? 0 : System.currentTimeMillis();
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true);

            controller.setUri(gifUri);
            controller.setControllerListener(new ImageLoadListener(new ImageCallback() {
                @Override
                public void onSuccess() {
                    Long endTime = System.currentTimeMillis();
                    if (startTime > 0 && previewRenderTimes != null) {
                        if (previewRenderTimes.containsKey(packId)) {
                            ArrayMap<Integer, Long> map = previewRenderTimes.valueAt(previewRenderTimes.indexOfKey(packId));
                            if (!map.containsKey(index))
                                map.put(index, endTime - startTime);
                        } else {
                            ArrayMap<Integer, Long> map = new ArrayMap<>();
                            previewRenderTimes.put(packId, map);
                            map.put(index, endTime - startTime);
                        }
                    }
                    // A preview counts as seen only when the button shows an actionable label, not
                    // while a countdown is running.
                    String buttonText = downloadButton.getText().toString();
                    if (appContext.getString(R.string.download).equalsIgnoreCase(buttonText) ||
                            appContext.getString(R.string.open_pack).equalsIgnoreCase(buttonText) ||
                            appContext.getString(R.string.download_again).equalsIgnoreCase(buttonText)) {
                        recordPackPreview(packId);
                    }
                }

                @Override
                public void onError() {
                }
            }));
            // Passing the previous controller lets Fresco reuse it for the new request on this
            // recycled view.
            controller.setOldController(previewView.getController());
            previewView.setController(controller.build());
        }

        private void recordPackPreview(long packId) {
            // The previewed ids are kept as a JSON array string in settings. The event logs once
            // per pack id across sessions, and any parse or storage error is caught, so nothing is
            // recorded in that case.
            try {
                JSONArray preLoadPackArray = null;
                String preLoadedPacksData = settings.previewedGifPackIds().get();
                preLoadPackArray = new JSONArray(preLoadedPacksData);
                // An empty array and an id not yet present lead to the same step: log the event,
                // append the id and save the array.
                if (preLoadPackArray.length() == 0) {
                    EventTracker.getInstance().logGifPreviewSeen(packId);
                    preLoadPackArray.put(packId);
                    settings.previewedGifPackIds().put(preLoadPackArray.toString());
                } else {
                    boolean found = false;
                    for (int j = 0; j < preLoadPackArray.length(); j++) {
                        if (packId == preLoadPackArray.getLong(j)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        EventTracker.getInstance().logGifPreviewSeen(packId);
                        preLoadPackArray.put(packId);
                        settings.previewedGifPackIds().put(preLoadPackArray.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
