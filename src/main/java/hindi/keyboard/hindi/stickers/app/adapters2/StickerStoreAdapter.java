/*
 * A RecyclerView adapter for a sticker pack store list: pages of categories come in through
 * addCategories, which pads the list with null placeholder rows for the education head row and a
 * trailing request row, and binding then turns each row into a pack card, a head image or a
 * request card. Tapping a pack's action starts a download and registers the row's progress text in
 * the downloader's shared active-download list. Download progress comes back as ToggleState events
 * on the event bus, is matched to a row on a background pool and applied on the UI thread.
 * setActivity must be called before binding, and release is the final call.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.androidnetworking.common.Priority;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import bolts.Task;
import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.activities.StickerPackDetailsActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.ReferralDownloader;
import hindi.keyboard.hindi.stickers.app.analytics2.ToggleState;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.model.ActiveStickerPackDownloads;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.StickerPackDownloader;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/**
 * Rows are ApiStickerCategory entries; a null entry is a placeholder whose row type comes from its
 * position (see getItemViewType), not from its content.
 */
public class StickerStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    Activity activity;
    /**
     * Taken from the activity in setActivity and used for every string lookup during binding, so
     * binding before setActivity has nothing to read strings from.
     */
    private Context baseContext;
    private AppPreferences prefs;
    /**
     * The most recently bound request row holder; it is only assigned here and cleared in release.
     */
    private RequestViewHolder requestHolder;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Pack categories in display order, with null placeholders at index 2 (when hasDownloadEdu is
     * set) and at the last index.
     */
    private List<ApiStickerCategory> categories = new ArrayList<>();
    /**
     * Set once the null head placeholder has been inserted at index 2, so later pages don't insert
     * it again and getItemViewType treats index 2 as the head row.
     */
    private boolean hasDownloadEdu = false;
    /**
     * One spinner shared by every pack row as the image placeholder while its banner loads.
     */
    CircularProgressDrawable progressDrawable;

    /**
     * Holds the view that shows the user's head image in the education row at index 2.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public com.facebook.drawee.view.SimpleDraweeView headImage;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.simpleDraweeViewHead);
        }
    }

    /**
     * Views of one pack card: title, banner, action label, progress bar and progress text.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView packImage;
        ProgressBar progressBar;
        TextView progressText;
        TextView actionView;
        ConstraintLayout mainLayout;

        public PackViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            titleView = itemView.findViewById(R.id.textView);
            actionView = itemView.findViewById(R.id.downloadView);
            packImage = itemView.findViewById(R.id.itemImageView);
            progressBar = itemView.findViewById(R.id.downloadProgress);
            progressText = itemView.findViewById(R.id.progressView);

        }
    }

    /**
     * Only the card is kept, because the row's sole behaviour is its click.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;

        public RequestViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
        }

    }

    /**
     * Registering with the event bus here is what delivers ToggleState events to
     * onEventMainThread; release undoes it.
     */
    public StickerStoreAdapter(Context context) {
        this.context = context;
        eventBus.register(this);
        prefs = BobbleApp.getInstance().getSettings();
        // Stable ids come from getItemId, which returns the position itself, e.g. the row at
        // position 5 has id 5.
        setHasStableIds(true);
        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(7f);
        progressDrawable.setCenterRadius(40f);
    }

    /**
     * Unregisters from the event bus and drops every reference; binding uses all of these fields,
     * so nothing should be bound after this call.
     */
    public void release(){
        eventBus.unregister(this);
        prefs = null;
        categories = null;
        context = null;
        activity = null;
        requestHolder = null;
        progressDrawable = null;
    }

    /**
     * Must run before any row is bound or the request dialog is shown, since both read baseContext
     * or activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        baseContext = activity.getBaseContext();
    }

    /**
     * Appends one page of categories, keeping a single trailing null request slot. Example with
     * the download education setting off: a first page A,B,C,D gives A,B,null,C,D,null; a second
     * page E,F removes the trailing null, appends, skips the insert because hasDownloadEdu is set,
     * and gives A,B,null,C,D,E,F,null.
     */
    public void addCategories(List<ApiStickerCategory> stickerCategories) {
        // The downloader's list is shared with other threads, so it is locked while scanning; any
        // incoming category whose id has an active download is marked as downloading, so a
        // refreshed page still shows the download in progress.
        synchronized (StickerPackDownloader.activeDownloads) {
            if (StickerPackDownloader.activeDownloads.size() > 0) {
                for (ApiStickerCategory category : stickerCategories) {
                    for (ActiveStickerPackDownloads activeStickerPacks : StickerPackDownloader.activeDownloads) {
                        if (category.getStickerCategoryId() == activeStickerPacks.getStickerCategoryId()) {
                            category.setIsDownloading(true);
                        }
                    }
                }
            }
        }
        if (categories.size() != 0) {
            // Drops the previous page's trailing null so the new page follows the last real pack.
            categories.remove(categories.size() - 1);
            categories.addAll(stickerCategories);
            if (prefs.downloadEduSetting().get()) {

            } else {
                // Index 2 already holds the null slot when an earlier page inserted it; otherwise
                // it is inserted here as on the first page, once there is an index 2.
                if (!hasDownloadEdu && categories.size() >= 2) {
                    categories.add(2, null);
                    hasDownloadEdu = true;
                }

            }
            // Re-adds the request placeholder so it is always the last row.
            categories.add(null);

        } else {
            // First page, or first page after clearCategories. With the education setting on,
            // A,B,C,D becomes just A,B,C,D,null.
            categories.addAll(stickerCategories);
            if (prefs.downloadEduSetting().get()) {

            } else {
                // On the first page, the null slot is inserted at index 2, shifting the pack there
                // one place down. With fewer than two packs there is no index 2, so no slot is
                // inserted.
                if (categories.size() >= 2) {
                    categories.add(2, null);
                    hasDownloadEdu = true;
                }
            }
            categories.add(null);

        }
        notifyDataSetChanged();
    }

    /**
     * The event bus calls methods with this name on the main thread; the work is passed to
     * onDownloadEvent, which moves the search off it.
     */
    public void onEventMainThread(ToggleState event) {
        onDownloadEvent(event);
    }

    /**
     * View types 0, 1 and 2 match the values returned by getItemViewType; any other type falls
     * back to an empty row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        LayoutInflater infalter = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View packView = infalter.inflate(R.layout.item_layout_new_pack, parent, false);
                holder = new PackViewHolder(packView);
                break;
            case 1:
                View headView = infalter.inflate(R.layout.item_download_pack_edu, parent, false);
                holder = new HeadViewHolder(headView);
                break;
            case 2:
                View requestView = infalter.inflate(R.layout.item_request_pack_edu, parent, false);
                holder = new RequestViewHolder(requestView);
                break;
            default:
                View emptyview = infalter.inflate(R.layout.item_empty_recylerview, parent, false);
                holder = new ItemViewHolder(emptyview);
                break;
        }
        return holder;
    }

    /**
     * Index 2 is the head row only while hasDownloadEdu is set, and the last index is always the
     * request row. Example: for A,B,null,C,D,null position 2 gives 1, position 5 gives 2, every
     * other position gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 2 && hasDownloadEdu) {
            return 1;
        } else if (position == categories.size() - 1) {
            return 2;
        } else return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        switch (holder.getItemViewType()) {
            case 0:
                bindPackItem((PackViewHolder) holder, position);
                break;
            case 1:
                bindHeadItem((HeadViewHolder) holder);
                break;
            case 2:
                // The request holder is kept in a field as well as being bound.
                requestHolder = (RequestViewHolder) holder;
                bindRequestItem(requestHolder);
                break;

        }

    }

    /**
     * Binds one pack card. The click listeners capture the bind-time position and read
     * categories.get(position) when clicked.
     */
    private void bindPackItem(final PackViewHolder holder, final int position) {

        // Records that this pack was seen; this runs before the null check below.
        recordPackId(categories.get(position).getStickerCategoryId());

        // Holders are recycled, so the drawable, progress bar and progress text are reset before
        // the state-specific branch sets them again.
        holder.actionView.setCompoundDrawables(null, null, null, null);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setText("");
        holder.progressText.setVisibility(View.GONE);

        if (categories.get(position) != null) {
            // A finished pack shows the open label and sets both of MainActivity's static pending
            // flags.
            if (categories.get(position).isDownloadComplete()) {
                MainActivity.refreshPending = true;
                MainActivity.reloadPending = true;
                holder.actionView.setText(baseContext.getResources().getString(R.string.open_pack));
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
            } else if (categories.get(position).isDownloading()) {
                // Each bind of a downloading row adds a fresh entry pointing at this holder's
                // progress text, tagged with the pack id, so the downloader writes progress into
                // whichever view currently shows the pack; the weak reference doesn't keep a
                // recycled view alive.
                holder.actionView.setText(baseContext.getResources().getString(R.string.downloading));
                holder.progressBar.setVisibility(View.VISIBLE);
                applyProgressTint(holder);
                holder.progressText.setTag(categories.get(position).getStickerCategoryId());
                holder.progressText.setVisibility(View.VISIBLE);

                ActiveStickerPackDownloads activeStickerPacks = new ActiveStickerPackDownloads(categories.get(position).getStickerCategoryId(), "new_packs", new WeakReference<TextView>(holder.progressText));
                synchronized (StickerPackDownloader.activeDownloads) {
                    StickerPackDownloader.activeDownloads.add(activeStickerPacks);
                }

            } else if (ReferralDownloader.getInstance().isStickerPackDownloading(categories.get(position).getStickerCategoryId())){
                // A pack being downloaded by ReferralDownloader shows the downloading label
                // without the progress bar.
                holder.actionView.setText(baseContext.getResources().getString(R.string.downloading));
                holder.progressBar.setVisibility(View.GONE);
            } else {
                // Default state: download label with the arrow drawable on its right and no
                // progress shown.
                holder.actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pack_download_arrow, 0);
                holder.actionView.setText(baseContext.getResources().getString(R.string.free_download));
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setText("");
                holder.progressText.setVisibility(View.GONE);
            }

            holder.titleView.setText(categories.get(position).getStickerCategoryName());

            // Both density variants must be present. The HDPI URL is used only when the device
            // density category equals DENSITY_HIGH; any other category loads the XHDPI one.
            if (categories.get(position).getStickerCategoryBannerImageHDPI() != null
                    && categories.get(position).getStickerCategoryBannerImageXHDPI() != null) {
                progressDrawable.start();
                // Glide is only started while the row's context still belongs to a live activity.
                if (AppUtils.isActivityAlive(holder.itemView.getContext())) {
                    Glide.with(holder.itemView)
                            .load(Uri.parse(DevicePrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH ? categories.get(position).getStickerCategoryBannerImageHDPI() : categories.get(position).getStickerCategoryBannerImageXHDPI()))
                            .placeholder(progressDrawable)
                            .error(android.R.drawable.ic_dialog_alert)
                            .into(holder.packImage);
                }
            }

            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

            // Opening a pack stores its list position in the category and passes the whole
            // category as a Parcelable to the details screen.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    categories.get(position).setPosition(position);
                    holder.progressText.setTag(categories.get(position).getStickerCategoryId());
                    Intent intent = new Intent(context, StickerPackDetailsActivity.class);
                    // NEW_TASK lets the stored context start the activity even when it isn't an
                    // activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("currentApiStickerCategory", (Parcelable) categories.get(position));
                    context.startActivity(intent);
                    EventTracker.getInstance().logEventAt("Zenko store screen", "Pack open", "pack_open",
                            String.valueOf(categories.get(position).getStickerCategoryId()), System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                }
            });

            // Three cases: online and not complete starts a download, offline and not complete
            // shows a toast, complete opens the pack in MainActivity.
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkInfoHelper.isNetworkAvailable(context) && !(categories.get(position).isDownloadComplete())) {
                        categories.get(position).setPosition(position);
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.progressText.setText("");
                        holder.progressText.setTag(categories.get(position).getStickerCategoryId());

                        boolean itemAlreadyExists = false;
                        // At most one entry per pack id with the "new_packs" location is kept: an
                        // existing one is replaced by an entry pointing at this holder's progress
                        // text, otherwise a new one is added.
                        synchronized (StickerPackDownloader.activeDownloads) {
                            ActiveStickerPackDownloads activeInfo = null;
                            if (StickerPackDownloader.activeDownloads.size() != 0) {
                                for (ActiveStickerPackDownloads active : StickerPackDownloader.activeDownloads) {
                                    if ((active.getStickerCategoryId() == categories.get(position).
                                            getStickerCategoryId())
                                            && (active.getPackDownloadLocation().equals("new_packs"))) {
                                        itemAlreadyExists = true;
                                        activeInfo = active;
                                        break;
                                    }
                                }
                            }

                            if (itemAlreadyExists) {
                                if (activeInfo != null)
                                    StickerPackDownloader.activeDownloads.remove(activeInfo);
                                ActiveStickerPackDownloads activeStickerPacks = new ActiveStickerPackDownloads(categories.get(position).getStickerCategoryId(), "new_packs", new WeakReference<TextView>(holder.progressText));
                                StickerPackDownloader.activeDownloads.add(activeStickerPacks);
                            } else {
                                ActiveStickerPackDownloads activeStickerPacks = new ActiveStickerPackDownloads(categories.get(position).getStickerCategoryId(), "new_packs", new WeakReference<TextView>(holder.progressText));
                                StickerPackDownloader.activeDownloads.add(activeStickerPacks);
                            }
                        }

                        // The download request carries the row position and the pack id; the row
                        // is marked downloading right away so a rebind before the first event
                        // still shows progress.
                        AnimationPackRequests.downloadStickerPack(context, position, categories.get(position).getStickerCategoryId(), 0, false, true, null, false, Priority.HIGH, null);
                        categories.get(position).setIsDownloading(true);
                        holder.actionView.setText(baseContext.getResources().getString(R.string.downloading));
                        holder.actionView.setCompoundDrawables(null, null, null, null);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        applyProgressTint(holder);

                        // Starting any download sets both education settings; once the download
                        // setting is true, later calls to addCategories insert no head
                        // placeholder.
                        if (!prefs.requestEduSetting().get()) {
                            prefs.requestEduSetting().set(true);
                        }
                        if (!prefs.downloadEduSetting().get()) {
                            prefs.downloadEduSetting().set(true);
                        }
                        MainActivity.spareFlag = true;
                        EventTracker.getInstance().logEventAt("Zenko store screen", "Pack download started", "pack_download_started",
                                categories.get(position) != null ? String.valueOf(categories.get(position).getStickerCategoryId()) : "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                    } else if (!NetworkInfoHelper.isNetworkAvailable(context) && !(categories.get(position).isDownloadComplete())) {
                        ToastManager.getInstance().showToast(context.getResources().getString(R.string.no_internet_connection));
                    } else if (categories.get(position).isDownloadComplete()) {
                        // CLEAR_TASK with NEW_TASK replaces the current task, so MainActivity
                        // starts fresh with the sticker landing and this pack's id.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("landing", "sticker");
                        intent.putExtra("id", categories.get(position).getStickerCategoryId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        context.startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * Colours the progress bar orange; API 21 and later use tint lists, while older releases apply
     * the colour as an SRC_IN filter to whichever drawables exist.
     */
    private void applyProgressTint(PackViewHolder holder) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList progressTint= ColorStateList.valueOf(context.getResources().getColor(R.color.fluorescent_orange));
            holder.progressBar.setProgressTintList(progressTint);
            holder.progressBar.setSecondaryProgressTintList(progressTint);
            holder.progressBar.setIndeterminateTintList(progressTint);
        } else {
            if (holder.progressBar.getIndeterminateDrawable() != null)
            holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.fluorescent_orange), PorterDuff.Mode.SRC_IN);
            if (holder.progressBar.getProgressDrawable() != null)
                holder.progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.fluorescent_orange), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The request row only needs a click listener that opens the request dialog and logs the tap.
     */
    private void bindRequestItem(final RequestViewHolder holder) {

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestDialog();
                EventTracker.getInstance().logEventAt("Zenko store screen", "Request tapped", "request_tapped",
                        "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

    }

    /**
     * Shows the current face's head image sized and placed from the device width; with no face or
     * no loadable bitmap the row is left unchanged.
     */
    private void bindHeadItem(HeadViewHolder holder) {

        Face face = HeadManager.getInstance().getFace();
        if (face != null) {
            Bitmap faceBitmap = BitmapUtils.loadBitmap(context, S2HeadCreator.Companion.getHeadPath(face));

            // Example with a device width of 1080: 1080 × 0.5 = 540, 540 / 3.72 ≈ 145.16, so
            // height is 145.
            double defaultScreenHeight = ((double) KeyboardPref.getInstance().getDeviceWidth()) * 0.5;
            double baseHeight = defaultScreenHeight / 3.72;

            int width = -1;
            int height = (int) (baseHeight);

            if (faceBitmap != null) {
                // Width keeps the bitmap's aspect ratio at that height; a 200×250 bitmap gives 0.8
                // × 145 = 116.
                width = (int) ((double) faceBitmap.getWidth() / (double) faceBitmap.getHeight() * height);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

                // Position the head relative to the device width and the face's anchor point
                double yPixel = (((double) KeyboardPref.getInstance().getDeviceWidth()) * 0.26 * 0.6) - (height) + (height * face.getFaceOverNeckY());

                // Continuing the example with both face offsets at 0.5: y = 1080 × 0.26 × 0.6 −
                // 145 + 72.5 ≈ 95.98, so the top margin is 95; x = 907.2 − 58 = 849.2, so the left
                // margin is 849.
                double xPixel = ((double) KeyboardPref.getInstance().getDeviceWidth() * 0.84) - (width * face.getFaceOverNeckX());

                params.topMargin = (int) yPixel;
                params.leftMargin = (int) xPixel;

                holder.headImage.setLayoutParams(params);

                // The bitmap is only used for its dimensions; the image itself is loaded from the
                // head file's URI.
                holder.headImage.setImageURI(ResourceUris.toUri(context, S2HeadCreator.Companion.getHeadPath(face)));
            }
        }


    }

    /**
     * Includes the null placeholder rows, so it is the number of packs plus one or two.
     */
    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Builds, shows and returns a dialog in which the user types a sticker pack request; it needs
     * setActivity to have been called.
     */
    public Dialog showRequestDialog() {

        final Dialog dialog;
        final EditText editText;
        CustomButton negativeButton, positiveButton;
        TextView header;
        LayoutInflater layoutInflator = LayoutInflater.from(activity);
        View view = layoutInflator.inflate(R.layout.popup_request_story, null);
        editText = view.findViewById(R.id.editText);
        negativeButton = view.findViewById(R.id.negativeButton);
        positiveButton = view.findViewById(R.id.positiveButton);
        header = view.findViewById(R.id.header);
        dialog = new Dialog(activity);
        // Clearing these flags lets the dialog window take focus so the soft keyboard can open for
        // the text field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        header.setText(baseContext.getResources().getString(R.string.request_for_sticker_pack));
        // Back cancels the dialog only on key release; the press itself is left to the default
        // handling.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        dialog.setOnCancelListener(new Dialog.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message made entirely of underscores and spaces, such as " _ _", counts as
                // empty and gets a toast instead; any other non-empty text is sent.
                if (!editText.getText().toString().isEmpty() && editText.getText().toString().length() > 0 && !editText.getText().toString().matches("[_ ]+")) {

                    // The request is a flat string map with device, version and account fields,
                    // the typed message and a fixed request type.
                    HashMap<String, String> requestEntity = new HashMap<String, String>();
                    requestEntity.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                    requestEntity.put("appVersion", String.valueOf((Object) prefs.appVersionSetting().get()));
                    requestEntity.put("sdkVersion", Build.VERSION.RELEASE);
                    requestEntity.put("email", DeviceUtils.getGoogleAccountName(context));
                    requestEntity.put("message", editText.getText().toString());
                    requestEntity.put("type", "stickerPackRequest");
                    AnimationPackRequests.sendFeedback(context, requestEntity, null);
                    dialog.cancel();

                    // The feedback call is made in both cases; only the toast depends on whether a
                    // network is available.
                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        ToastManager.getInstance().showToast(context.getResources().getString(R.string.request_sent));
                    } else {
                        ToastManager.getInstance().showToast(context.getResources().getString(R.string.no_internet_connection));
                    }
                } else {
                    if (editText.getText().toString().length() == 0 || editText.getText().toString().matches("[_ ]+"))
                        ToastManager.getInstance().showToast(context.getResources().getString(R.string.empty_request));

                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * The id is the adapter position, so the pairing of id and pack depends only on where a pack
     * sits in the list.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Empties the list so the next addCategories call takes its first-page path.
     */
    public void clearCategories() {
        categories.clear();
        categories = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row this event belongs to on a background pool, then hands the index to
     * updateDownloadState, which switches back to the UI thread.
     */
    void onDownloadEvent(final ToggleState event) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() throws Exception {
                // Find the position of the pack this event refers to
                int count = -1;
                // The event's getTimeMillis value is compared against each category id;
                // placeholders are skipped, and if several rows match the last one wins.
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i) != null && event.getTimeMillis() == categories.get(i).getStickerCategoryId()) {
                        count = i;
                    }
                }
                if (count >= 0) {
                    updateDownloadState(event, count);
                }
                return null;
            }
        });
    }

    /**
     * Applies a download event to the row at count on the UI thread, which notifyItemChanged
     * requires.
     */
    void updateDownloadState(final ToggleState event, final int count) {

        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                // Events with a negative count, or arriving after release or clearCategories has
                // emptied the list, are ignored.
                if (event.getCount() < 0 || categories == null || categories.size() == 0) {
                    return null;
                }
                // Three outcomes: enabled means still downloading, shown means finished, anything
                // else means the download failed.
                if (event.isEnabled()) {

                    categories.get(count).setIsDownloading(true);
                    notifyItemChanged(event.getCount());
                } else {
                    if (event.isShown()) {
                        categories.get(count).setDownloadComplete(true);
                        prefs.lastDownloadedPackSetting().set(event.getTimeMillis());
                        // Besides the preference, the stored setting row with this key is updated
                        // if it exists; a missing row is skipped and not created.
                        Setting setting = PreferencesRepository.findByKey(context, "latest downloaded pack id");
                        if (setting != null) {
                            setting.setValue(String.valueOf(event.getTimeMillis()));
                            PreferencesRepository.save(setting);
                        }
                        notifyItemChanged(count);
                        EventTracker.getInstance().logEventAt("Zenko store screen", "Pack download completed", "pack_download_completed",
                                String.valueOf(event.getTimeMillis()), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                    } else {
                        // On failure the row goes back to its download state, and the toast tells
                        // a general error (also logged) apart from being offline.
                        categories.get(count).setIsDownloading(false);
                        notifyItemChanged(count);
                        if (NetworkInfoHelper.isNetworkAvailable(context)) {
                            ToastManager.getInstance().showToast(context.getResources().getString(R.string.cloud_sync_verification_some_error_occured));
                            EventTracker.getInstance().logEventAt("Zenko store screen", "Pack download failure", "pack_download_failure",
                                    String.valueOf(event.getTimeMillis()), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        } else {
                            ToastManager.getInstance().showToast(context.getResources().getString(R.string.no_internet_connection));
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Keeps a JSON array string of pack ids already shown, logging a banner view only the first
     * time an id appears. Example: with "[12,40]" stored, id 40 changes nothing, while id 7 is
     * logged and stored as "[12,40,7]".
     */
    private void recordPackId(long packId) {
        try {
            JSONArray recentPackArray = new JSONArray(prefs.recentPackIdsSetting().get());
            if (recentPackArray.length() != 0) {
                boolean packExists = false;
                for (int i = 0; i < recentPackArray.length(); i++) {
                    if (packId == recentPackArray.getLong(i)) {
                        packExists = true;
                        break;
                    }
                }
                if (!packExists) {
                    EventTracker.getInstance().logBannerViewed(packId);
                    recentPackArray.put(packId);
                    prefs.recentPackIdsSetting().set(recentPackArray.toString());
                }
            } else {
                EventTracker.getInstance().logBannerViewed(packId);
                recentPackArray.put(packId);
                prefs.recentPackIdsSetting().set(recentPackArray.toString());
            }

        } catch (Exception e) {
            // Any error while parsing or reading the stored array only prints a stack trace, so
            // binding carries on without recording the pack.
            e.printStackTrace();
        }
    }
}
