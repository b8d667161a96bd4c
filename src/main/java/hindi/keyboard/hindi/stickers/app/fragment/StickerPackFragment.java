/*
 * Shows one sticker pack as a two-column grid inside a parent StickerFragment, which receives
 * taps, deletes, login and camera requests through parentCallback. newInstance packs the arguments
 * into a Bundle that onCreate reads back. onStart then calls setupAdapter, which builds a fresh
 * StickerAdapter, layout manager, span rules, lock overlay and scroll listener. Visibility arrives
 * through setUserVisibleHint and start/stop, which toggle the adapter's visible flag, reset or
 * refresh it, and record the pack as seen in preferences. The static
 * StickerFragment.currentPackIndex and MainActivity.refreshPending are shared with other code and
 * decide which pack refreshes its items.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.adapters2.StickerAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.custom.AutoResizeTextView;
import hindi.keyboard.hindi.stickers.app.custom.CustomGridLayoutManager;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.model.PackSeenModel;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment passes itself to StickerAdapter as both ActionListener and Callbacks, so adapter
 * events come back here and most are forwarded to parentCallback with a null guard.
 */
public class StickerPackFragment extends AbstractSelectableList
        implements StickerAdapter.ActionListener, StickerAdapter.Callbacks {

  private Context context;
  private EmptyRecyclerView recyclerView;
  private StickerAdapter adapter;
  private CustomGridLayoutManager layoutManager;
  /**
   * True once the page has been made visible while already resumed; reset to false when the hint
   * turns false.
   */
  private boolean resumedVisible = false;
  /**
   * Set when the visibility hint turns true before the fragment is resumed, so onViewCreated can
   * run the deferred refresh.
   */
  private boolean waitingForResume = false;
  /**
   * Guards the hidden branch of setUserVisibleHint so a false hint before any true hint does not
   * reset the adapter.
   */
  private boolean userVisibleHintSet = false;
  private int packPosition;
  private StickerFragment parentCallback;
  private long stickerPackId;
  /**
   * scrolledToEnd is kept by the scroll listener and read when scrolling stops to decide the FAB
   * card; unlocked mirrors the value given to adapter.setLockedState.
   */
  private boolean scrolledToEnd = false, unlocked = true;
  private String genderType;
  private AppPreferences prefs;
  private String stickerPackOrderingType;
  private ScrollView lockedLayout;
  private boolean mainActivityVisible = false;
  /**
   * Drives the locked overlay's pack label, which shows this value minus two.
   */
  private int lockedPackCount = 0;

  /**
   * Maps the active flag from AbstractSelectableList onto start() or stop().
   */
  @Override
  public void applyActive(boolean active) {
    if(active){
      start();
    }else {
      stop();
    }
  }

  @Override
  public void bindItem(Constants.PageState item) {
    if(adapter!=null) {
      adapter.bindState(item);
    }
  }

  /**
   * The Bundle keys here must match the ones onCreate reads; a key that is renamed on only one
   * side silently falls back to 0 or null.
   */
  public static StickerPackFragment newInstance(int position, int numOfUpdatesAvailable,
      long stickerPackId, String genderType, String stickerPackOrdering, int lockedPackCount) {
    StickerPackFragment fragment = new StickerPackFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("packPosition", position);
    bundle.putInt("numberOfUpdatesAvailable", numOfUpdatesAvailable);
    bundle.putLong("stickerPackId", stickerPackId);
    bundle.putString("genderType", genderType);
    bundle.putString("stickerPackOrderingType", stickerPackOrdering);
    bundle.putInt("lockedPackCount", lockedPackCount);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Context is stored before super.onAttach and is later used for inflation, Glide and resources.
   */
  @Override
  public void onAttach(Context activity) {
    context = activity;
    super.onAttach(activity);
  }

  /**
   * Arguments are read before super.onCreate; when there are no arguments, packPosition and
   * stickerPackId stay 0 and genderType stays null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    if (getArguments() != null) {
      packPosition = getArguments().getInt("packPosition");
      lockedPackCount = getArguments().getInt("lockedPackCount");
      stickerPackId = getArguments().getLong("stickerPackId");
      stickerPackOrderingType = getArguments().getString("stickerPackOrderingType");
      genderType = getArguments().getString("genderType");
      // A missing gender is treated as "all", which later allows the pack to load for any selected
      // head.
      if(genderType == null){
        genderType = "all";
      }
    }
    // prefs must be set here because onCreateView reads it immediately; releaseResources reloads
    // it if it is still null.
    prefs = BobbleApp.getInstance().getSettings();

    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.sticker_fragment_child, container, false);
    recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recyclerView);
    lockedLayout = (ScrollView) view.findViewById(R.id.createHeadLockedLayout);
    ImageView imageView = (ImageView) view.findViewById(R.id.gallery_pic);

    TextView loginTextView = lockedLayout.findViewById(R.id.loginTextView);
    if (loginTextView != null) {
      // INVISIBLE rather than GONE keeps the login link's space in the locked layout when the user
      // is logged in or the language is Hindi.
      loginTextView.setVisibility(
          prefs.getLoggedInPreference().get() || AppUtils.isHindiLanguage() ? View.INVISIBLE
              : View.VISIBLE);
      loginTextView.setOnClickListener(v -> onLoginClicked(v));

    }

    // Loads the latest camera photo asynchronously into the locked layout's preview; onError does
    // nothing, so on failure the image view keeps its layout drawable.
    AppUtils.getLatestCameraPhotoPath().subscribe(new SingleObserver<String>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onSuccess(String path) {
        AppUtils.setCachedCameraPath(path);
        // Skips an empty path and a dead activity, since Glide.with on a destroyed activity
        // context cannot proceed.
        if (!path.isEmpty() && imageView != null && AppUtils.isActivityAlive(context)) {
          com.bumptech.glide.Glide.with(context).load(path)
              .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20)))
              .error(R.drawable.ic_image_headless)
              .placeholder(R.drawable.ic_image_headless).into(imageView);
        }
      }

      @Override
      public void onError(Throwable e) {

      }
    });
    ((androidx.appcompat.widget.AppCompatTextView) lockedLayout.findViewById(R.id.descriptionText1))
        .setText(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part1);

    ((androidx.appcompat.widget.AppCompatTextView) lockedLayout.findViewById(R.id.descriptionText2))
        .setText(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part2);


    if (lockedLayout.findViewById(R.id.locked_pack) != null) {
      // A count of 5 shows "3+ pack"; with a count of 0 the label keeps its layout text.
      if (lockedPackCount > 0) {
        ((androidx.appcompat.widget.AppCompatTextView) lockedLayout.findViewById(R.id.locked_pack))
            .setText((lockedPackCount-2)+"+" + " pack");
      }
    }


    ((AutoResizeTextView) lockedLayout.findViewById(R.id.createHeadButton))
        .setText(R.string.create_your_stickers);
    // Assumes the parent is a StickerFragment; the cast fails for any other parent type.
    parentCallback = (StickerFragment) getParentFragment();
    lockedLayout.findViewById(R.id.createHeadButton).setOnClickListener(v -> onCreateHeadClicked(v));

    return view;
  }

  private void onLoginClicked(View view) {
    loginUser("stickers");
  }


  private void onCreateHeadClicked(View view) {
    createHead("stickers","",1L);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Completes the refresh deferred when the visibility hint arrived before resume; the pack
    // index is only claimed while no MainActivity refresh is pending.
    if (!resumedVisible && waitingForResume) {
      if (!MainActivity.refreshPending) {
        StickerFragment.currentPackIndex = packPosition;
      }
      if (adapter != null) {
        refreshAdapter();
      }
    }
  }

  /**
   * Handles three cases: visible and resumed refreshes now, visible but not resumed defers to
   * onViewCreated, and hidden after an earlier hint turns off the footer and visibility and resets
   * the adapter.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Runs on every hint change, both visible and hidden, so the pack is marked seen the first
    // time the hint changes at all.
    releaseResources();

    if (isVisibleToUser && isResumed()) {
      resumedVisible = true;
      waitingForResume = false;
      userVisibleHintSet = true;
      if (!MainActivity.refreshPending) {
        StickerFragment.currentPackIndex = packPosition;
      }
      if (adapter != null) {
        refreshAdapter();
      }
    } else if (isVisibleToUser) {
      resumedVisible = false;
      waitingForResume = true;
      userVisibleHintSet = true;
    } else if (!isVisibleToUser && userVisibleHintSet) {
      waitingForResume = false;
      resumedVisible = false;
      if (adapter!=null) adapter.setFooterVisible(false);
      if(adapter!=null) adapter.setVisibleToUser(false);
      resetAdapter();
    }
  }

  /**
   * The adapter becomes visible only when the host is MainActivity and its stickers tab is
   * selected; otherwise only the flag is stored, and setupAdapter reuses it later.
   */
  @Override
  public void start() {
    mainActivityVisible = true;
    boolean isOnStickersTab = false;

    if (getActivity() instanceof MainActivity) {
      isOnStickersTab = ((MainActivity) getActivity()).isStickersTabSelected();
    }

    if (adapter != null && isOnStickersTab) {
      adapter.setVisibleToUser(mainActivityVisible);
    }
  }

  /**
   * Unlike start, this clears the adapter's visibility regardless of which tab is selected.
   */
  @Override
  public void stop() {
    mainActivityVisible = false;

    if (adapter != null) {
      adapter.setVisibleToUser(mainActivityVisible);
    }
  }

  /**
   * Adds this pack id to the JSON list of seen packs in preferences, logging a "Pack viewed" event
   * only the first time the id is added.
   */
  @Override
  public void releaseResources() {
    if (prefs == null) {
      prefs = BobbleApp.getInstance().getSettings();
    }
    // Gson returns null for a missing or empty stored string, which the next check turns into an
    // empty list.
    List<PackSeenModel> seenList = BobbleApp.getInstance().getGson()
        .fromJson(prefs.getSeenPacksPreference().get(),
            new TypeToken<List<PackSeenModel>>() {
            }.getType());
    if (seenList == null) {
      seenList = new ArrayList<>();
    }

    PackSeenModel seenPack = new PackSeenModel(stickerPackId);
    // contains depends on PackSeenModel equality; two models for the same pack must compare equal
    // or the event is logged again on every call.
    if (!seenList.contains(seenPack)) {
      /**
       * EmojiApp Screen, Pack viewed, stickerPackId, epoch seen
       */
      long epochSeen = System.currentTimeMillis() / 1000;
      EventTracker
          .getInstance().logEventAt("EmojiApp Screen", "Pack viewed", "pack_viewed", String.valueOf(stickerPackId), epochSeen,Constants.StepCount.THREE);

      seenList.add(seenPack);
      // The whole list is rewritten as JSON, so the stored value grows by one entry per newly seen
      // pack.
      prefs.getSeenPacksPreference().put(BobbleApp.getInstance().getGson().toJson(seenList));
    }
  }

  @Override
  public void onStart() {
    Logger.debug("sticker child", "on start");
    // The adapter is rebuilt on every onStart, before super.onStart, so returning from the
    // background creates a fresh adapter and listeners.
    setupAdapter();
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Releases the adapter, then drops the view references; callbacks arriving afterwards find a
   * null adapter and are skipped by the null checks.
   */
  @Override
  public void onDestroy() {
    Logger.info("on destroy", "for pack id : " + stickerPackId);
    if (adapter != null) {
      adapter.release();
    }
    releaseViews();
    super.onDestroy();
  }

  /**
   * Builds the adapter, two-column grid, span rules, lock state, touch handler and scroll
   * listener; it runs from onStart and again from refreshAdapter and loadData.
   */
  private void setupAdapter() {
    // The previous adapter is released before being replaced so repeated calls do not leave it
    // holding resources.
    if (adapter != null) {
      adapter.release();
    }

    adapter = new StickerAdapter(context, this, stickerPackId, stickerPackOrderingType,
        Constants.ShareTarget.APP, false, null,
        this, 2);

    layoutManager = new CustomGridLayoutManager(context, 2);
    recyclerView.setLayoutManager(layoutManager);

    String selectedHead = HeadManager.getInstance().getCharacterName();
    // Pack id 1 and packs whose gender is neither "all" nor the selected head get the empty view;
    // the rest get the loading view and lock handling.
    if (stickerPackId != 1L && (genderType.equals("all") || genderType.equals(selectedHead))) {
      if (!genderType.equalsIgnoreCase(selectedHead) && !genderType.equalsIgnoreCase("all")) {
        addEmptyView();
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
            if (adapter == null) {
              return 1;
            }

            if (position == adapter.getItemCount() - 1) {
              return 2;
            }

            return 1;
          }
        });
      } else {
        // The loading view is added only when the category exists and is allowed for a user
        // without stored characters.
        addLoadingView();
        recyclerView.setAdapter(adapter);
        // Full-width rows (ad, banner, loading, empty, footer) take both columns; headers,
        // placeholders and stickers take one. E.g. a footer after 7 stickers sits alone on its own
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
            if (adapter == null) {
              return 1;
            }
            if (adapter.isHeaderPosition(position)) {
              return 1;
            }
            if (adapter.isPlaceholderPosition(position)) {
              return 1;
            }
            if (adapter.isAdPosition(position)) {
              return 2;
            }
            if (adapter.isBannerPosition(position)) {
              return 2;
            }
            if (adapter.isLoadingPosition(position)) {
              return 2;
            }
            if (adapter.isEmptyPosition(position)) {
              return 2;
            }
            if (adapter.isFooterPosition(position)) {
              return 2;
            }
            return 1;
          }
        });
        // Only the pack matching the shared current index fetches items now; neighbors wait for
        // loadData or a visibility change.
        if (StickerFragment.currentPackIndex == packPosition) {
          adapter.refreshItems();
        }
        // Without stored characters, only a category that uses the mascot head is unlocked; other
        // packs show the locked overlay that leads to head creation.
        if(!UserStatus.hasStoredCharacters()) {
          StickerCategoryEntity stickerCategoryEntity = StickerCategoryRepository.findById(stickerPackId);
          if (stickerCategoryEntity !=null && stickerCategoryEntity.isUseMascotHead()) {
            unlocked = true;
            adapter.setLockedState(true);
            lockedLayout.setVisibility(View.GONE);
          } else {
            unlocked = false;
            adapter.setLockedState(false);
            lockedLayout.setVisibility(View.VISIBLE);
          }
        } else {
          unlocked = true;
          adapter.setLockedState(true);
          lockedLayout.setVisibility(View.GONE);
        }
      }
    } else {
      addEmptyView();
      recyclerView.setAdapter(adapter);
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          if (adapter == null) {
            return 1;
          }
          if (adapter.isHeaderPosition(position)) {
            return 1;
          }
          if (adapter.isPlaceholderPosition(position)) {
            return 1;
          }
          if (adapter.isAdPosition(position)) {
            return 2;
          }
          if (adapter.isBannerPosition(position)) {
            return 2;
          }
          if (adapter.isLoadingPosition(position)) {
            return 2;
          }
          if (adapter.isEmptyPosition(position)) {
            return 2;
          }
          if (adapter.isFooterPosition(position)) {
            return 2;
          }
          return 1;
        }
      });
      if (StickerFragment.currentPackIndex == packPosition) {
        adapter.refreshItems();
      }
    }
    // Packs other than id 1 are reset to the top each time the adapter is rebuilt.
    if (stickerPackId != 1L) {
      recyclerView.scrollToPosition(0);
    }
    // parentCallback is set in onCreateView, so this attaches the touch handler only after the
    // view exists.
    if (parentCallback != null) {
      parentCallback.attachTouchHandler(recyclerView);
    }
    boolean isOnStickersTab = false;

    if (getActivity() instanceof MainActivity) {
      isOnStickersTab = ((MainActivity) getActivity()).isStickersTabSelected();
    }

    if (adapter != null && isOnStickersTab) {
      adapter.setVisibleToUser(mainActivityVisible);
    }
    // Clearing first keeps repeated setupAdapter calls from stacking scroll listeners on the same
    // RecyclerView.
    recyclerView.clearOnScrollListeners();
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // The FAB card shows only when scrolling stops before the end; any other state, including
        // reaching the end, hides it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !scrolledToEnd) {
          parentCallback.setFabCardVisibility(View.VISIBLE);
        } else {
          parentCallback.setFabCardVisibility(View.GONE);
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        Logger.debug("StickerFragmentChild", String.valueOf(layoutManager.findLastCompletelyVisibleItemPosition()));
        if (layoutManager != null) {
          // With 10 items, a last visible position of 9 counts as the end and hides the FAB card;
          // an empty list never counts as the end.
          if (layoutManager.getItemCount() != 0
              && layoutManager.findLastVisibleItemPosition() ==
              layoutManager.getItemCount() - 1) {
            parentCallback.setFabCardVisibility(View.GONE);
            scrolledToEnd = true;
          } else {
            scrolledToEnd = false;
          }

          // Only fully visible positions are reported to the adapter, and both are -1 when no item
          // is fully visible.
          int first =  layoutManager.findFirstCompletelyVisibleItemPosition();
          int last =  layoutManager.findLastCompletelyVisibleItemPosition();
          adapter.updateVisibleRange(first, last, true);
        }

      }
    });
  }

  /**
   * Inflates the loading placeholder beside the RecyclerView and sets it as the empty view, tagged
   * 1 so removeEmptyView can find it.
   */
  private void addLoadingView() {
    StickerCategoryEntity category = StickerCategoryRepository.findById(stickerPackId);
    if (category == null) {
      return;
    }
    // Mirrors the lock rule in setupAdapter: a locked pack gets no loading view.
    if(!UserStatus.hasStoredCharacters()){
      if(!category.isUseMascotHead()){
        return;
      }
    }
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View progressLayout = inflater.inflate(R.layout.empty_sticker_pack_loading, null, false);
    progressLayout.setTag(1);
    ViewGroup parentLayout = (ViewGroup) recyclerView.getParent();
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    progressLayout.setLayoutParams(layoutParams);
    parentLayout.addView(progressLayout);
    recyclerView.setEmptyView(progressLayout);
  }

  /**
   * Inflates the empty placeholder, tagged 0, with gender-specific text and art for normal packs
   * and a separate message for pack id 1.
   */
  private void addEmptyView() {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if(inflater == null){
      return;
    }
    View emptyLayout = inflater.inflate(R.layout.empty_recent_gridview, null, false);
    ImageView imageView = (ImageView) emptyLayout.findViewById(R.id.placeholder);
    TextView emptyView1 = (TextView) emptyLayout.findViewById(R.id.emptyViewMessage1);
    TextView emptyView2 = (TextView) emptyLayout.findViewById(R.id.emptyViewMessage2);
    if (stickerPackId != 1L) {
      // "Uh oh!" message in green color
      emptyView1.setTypeface(null, Typeface.BOLD);
      emptyView1.setText(context.getResources().getString(R.string.uh_oh));
      emptyView1.setTextColor(getResources().getColor(R.color.green_color_placeholder));
      // The text differs by whether a head is selected: with none it states the pack's gender,
      // otherwise it asks to select a head of that gender.
      if (prefs.getSelectedHeadPreference().get().isEmpty()) {
        String emptyStickerPackTextString = context.getResources()
            .getString(R.string.the_sticker_pack_has_only) + " " +
            (genderType.equals("male") ? context.getResources().getString(R.string.male)
                : context.getResources().getString(R.string.female)).toUpperCase() + " " +
            context.getResources().getString(R.string.bobble_stickers).toLowerCase();
        emptyView2.setText(emptyStickerPackTextString);
      } else {
        String emptyStickerPackTextString =
            context.getResources().getString(R.string.select_head) + " " +
                (genderType.equals("male") ? context.getResources().getString(R.string.male)
                    : context.getResources().getString(R.string.female)).toUpperCase() +
                " " + context.getResources().getString(R.string.view_these_stickers);
        emptyView2.setText(emptyStickerPackTextString);
      }
      // Only "male" picks the male strings and art; any other gender, including "all", uses the
      // female ones.
      if (genderType.equals("male")) {
        imageView.setImageDrawable(
            context.getResources().getDrawable(R.drawable.empty_placeholder_male));
      } else {
        imageView.setImageDrawable(
            context.getResources().getDrawable(R.drawable.empty_placeholder_female));
      }
    } else {
      // For pack id 1 both branches show the same second message, and only the one with sticker
      // categories also enables the show-recent preference and blanks the first line.
      if (DataSeeder.hasStickerCategories(context) == false) {
        emptyView2.setText(context.getResources().getString(R.string.empty_recent_sticker1));
      } else {
        prefs.getShowRecentPreference().put(true);
        emptyView1.setText("");
        emptyView2.setText(context.getResources().getString(R.string.empty_recent_sticker1));
      }
    }
    ViewGroup parentLayout = (ViewGroup) recyclerView.getParent();
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    // Tag 0 marks the empty placeholder and tag 1 the loading one; removeEmptyView matches these
    // two values.
    emptyLayout.setTag(0);
    emptyLayout.setLayoutParams(layoutParams);
    parentLayout.addView(emptyLayout);
    recyclerView.setEmptyView(emptyLayout);
  }

  /**
   * Called when the page is hidden after having been shown.
   */
  public void resetAdapter() {
    if (adapter != null) {
      adapter.reset();
    }
  }

  /**
   * Matching or "all" packs swap their placeholder for a loading view and refresh in place; other
   * packs rebuild through setupAdapter; pack id 1 refreshes and reports its visible range when it
   * has items.
   */
  public void refreshAdapter() {
    String selectedHead = HeadManager.getInstance().getCharacterName();
    if (adapter != null) {
      if ((genderType.equalsIgnoreCase(selectedHead) || genderType.equalsIgnoreCase("all")) && stickerPackId != 1L) {
        removeEmptyView();
        addLoadingView();
        adapter.refreshItems();
        if (layoutManager != null) {
          int first = layoutManager.findFirstVisibleItemPosition();
          int last = layoutManager.findLastVisibleItemPosition();
          adapter.updateVisibleRange(first, last);
        }
      } else if (stickerPackId != 1L) {
        removeEmptyView();
        setupAdapter();
      }
      if (stickerPackId == 1L) {
        adapter.refreshItems();
        if (adapter.getItemCount() > 0 && layoutManager != null) {
          int first = layoutManager.findFirstVisibleItemPosition();
          int last = layoutManager.findLastVisibleItemPosition();
          adapter.updateVisibleRange(first, last);
        }
      }
    }
  }

  /**
   * Restarts adapter loading for every pack, and only the current pack and its two neighbors
   * rebuild their layout. E.g. with current index 3, packs 2 and 4 call setupAdapter while pack 5
   * only restarts loading.
   */
  @Override
  public void loadData() {
    if (adapter != null) {
      adapter.cancelLoading();
      adapter.restartLoading();
      if (StickerFragment.currentPackIndex == packPosition) {
        String selectedHead = HeadManager.getInstance().getCharacterName();
        // Because && binds tighter than ||, a pack whose gender matches the selected head takes
        // this branch whatever its id, while an "all" pack takes it only when its id is not 1.
        if (genderType.equalsIgnoreCase(selectedHead) || genderType.equalsIgnoreCase("all")
            && stickerPackId != 1L) {
          removeEmptyView();
          addLoadingView();
          layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
              if (adapter == null) {
                return 1;
              }
              if (adapter.isHeaderPosition(position)) {
                return 1;
              }
              if (adapter.isPlaceholderPosition(position)) {
                return 1;
              }
              if (adapter.isAdPosition(position)) {
                return 2;
              }
              if (adapter.isBannerPosition(position)) {
                return 2;
              }
              if (adapter.isLoadingPosition(position)) {
                return 2;
              }
              if (adapter.isEmptyPosition(position)) {
                return 2;
              }
              if (adapter.isFooterPosition(position)) {
                return 2;
              }
              return 1;
            }
          });
          // The span rule is replaced before resetLayout and refreshItems so the reloaded items
          // are laid out with it.
          adapter.resetLayout();
          adapter.refreshItems();
        } else {
          removeEmptyView();
          setupAdapter();
        }
      } else if ((packPosition == StickerFragment.currentPackIndex - 1) || (packPosition == StickerFragment.currentPackIndex + 1)) {
        removeEmptyView();
        setupAdapter();
      }
    }
  }

  /**
   * Removes at most one placeholder, the first child tagged 0 or 1; a second placeholder stays
   * until the next call.
   */
  private void removeEmptyView() {
    ViewGroup parent = (ViewGroup) recyclerView.getParent();
    for (int i = 0; i < parent.getChildCount(); i++) {
      View view = parent.getChildAt(i);
      if (view.getTag() != null && (view.getTag().equals(0) || view.getTag().equals(1))) {
        parent.removeView(view);
        break;
      }
    }
  }

  /**
   * Only clears the adapter's items; placeholders and lock state are untouched.
   */
  @Override
  public void clearContent() {
    if (adapter != null) {
      adapter.clearItems();
    }
  }

  /**
   * Only pack id 1 responds; other packs ignore refreshContent.
   */
  @Override
  public void refreshContent() {
    if (adapter != null && stickerPackId == 1L) {
      adapter.refreshRecent();
    }
  }

  /**
   * Cancels in-flight loading without reloading; loadData restarts it.
   */
  @Override
  public void refresh() {
    if (adapter != null) {
      adapter.cancelLoading();
    }
  }

  /**
   * Nulls the references after onDestroy; every later use must check for null.
   */
  private void releaseViews() {
    adapter = null;
    layoutManager = null;
    recyclerView = null;
  }

  // ---- callbacks to parent fragment

  @Override
  public void openShareDialog(long stickerId, String thumbnailUrl, String stickerUrl,
      String filename, int stickerWidth, StickerEntity... stickerEntities) {
    // The sticker entity varargs are not forwarded; the parent gets the sticker fields plus this
    // pack's id.
    if(parentCallback != null) {
      parentCallback
          .onStickerTapped(stickerId, thumbnailUrl, stickerUrl, filename, stickerWidth, stickerPackId);
    }

  }

  @Override public void selectIndex(int i) {

  }

  @Override public void deletePack() {

    if(parentCallback != null) {
      parentCallback.onDeletePackTapped();
    }
  }

  @Override public void facebookShare() {

  }

  @Override public void closeDialog() {

  }

  @Override public void requestStickers() {
    if(parentCallback != null) {
      parentCallback.showRequestStickerDialog();
    }
  }

  @Override public void nextPack() {

    if(parentCallback != null) {
      parentCallback.showNextPack();
    }

  }

  /**
   * Returns null before onStart and after onDestroy.
   */
  @Override public GridLayoutManager getLayoutManager() {
    return layoutManager;
  }

  /**
   * The requestedFrom value is not passed on; the parent opens its cloud login.
   */
  @Override
  public void loginUser( String requestedFrom) {
    if (parentCallback != null) {
      parentCallback.openCloudLogin();
    }
  }

  /**
   * The arguments are ignored; the parent opens the camera to create a head.
   */
  @Override
  public void createHead(String requestedFrom, String reason, long packId) {
    if(parentCallback != null) {
      parentCallback.openCamera();
    }
  }
}
