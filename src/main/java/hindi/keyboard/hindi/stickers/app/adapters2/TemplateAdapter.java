/*
 * Feeds a RecyclerView of story templates and mixes in a loading footer, an empty-search card, a
 * native ad slot and an optional login prompt card, all driven by one list in which a null entry
 * marks the footer and flagged models mark the special cards. While the login prompt is shown it
 * takes adapter position 0, so each adapter position maps to list index position minus one, and
 * each notify call adds the one back. Rows are bound when a view attaches rather than in
 * onBindViewHolder. Story images are prepared on a background pool, either from a cached render or
 * after the downloader fetches missing pictures and heads, then posted to the UI thread and
 * applied only if the view's tag still matches. The list changes through EventBus events and the
 * ad manager's callbacks, and release drops both the EventBus and downloader subscriptions.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.EventLogger.StoryRenderingTimeLogger;
import com.androidnetworking.common.ConnectionQuality;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import bolts.Task;
import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.activities.TemplateCustomizeActivity;
import hindi.keyboard.hindi.stickers.app.ads.AppnextSimpleAdHolder;
import hindi.keyboard.hindi.stickers.app.ads.ContentCoverAdHolder;
import hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager;
import hindi.keyboard.hindi.stickers.app.ads.ResourceReadyListener;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.TemplateResourceFactory;
import hindi.keyboard.hindi.stickers.app.analytics2.FeedRefreshEvent;
import hindi.keyboard.hindi.stickers.app.analytics2.SyncRecord;
import hindi.keyboard.hindi.stickers.app.analytics3.LoginPromptLogger;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.fragment.StoryFragment;
import hindi.keyboard.hindi.stickers.app.model.InAppLoginPromptModel;
import hindi.keyboard.hindi.stickers.app.model.StoryBadgeEvent;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.LoginPromptPrefs;
import hindi.keyboard.hindi.stickers.app.prompts.PromptManager;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.TemplateResourceDownloader;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.UtmParams;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PlacementAdManager.AdLoadListener, ResourceReadyListener {

  private static final String TAG = "TemplateAdapter";

  private Context context;

  /**
   * Passed as the tab argument of StoryListener.onShareRequested when the share button is tapped.
   */
  private final String templateType = "template";
  private GestureDetector.SimpleOnGestureListener gestureListener;
  private GestureDetector gestureDetector;
  /**
   * Backing list for every row except the login prompt: a null entry is the loading footer, a
   * model flagged isNativeAd is the ad slot, and one flagged isSearchResultNotFound is the
   * empty-search card; release sets it to null.
   */
  private List<TemplateResourceModel> templates = new ArrayList<>();
  private StoryListener listener;
  private String imageFolder;
  private LinearLayoutManager layoutManager;
  private EventBus eventBus = EventBus.getDefault();
  /**
   * List index of the story last touched, written by the image's touch listener before the gesture
   * detector runs, so onStoryTapped reads the right item.
   */
  private int clickedPosition = 0;
  /**
   * Read by RetryHolder.bindState to choose which footer controls to show; set by startLoading and
   * cleared by endLoading or a retry tap.
   */
  private boolean isLoading = false;
  private PlacementAdManager adManager;
  private FragmentActivity activity;
  AppPreferences appPreferences;

  
  /**
   * List index where insertNativeAd places the ad slot when the list already holds at least this
   * many entries.
   */
  private static final int nativeAdInsertPosition = 2;
  private int noPosition = -1;
  private boolean isStoriesTabSelected = false;
  /**
   * List index of the ad slot, or noPosition; it is also rewritten to the attached index whenever
   * an ad row attaches.
   */
  private int nativeAdPosition = noPosition;
  /**
   * Set each time the stories tab is selected and cleared once trackLoginPromptShown records a
   * display, so the prompt is counted at most once per selection.
   */
  private boolean pendingLoginPrompt = false;
  /**
   * True while a bound login prompt card shows content; set and cleared by
   * LoginPromptHolder.bindLoginPrompt.
   */
  private boolean loginPromptVisible = false;
  /**
   * Highest ad position already reported as displayed. An impression is sent only for a larger
   * position, so starting from zero a slot at index 2 is reported once and re-attaching it at
   * index 2 sends nothing.
   */
  private int lastAdPosition;
  private InAppLoginPromptModel loginPromptModel;
  /**
   * Latest readiness from onResourceReady; impressions are reported only while it is true.
   */
  private boolean isResourceReady = false;

  public TemplateAdapter(Context context, FragmentActivity activity) {
    adManager = new PlacementAdManager();
    Log.d(TAG, "TemplateAdapter");
    this.context = context;
    this.activity = activity;
    // Without a network the list starts from templates already stored locally; otherwise it starts
    // empty and is filled by the sync events handled below.
    if (!NetworkInfoHelper.isNetworkAvailable(context)) {
      //add templates
      templates = TemplateResourceFactory.getInstance().loadTemplatesExcluding(null);
    }
    appPreferences = BobbleApp.getInstance().getSettings();
    // Registration lets the onEventMainThread overloads receive sync results, string commands,
    // single models and refresh events until release unregisters.
    eventBus.register(this);
    // A story whose picture or heads were missing is drawn once the downloader has them all.
    TemplateResourceDownloader.getInstance().subscribe(this::onTemplateDownloaded);
    // Touches on a story image reach this listener through the touch listener set in
    // setUpStoryItemLayout; a confirmed single tap opens the customizer and a double tap saves the
    // image.
    gestureListener = new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        onStoryTapped(true, false);
        return super.onSingleTapConfirmed(e);
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        onStoryTapped(false, true);
        return super.onDoubleTap(e);
      }

    };
    gestureDetector = new GestureDetector(context, gestureListener);
    // Cache directory where rendered story images are looked up as <cache name>.png.
    imageFolder = BitmapCache2.getInstance().getCacheDirectoryPath();
    // The list can hold two or more templates here only after the offline load above; in every
    // other case the ad request waits for the refresh branch of the sync handler.
    if (StringUtils2.isEnabled(appPreferences.nativeAdEnabledPref().get()) && templates.size() >= 2) {
      startStoriesLoad();
    }
  }
  public void setListener(StoryListener listener) {
    this.listener = listener;
  }

  public void setLayoutManager(LinearLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  /**
   * Drops both subscriptions and nulls the list, the preferences and the callbacks, so the adapter
   * must not be bound or sent events afterwards; resetNativeAd still runs because adManager is
   * kept.
   */
  public void release() {
    eventBus.unregister(this);
    TemplateResourceDownloader.getInstance().unSubscribe();
    context = null;
    listener = null;
    appPreferences = null;
    gestureListener = null;
    gestureDetector = null;
    templates = null;
    resetNativeAd();
  }

  /**
   * Called when a synced page arrives, just before the footer entry is removed.
   */
  public void endLoading() {
    if (isLoading) {
      isLoading = false;
    }
  }

  public void startLoading() {
    if (!isLoading) {
      isLoading = true;
    }
  }

  /**
   * Appends the null footer entry unless the last entry already is one, in which case only that
   * row is refreshed. The reported adapter position is the footer's index plus one while the
   * prompt card leads: with four templates the footer lands at index 4 and is reported as position
   * 5 with the prompt, or 4 without it. An empty list gets no footer.
   */
  public void addLoadingFooter() {
    if (StringUtils2.isNotEmpty(templates)) {
      if (templates.get(templates.size() - 1) != null) {
        templates.add(null);
        notifyItemInserted(PromptManager.shouldShowLoginPrompt() ? templates.size() : templates.size() - 1);
      } else {
        notifyItemChanged(PromptManager.shouldShowLoginPrompt() ? templates.size() : templates.size() - 1);
      }
    }
  }

  /**
   * Helper method to remove loading
   */
  private void removeLoadingFooter() {
    // Removes a trailing null entry, if there is one, and reports its adapter position, shifted by
    // one when the prompt card is shown.
    int position = templates.size() - 1;
    if (position>=0 && templates.get(position) == null) {
      templates.remove(position);
      notifyItemRemoved(PromptManager.shouldShowLoginPrompt() ? position + 1 : position);
    }
  }

  /**
   * Returns the list index, not the adapter position, of the first model whose server template id
   * matches, or -1; a caller notifying the view must add one while the prompt card is shown.
   */
  public int findTemplatePosition(long templateId) {
    boolean isContain = false;
    int position = 0;
    for (int j = 0; j < templates.size(); j++) {
      // loading footer and ad slots carry no template
      if (templates.get(j) != null && templates.get(j).getTemplate() != null
          && templates.get(j).getTemplate().getTemplateId() == templateId) {
        isContain = true;
        position = j;
        break;
      }
    }

    if (isContain) {
      return position;
    } else {
      return -1;
    }
  }

  private void startStoriesLoad() {
    if (StringUtils2.isEnabled(appPreferences.nativeAdEnabledPref().get())) {
      // This adapter is passed as the load listener, so the ad entry itself is inserted by
      // onNativeAdLoadStart and redrawn by onNativeAdLoadSuccess.
      adManager.initAds(-1L, "stories", "StoriesTab",
          Constants.ShareTarget.APP, this, true, false);
    }
  }

  /**
   * Adds a blank model flagged as an ad, at index 2 when the list has two or more entries and
   * otherwise at the end. With one story the ad goes to index 1; with five it sits between the
   * second and third and shifts the rest down. Only the list changes here; no notify is sent.
   */
  private void insertNativeAd() {
    TemplateResourceModel nativeAd = new TemplateResourceModel();
    nativeAd.setNativeAd(true);
    //check if native ad is to be inserted at 2nd position or loading foots
    if (templates.size() >= nativeAdInsertPosition) {
      templates.add(nativeAdInsertPosition, nativeAd);
      nativeAdPosition = nativeAdInsertPosition;
    } else {
      templates.add(nativeAd);
      nativeAdPosition = templates.size() - 1;
    }
  }

  /**
   * Forgets the slot position and clears the ad manager; the ad entry stays in the list unless the
   * list is replaced, as the refresh branch does right before calling this.
   */
  private void resetNativeAd() {
    nativeAdPosition = noPosition;
    adManager.clear();
  }

  @Override
  public int getItemCount() {
    // The login prompt card is one extra row ahead of the list, so it is counted on top of
    // templates.size().
    if (PromptManager.shouldShowLoginPrompt()) {
      return templates.size() + 1;
    } else {
      return templates.size();
    }
  }



  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    if (holder.getLayoutPosition() < getItemCount()) {
      int newPosition;
      if (PromptManager.shouldShowLoginPrompt()) {
        newPosition = holder.getLayoutPosition() - 1;
      } else {
        newPosition = holder.getLayoutPosition();
      }
      Logger.debug("DebuggingRecyclerView",
          "Position:" + holder.getLayoutPosition() + ":itemTYpe:" + holder.getItemViewType());
      switch (holder.getItemViewType()) {
        case 0:
          // Skips the story bind when the computed index is past the end of the list.
          if (newPosition < templates.size()) {
            StoryHolder storyHolder = (StoryHolder) holder;
            storyHolder.setUpStoryItemLayout(newPosition);
          }
          break;
        case 1:
          RetryHolder retryHolder = (RetryHolder) holder;
          retryHolder.bindState();
          break;
        case 2:
          EmptySearchHolder emptySearchHolder = (EmptySearchHolder) holder;
          emptySearchHolder.bindView();
          break;
        case 3:
          // The holder class depends on which ad provider was active when onCreateViewHolder ran,
          // so both kinds are handled here.
          if (holder instanceof ContentCoverAdHolder) {
            ContentCoverAdHolder bobbleAdHolder = (ContentCoverAdHolder) holder;
            bindBobbleAd(bobbleAdHolder, newPosition);
          } else if (holder instanceof AppnextSimpleAdHolder) {
            AppnextSimpleAdHolder appnextAdHolder = (AppnextSimpleAdHolder) holder;
            bindAppnextAd(appnextAdHolder, newPosition);
          }

          // The attached ad row's index becomes the slot position, which keeps impression tracking
          // in step with the list after entries are inserted before it.
          nativeAdPosition = newPosition;
          trackNativeAdImpression(isStoriesTabSelected, isResourceReady, newPosition);
          break;
        case 4:
          LoginPromptHolder loginPromptHolder = (LoginPromptHolder) holder;
          loginPromptHolder.bindLoginPrompt();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Reports a displayed event only when the stories tab is selected, the position is above zero,
   * the remembered slot holds an ad, the position is beyond the last reported one and the ad
   * resource is ready. Only BOBBLE_API ads send the event, but once the other checks pass
   * lastAdPosition advances for any provider. It is called on attach, on tab selection and on
   * resource readiness, so whichever of these comes last triggers the report.
   */
  public void trackNativeAdImpression(boolean isStoriesTabSelected, boolean isResourceReady,
                                      int newPosition) {
    if (!isStoriesTabSelected) return;
    if (adManager != null && templates != null && newPosition > 0) {
      Log.e(TAG, "sendAdsEvents: position :-" + newPosition);
      if (StringUtils2.isNotEmpty(templates) && isNativeAdAt(nativeAdPosition)) {
        Log.e(TAG, "isNativeAd :-" + true);
        if (newPosition > lastAdPosition && isResourceReady) {
          Log.e(TAG, "isNativeAdDisplayedEvent :-" + false + " isResourceReady :- " + isResourceReady);
          if (adManager != null) {
            if (adManager.getContentNativeAd() != null && adManager.getNativeDistributor() == Constants.AdProvider.BOBBLE_API) {
              Log.e(TAG, "NativeAd Displayed: " + true);
              adManager.trackAdEvent("BobbleAPI", "native", adManager.getNativeEventId(),
                  adManager.getContentNativeAd().getTitle(), Constants.RequestStatus.DISPLAYED,
                  adManager.getContentNativeAd().getPreviewResourceType(),
                  adManager.getContentNativeAd().getRecommendationIdentifier(), "",
                  adManager.getContentNativeAd().getSource());
            }
            lastAdPosition = newPosition;
          }
        }
      }
    }
  }

  /**
   * Cancels a pending resource download for a template whose view leaves the screen. The position
   * is converted to a list index first.
   */
  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    int index = PromptManager.shouldShowLoginPrompt() ? holder.getLayoutPosition() - 1 : holder.getLayoutPosition();
    if (holder.getLayoutPosition() != RecyclerView.NO_POSITION && index >= 0 && index < templates.size()) {
      TemplateResourceModel item = templates.get(index);
      if (item != null && item.getTemplate() != null) {
        Log.d(TAG, "onViewDetachedFromWindow: holder.getLayoutPosition() " + holder.getLayoutPosition());
        // Keyed by the local id, the same key that loadIncompleteTemplate passes to
        // requestDownload.
        TemplateResourceDownloader.getInstance().cancelDownload(item.getTemplate().getLocalId());
      }
    }
  }

  /**
   * Empty; rows are bound in onViewAttachedToWindow.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // An empty placeholder holder is created first and returned for unknown view types, or for the
    // ad type when the distributor matches neither branch below.
    RecyclerView.ViewHolder emptyView = new ItemViewHolder(inflater.inflate(
        R.layout.item_empty_recylerview, parent, false));
    View view;
    RecyclerView.ViewHolder recyclerViewHolder = emptyView;
    switch (viewType) {
      case 0:
        view = inflater.inflate(R.layout.item_stories, parent, false);
        recyclerViewHolder = new StoryHolder(view);
        break;
      case 1:
        view = inflater.inflate(R.layout.template_last_layout, parent, false);
        recyclerViewHolder = new RetryHolder(view);
        break;
      case 2:
        view = inflater.inflate(R.layout.empty_story_search_view, parent, false);
        recyclerViewHolder = new EmptySearchHolder(view);
        break;
      case 3:
        // The ad layout and holder class follow the manager's current distributor.
        if (adManager.getNativeDistributor() == Constants.AdProvider.BOBBLE_API) {
          view = inflater.inflate(R.layout.layout_native_ad_story, parent, false);
          recyclerViewHolder = new ContentCoverAdHolder(context,
              view, Constants.ShareTarget.APP, "stories", this);
        } else if (adManager.getNativeDistributor() ==  Constants.AdProvider.APPNEXT) {
          view = inflater.inflate(R.layout.layout_native_ad_appnext_story, parent, false);
          recyclerViewHolder = new AppnextSimpleAdHolder(context, view, Constants.ShareTarget.APP);
        }
        break;
      case 4:
        view = inflater.inflate(R.layout.in_app_login_prompt_card, parent, false);
        recyclerViewHolder = new LoginPromptHolder(view);
        break;
      default:
        break;
    }
    return recyclerViewHolder;
  }

  @Override
  public int getItemViewType(int position) {

    if (!PromptManager.shouldShowLoginPrompt()) {
      if (templates.get(position) == null) {
        return 1;
      } else if (templates.get(position) != null && templates.get(position).isSearchResultNotFound()) {
        return 2;
      } else if (templates.get(position) != null && templates.get(position).isNativeAd()) {
        return 3;
      } else {
        return 0;
      }
    } else {
      if (position == 0) {
        return 4;
      } else if (templates.get(position - 1) == null) {
        return 1;
      } else if (templates.get(position - 1) != null && templates.get(position - 1).isSearchResultNotFound()) {
        return 2;
      } else if (templates.get(position - 1) != null && templates.get(position - 1).isNativeAd()) {
        return 3;
      } else {
        return 0;
      }
    }

  }

  private void bindBobbleAd(ContentCoverAdHolder viewHolder, int position) {
    // Binds only when the index still holds an ad entry, so a stale position leaves the holder
    // untouched.
    if (!isNativeAdAt(position)) {
      return;
    }
    viewHolder.bind(adManager);
  }

  private void bindAppnextAd(AppnextSimpleAdHolder viewHolder, int position) {
    if (!isNativeAdAt(position)) {
      return;
    }
    viewHolder.bind(adManager);
  }

  public boolean isNativeAdAt(int position) {
    // Checked for null and bounds, so footer entries, -1 and indexes past the end all give false.
    if (templates != null && position >= 0 && position < templates.size()) {
      TemplateResourceModel item = templates.get(position);
      if (item != null && item.isNativeAd()) {
        return true;
      }
    }
    return false;
  }


  /**
   * Downloader callback for a finished download, keyed by local id. The work is posted to the UI
   * thread, where the matching model gets a fresh Template from the repository marked renderable,
   * and its row is refreshed so the next attach takes the rendered-image path. Exceptions are
   * printed and swallowed.
   */
  public void onTemplateDownloaded(long templateId) {
    Task.call(new Callable<Object>() {
      @Override
      public Object call() {
        try {
          int position = -1;
          for (TemplateResourceModel model : templates) {
            if (model.getTemplate()!=null && model.getTemplate().getLocalId() == templateId) {
              Log.e(TAG, "notify download complete " + templateId);
              position = templates.indexOf(model);
              break;
            }
          }

          if (position != -1) {
            TemplateResourceModel model = templates.get(position);
            Template template = TemplateRepository.getById(model.getTemplate().getLocalId());
            template.setRenderable(true);
            model.setTemplate(template);
            // Shifted by one for the prompt card row.
            notifyItemChanged(PromptManager.shouldShowLoginPrompt() ? position + 1 : position);
            Log.d(TAG, "replaced template model : " + templateId);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  private void onStoryTapped(boolean isSingleTap, boolean isDoubleTap) {
    // Acts only on the story last touched, and only once its image has been shown, because the
    // template's visible flag is set only after an image is placed in the view.
    if (clickedPosition >= templates.size()) return;
    TemplateResourceModel model = templates.get(clickedPosition);
    if(model != null && model.getTemplate().isVisible()) {

      if (isSingleTap) {
        Intent intent = new Intent(context, TemplateCustomizeActivity.class);
        // The customizer is keyed by the local id, not the server template id.
        intent.putExtra("templateId", model.getTemplate().getLocalId());
        context.startActivity(intent);

        EventTracker.getInstance().logEventAt("Feed screen",
            "Open Customize",
            "open_customize_template", "", System.currentTimeMillis() / 1000,
            Constants.StepCount.THREE);

      } else if (isDoubleTap) {
        // Renders the template here and saves it to the public directory as image_<timestamp>.png.
        String imagePath = AppPrefs.getInstance().getPublicDirectory() + File.separator + "image_" + DeviceUtils.getTimestamp() + ".png";
        Bitmap bitmap = BitmapUtils.renderTemplateBitmap(context, model.getTemplate(), model.getTemplate().getContentPath());
        MediaSaver.saveBitmapWithScan(bitmap, imagePath, context, true);
        Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();

        EventTracker.getInstance().logEventAt("Feed screen",
            "Double tap save",
            "double_tap_save_story", String.valueOf(model.getTemplate().getTemplateId()), System.currentTimeMillis() / 1000,
            Constants.StepCount.THREE);

      }
    }
  }


  /**
   * Holds one story card; setUpStoryItemLayout resets its views, wires the action buttons and
   * starts the image load for the list index it is given.
   */
  public class StoryHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView templateImage;
    TextView captionText;
    TextView shareButton;
    ImageButton whatsappButton;
    LinearLayout actionLayout;
    ImageButton saveButton;
    ImageButton deleteButton;
    LinearLayout progressLayout;

    StoryHolder(View v) {
      super(v);
      templateImage = (SimpleDraweeView) v.findViewById(R.id.templateImage);
      captionText = (TextView) v.findViewById(R.id.caption);
      shareButton = (TextView) v.findViewById(R.id.shareButton);
      saveButton = (ImageButton) v.findViewById(R.id.saveInButton);
      deleteButton = (ImageButton) v.findViewById(R.id.deleteButton);
      whatsappButton = (ImageButton) v.findViewById(R.id.whatsappButton);
      actionLayout = (LinearLayout) v.findViewById(R.id.actionLayout);
      progressLayout = (LinearLayout) v.findViewById(R.id.story_creation_progress_layout);
      captionText.setClickable(false);

    }

    /**
     * Resets the card to a loading state, then shows a memory-cached render, loads or renders an
     * image on the pool, or, for templates not yet renderable, checks for missing resources and
     * downloads them. The visible flag is cleared here and set again only when an image lands,
     * which gates taps. The start time is kept so rendering time can be measured.
     */
    private void setUpStoryItemLayout(int position) {
      if (!StringUtils2.isEmpty(templates) && templates.get(position) != null) {
        final Template template = templates.get(position).getTemplate();
        if (template != null) {
          final long start = System.currentTimeMillis();
          // A connection rated neither EXCELLENT nor GOOD counts as slow, and only then are the
          // spinner and the remote preview image shown while the local render is prepared.
          boolean isSlowConnection = AppUtils.getConnectionQuality()!= ConnectionQuality.EXCELLENT
              && AppUtils.getConnectionQuality()!= ConnectionQuality.GOOD;
          addToRecentTemplates(template.getTemplateId());
          Log.d(TAG, "setUpStoryItemLayout: position : " + position + " template id " + template.getLocalId());
          actionLayout.setVisibility(View.GONE);
          if(isSlowConnection) {
            progressLayout.setVisibility(View.VISIBLE);
          }
          template.setVisible(false);
          GenericDraweeHierarchy hierarchy = templateImage.getHierarchy();
          // Type single uses an aspect ratio of 0.66, width over height, so a 300 px wide card is
          // about 455 px tall; every other type uses 1.33.
          if(template.getTemplateType().equals("single")) {
            // then it's a single
            if (hierarchy == null) {
              hierarchy = createPlaceholderHierarchy(R.drawable.loading_icon_single_template);
            } else {
              hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.loading_icon_single_template));
            }
            templateImage.setAspectRatio(0.66F);
            templateImage.setHierarchy(hierarchy);
          }
          else {
            if (hierarchy == null) {
              hierarchy = createPlaceholderHierarchy(R.drawable.loading_icon_multiple_template);
            } else {
              hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.loading_icon_multiple_template));
            }
            templateImage.setAspectRatio(1.33F);
            templateImage.setHierarchy(hierarchy);
          }
          if(template.getPreviewImageUrl()!= null && isSlowConnection) {
            templateImage.setImageURI(Uri.parse(template.getPreviewImageUrl()));
          }

          // Both views are tagged with the list index so that background loads can check on the UI
          // thread that a recycled view still shows this item before writing to it.
          templateImage.setTag(position);
          actionLayout.setTag(position);
          whatsappButton.setVisibility(View.GONE);
          if (template.getTitle() == null || template.getTitle().isEmpty()) {
            captionText.setVisibility(View.INVISIBLE);
          } else {
            captionText.setVisibility(View.VISIBLE);
            captionText.setText(template.getTitle());
          }
          // Returns true to consume every touch, feeding it to the shared gesture detector after
          // recording which index was touched.
          templateImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
              listener.onStoryTouched();
              clickedPosition = position;
              gestureDetector.onTouchEvent(motionEvent);
              return true;
            }
          });

          // The direct-share button is revealed only when its target package is installed.
          if (DeviceUtils.isPackageInstalled(context, "com.whatsapp")) {
            whatsappButton.setVisibility(View.VISIBLE);
          }

          saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Renders the story again and saves it under a timestamped name in the public
              // directory through MediaSaver.
              String imagePath = AppPrefs.getInstance().getPublicDirectory() + File.separator + "image_" + DeviceUtils.getTimestamp() + ".png";
              Bitmap bitmap = BitmapUtils.renderTemplateBitmap(context, template, template.getContentPath());
              MediaSaver.saveBitmapWithScan(bitmap, imagePath, context, true);
              Toast.makeText(context, context.getString(R.string.story_saved_in_gallery), Toast.LENGTH_SHORT).show();

              EventTracker.getInstance().logEventAt("Feed screen",
                  "Choose option", "save_editors_pick_" + HeadManager.getInstance().getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000,
                  Constants.StepCount.THREE);
            }
          });

          //share story
          shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The share sheet is left to the listener, which receives the image uri, the tab
              // name, the local id and the list index.
              Bitmap bitmap = BitmapUtils.renderTemplateBitmap(context, template, template.getContentPath());
              Uri imageUri = AppUtils.bitmapToShareUri(bitmap, context);
              listener.onShareRequested(imageUri, templateType, template.getLocalId(), position);
              EventTracker.getInstance().logEventAt("Feed screen",
                  "Open share popup",
                  "share_popup_open_template_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000,
                  Constants.StepCount.TWO);
            }
          });

          whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              try {
                // Builds an image send intent aimed at a single package's share activity;
                // EXTRA_TEXT is added only when the preference allows share text.
                Bitmap bitmap = BitmapUtils.renderTemplateBitmap(context, template, template.getContentPath());
                Uri imageUri = AppUtils.bitmapToShareUri(bitmap, context);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                if (appPreferences.whatsappShareTextEnabledPref().get()) {
                  // The share url is used when the template has no referral or its referral equals
                  // the current UTM campaign; otherwise, including when there is no share url, the
                  // stored share text is used.
                  if (template.getShareUrl() != null && template.getReferral() == null) {
                    share.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
                  } else if (template.getShareUrl() != null && template.getReferral() != null) {
                    if (template.getReferral().equals(UtmParams.getUtmCampaign())) {
                      share.putExtra(Intent.EXTRA_TEXT, template.getShareUrl());
                    } else {
                      share.putExtra(Intent.EXTRA_TEXT, appPreferences.shareTextPref().get());
                    }
                  } else {
                    share.putExtra(Intent.EXTRA_TEXT, appPreferences.shareTextPref().get());
                  }
                }
                //sending direct share request to activity
                String packageName = "com.whatsapp";
                // NEW_TASK lets the intent start from a context that is not an activity.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setClassName(packageName, AppUtils.getShareActivityName(packageName, "image/*"));
                share.setPackage(packageName);

                // Returns quietly when no activity matches the explicit class, so no share event
                // is logged.
                if (context.getPackageManager().resolveActivity(share, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                  return;
                }
                context.startActivity(share);
                EventTracker.getInstance().logEventAt("Feed screen",
                    "Open whatsapp share popup",
                    "share_whatsapp_popup_open_template_" + HeadManager.getInstance().getHeadTag() + "_" + template.getTemplateId(), "", System.currentTimeMillis() / 1000,
                    Constants.StepCount.TWO);

              } catch (Exception e) {
                e.printStackTrace();
                ToastManager.getInstance().showToast(context.getString(R.string.some_error_occured));
              }
            }
          });

          deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View deleteButton) {
              Log.d(TAG, "button clicked");
              // The side menu gets both ids: report uses the server template id, while customize
              // and delete use the local id.
              PopupWindow popupWindow = createSideMenu(context, template.getTemplateId(), template.getLocalId());
              int[] location = new int[2];
              deleteButton.getLocationOnScreen(location);
              // Places the popup's top-left corner at the button's screen x, two button heights
              // above the button's top edge.
              popupWindow.showAtLocation(deleteButton, Gravity.NO_GRAVITY, location[0], location[1] - deleteButton.getHeight() * 2);
            }
          });

          // The cache name is template plus the local id, with the head's default variant id
          // appended when that variant is above FACE_VERSION_THRESHOLD and its head is cached;
          // local id 42 with variant 7 gives template427, looked up as template427.png in the
          // image folder.
          if (template.isRenderable()) {
            String imageCacheName = "template" + template.getLocalId();
            if (HeadManager.getInstance().getFace() != null
                && HeadManager.getInstance().getFace().getDefaultVariantId() != null
                && HeadManager.getInstance().getFace().getDefaultVariantId() > Constants.FACE_VERSION_THRESHOLD
                && S2HeadCreator.Companion.hasCachedHead(HeadManager.getInstance().getFace(), HeadManager.getInstance().getFace().getDefaultVariantId())) {
              imageCacheName = imageCacheName + HeadManager.getInstance().getFace().getDefaultVariantId();
            }
            // The content path stores the cache name, which later save and share renders pass back
            // to BitmapUtils.
            template.setContentPath(imageCacheName);
            // A memory-cache hit is shown at once with its actions enabled; a miss moves to
            // loadStoredImage on the background pool.
            if(Fresco.getImagePipeline().isInBitmapMemoryCache(ResourceUris.toUri(context,imageFolder + File.separator + imageCacheName + ".png"))) {
              templateImage.setImageURI(ResourceUris.toUri(context,imageFolder + File.separator + imageCacheName + ".png"));
              actionLayout.setVisibility(View.VISIBLE);
              template.setVisible(true);
              // update simple draweeView using storedIamge
              Log.d(TAG, "templateImage inMemoryCache for id : " + template.getLocalId());
              progressLayout.setVisibility(View.GONE);
            } else {
              loadStoredImage(position, imageCacheName, start);
            }

          } else {
            loadIncompleteTemplate(position, template, start);
          }
        }
      }

    }

    /**
     * Runs on the lightweight pool. It uses the stored png when it exists; otherwise it renders
     * the template, hands the bitmap to BitmapCache2 under the cache name and loads the same path.
     * A failed render marks the template not renderable, so its next attach goes through
     * loadIncompleteTemplate. Timing is passed only for fresh renders.
     */
    private void loadStoredImage(final int position, final String imageCacheName, final long start) {

      ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submitTask(new Callable() {
        @Override
        public Object call() {
          TemplateResourceModel model = templates.get(position);
          String filePath = imageFolder + File.separator + imageCacheName + ".png";
          boolean isTemplatePresent = false;
          isTemplatePresent = FileUtils2.drawableExists(context, filePath);
          Log.d(TAG, "isTemplatePresent : " + isTemplatePresent + " doWorkForCompleteTemplate template id : " + model.getTemplate().getLocalId());

          if (!isTemplatePresent) {
            if(model!= null) {
              Pair<Bitmap, Long> templatePair = TemplateResourceFactory.getInstance().renderTemplate(context, model, false);
              Bitmap bitmap = templatePair.first;

              if (bitmap != null) {
                BitmapCache2.getInstance().putBitmap(imageCacheName, bitmap);
                loadImageIntoViews(position, new WeakReference<SimpleDraweeView>(templateImage), new WeakReference<LinearLayout>(actionLayout),
                    new WeakReference<LinearLayout>(progressLayout),  ResourceUris.toUri(context,filePath), filePath, new Pair<Long, Long>(start, templatePair.second));
              } else {
                model.getTemplate().setRenderable(false);
              }
            }
          } else {
            loadImageIntoViews(position, new WeakReference<SimpleDraweeView>(templateImage), new WeakReference<LinearLayout>(actionLayout),
                new WeakReference<LinearLayout>(progressLayout), ResourceUris.toUri(context, filePath), filePath, null);
          }
          return null;
        }
      });
    }

    /**
     * Runs on the pool for templates whose resources may be missing. After guarding against a
     * released list or a stale index, it requests the template download when no thumbnail is
     * stored, then checks each actor's face head and requests any that are missing. Only when
     * everything is present does it mark the template renderable and load or render the image as
     * the renderable path does; otherwise the row waits for onTemplateDownloaded.
     */
    private void loadIncompleteTemplate(final int position, final Template template, final long start) {
      ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submitTask(new Callable() {
        @Override
        public Object call() {
          if (StringUtils2.isNull(templates) || StringUtils2.isNull(template) || position < 0 || position >= templates.size()) {
            return null;
          }
          if(StringUtils2.isNull(templates.get(position)) ||
               StringUtils2.isNull(templates.get(position).getTemplate())) return null;

          Log.e(TAG,"story is incomplete" + templates.get(position).getTemplate().getLocalId());
          // Starts false and only the thumbnail check can set it; any missing head sets it back,
          // so one absent face is enough to skip rendering.
          boolean isImageExistInCache = false;

          if (template.getThumbnailUrl() != null && FileUtils2.drawableExists(context, template.getThumbnailUrl())) {
            isImageExistInCache = true;
          } else {
            if (template.getImageUrl() != null) {
              // Downloads are keyed by the template's local id, which onTemplateDownloaded and
              // onViewDetachedFromWindow use to find the row.
              TemplateResourceDownloader.getInstance().requestDownload(template, template.getLocalId());
            }
          }

          List<TemplateActor> actors = templates.get(position).getTemplateActors();

          if (!actors.isEmpty()) {
            Character character;
            Face face;
            for (TemplateActor actor : actors) {
              // Actors without a character, and characters without a face, are skipped and do not
              // block rendering.
              if(actor==null || actor.getCharacterId()==null) continue;
              character = TemplateResourceFactory.getInstance().findCharacterById(templates.get(position).getCharacters(), actor.getCharacterId());
              if(character == null || character.getFaceId()==null) continue;
              face = TemplateResourceFactory.getInstance().findFaceById(templates.get(position).getFaces(), character.getFaceId());

              // A head counts as missing when it has no path or no drawable at that path; a
              // missing head without an image url is not requested but still blocks rendering.
              if (face != null && (S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face)))) {

                if (face.getImageUrl() != null) {
                  TemplateResourceDownloader.getInstance().requestDownload(face, template.getLocalId());
                }
                isImageExistInCache = false;
              }
            }

          }

          if (isImageExistInCache) {
            template.setRenderable(true);
            String imageCacheName = "template" + template.getLocalId();
            if (HeadManager.getInstance().getFace() != null
                && HeadManager.getInstance().getFace().getDefaultVariantId() != null
                && HeadManager.getInstance().getFace().getDefaultVariantId() > Constants.FACE_VERSION_THRESHOLD
                && S2HeadCreator.Companion.hasCachedHead(HeadManager.getInstance().getFace(), HeadManager.getInstance().getFace().getDefaultVariantId())) {
              imageCacheName = imageCacheName + HeadManager.getInstance().getFace().getDefaultVariantId();
            }
            template.setContentPath(imageCacheName);
            if (!Fresco.getImagePipeline().isInBitmapMemoryCache(ResourceUris.toUri(context,imageFolder + File.separator + imageCacheName + ".png"))) {
              String filePath = imageFolder + File.separator + imageCacheName + ".png";
              Pair<Long, Long> pair = null;
              boolean isImageExistInLocalStorage = FileUtils2.drawableExists(context, filePath);
              Log.d(TAG, "isTemplatePresent : " + isImageExistInLocalStorage + " doWorkForIncompleteTemplate template id : " + template.getLocalId());
              if (!isImageExistInLocalStorage) {
                Pair<Bitmap, Long> templatePair = TemplateResourceFactory.getInstance().renderTemplate(context, templates.get(position), false);
                Bitmap newTemplate = templatePair.first;
                if (newTemplate != null) {
                  BitmapCache2.getInstance().putBitmap(imageCacheName, newTemplate);
                  // Timing is recorded only when both the start time and the render figure are
                  // nonzero; otherwise null is passed and no rendering time is logged.
                  if (start != 0 && templatePair.second!=null && templatePair.second!=0) {
                    pair = new Pair<>(start, templatePair.second);
                  }
                  loadImageIntoViews(position, new WeakReference<SimpleDraweeView>(templateImage), new WeakReference<LinearLayout>(actionLayout),
                      new WeakReference<LinearLayout>(progressLayout), ResourceUris.toUri(context, filePath), filePath, pair);
                } else {
                  template.setRenderable(false);
                }
              } else {
                loadImageIntoViews(position, new WeakReference<SimpleDraweeView>(templateImage), new WeakReference<LinearLayout>(actionLayout),
                    new WeakReference<LinearLayout>(progressLayout), ResourceUris.toUri(context, filePath), filePath, null);
              }
            } else {
              // update simple draweeView using storedIamge
              String filePath = imageFolder + File.separator + imageCacheName + ".png";
              loadImageIntoViews(position, new WeakReference<SimpleDraweeView>(templateImage), new WeakReference<LinearLayout>(actionLayout),
                  new WeakReference<LinearLayout>(progressLayout), ResourceUris.toUri(context, filePath), filePath, null);
            }
          }
          return null;
        }
      });
    }

    /**
     * Called from the pool and posted to the UI thread through Bolts. Views are held weakly so a
     * queued task does not keep a discarded card alive. The image is set only when the view's tag
     * still equals this index, so a recycled view never shows another story's picture; the action
     * bar has its own tag check and hides the progress bar with it.
     */
    private void loadImageIntoViews(final int position, final WeakReference<SimpleDraweeView> draweePathRef, final WeakReference<LinearLayout> actionLayoutRef, final WeakReference<LinearLayout> progressLayoutRef,
                                    final Uri imageUri, final String filepath, final Pair<Long, Long> timePair) {

      Task.call(new Callable<Object>() {
        @Override
        public Object call() {
          try {
            final TemplateResourceModel model = templates.get(position);
            if (draweePathRef != null && draweePathRef.get() != null) {
              int mainThreadTagOfStory = (Integer) draweePathRef.get().getTag();
              if (position == mainThreadTagOfStory) {
                // Once the final image is set the template becomes visible, which enables taps. On
                // failure it falls back to decoding the file directly and then the thumbnail, and
                // either success also makes it visible.
                BaseControllerListener listener = new BaseControllerListener() {
                  @Override
                  public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    try {
                      super.onFinalImageSet(id, imageInfo, animatable);
                      model.getTemplate().setVisible(true);
                      Log.d(TAG, "onFinalImageSet: templateId " + model.getTemplate().getLocalId());
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }

                  @Override
                  public void onFailure(String id, Throwable throwable) {
                    try {
                      super.onFailure(id, throwable);
                      Log.d(TAG, "onFailure: templateId " + model.getTemplate().getLocalId());
                      //load fresco placeholder
                      Bitmap bitmap = BitmapUtils.loadBitmap(context, filepath);
                      if (bitmap != null) {
                          draweePathRef.get().setImageBitmap(bitmap);
                          model.getTemplate().setVisible(true);
                      } else {
                        Bitmap thumbnail = BitmapUtils.loadBitmap(context, model.getTemplate().getThumbnailUrl());
                        if (thumbnail != null) {
                            draweePathRef.get().setImageBitmap(thumbnail);
                            model.getTemplate().setVisible(true);
                        }
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                };
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(imageUri)
                    .build();
                draweePathRef.get().setController(controller);
                // Rendering time is measured from the start of setUpStoryItemLayout and logged
                // with the pair's second value; a start of 1000 ms with now at 1450 ms logs 450.
                if (timePair != null && timePair.first != null && timePair.first!=0 && timePair.second != null && timePair.second !=0) {
                  long duration = System.currentTimeMillis() - timePair.first;
                  StoryRenderingTimeLogger.getInstance().addStoryRenderingTime(duration, timePair.second);
                }

                // Logged only for images applied through this method; the memory-cache path in
                // setUpStoryItemLayout logs no impression.
                EventTracker.getInstance().logStoryImpression(model.getTemplate().getLocalId());

              }
              if (actionLayoutRef != null && actionLayoutRef.get() != null) {
                int actionTagOfStory = (Integer) actionLayoutRef.get().getTag();
                if (position == actionTagOfStory) {
                  actionLayoutRef.get().setVisibility(View.VISIBLE);
                  progressLayoutRef.get().setVisibility(View.GONE);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          return null;
        }}, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Builds the overflow menu with report, customize and delete actions, each of which dismisses
     * the popup first; the width is fixed at 110 dp.
     */
    private PopupWindow createSideMenu(final Context context, final Long templateId, final long localId) {

      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View view = inflater.inflate(R.layout.popup_template_side_menu, null);
      final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      popup.setWidth(DisplayUtils2.dpToPx(110.0F, context));

      TextView btnReport = (TextView) view.findViewById(R.id.btn_report_abuse);
      TextView btnCustomize = (TextView) view.findViewById(R.id.btnCustomizeTemplate);
      TextView btnDelete = (TextView) view.findViewById(R.id.btnStoryDelete);

      btnReport.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          popup.dismiss();
          DialogUtil.showReportDialog(context, templateId);

          EventTracker.getInstance().logEventAt("Feed screen",
              "Choose option",
              "report_editors_pick_" + String.valueOf(templateId), "", System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);
        }
      });
      btnCustomize.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          popup.dismiss();
          Intent intent = new Intent(context, TemplateCustomizeActivity.class);
          intent.putExtra("templateId", localId);
          context.startActivity(intent);

          EventTracker.getInstance().logEventAt("Feed screen",
              "Open Customize",
              "open_customize_template", "", System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);

        }
      });
      btnDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          popup.dismiss();
          showDeleteConfirmation(templateId, localId);
        }
      });
      // A background drawable together with outside-touchable and focusable lets a tap outside the
      // popup or the back key close it.
      popup.setBackgroundDrawable(new BitmapDrawable());
      popup.setOutsideTouchable(true);
      popup.setFocusable(true);
      return popup;
    }

    /**
     * Fade duration 0 makes the placeholder and the final image swap without animation.
     */
    private GenericDraweeHierarchy createPlaceholderHierarchy(int id) {
      GenericDraweeHierarchyBuilder builder =
          new GenericDraweeHierarchyBuilder(context.getResources());
      Drawable loader = ContextCompat.getDrawable(context, id);
      GenericDraweeHierarchy hierarchy = builder.setFadeDuration(0)
          .setPlaceholderImage(loader)
          .build();
      return hierarchy;
    }

    /**
     * Keeps a JSON array of viewed template ids in preferences and logs a view the first time an
     * id is added. With [5,9] stored, id 9 changes nothing, while id 12 stores [5,9,12] and logs
     * once. Unparsable stored JSON is printed and the pref is left unchanged.
     */
    private void addToRecentTemplates(long id) {
      try {

        JSONArray array = new JSONArray(appPreferences.recentTemplateIdsPref().get());
        if (array.length() == 0) {
          EventTracker.getInstance().logStoryViewed(id);
          array.put(id);
          appPreferences.recentTemplateIdsPref().put(array.toString());
        } else {
          boolean flag = false;
          for (int i = 0; i < array.length(); i++) {
            if (id == array.getLong(i)) {
              flag = true;
              break;
            }
          }
          if (!flag) {
            EventTracker.getInstance().logStoryViewed(id);
            array.put(id);
            appPreferences.recentTemplateIdsPref().put(array.toString());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Yes marks the template deleted in the repository, then runs the same reload as the
     * stickerResourceUrlApiCallComplete event, replacing the list from TemplateResourceFactory and
     * redrawing every row; No only closes. An error while showing is printed, and the builder is
     * returned either way.
     */
    public AlertDialog.Builder showDeleteConfirmation(final Long templateIdObj, final long localId) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(R.string.really_want_to_delete).setCancelable(false).setTitle(R.string.bobble)
          .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              Template t = TemplateRepository.getById(localId);
              t.setDeleted(true);
              TemplateRepository.save(t);
              TemplateAdapter.this.onEventMainThread("stickerResourceUrlApiCallComplete");

              EventTracker.getInstance().logEventAt("Feed screen",
                  "Choose option",
                  "delete_editors_pick_" + String.valueOf(templateIdObj), "", System.currentTimeMillis() / 1000,
                  Constants.StepCount.TWO);

            }
          })
          .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
          });
      try {
        builder.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return builder;
    }

  }

  /**
   * Footer row drawn for the null entry, showing a spinner, a retry button or neither, depending
   * on loading and network state.
   */
  public class RetryHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;

    CustomButton retryButton;
    CustomButton requestStoryButton;

    RetryHolder(View view) {
      super(view);
      requestStoryButton = view.findViewById(R.id.requestStory);
      retryButton = view.findViewById(R.id.retry);
      progressBar = (ProgressBar) view.findViewById(R.id.story_progress);
    }

    private void bindState() {
      // All three views are hidden first so that each branch turns on only what it needs.
      progressBar.setVisibility(View.GONE);
      retryButton.setVisibility(View.GONE);
      requestStoryButton.setVisibility(View.GONE);
      if (isLoading) {
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        requestStoryButton.setVisibility(View.GONE);
      } else {
        // An empty list while online fires a manual fetch straight away with the fragment's paging
        // state and shows the spinner; offline it offers retry.
        if (templates != null && templates.size() == 0) {
          if (NetworkInfoHelper.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            requestStoryButton.setVisibility(View.GONE);
            AnimationPackRequests.getTemplates(context, "manual_call", StoryFragment.pageNumber, StoryFragment.pagingCursor);
          } else {
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            requestStoryButton.setVisibility(View.GONE);
          }
        } else {
          // With stories already listed, only the spinner shows.
          progressBar.setVisibility(View.VISIBLE);
          retryButton.setVisibility(View.GONE);
          requestStoryButton.setVisibility(View.GONE);
        }
      }

      requestStoryButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards to the listener, although every branch above leaves this button hidden.
            listener.onRequestStory();
        }
      });

      // Retry clears isLoading and fetches again only when online; offline it only shows a toast.
      retryButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (NetworkInfoHelper.isNetworkAvailable(context)) {
            isLoading = false;
            progressBar.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            requestStoryButton.setVisibility(View.GONE);
            AnimationPackRequests.getTemplates(context, "manual_call", StoryFragment.pageNumber, StoryFragment.pagingCursor);
          } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
          }
        }
      });
    }

  }

  /**
   * Handles a page sync result. On success the footer is removed first so the old size becomes the
   * insert point; the new ids are loaded and either appended, for normal paging, or used to
   * replace the whole list when a refresh or a pending load is flagged, which also resets and
   * re-requests the ad slot. pendingLoad is cleared at the end in every case.
   */
  public void onEventMainThread(SyncRecord paginationResult) {
    if (paginationResult.isSynced()) {
      endLoading();
      removeLoadingFooter();
      List<TemplateResourceModel> modelList =
          TemplateResourceFactory.getInstance().loadTemplatesByIds(paginationResult.getIds());
      if (modelList != null) {
        if (!StoryFragment.refreshRequested && !StoryFragment.pendingLoad) {
          int position = templates.size();
          int added = 0;
          for (TemplateResourceModel modelNew : modelList) {
            // Models already in the list are skipped, so fewer rows than the page size can be
            // inserted: with 10 listed and 3 loaded, one already present, 2 rows are inserted at
            // position 10, or 11 with the prompt card.
            if (modelNew != null && !templates.contains(modelNew)) {
              templates.add(modelNew);
              added++;
            }
          }

          // Only automatic calls with a positive rank raise the story badge, using the rank as its
          // count.
          if (paginationResult.getName() != null && paginationResult.getName().equals(
              "auto_call")
              && paginationResult.getRank() > 0) {
            StoryBadgeEvent badgeEvent = new StoryBadgeEvent();
            badgeEvent.count = paginationResult.getRank();
            badgeEvent.visibility = true;
            EventBus.getDefault().post(badgeEvent);
            Log.e(TAG, "templates added : " + modelList.size());
          }
          notifyItemRangeInserted(PromptManager.shouldShowLoginPrompt() ? position + 1 : position, added);
        } else {
          //refresh tab
          StoryFragment.refreshRequested = false;
          // The list is cleared and notified before refilling so the view drops old rows, then
          // notified again once the new list and the ad request are in place.
          templates.clear();
          notifyDataSetChanged();
          templates.addAll(modelList);
          resetNativeAd();
          startStoriesLoad();
          notifyDataSetChanged();
        }

      }
    } else if (paginationResult.isPending()) {

      // Without a search tag, a manual call ends with a toast and no footer, while an automatic
      // one shows the footer; with a tag and an empty list, the empty-search card is added
      // instead.
      if (StoryFragment.sourceTag.isEmpty()) {

        if (paginationResult.getName().equals("manual_call")) {
          Toast.makeText(context, R.string.no_more_story_found, Toast.LENGTH_SHORT).show();
          removeLoadingFooter();
        } else {
          startLoading();
          addLoadingFooter();
        }

      } else {

        if (templates.size() == 0) {
          TemplateResourceModel empty = new TemplateResourceModel();
          empty.setSearchResultNotFound(true);
          templates.add(empty);
          notifyDataSetChanged();
        }
      }

    }
    StoryFragment.pendingLoad = false;
  }

  /**
   * String commands: a character change redraws all rows, the resource-url message reloads the
   * list, the clear key empties it, and stories in any case marks the tab selected, arms the login
   * prompt count and retries the ad impression at the remembered slot.
   */
  public void onEventMainThread(String message) {

    if (message.equals("onCharacterChanged")) {
      notifyDataSetChanged();
    } else if (message.equals("stickerResourceUrlApiCallComplete")) {
      templates = TemplateResourceFactory.getInstance().loadTemplatesExcluding(null);
      notifyDataSetChanged();
    } else if (message.equals(Constants.CLEAR_STORIES_LIST_KEY)) {
      templates.clear();
      notifyDataSetChanged();
    }
    if (message.equalsIgnoreCase("stories")) {
      isStoriesTabSelected = true;
      pendingLoginPrompt = true;
      trackLoginPromptShown();
      Log.e(TAG, "isStoriesTabSelected :-" + true);
      trackNativeAdImpression(isStoriesTabSelected, isResourceReady, nativeAdPosition);
    }
  }

  /**
   * Counts a display only when a card is bound and visible, a tab selection armed the count and
   * bindLoginPrompt stored a model; the shown count rises by one and the flag is cleared, so later
   * calls add nothing until the next selection.
   */
  private void trackLoginPromptShown() {
    if (loginPromptVisible && pendingLoginPrompt) {
      if (loginPromptModel != null) {
        //track prompt displayed
        LoginPromptPrefs.getInstance().setPromptShownCount(LoginPromptPrefs.getInstance().getPromptShownCount() + 1);
        LoginPromptLogger.prompts.logStoryPromptShown(loginPromptModel.getDescription(), loginPromptModel.getActionButtonText());
        pendingLoginPrompt = false;
      }
    }
  }

  /**
   * Appends one model at the very end, after any footer or ad entry already there, redraws every
   * row and asks for the progress bar to be hidden.
   */
  public void onEventMainThread(TemplateResourceModel templateResourceModel) {
    templates.add((templateResourceModel));
    notifyDataSetChanged();
    EventBus.getDefault().post("hideProgressBar");
  }

  public void onEventMainThread(FeedRefreshEvent model) {
    notifyDataSetChanged();
  }

  /**
   * Returns the live list itself; changes made through it bypass the notify calls.
   */
  public List<TemplateResourceModel> getTemplates() {
    return templates;
  }

  @Override
  public void onNativeAdLoadStart(PlacementAdManager placementAdManager) {
    // Inserts the ad entry as soon as loading starts, without notifying, so the row appears at the
    // next notify.
    insertNativeAd();
  }

  @Override
  public void onBannerAdLoadStart(PlacementAdManager placementAdManager) {

  }

  @Override
  public void onNativeAdLoadSuccess(PlacementAdManager placementAdManager) {
    // Refreshes the slot row, shifted by one for the prompt card, only when a slot position is
    // known and still inside the list.
    if (nativeAdPosition != noPosition && nativeAdPosition < templates.size()) {
      notifyItemChanged(PromptManager.shouldShowLoginPrompt() ? nativeAdPosition + 1 : nativeAdPosition);
    }
  }

  @Override
  public void onBannerAdLoadSuccess(PlacementAdManager placementAdManager) {

  }

  @Override
  public void onNativeAdLoadFailure(PlacementAdManager placementAdManager) {
  }

  @Override
  public void onBannerAdLoadFailure(PlacementAdManager placementAdManager) {

  }

  @Override
  public void onResourceReady(boolean isReady) {
    // Readiness can arrive after the ad row attached, so the impression is retried here at the
    // remembered slot.
    this.isResourceReady = isReady;
    trackNativeAdImpression(isStoriesTabSelected, isReady, nativeAdPosition);
    Log.e(TAG, "isResourceReady: " + isReady);
  }

  /**
   * Card shown when a tag search found nothing; it offers three ways to request stories for
   * StoryFragment.sourceTag.
   */
  public class EmptySearchHolder extends RecyclerView.ViewHolder {
    LinearLayout facebookButton;
    LinearLayout twitterButton;
    LinearLayout mailButton;
    TextView facebookText;
    TextView twitterText;
    TextView mailText;
    TextView titleText;

    EmptySearchHolder(View v) {
      super(v);
      facebookButton = (LinearLayout) v.findViewById(R.id.layoutFb);
      twitterButton = (LinearLayout) v.findViewById(R.id.layoutTwitter);
      mailButton = (LinearLayout) v.findViewById(R.id.layoutMail);
      facebookText = (TextView) v.findViewById(R.id.textFb);
      twitterText = (TextView) v.findViewById(R.id.textTwitter);
      mailText = (TextView) v.findViewById(R.id.textMail);
      titleText = (TextView) v.findViewById(R.id.text1);
    }

    void bindView() {
      // Each text embeds the current search tag; the tag diwali gives request lines ending in
      // #diwali followed by the lowercased stories label.
      titleText.setText(context.getString(R.string.empty_story_search1) + " \"" + StoryFragment.sourceTag + "\"");
      facebookText.setText(context.getString(R.string.request_for) + " #" + StoryFragment.sourceTag + " " + context.getString(R.string.bobble_stories).toLowerCase());
      twitterText.setText(context.getString(R.string.request_for) + " #" + StoryFragment.sourceTag + " " + context.getString(R.string.bobble_stories).toLowerCase());
      mailText.setText(context.getString(R.string.request_for) + " #" + StoryFragment.sourceTag + " " + context.getString(R.string.bobble_stories).toLowerCase());
      facebookButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Opens a link share dialog when that app package is installed and otherwise shows a
          // toast; in both cases a server request is sent when the tag differs from
          // StoryFragment.lastSource.
          if (DeviceUtils.isPackageInstalled(context, "com.facebook.katana")) {
            try {
              ShareLinkContent content = new ShareLinkContent.Builder()
                  .setContentTitle("StoryRequest")
                  .setContentDescription(String.format(context.getString(R.string.story_request), StoryFragment.sourceTag))
                  .setContentUrl(Uri.parse("share.example/download"))
                  .build();
              ShareDialog shareDialog = new ShareDialog(activity);
              shareDialog.show(content);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          } else {
            Toast.makeText(context, context.getResources().getString(R.string.app_not_installed_facebook), Toast.LENGTH_SHORT).show();
          }
          if(!StoryFragment.lastSource.equals(StoryFragment.sourceTag)) {
            sendRequestToServer(StoryFragment.sourceTag);
          }
          EventTracker.getInstance().logEventAt("Bobble store screen",
              "Search Request Story",
              "search_request_story", "facebook", System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);
        }
      });
      twitterButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            // Sends a plain-text intent to the component found for that package and starts it only
            // when it resolves.
            if (DeviceUtils.isPackageInstalled(context, "com.twitter.android")) {
              Intent share = new Intent(android.content.Intent.ACTION_SEND);
              share.setType("text/plain");
              ComponentName comp = AppUtils.findComponentForPackage(context, share, "com.twitter.android");
              share.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.story_request_twitter), StoryFragment.sourceTag));
              share.setComponent(comp);
              if (share.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(share);
              }
            } else {
              Toast.makeText(context, context.getResources().getString(R.string.app_not_installed_twitter), Toast.LENGTH_SHORT).show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          if(!StoryFragment.lastSource.equals(StoryFragment.sourceTag)) {
            sendRequestToServer(StoryFragment.sourceTag);
          }
          EventTracker.getInstance().logEventAt("Bobble store screen",
              "Search Request Story",
              "search_request_story", "twitter", System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);
        }
      });

      mailButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showRequestDialog(StoryFragment.sourceTag, StoryFragment.lastSource);
          EventTracker.getInstance().logEventAt("Bobble store screen",
              "Search Request Story",
              "search_request_story", "mail", System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);
        }
      });

    }

    /**
     * Sends a storyRequest-search feedback record with the device id, app version, OS release and
     * account email; does nothing while offline.
     */
    void sendRequestToServer(String requestString) {
      if (NetworkInfoHelper.isNetworkAvailable(context)) {
        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        HashMap<String, String> feedBackMap = new HashMap<>();
        feedBackMap.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        feedBackMap.put("appVersion", String.valueOf(
            appPreferences.appVersionPref().get()));
        feedBackMap.put("sdkVersion", Build.VERSION.RELEASE);
        feedBackMap.put("email", DeviceUtils.getGoogleAccountName(context));
        feedBackMap.put("message", requestString);
        feedBackMap.put("type", "storyRequest-search");
        AnimationPackRequests.sendFeedback(context, feedBackMap, null);
      }
    }

    /**
     * Dialog whose text starts as the search tag. OK rejects empty text, text equal to lastString
     * only gets an acknowledgement, and any other text is sent as feedback; after a send while
     * online, lastSource becomes the original tag rather than the edited text.
     */
    void showRequestDialog(String requestString, String lastString) {
      if (context == null) return;
      LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
      View view = layoutInflaterAndroid.inflate(R.layout.popup_request_story, null);
      final EditText editText = view.findViewById(R.id.editText);
      final CustomButton buttonCancel = view.findViewById(R.id.negativeButton);
      final CustomButton buttonOk = view.findViewById(R.id.positiveButton);
      final TextView headerText = view.findViewById(R.id.header);
      final Dialog dialog = new Dialog(activity);
      // Clearing these flags lets the dialog's EditText take focus and bring up the soft keyboard.
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(view);
      headerText.setText(context.getResources().getString(R.string.request_story));

      editText.setText(requestString);
      editText.setSelection(editText.getText().length());
      dialog.setOnKeyListener(new Dialog.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
          // Back is handled on key up only, so one press cancels once.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.cancel();
            return true;
          }
          return false;
        }
      });

      dialog.setOnCancelListener(new Dialog.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
        }
      });

      buttonCancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          dialog.cancel();
        }
      });
      buttonOk.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Text made only of underscores and spaces, such as _ _, counts as empty.
          if (editText.getText().toString().isEmpty() || editText.getText().toString().length() <= 0 || editText.getText().toString().matches("[_ ]+")) {
            if (editText.getText().toString().length() == 0 || editText.getText().toString().matches("[_ ]+")) {
              Toast.makeText(context, context.getResources().getString(R.string.empty_request), Toast.LENGTH_LONG).show();
            }
          } else if (editText.getText().toString().equals(lastString)) {
            dialog.cancel();
            if (NetworkInfoHelper.isNetworkAvailable(context)) {
              Toast.makeText(context, context.getResources().getString(R.string.request_sent), Toast.LENGTH_LONG).show();
              StoryFragment.lastSource = StoryFragment.sourceTag;
            } else {
              Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }

          } else {
            AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
            HashMap<String, String> feedBackMap = new HashMap<>();
            feedBackMap.put("deviceId", DevicePrefs.getInstance().getDeviceId());
            feedBackMap.put("appVersion", String.valueOf(
                appPreferences.appVersionPref().get()));
            feedBackMap.put("sdkVersion", Build.VERSION.RELEASE);
            feedBackMap.put("email", DeviceUtils.getGoogleAccountName(context));
            feedBackMap.put("message", editText.getText().toString());
            feedBackMap.put("type", "storyRequest-search");
            AnimationPackRequests.sendFeedback(context, feedBackMap, null);
            dialog.cancel();
            if (NetworkInfoHelper.isNetworkAvailable(context)) {
              Toast.makeText(context, context.getResources().getString(R.string.request_sent), Toast.LENGTH_LONG).show();
              StoryFragment.lastSource = requestString;
            } else {
              Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }

          }
        }
      });
      dialog.show();
    }
  }


  /**
   * Card at adapter position 0 while PromptManager allows the prompt.
   */
  public class LoginPromptHolder extends RecyclerView.ViewHolder {
    CardView cardView;

    LoginPromptHolder(View v) {
      super(v);
      cardView = (CardView) v;
    }

    /**
     * Logs the click and opens CloudLoginActivity with landingSource set to stories_prompt.
     */
    private void onLoginPromptClicked(final InAppLoginPromptModel model, View view) {
      if (context == null) return;
      LoginPromptLogger.prompts.logStoryPromptClicked(model.getDescription(), model.getActionButtonText());
      Intent intent = new Intent(context, CloudLoginActivity.class);
      intent.putExtra("landingSource", "stories_prompt");
      context.startActivity(intent);
    }

    /**
     * Shows the card only if the prompt is allowed and a valid model exists; colors are parsed
     * from the model's strings by Color.parseColor, which throws on an unparsable value. Binding
     * stores the model and sets loginPromptVisible, both of which trackLoginPromptShown needs
     * before it counts a display.
     */
    private void bindLoginPrompt() {
      if (PromptManager.shouldShowLoginPrompt()) {
        cardView.setVisibility(View.VISIBLE);
        TextView syncButton = cardView.findViewById(R.id.lp_sync_button);
        TextView descText = cardView.findViewById(R.id.lp_description);
        TextView titleText = cardView.findViewById(R.id.lp_title);
        ImageView backgroundImage = cardView.findViewById(R.id.lp_background_image);
        final InAppLoginPromptModel model = PromptManager.getInAppLoginPrompt();
        if (model != null && context != null && model.isValid()) {
          cardView.setOnClickListener(view -> onLoginPromptClicked(model, view));
          loginPromptModel = model;
          descText.setText(model.getDescription());
          descText.setText(model.getDescription());

          // The button background is a rectangle with an 8 px corner radius in the model's color.
          GradientDrawable drawable = new GradientDrawable();
          drawable.setColor(Color.parseColor(model.getActionButtonBackgroundColor()));
          drawable.setCornerRadius(8);

          syncButton.setText(model.getActionButtonText());
          syncButton.setTextColor(Color.parseColor(model.getActionButtonTextColor()));
          syncButton.setBackground(drawable);


          descText.setTextColor(Color.parseColor(model.getDescriptionTextColor()));


          titleText.setText(model.getTitleText());
          titleText.setTextColor(Color.parseColor(model.getTitleTextColor()));

          // Glide shows the bundled banner while loading and whenever the url fails.
          Glide.with(context).load(model.getBackgroundImageURL())
              .placeholder(R.drawable.bobble_login_banner_sync_head)
              .error(R.drawable.bobble_login_banner_sync_head)
              .into(backgroundImage);
          loginPromptVisible = true;
        } else {
          cardView.setVisibility(View.GONE);
        }
      } else {
        loginPromptVisible = false;
        cardView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Callbacks to the hosting screen: a share with the rendered image uri, local id and list index;
   * a touch on any story image; and a request-story tap from the footer.
   */
  public interface StoryListener {
    void onShareRequested(Uri imageUri, String tab, long templateId , int position);
    void onStoryTouched();
    void onRequestStory();
  }

}
