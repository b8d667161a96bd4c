/*
 * Shows one sticker pack's details screen: banner, name, sticker count and size, description and a
 * three-column preview grid, plus a download/open button and a send-as-gift share sheet. The pack
 * comes as a parcelable intent extra; without it the no-internet layout shows, and retry asks
 * AnimationPackRequests to fetch the pack, whose result returns over EventBus as an
 * ApiStickerCategory or an error String. Downloads are registered in the shared
 * StickerPackDownloader.activeDownloads list, always under a lock on that list, and their outcome
 * arrives as a ToggleState event. The subscription only spans onStart to onStop, so onResume
 * re-derives the state from the local database while pendingDownload is set.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.facebook.drawee.view.SimpleDraweeView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.sync.StickerPackDownloader;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.adapters2.ShareAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.StickerPreviewAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.ToggleState;
import hindi.keyboard.hindi.stickers.app.custom.CustomGridLayoutManager;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryDao;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager2;
import hindi.keyboard.hindi.stickers.app.model.ActiveStickerPackDownloads;

import de.greenrobot.event.EventBus;
import bolts.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class StickerPackDetailsActivity extends BobbleBaseActivity {
    /**
     * Pack id used only by the retry fetch; when the intent lacks the extra it falls back to the
     * default pack id from appSettings.
     */
    Long packId;
    /**
     * Pack being shown; null when the intent carried none, until
     * onEventMainThread(ApiStickerCategory) fills it from a fetch.
     */
    ApiStickerCategory stickerCategory;
    Toolbar toolbar;
    private TextView headerTitle;
    private ImageView manageIcon;
    ProgressBar downloadProgress;
    TextView progressText;
    /**
     * Filled asynchronously by loadBannerImage; stays null until the response arrives or if it
     * fails, in which case gift taps only log.
     */
    Bitmap bannerBitmap = null;
    TextView downloadText;
    TextView sendGiftText;
    ImageView downloadArrow;
    private FrameLayout downloadButtonLayout;
    private LinearLayout sendGiftLayout;
    TextView packDescription;
    TextView packSize;
    TextView packName;
    ImageView errorImage;
    TextView titleText;
    TextView subtitleText;
    ProgressBar loadingProgress;
    RelativeLayout noInternetLayout;
    LinearLayout detailsLayout;
    Button retryButton;
    SimpleDraweeView bannerImage;
    AppPreferences appSettings;
    EmptyRecyclerView previewList;
    RecyclerView.LayoutManager gridLayoutManager;
    StickerPreviewAdapter previewAdapter;
    /**
     * Rebuilt on every showShareChooser call; onStop and onDestroy dismiss it if it is showing.
     */
    Dialog shareChooserDialog;
    /**
     * Built once in onCreate and reused by every chooser dialog, which also asks it for the picked
     * app's resolve info.
     */
    ShareAdapter chooserAdapter;
    /**
     * Application context, used for network checks, the adapters and starting the share intent,
     * which is why that intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * True while a download started here, or found in progress on bind, is unconfirmed; any
     * ToggleState event clears it and onResume checks it.
     */
    private boolean pendingDownload = false;

    /**
     * Binds views, reads the extras, then calls setupViews, which needs stickerCategory already
     * read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        context = getApplicationContext();
        // Must be set before the extras are read, because the packId default comes from these
        // settings.
        appSettings = BobbleApp.getInstance().getSettings();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        errorImage = (ImageView) findViewById(R.id.imageView2);
        downloadArrow = (ImageView) findViewById(R.id.downloadArrow);
        subtitleText = (TextView) findViewById(R.id.textView4);
        titleText = (TextView) findViewById(R.id.textView3);
        sendGiftText = (TextView) findViewById(R.id.sendGift);
        downloadText = (TextView) findViewById(R.id.downloadView);
        progressText = (TextView) findViewById(R.id.progressView);
        packDescription = (TextView) findViewById(R.id.stickerPackDescription);
        packSize = (TextView) findViewById(R.id.stickerPackSize);
        packName = (TextView) findViewById(R.id.stickerPackName);
        retryButton = (Button) findViewById(R.id.tryAgain);
        detailsLayout = (LinearLayout) findViewById(R.id.detailsLayout);
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternetLayout);
        previewList = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        bannerImage = (SimpleDraweeView) findViewById(R.id.stickerPackBanner);
        downloadButtonLayout = (FrameLayout) findViewById(R.id.downloadViewLayout);
        sendGiftLayout = (LinearLayout) findViewById(R.id.sendGiftLayout);
        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra returns the second argument when the key is absent, so packId always
            // ends up non-null.
            packId = intent.getLongExtra("packIdForNotification", (Long) appSettings.defaultPackId().get());
            stickerCategory = intent.getParcelableExtra("currentApiStickerCategory");
        }
        // Non-activity context plus false flag; the adapter is shared by each chooser dialog built
        // later.
        chooserAdapter = new ShareAdapter(context, false);
        setupViews();
    }

    /**
     * Only acts while pendingDownload is set; otherwise the button state from bindCategoryDetails
     * or the ToggleState handler stands.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A pack counts as downloaded once it shows up in the arranged local pack list
        if (pendingDownload) {
            List<StickerCategoryEntity> movedCategories;
            List<StickerCategoryEntity> temp = new ArrayList<>();
            // With no DAO, temp stays empty, so the pack cannot be found here and only the
            // active-download check remains.
            if (StickerCategoryRepository.getDao()!= null){
                // Downloaded packs shown in tabs and not deleted, excluding id 1, highest priority
                // first.
                temp = StickerCategoryRepository.getDao().queryBuilder()
                        .where(StickerCategoryDao.Properties.ShowInTab.eq(true))
                        .where(StickerCategoryDao.Properties.Id.notEq((long) 1))
                        .where(StickerCategoryDao.Properties.IsDeleted.eq(false))
                        .where(StickerCategoryDao.Properties.IsPackDownloaded.eq(true))
                        .orderDesc(StickerCategoryDao.Properties.Priority).list();
            }
            movedCategories = AutoDownloadManager2.arrangeStickerPacks(context, temp, 0);

            boolean isFound = false;
            // Linear search by category id; for example, with pack 7 downloaded, an entry with id
            // 7 flips the button to open pack.
            for (StickerCategoryEntity currentStickerCategory : movedCategories) {
                if (currentStickerCategory.getStickerCategoryId() == stickerCategory.getStickerCategoryId()) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                downloadProgress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                stickerCategory.setDownloadComplete(true);
                downloadText.setText(getResources().getString(R.string.open_pack));
                EventTracker.getInstance().logEventAt("New pack detail screen", "Pack download completed","pack_download_completed",String.valueOf(stickerCategory.getStickerCategoryId()),System.currentTimeMillis()/1000,  Constants.StepCount.THREE);

            } else {
                // Not stored yet: a matching entry in activeDownloads means the download is still
                // running, so the UI is left as it is.
                synchronized (StickerPackDownloader.activeDownloads) {
                    for (ActiveStickerPackDownloads currentDownload : StickerPackDownloader.activeDownloads) {
                        if (currentDownload.getStickerCategoryId()
                                == stickerCategory.getStickerCategoryId()) {
                            isFound = true;
                            break;
                        }
                    }
                }
                // Neither stored nor in progress counts as a failure; pendingDownload stays set,
                // so the same check runs again on the next resume.
                if (!isFound) {
                    downloadProgress.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    downloadText.setText(getResources().getString(R.string.free_download).toUpperCase());
                    downloadArrow.setVisibility(View.VISIBLE);
                    ToastManager.getInstance().showToast(R.string.cloud_sync_verification_some_error_occured);
                    EventTracker.getInstance().logEventAt("New pack detail screen", "Pack download failure","pack_download_failure",String.valueOf(stickerCategory.getStickerCategoryId()),System.currentTimeMillis()/1000,  Constants.StepCount.THREE);
                }
            }
        }
    }

    /**
     * Sets up the toolbar, then either binds the pack or shows the no-internet layout, and wires
     * the retry, download and gift clicks.
     */
    private void setupViews() {
        headerTitle = (TextView) toolbar.findViewById(R.id.tv_header);
        manageIcon = (ImageView) toolbar.findViewById(R.id.ivManage);
        manageIcon.setVisibility(View.GONE);
        headerTitle.setText(getString(R.string.pack_details));
        // The toolbar must be the support action bar before getSupportActionBar is used on the
        // next lines.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a pack the details are hidden and the retry path is the only way to get one.
        if(stickerCategory !=null) {
            bindCategoryDetails();
        } else {
            detailsLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkInfoHelper.isNetworkAvailable(context)) {
                    // The fetch answers through the EventBus handlers below; the error widgets
                    // hidden here are shown again by the String handler on failure.
                    AnimationPackRequests.fetchSingleStickerPack(context, packId, false);
                    titleText.setVisibility(View.GONE);
                    subtitleText.setVisibility(View.GONE);
                    errorImage.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.VISIBLE);
                } else {
                    ToastManager.getInstance().showToast(getResources().getString(R.string.no_internet_connection));
                }
            }
        });

        // Three outcomes: online and not downloaded starts a download; offline and not downloaded
        // shows a toast; already downloaded opens MainActivity at this pack in a cleared task.
        downloadButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkInfoHelper.isNetworkAvailable(context) && !stickerCategory.isDownloadComplete()) {
                    // This activity is also subscribed to ToggleState, but for an enabled event
                    // its handler changes only pendingDownload.
                    EventBus.getDefault().post(new ToggleState(true, stickerCategory.getPosition(), stickerCategory.getStickerCategoryId(), false, false));
                    progressText.setVisibility(View.VISIBLE);
                    // The progress text is tagged with the pack id and referenced weakly in the
                    // shared list, so the view is not held alive by that list.
                    progressText.setTag(stickerCategory.getStickerCategoryId());
                    ActiveStickerPackDownloads download = null;
                    synchronized (StickerPackDownloader.activeDownloads) {
                        boolean isFound = false;
                        // A pack has at most one entry per location here: an existing entry for
                        // this pack and "pack_detials" is removed and a fresh one holding the
                        // current progressText is added. For example, (7, "pack_detials", oldView)
                        // becomes (7, "pack_detials", progressText).
                        if (StickerPackDownloader.activeDownloads.size() != 0) {
                            for (ActiveStickerPackDownloads current : StickerPackDownloader.activeDownloads) {
                                if (current.getStickerCategoryId() == stickerCategory.getStickerCategoryId() && current.getPackDownloadLocation().equals("pack_detials")) {
                                    isFound = true;
                                    download = current;
                                    break;
                                }
                            }
                        }
                        if (!isFound) {
                            ActiveStickerPackDownloads newDownload = new ActiveStickerPackDownloads(stickerCategory.getStickerCategoryId(), "pack_detials", new WeakReference<>(progressText));
                            StickerPackDownloader.activeDownloads.add(newDownload);
                        } else {
                            if (download != null) {
                                StickerPackDownloader.activeDownloads.remove(download);
                            }
                            ActiveStickerPackDownloads newDownload = new ActiveStickerPackDownloads(stickerCategory.getStickerCategoryId(), "pack_detials", new WeakReference<>(progressText));
                            StickerPackDownloader.activeDownloads.add(newDownload);
                        }
                    }
                    // Issued after the progress view is registered, with high priority.
                    AnimationPackRequests.downloadStickerPack(context, stickerCategory.getPosition(), stickerCategory.getStickerCategoryId(), 0, false, true, null, false, Priority.HIGH,null);
                    stickerCategory.setIsDownloading(true);
                    downloadText.setText(getResources().getString(R.string.downloading));
                    downloadArrow.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    tintProgressBar();
                    // Set last so that onResume checks the database for this download when the
                    // screen returns.
                    pendingDownload = true;
                } else if (!NetworkInfoHelper.isNetworkAvailable(context) && !stickerCategory.isDownloadComplete() ) {
                    ToastManager.getInstance().showToast(getResources().getString(R.string.no_internet_connection));
                } else if( stickerCategory.isDownloadComplete()){
                    Intent i = new Intent(StickerPackDetailsActivity.this, MainActivity.class);
                    i.putExtra("landing","sticker");
                    i.putExtra("id",stickerCategory.getStickerCategoryId());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                // Logged on every tap, whichever branch ran.
                EventTracker.getInstance().logEventAt("New pack detail screen", "Pack download started","pack_download_started",String.valueOf(stickerCategory.getStickerCategoryId()),System.currentTimeMillis()/1000,  Constants.StepCount.THREE);
            }
        });

        sendGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift shares the banner bitmap, so it works only after loadBannerImage has
                // delivered one.
                if (bannerBitmap != null) {
                    showShareChooser(bannerBitmap);
                } else {
                    Logger.logManualException("StickerPackDetailsActivity", "null bitmap returned by volley");
                }
                EventTracker.getInstance().logEventAt("New pack detail screen", "Send as gift","send_gift",String.valueOf(stickerCategory.getStickerCategoryId()),System.currentTimeMillis()/1000,  Constants.StepCount.THREE);
            }
        });

        // Only a pack present at setup is marked seen here; a pack fetched later through retry is
        // not.
        if(stickerCategory != null) {
            markCategorySeen(stickerCategory.getStickerCategoryId());
        }
    }

    /**
     * White tint for the download bar: tint lists from API 21, otherwise a SRC_IN white colour
     * filter on each drawable that exists.
     */
    private void tintProgressBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList progressColor = ColorStateList.valueOf(Color.WHITE);
            downloadProgress.setProgressTintList(progressColor);
            downloadProgress.setSecondaryProgressTintList(progressColor);
            downloadProgress.setIndeterminateTintList(progressColor);
        } else {
            if (downloadProgress.getIndeterminateDrawable() != null) {
                downloadProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            if (downloadProgress.getProgressDrawable() != null) {
                downloadProgress.getProgressDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Fills the views from stickerCategory and sets the button to one of three states: open pack,
     * downloading or free download.
     */
    private void bindCategoryDetails(){
        // The banner URI is set only when both density variants exist; a density category of 240
        // picks the HDPI image, anything else XHDPI.
        if(stickerCategory.getStickerCategoryBannerImageHDPI() != null && stickerCategory.getStickerCategoryBannerImageXHDPI() != null ){
            bannerImage.setImageURI(Uri.parse(DevicePrefs.getInstance().getMobileDpiCategory() == 240?stickerCategory.getStickerCategoryBannerImageHDPI():stickerCategory.getStickerCategoryBannerImageXHDPI()));
        }
        packName.setText(stickerCategory.getStickerCategoryName());
        // Count, a lowercased string resource and the size in brackets, with the size chosen by
        // the same 240 rule; a count of 12 and size "1.2 MB" give "12 <resource> (1.2 MB)".
        packSize.setText(stickerCategory.getNumberStickers()+" "+getResources().getString(R.string.bobble_stickers).toLowerCase()+" ("+(DevicePrefs.getInstance().getMobileDpiCategory() ==240?stickerCategory.getFileSizeHDPI():stickerCategory.getFileSizeXHDPI())+")" );
        packDescription.setText(stickerCategory.getStickerCategoryDescription());
        if(stickerCategory.isDownloadComplete()){
            // Raises both MainActivity flags whenever a downloaded pack is bound.
            MainActivity.refreshPending = true;
            MainActivity.reloadPending = true;
            downloadProgress.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            downloadText.setText(getResources().getString(R.string.open_pack));
            downloadArrow.setVisibility(View.GONE);
        }else if(stickerCategory.isDownloading()){
            // A download started elsewhere is adopted: this screen's progress text is added to the
            // shared list and onResume will check the outcome.
            pendingDownload = true;
            downloadProgress.setVisibility(View.VISIBLE);
            tintProgressBar();
            downloadText.setText(getResources().getString(R.string.downloading));
            downloadArrow.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setTag(stickerCategory.getStickerCategoryId());
            ActiveStickerPackDownloads download = new ActiveStickerPackDownloads(stickerCategory.getStickerCategoryId(),"pack_detials",new WeakReference<TextView>(progressText));
            synchronized (StickerPackDownloader.activeDownloads) {
                StickerPackDownloader.activeDownloads.add(download);
            }
        }else{
            downloadProgress.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            downloadText.setText(getResources().getString(R.string.free_download).toUpperCase());
        }
        // Three-column grid for the preview images.
        gridLayoutManager = new CustomGridLayoutManager(context, 3);
        previewList.setHasFixedSize(true);
        previewList.setLayoutManager(gridLayoutManager);
        previewAdapter = new StickerPreviewAdapter(context);
        previewList.setAdapter(previewAdapter);
        previewAdapter.setUrls(stickerCategory.getStickerCategoryPreviewImages());
        // Banner fetched as a bitmap with the same density choice, to feed the gift share.
        loadBannerImage(DevicePrefs.getInstance().getMobileDpiCategory() == 240 ? stickerCategory.getStickerCategoryBannerImageHDPI():stickerCategory.getStickerCategoryBannerImageXHDPI());
    }

    /**
     * Finishes first, then logs the back event with step count TWO; the toolbar home item also
     * goes through here.
     */
    @Override
    public void onBackPressed() {
        finish();
        EventTracker.getInstance().logEventAt("New pack detail screen", "back","back_press","",System.currentTimeMillis()/1000,  Constants.StepCount.TWO);
    }

    /**
     * Registration before super.onStart; paired with unregister in onStop, so events posted while
     * stopped never reach this screen.
     */
    @Override
    protected void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    /**
     * Also dismisses a showing chooser dialog, so it does not stay up over a stopped activity.
     */
    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        if (shareChooserDialog != null) {
            if (shareChooserDialog.isShowing())
                shareChooserDialog.dismiss();
        }

    }

    /**
     * Same dismissal in case the dialog is showing when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareChooserDialog != null) {
            if (shareChooserDialog.isShowing())
                shareChooserDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        return true;
    }

    /**
     * Home goes through onBackPressed so the back event is logged; share without a pack is
     * consumed and ignored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                if (stickerCategory == null) {
                    return true;
                }
                // Reuses the gift click handler, so the bitmap check and the send_gift event run
                // too, before the share_pack event.
                sendGiftLayout.performClick();
                EventTracker.getInstance().logEventAt("New pack detail screen", "Share pack","share_pack",String.valueOf(stickerCategory.getStickerCategoryId()),System.currentTimeMillis()/1000,  Constants.StepCount.THREE);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any ToggleState clears pendingDownload, even one for another pack. Only disabled events
     * whose getTimeMillis equals this pack's id change the UI: isShown true means completed, false
     * means failed.
     */
    public void onEventMainThread(ToggleState toggleState) {
        pendingDownload = false;
        if (!toggleState.isEnabled()) {
            if (toggleState.getTimeMillis() == stickerCategory.getStickerCategoryId()) {
                downloadProgress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                if (toggleState.isShown()) {
                    stickerCategory.setDownloadComplete(true);
                    downloadText.setText(getResources().getString(R.string.open_pack));
                    EventTracker.getInstance().logEventAt("New pack detail screen", "Pack download completed","pack_download_completed",String.valueOf(stickerCategory.getStickerCategoryId()),System.currentTimeMillis()/1000,  Constants.StepCount.THREE);
                } else {
                    downloadText.setText(getResources().getString(R.string.free_download).toUpperCase());
                    downloadArrow.setVisibility(View.VISIBLE);
                    ToastManager.getInstance().showToast(R.string.cloud_sync_verification_some_error_occured);
                    EventTracker.getInstance().logEventAt("New pack detail screen", "Pack download failure","pack_download_failure",String.valueOf(toggleState.getTimeMillis()),System.currentTimeMillis()/1000,  Constants.StepCount.THREE);
                }
            }
        }
    }

    /**
     * Result of the retry fetch: the fetched pack replaces the current one, the details layout
     * replaces the no-internet layout, and everything is rebound.
     */
    public void onEventMainThread(ApiStickerCategory singlePackDataFetched) {
        this.stickerCategory = singlePackDataFetched;
        noInternetLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        bindCategoryDetails();
    }

    /**
     * Reacts only to that error name, compared ignoring case, and only while the no-internet
     * layout is visible, restoring the widgets the retry click hid.
     */
    public void onEventMainThread(String error) {
        if(error.equalsIgnoreCase("makeSingleStickerCategoryApiCallError")){
            if(noInternetLayout.getVisibility()== View.VISIBLE){
                titleText.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bottom-sheet chooser listing share targets; picking one sends the bitmap straight to that
     * app's activity with an explicit component.
     */
    public void showShareChooser(final Bitmap bitmap) {
        // The dialog is built inside a Callable passed to Task.call with Task.UI_THREAD_EXECUTOR, and null is returned
        // because no result is used.
        Task.call((Callable<Object>) () -> {
            shareChooserDialog = new Dialog(StickerPackDetailsActivity.this);
            // requestWindowFeature must come before setContentView, and a failure here is only
            // printed.
            try {
                shareChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WindowManager.LayoutParams lp = shareChooserDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            shareChooserDialog.getWindow().setAttributes(lp);
            // setGravity replaces the centred gravity set just above, so the dialog sits at the
            // bottom of the window.
            shareChooserDialog.getWindow().setGravity(Gravity.BOTTOM);
            shareChooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            shareChooserDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
            shareChooserDialog.setCanceledOnTouchOutside(true);
            shareChooserDialog.setContentView(R.layout.popup_chooser);
            shareChooserDialog.setCancelable(true);
            ListView resultListView = (ListView) shareChooserDialog.findViewById(R.id.listView);
            final ImageButton cancelButton = (ImageButton) shareChooserDialog.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareChooserDialog.dismiss();
                }
            });
            resultListView.setAdapter(chooserAdapter);
            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ActivityInfo activity = chooserAdapter.getResolveInfo(position).activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // The bitmap is turned into a share URI only once an app is picked, not when
                    // the dialog opens.
                    Uri uri = AppUtils.bitmapToShareUri(bitmap, context);
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The text uses the displayed pack name; a null short URL leaves the link part
                    // empty.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I found some awesome stickers for you. They're called " + packName.getText().toString() + ". Get them here " + (stickerCategory.getShortUrl() != null ? stickerCategory.getShortUrl() : ""));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setComponent(name);
                    context.startActivity(shareIntent);
                    shareChooserDialog.dismiss();
                }
            });
            // Not shown when the activity is finishing, since the dialog would have no live window
            // to attach to.
            if (!isFinishing()) {
                shareChooserDialog.show();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Downloads the banner into bannerBitmap with ARGB_8888 and high priority; on error only
     * details are logged and the field keeps its previous value.
     */
    public void loadBannerImage(String url) {
        AndroidNetworking.get( url).setTag("StickerPackDetailsActivity").setPriority(Priority.HIGH).setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxHeight(0).setBitmapMaxWidth(0)
                .build().getAsBitmap(new BitmapRequestListener() {
            @Override
            public void onResponse(Bitmap response) {
                bannerBitmap = response;
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.logErrorDetails(anError, "StickerPackDetailsActivity" + ": DownloadBannerImage");
            }
        });
    }

    /**
     * The seen ids are stored as a JSON array string; an id not yet present is appended, saved and
     * logged as a banner view once. For example, "[3,5]" with id 7 becomes "[3,5,7]", while id 5
     * leaves it unchanged.
     */
    private void markCategorySeen(long categoryId) {
        try {
            JSONArray categoriesArray = new JSONArray((String) appSettings.seenStickerCategoryIds().get());
            // An empty array takes the same append-and-log path without scanning.
            if (categoriesArray.length() != 0) {
                boolean added = false;
                for (int i = 0; i < categoriesArray.length(); i++) {
                    if (categoryId == categoriesArray.getLong(i))
                        added = true;
                }
                if (!added) {
                    EventTracker.getInstance().logBannerViewed(categoryId);
                    categoriesArray.put(categoryId);
                    appSettings.seenStickerCategoryIds().set(categoriesArray.toString());
                }
            } else {
                EventTracker.getInstance().logBannerViewed(categoryId);
                categoriesArray.put(categoryId);
                appSettings.seenStickerCategoryIds().set(categoriesArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
