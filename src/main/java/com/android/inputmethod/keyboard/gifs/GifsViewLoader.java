/*
 * Builds and runs the keyboard's GIF panel. loadView inflates the panel, looks up its views and
 * calls init. init clears the host frame and adds the panel, then after a 300 ms delay builds a
 * GifPagerAdapter, attaches the tab listeners, picks a starting tab and shows any pending
 * shared-head popup. toggleHeadChange opens and closes a head chooser, and onCharacterChanged
 * applies the chosen head, clears image caches and refreshes the pager. The static
 * tabSelectedPosition is shared by the page listener, head changes and render-time logging. The
 * object joins the default EventBus in its constructor and leaves it in selfDestroy, which also
 * drops its views and adapters.
 */
package com.android.inputmethod.keyboard.gifs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import de.greenrobot.event.EventBus;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.sticker.StickerViewLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.CharacterAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.HeadsAdapter;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.connection.HeadSharingHandler;
import hindi.keyboard.hindi.stickers.app.custom.CircularImageView;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.model.BobbleHeadSharingPayload;
import hindi.keyboard.hindi.stickers.app.model.HeadChangedInfo;
import hindi.keyboard.hindi.stickers.app.model.PackSeenModel;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.ContactsManager;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the callbacks of the pager adapter and both head adapters, so those adapters call
 * back into this object, which handles some actions itself and passes most of the rest to
 * keyboardSwitcherInterface.
 */
public class GifsViewLoader implements GifPagerAdapter.GifPagerInterface, CharacterAdapter.CharacterListener, HeadsAdapter.CharacterChangeListener
  {
    private Context                    context;
    /**
     * This field, keyboardSwitcherInterface and mDirectSharingListener all hold the same switcher
     * object, assigned together in the constructor.
     */
    private KeyboardSwitcher           mKeyboardSwitcher;
    private ConstraintLayout           gifKeyboardLayout;
    private PagerSlidingTabStrip       gifPager;
    private ViewPager                  gifViewPager;
    /**
     * Kept with mainKeyboardFrame so that init can be run again from onEventMainThread without the
     * caller passing them again.
     */
    private int                        height;
    private RecyclerView               myHeadRecyclerView;
    private GifPagerAdapter            mGifPagerAdapter;
    private HeadsAdapter               headRecyclerAdapter;
    private CharacterAdapter           friendsHeadRecyclerAdapter;
    private DirectSharingListener      mDirectSharingListener;
    private View                       headChangeOverlay;
    /**
     * Cast to FrameLayout both when views are added and when they are removed, so the frame given
     * to loadView must be a FrameLayout.
     */
    private View                       mainKeyboardFrame;
    private TextView                   headerTextView;
    private ImageView                  editButton, backButton;
    private RecyclerView               friendsHeadRecyclerView;
    private AppPreferences             bobblePrefs;
    private ScrollView                 changeHeadLayout;
    /**
     * Set to null by selfDestroy; the delayed setup and several callbacks check it for null before
     * using it.
     */
    private StickerViewLoader.KeyboardSwitcherInterface keyboardSwitcherInterface;
    private LinearLayout               facebookShareEducationLayout;
    private CardView                   facebookShareGotIt;
    /**
     * Static, so its value is shared by every instance and is not reset by selfDestroy; it indexes
     * the adapter's animation category list.
     */
    public static int                  tabSelectedPosition = 0;

    // Head sharing overlay layout views
    private RelativeLayout             headSharingLayout;
    private TextView                   sharedHeadTextView;
    private Button                     useHeadButton;
    private ImageView                  cancelSharedHeadPopupButton;
    private CircularImageView          sharedHeadImageOriginal;
    private ImageView                  sharedHeadImage;

    /**
     * Set by addClickListener. onCharacterChanged and onCharacterCreation call it without a null
     * check, so it must be set before either runs.
     */
    HeadsAdapter.CharacterChangeListener changedListener;

    /**
     * The switcher is stored under three types, so it must implement
     * StickerViewLoader.KeyboardSwitcherInterface and DirectSharingListener as well as being a
     * KeyboardSwitcher.
     */
    public GifsViewLoader(Context context, KeyboardSwitcher mKeyboardSwitcher)
      {
        this.context = context;
        this.bobblePrefs = BobbleApp.getInstance().getSettings();
        this.keyboardSwitcherInterface = mKeyboardSwitcher;
        this.mDirectSharingListener = mKeyboardSwitcher;
        this.mKeyboardSwitcher = (mKeyboardSwitcher);
        // Needed for onEventMainThread to receive posted strings; it is paired with the unregister
        // call at the end of selfDestroy.
        EventBus.getDefault().register(this);
      }

    /**
     * Registers the outside listener that head changes and head creation are forwarded to after
     * this class has handled them.
     */
    public void addClickListener(HeadsAdapter.CharacterChangeListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Must run before toggleHeadChange, resetColors or the head callbacks, because they use the
     * view fields that are looked up here. The layout is inflated with no parent, so it stays
     * detached until init adds it to the frame.
     */
    public void loadView(View mainKeyboardFrame, int height)
      {
        gifKeyboardLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_gif_keyboard, null);
        gifViewPager = gifKeyboardLayout.findViewById(R.id.gif_view_pager);
        gifPager = gifKeyboardLayout.findViewById(R.id.gifPager);
        myHeadRecyclerView = gifKeyboardLayout.findViewById(R.id.myHeadRecyclerView);
        friendsHeadRecyclerView = gifKeyboardLayout.findViewById(R.id.friendsHeadRecyclerView);
        headChangeOverlay = gifKeyboardLayout.findViewById(R.id.headChangeOverlay);
        changeHeadLayout = gifKeyboardLayout.findViewById(R.id.head_selection_layout);
        facebookShareEducationLayout = (LinearLayout) gifKeyboardLayout.findViewById(R.id.facebookShareEducationLayout);
        facebookShareGotIt = (CardView) gifKeyboardLayout.findViewById(R.id.facebookShareGotIt);
        TextView myHeadsSectionHeader = gifKeyboardLayout.findViewById(R.id.myHeadsSectionHeader);
        myHeadsSectionHeader.setText(this.context.getResources().getString(R.string.my_heads));
        TextView friendsHeadsSectionHeader = gifKeyboardLayout.findViewById(R.id.friendHeadsSectionHeader);
        friendsHeadsSectionHeader.setText(this.context.getResources().getString(R.string.friends_and_family));
        headerTextView = gifKeyboardLayout.findViewById(R.id.headerTextView);
        headerTextView.setText(context.getString(R.string.choose_head_to_view_gifs));
        editButton = gifKeyboardLayout.findViewById(R.id.editHeadDialogButton);
        backButton = gifKeyboardLayout.findViewById(R.id.backDialogButton);

        // Head sharing layout
        headSharingLayout = gifKeyboardLayout.findViewById(R.id.head_share_layout);
        sharedHeadTextView = gifKeyboardLayout.findViewById(R.id.sharedHeadTextView);
        useHeadButton = gifKeyboardLayout.findViewById(R.id.useHeadButton);
        cancelSharedHeadPopupButton = gifKeyboardLayout.findViewById(R.id.cancelSharedHeadPopupButton);
        sharedHeadImageOriginal = gifKeyboardLayout.findViewById(R.id.sharedHeadImageOriginal);
        sharedHeadImage = gifKeyboardLayout.findViewById(R.id.sharedHeadImage);

        // Sets the app-wide lock, which selfDestroy releases by calling setLocked(false).
        BobbleApp.getInstance().setLocked(true);
        // Runs after the lookups because resetColors uses gifPager and gifViewPager.
        resetColors();

        // The frame is stored before init because removeUnusedView reads this field, not init's
        // parameter.
        this.mainKeyboardFrame = mainKeyboardFrame;
        this.height = height;
        // Passing true lets init move the pager to the first visible category; a re-run after an
        // auto download passes false.
        init(mainKeyboardFrame, height, true);
      }

    /**
     * manageTabSelection controls only the final jump to a visible page. The tab position for the
     * head or mode is still computed on every run.
     */
    private void init(View mainKeyboardFrame, int height, boolean manageTabSelection)
      {
        // Clears every child of the stored frame, including a panel added by an earlier run, so
        // that only one panel is attached at a time.
        removeUnusedView();
        ((FrameLayout) mainKeyboardFrame).addView(gifKeyboardLayout);

        // Set up the pager and its listeners after a short delay
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so init has to be called on a thread
        // that has one. The adapter and all listeners are set up only after 300 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
              {

                // Stops the delayed setup if selfDestroy has already cleared the interface during
                // the 300 ms wait.
                if(keyboardSwitcherInterface == null) return;

                // The pager content depends on the current app's package name and the text typed
                // so far, read once when the adapter is built.
                mGifPagerAdapter = new GifPagerAdapter(context, keyboardSwitcherInterface.getCurrentPackageName(), GifsViewLoader.this,
                  keyboardSwitcherInterface.getCurrentText(), mDirectSharingListener, mKeyboardSwitcher);
                // The tab strip's page listener keeps tabSelectedPosition, the seen-pack record
                // and the per-page select events in step with the visible page.
                gifPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                  {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                      {
                        Log.d("state1", "onPageSelected position is : " + position);
                      }

                    @Override
                    public void onPageSelected(final int finalPosition)
                      {
                        Log.e("state2", "onPageSelected position is : " + finalPosition);
                        // Posts a plain string on the bus. This class's own handler ignores it
                        // because it reacts to only one other string.
                        EventBus.getDefault().post("gifPositionChanged");

                        // Off the main thread, it logs the render time for the tab held in
                        // tabSelectedPosition when the task runs, then records a first view of
                        // that tab's animation pack.
                        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>()
                          {
                            @Override
                            public Void call()
                              {
                                logGifRenderingTime();
                                // The seen packs are kept in preferences as a JSON list. If the
                                // app or its Gson instance is missing, the list is not read and a
                                // new empty list is used.
                                List<PackSeenModel> packSeenModels = (BobbleApp.getInstance() != null && BobbleApp.getInstance().getGson() != null) ? BobbleApp.getInstance().getGson().fromJson(bobblePrefs.seenPackModelsJson().get(), new TypeToken<List<PackSeenModel>>()
                                  {
                                  }.getType()) : null;
                                if (packSeenModels == null)
                                  {
                                    packSeenModels = new ArrayList<>();
                                  }
                                // Only animation packs are tracked. The model is built from the id
                                // of the category at tabSelectedPosition.
                                if (mGifPagerAdapter.isBobbleAnimationPack(tabSelectedPosition))
                                  {
                                    PackSeenModel packSeenModel = new PackSeenModel(mGifPagerAdapter.getAnimationCategoryList().get(tabSelectedPosition).getId());
                                    // The event is logged and the pack saved only when the list
                                    // has no equal model yet. This keeps repeat visits to the same
                                    // pack from logging again while the stored list persists.
                                    if (packSeenModels != null && !packSeenModels.contains(packSeenModel))
                                      {
                                        EventTracker.getInstance().logEventAt("keyboard view",
                                          "Gif pack viewed",
                                          "gif_pack_viewed",
                                          String.valueOf(mGifPagerAdapter.getAnimationCategoryList().get(tabSelectedPosition).getId()),
                                          System.currentTimeMillis() / 1000,
                                          Constants.StepCount.THREE);
                                        packSeenModels.add(packSeenModel);
                                        // The whole list is written back as one JSON string, which
                                        // replaces the stored value.
                                        bobblePrefs.seenPackModelsJson().set(BobbleApp.getInstance().getGson().toJson(packSeenModels));

                                      }
                                  }

                                return null;
                              }
                          });

                        // Cancels the pending work of the page held in tabSelectedPosition before
                        // the index moves; the bound check keeps the call inside the category
                        // list.
                        if (tabSelectedPosition < mGifPagerAdapter.getAnimationCategoryList().size())
                          {
                            mGifPagerAdapter.cancelPackTasks(tabSelectedPosition);
                          }
                        // Runs on the main executor because it updates the adapter and posts a
                        // Handler on the main Looper.
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable()
                          {
                            @Override
                            public void run()
                              {
                                try
                                  {
                                    if (tabSelectedPosition < mGifPagerAdapter.getAnimationCategoryList().size())
                                      {
                                        // The new position is stored and the adapter refreshed
                                        // only while the old index is still inside the category
                                        // list.
                                        tabSelectedPosition = finalPosition;
                                        if (mGifPagerAdapter != null)
                                          {
                                            mGifPagerAdapter.updateAdapter(finalPosition);
                                          }
                                      }
                                    // Send events with a bit delay
                                    final Handler handler = new Handler();
                                    // After 100 ms the chosen page gets PAGE_SELECTED and is
                                    // marked active, and its two neighbours get PAGE_UNSELECTED.
                                    // For page 0 the neighbours are -1 and 1, so indexes outside
                                    // the list can be passed.
                                    handler.postDelayed(new Runnable()
                                      {
                                        @Override
                                        public void run()
                                          {
                                            if (mGifPagerAdapter != null)
                                              {
                                                mGifPagerAdapter.sendPageSelectEvent(finalPosition, Constants.PageState.PAGE_SELECTED);
                                                mGifPagerAdapter.markPackActive(finalPosition);
                                                mGifPagerAdapter.sendPageSelectEvent(finalPosition - 1, Constants.PageState.PAGE_UNSELECTED);
                                                mGifPagerAdapter.sendPageSelectEvent(finalPosition + 1, Constants.PageState.PAGE_UNSELECTED);
                                              }
                                          }
                                      }, 100L);

                                  }
                                catch (Exception e)
                                  {
                                    e.printStackTrace();
                                  }
                              }
                          });

                      }

                    @Override
                    public void onPageScrollStateChanged(int state)
                      {

                      }
                  });
                // When a tab's red dot is removed, the category's visible flag is cleared. This
                // happens only for animation packs whose id is none of the three ids tested here,
                // and the change is saved only if the repository already holds that pack.
                gifPager.setOnRedDotImageRemoveListener(position -> {
                    if (mGifPagerAdapter != null && mGifPagerAdapter.getAnimationCategoryList() != null && mGifPagerAdapter.isBobbleAnimationPack(position)
                        && mGifPagerAdapter.getAnimationCategoryList().get(position).getId() != 9223372036854775797L
                        && mGifPagerAdapter.getAnimationCategoryList().get(position).getId() != 1L
                        && mGifPagerAdapter.getAnimationCategoryList().get(position).getId() != Long.MAX_VALUE) {
                        mGifPagerAdapter.getAnimationCategoryList().get(position).setVisible(false);
                        if (BobbleAnimationPackRepository.findById(mGifPagerAdapter.getAnimationCategoryList().get(position).getId()) != null)
                            BobbleAnimationPackRepository.save(mGifPagerAdapter.getAnimationCategoryList().get(position));
                    }
                });

                // The head chooser starts hidden on every setup run; toggleHeadChange shows it.
                myHeadRecyclerView.setVisibility(View.GONE);
                friendsHeadRecyclerView.setVisibility(View.GONE);
                changeHeadLayout.setVisibility(View.GONE);
                headChangeOverlay.setVisibility(View.GONE);
                // Runs on every setup, so each run can show and use up one pending shared head.
                showHeadSharingOverlays(context);
                // Text already typed marks this open as on-the-fly and the text becomes the app
                // label. For example, with "hello" typed, variant is onTheFly and label is
                // "hello"; with nothing typed, variant is normal and label is empty.
                if (!keyboardSwitcherInterface.getCurrentText().isEmpty())
                  {
                    BobbleApp.variant = "onTheFly";
                    BobbleApp.label = keyboardSwitcherInterface.getCurrentText();
                    EventTracker.getInstance().logEventAt("keyboard view",
                      "Gif tapped",
                      "gif_otf_tapped",
                      getStickerSuggestionDrawerStatus(),
                      System.currentTimeMillis() / 1000,
                      Constants.StepCount.THREE);
                  }
                else
                  {
                    BobbleApp.variant = "normal";
                    BobbleApp.label = "";
                    EventTracker.getInstance().logEventAt("keyboard view",
                      "Gif tapped",
                      "gif_normal_tapped",
                      getStickerSuggestionDrawerStatus(),
                      System.currentTimeMillis() / 1000,
                      Constants.StepCount.THREE);

                  }

                // The adapter is attached before setViewPager so the tab strip can read the pages
                // when it builds its tabs.
                gifViewPager.setAdapter(mGifPagerAdapter);
                gifPager.setViewPager(gifViewPager);
                // In mode 0, or with no sticker backgrounds, index 1 is chosen when there are at
                // least two categories. Otherwise, with a current head, the first category from
                // index 1 that is an animation pack, or whose gender is "unisex" or equal to the
                // head name, is chosen; with no head it is 0.
                if (((int) bobblePrefs.getTabSelectionMode().get()) == 0 || !DataSeeder.hasStickerBackgrounds(context))
                  {
                    // select a gif
                    if (mGifPagerAdapter != null && mGifPagerAdapter.getAnimationCategoryList() != null && mGifPagerAdapter.getAnimationCategoryList().size() > 1)
                        tabSelectedPosition = 1;
                  }
                else if (mGifPagerAdapter.getAnimationCategoryList().size() > 1 && HeadManager.getInstance().getCharacter() != null)
                  {
                    String headName = HeadManager.getInstance().getCharacterName();
                    // Example: with categories 0 (any), 1 (not a pack, gender "male") and 2 (a
                    // pack), and head name "female", index 1 fails both tests and index 2 matches
                    // as a pack, so tabSelectedPosition becomes 2.
                    for (int i = 1; i < mGifPagerAdapter.getAnimationCategoryList().size(); i++)
                      {
                        if (StringUtils2.isTrue(mGifPagerAdapter.isBobbleAnimationPack(i)))
                          {
                            tabSelectedPosition = i;
                            break;
                          }
                        else if (mGifPagerAdapter.getAnimationCategoryList().get(i).getGender().equals("unisex") || mGifPagerAdapter.getAnimationCategoryList().get(i).getGender().equals(headName))
                          {
                            tabSelectedPosition = i;
                            break;
                          }
                      }
                  }
                else
                  {
                    tabSelectedPosition = 0;
                  }

                // On the first load the pager moves to the first category flagged visible. If none
                // is flagged and there are at least two categories, it shows page 1. A re-run
                // passes false and leaves the page alone.
                if (manageTabSelection && mGifPagerAdapter != null && mGifPagerAdapter.getAnimationCategoryList() != null && mGifPagerAdapter.getAnimationCategoryList().size() > 0)
                  {
                    boolean newGifFound = false;
                    for (int i = 0; i < mGifPagerAdapter.getAnimationCategoryList().size(); i++)
                      {
                        if (mGifPagerAdapter.getAnimationCategoryList().get(i).isVisible())
                          {
                            gifViewPager.setCurrentItem(i);
                            newGifFound = true;
                            break;
                          }
                      }
                    if (!newGifFound && mGifPagerAdapter.getAnimationCategoryList() != null && mGifPagerAdapter.getAnimationCategoryList().size() > 1)
                      {
                        gifViewPager.setCurrentItem(1);
                      }
                  }

                // Dismissing the share tip hides it and saves a preference that it was
                // acknowledged.
                facebookShareGotIt.setOnClickListener(new View.OnClickListener()
                  {
                    @Override
                    public void onClick(View v)
                      {
                        facebookShareEducationLayout.setVisibility(View.GONE);
                        bobblePrefs.facebookShareGotItPref().set(true);
                      }
                  });
              }
          }, 300);
      }


    /**
     * Shows the first pending shared head, if any. Any missing piece hides the popup and returns:
     * no payloads, no local character, no face, an empty head path or an unloadable bitmap. On
     * those early returns the payload is not removed and stays pending for the next call.
     */
    private void showHeadSharingOverlays(final Context context)
      {
        // Reloads the pending shares from preferences before reading them, so the list matches
        // what is saved.
        bobblePrefs.loadPendingHeadShares();
        final List<BobbleHeadSharingPayload> payloads = bobblePrefs.getPendingHeadShares();
        if (payloads.size() > 0)
          {
            headSharingLayout.setVisibility(View.VISIBLE);
            BobbleHeadSharingPayload payload = payloads.get(0);
            // The payload carries a server sync id, so the matching local character that is not
            // deleted is looked up first.
            final Character selectedCharacter = getCharactersForGivenSyncSeverId(context, payload.getCharacterId());
            if (selectedCharacter != null)
              {
                final Face headDataModel = FaceRepository.findById(selectedCharacter.getFaceId());
                if (headDataModel != null)
                  {
                    String phoneNumber = payload.getConnectionPhoneNumber();
                    ContactsManager contactManager = new ContactsManager(context);
                    // The sender is named from the device contacts by phone number, then from the
                    // payload's own name, and finally with a fixed fallback word.
                    String contactName = contactManager.getFirstNameByNumber(context, phoneNumber);
                    if (StringUtils2.isEmpty(contactName))
                      {
                        contactName = payload.getConnectionName();
                      }
                    sharedHeadTextView.setText((StringUtils2.isNotEmpty(contactName) ? contactName : "Your friend") + " just shared \na head with you!");
                    useHeadButton.setText(String.format(context
                        .getResources().getString(R.string.use_head_with_format_specifier), payload.getSharedCharacterName()));

                    // The face's original image is drawn beside the built head. An empty original
                    // image falls back to a fixed bitmap name.
                    String bias = headDataModel.getOriginalImage();
                    String path = S2HeadCreator.Companion.getHeadPath(headDataModel);
                    if (StringUtils2.isEmpty(path))
                      {
                        headSharingLayout.setVisibility(View.GONE);
                        return;
                      }
                    else
                      {
                        Bitmap frameBitmap = BitmapUtils.loadBitmap(context, path);

                        if (frameBitmap == null)
                          {
                            headSharingLayout.setVisibility(View.GONE);
                            return;
                          }
                        else
                          {
                            // Load bias
                            Bitmap biasBitmap = StringUtils2.isEmpty(bias)
                              ? BitmapUtils.loadBitmap(context, "bobble_2")
                              : BitmapUtils.loadBitmap(context, bias);

                            sharedHeadImageOriginal.setImageBitmap(biasBitmap);
                          }

                        sharedHeadImage.setImageBitmap(frameBitmap);
                      }
                  }
                else
                  {
                    headSharingLayout.setVisibility(View.GONE);
                    return;
                  }
              }
            else
              {
                headSharingLayout.setVisibility(View.GONE);
                return;
              }

            // Remove pending head share
            if (payloads.size() > 0)
              {
                // Only after the popup is filled in is the shown payload removed and the rest
                // saved, so each pending share is shown once.
                payloads.remove(0);
                HeadSharingHandler.getInstance().savePayloads(payloads, bobblePrefs);
              }

            String payloadType = "bobble_connection_head_sharing";
            // Reports the download using the character's server sync id before the buttons are
            // wired.
            AnimationPackRequests.sendDownloadNotification(String.valueOf(selectedCharacter.getServerSyncId()));
            setHeadSharingViewListeners(selectedCharacter, payloadType);

          }
        else
          {
            headSharingLayout.setVisibility(View.GONE);
            return;
          }
      }

    /**
     * overlayType chooses which of two analytics event families is logged for shown, used and
     * closed. Only the exact string tested here picks the welcome popup family; any other value
     * picks the received-head family.
     */
    private void setHeadSharingViewListeners(final Character selectedCharacter, final String overlayType)
      {
        if (overlayType.equals("bobble_connection"))
          {
            EventTracker.getInstance().logEventAt(
              "Welcome FNF popup",
              "fnf content pop up",
              "received_fnf_content_popup_keyboard",
              "shown",
              System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);

          }
        else
          {
            EventTracker.getInstance().logEventAt(
              "FNF head received",
              "fnf received notification head pop up",
              "fnf_received_head_popup_keyboard",
              "shown",
              System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);
          }
        // Using the head hides the popup, may post a head change event and then applies the
        // character as a FRIENDS head with the default server head type.
        useHeadButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
              {
                if (selectedCharacter != null)
                  {
                    headSharingLayout.setVisibility(View.GONE);
                    postEventOnHeadChange(selectedCharacter.getFaceId(), "FRIENDS");
                    onCharacterChanged(selectedCharacter.getLocalId(), "FRIENDS", S2HeadCreator.Companion.getDefaultServerHeadType());
                    if (overlayType.equals("bobble_connection"))
                      {
                        EventTracker.getInstance().logEventAt(
                          "Welcome FNF popup",
                          "fnf content pop up",
                          "received_fnf_content_popup_keyboard",
                          "use_head",
                          System.currentTimeMillis() / 1000,
                          Constants.StepCount.ONE);
                      }
                    else
                      {
                        EventTracker.getInstance().logEventAt(
                          "FNF head received",
                          "fnf received notification head pop up",
                          "fnf_received_head_popup_keyboard",
                          "use_head",
                          System.currentTimeMillis() / 1000,
                          Constants.StepCount.ONE);
                      }
                  }
              }
          });

        // Closing only hides the popup; the payload was already removed from pending when it was
        // shown.
        cancelSharedHeadPopupButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
              {
                headSharingLayout.setVisibility(View.GONE);
                if (overlayType.equals("bobble_connection"))
                  {
                    EventTracker.getInstance().logEventAt(
                      "Welcome FNF popup",
                      "fnf content pop up",
                      "received_fnf_content_popup_keyboard",
                      "closed",
                      System.currentTimeMillis() / 1000,
                      Constants.StepCount.ONE);
                  }
                else
                  {
                    EventTracker.getInstance().logEventAt(
                      "FNF head received",
                      "fnf received notification head pop up",
                      "fnf_received_head_popup_keyboard",
                      "closed",
                      System.currentTimeMillis() / 1000,
                      Constants.StepCount.ONE);
                  }
              }
          });
      }

    /**
     * Posts a HeadChangedInfo on the bus only while the app reports that it is resetting;
     * otherwise nothing is sent.
     */
    private void postEventOnHeadChange(long faceId, String headType)
      {
        if (BobbleApp.getInstance().getResetting())
          {
            HeadChangedInfo headChangedInfo = new HeadChangedInfo();
            headChangedInfo.setFaceId(faceId);
            headChangedInfo.setHeadType(headType);
            EventBus.getDefault().post(headChangedInfo);
          }
      }


    /**
     * Runs a query for characters with this server sync id that are not deleted and returns the
     * first, or null when none match. The context argument is not used by the query.
     */
    public Character getCharactersForGivenSyncSeverId(Context context, long characterServerSyncId)
      {
        List<Character> characterList = CharacterRepository.getDao().queryBuilder().where(
          CharacterDao.Properties.ServerSyncId.eq(characterServerSyncId),
          new WhereCondition[0])
          .where(CharacterDao.Properties.IsDeleted.eq(false),
            new WhereCondition[0]).list();
        if (characterList != null && characterList.size() > 0)
          return characterList.get(0);
        else
          return null;
      }

    /**
     * Builds one of three fixed status strings from the suggestion preference, which defaults to
     * on, and the drawer's visibility. It returns an empty string once selfDestroy has cleared the
     * context.
     */
    private String getStickerSuggestionDrawerStatus()
      {
        String s = "";
        if (context != null)
          {
            boolean showStickerSuggestion = AppPreferences.from(context).getBoolean(
              "pref_show_sticker_suggestions", true);
            if (showStickerSuggestion)
              {
                if (KeyboardSwitcher.getInstance().isStickerSuggestionDrawerVisible())
                  {
                    s = "suggestion:on_suggestiondrawer:displayed";
                  }
                else
                  {
                    s = "suggestion:on_suggestiondrawer:notdisplayed";
                  }
              }
            else
              {
                s = "suggestion:off_suggestiondrawer:notdisplayed";
              }
          }
        return s;
      }
    /**
     * Removes every child of the stored frame, not only an earlier GIF panel.
     */
    private void removeUnusedView()
      {
        ((FrameLayout) mainKeyboardFrame).removeAllViews();
      }

    /**
     * isShown is true only when the view and all its parents are visible and attached, so a
     * detached or destroyed panel reports false.
     */
    public boolean isShowingGifs()
      {
        return gifKeyboardLayout != null && gifKeyboardLayout.isShown();
      }


    /**
     * Returns null before loadView and after selfDestroy.
     */
    public View getGIFsView()
      {
        return gifKeyboardLayout;
      }

    /**
     * Toggles on the chooser's visibility. When it opens, the adapters are created once and then
     * reused, their lists reloaded and the chooser reset to non-edit mode. When it closes, all
     * parts are hidden and the theme colours reapplied.
     */
    public void toggleHeadChange()
      {
        if (changeHeadLayout.getVisibility() == View.GONE)
          {
            if (headRecyclerAdapter == null)
              {
                headRecyclerAdapter = new HeadsAdapter(context, keyboardSwitcherInterface.getCurrentPackageName(), this, mDirectSharingListener);
              }
            if (friendsHeadRecyclerAdapter == null)
              {
                friendsHeadRecyclerAdapter = new CharacterAdapter(context, keyboardSwitcherInterface.getCurrentPackageName(), this, mDirectSharingListener);
              }

            LinearLayoutManager myHeadLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            myHeadRecyclerView.setLayoutManager(myHeadLayoutManager);
            myHeadRecyclerView.setAdapter(headRecyclerAdapter);

            // Lists are reloaded on every open, so heads created or deleted since the last open
            // appear.
            headRecyclerAdapter.setCharacters(AppUtils.getCharacterList(context));
            headRecyclerAdapter.setStories(AppUtils.getEmptyMascots(context));

            LinearLayoutManager friendsHeadLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            friendsHeadRecyclerView.setLayoutManager(friendsHeadLayoutManager);
            friendsHeadRecyclerView.setAdapter(friendsHeadRecyclerAdapter);

            List<Character> characterList = AppUtils.getCharactersWithSelectedFirst(context);
            friendsHeadRecyclerAdapter.setCharacters(characterList);

            friendsHeadRecyclerView.setVisibility(View.VISIBLE);
            changeHeadLayout.setVisibility(View.VISIBLE);
            myHeadRecyclerView.setVisibility(View.VISIBLE);
            headChangeOverlay.setVisibility(View.VISIBLE);
            // Sets the friends list again after the views are shown; the adapter is never null at
            // this point.
            if (friendsHeadRecyclerAdapter != null)
              friendsHeadRecyclerAdapter.setCharacters(AppUtils.getCharactersWithSelectedFirst(context));

            editButton.setVisibility(View.VISIBLE);
            editButton.setImageResource(R.drawable.edit_head);
            backButton.setVisibility(View.GONE);
            // A chooser left in edit mode is reset here, so each open starts in choose mode with
            // the edit button shown.
            if(friendsHeadRecyclerAdapter != null) friendsHeadRecyclerAdapter.disable();
            if(headRecyclerAdapter != null) headRecyclerAdapter.exitEditMode();
            headerTextView.setText(context.getString(R.string.choose_head_to_view_gifs));
            // Back leaves edit mode: the choose title returns, the edit button comes back and both
            // adapters leave edit mode.
            backButton.setOnClickListener(new View.OnClickListener()
              {
                @Override
                public void onClick(View v)
                  {
                    headerTextView.setText(context.getString(R.string.choose_head_to_view_gifs));
                    editButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    if (friendsHeadRecyclerAdapter != null) {
                        friendsHeadRecyclerAdapter.disable();
                    }
                    if (headRecyclerAdapter != null) {
                        headRecyclerAdapter.exitEditMode();
                    }
                  }
              });
            // Edit switches the title, swaps the edit button for back and puts both adapters into
            // edit mode.
            editButton.setOnClickListener(new View.OnClickListener()
              {
                @Override
                public void onClick(View v)
                  {
                    headerTextView.setText(context.getString(R.string.select_head_to_edit));
                    editButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.menu_light_theme_back);
                    if (friendsHeadRecyclerAdapter != null) {
                        friendsHeadRecyclerAdapter.enable();
                    }
                    if (headRecyclerAdapter != null) {
                        headRecyclerAdapter.enterEditMode();
                    }
                  }
              });
              EventLogger.instance.logAppOpen(AnalyticsKeys.kbGifScreen);
          }
        else
          {
            changeHeadLayout.setVisibility(View.GONE);
            headChangeOverlay.setVisibility(View.GONE);
            myHeadRecyclerView.setVisibility(View.GONE);
            friendsHeadRecyclerView.setVisibility(View.GONE);
            resetColors();
          }
      }


    /**
     * EventBus calls this on the main thread for every posted String. Only the auto pack download
     * string re-runs init, with false so the current page is kept; other strings, including
     * gifPositionChanged, are ignored.
     */
    public void onEventMainThread(String params)
      {
        if ("bobbbleAnimationAutoPackDownloaded".equals(params))
          {
            init(mainKeyboardFrame, height, false);
            EventTracker.getInstance().logEventAt("keyboard view",
              "Gif auto download blocking hidden",
              "gif_auto_download_blocking_hidden",
              "",
              System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);
          }
      }


    /**
     * Detaches the panel from the given frame and drops every view, adapter and shared reference.
     * It releases the app lock and leaves the bus. tabSelectedPosition, being static, keeps its
     * value.
     */
    public void selfDestroy(View mainKeyboardFrame)
      {
        if (gifKeyboardLayout != null) ((FrameLayout) mainKeyboardFrame).removeView(gifKeyboardLayout);

        //Log rendering time of gifs
        logGifRenderingTime();

        gifKeyboardLayout = null;
        if (mGifPagerAdapter != null) mGifPagerAdapter.selfDestroy();
        if (gifViewPager != null) gifViewPager.setAdapter(null);
        gifViewPager = null;
        gifPager = null;
        if (myHeadRecyclerView != null) myHeadRecyclerView.setAdapter(null);
        myHeadRecyclerView = null;
        if (friendsHeadRecyclerAdapter != null) friendsHeadRecyclerView.setAdapter(null);
        friendsHeadRecyclerView = null;
        headChangeOverlay = null;
        mGifPagerAdapter = null;
        headRecyclerAdapter = null;
        friendsHeadRecyclerAdapter = null;
        bobblePrefs = null;
        context = null;
        keyboardSwitcherInterface = null;
        BobbleApp.getInstance().setLocked(false);
        EventBus.getDefault().unregister(this);
      }

    /**
     * Saves the chosen head in preferences and hands it to HeadManager, then hides the chooser.
     * Image caches are cleared and characters reloaded, the pager is reset and refreshed at
     * tabSelectedPosition, the head lists are rebuilt and the switcher told to redraw. The change
     * is then forwarded to changedListener.
     */
    @Override
    public void onCharacterChanged(long localFaceId, String headType, Long bobbleType)
      {
        bobblePrefs.selectedCharacterIdPref().set(localFaceId);
        bobblePrefs.selectedHeadTypePref().set(headType);

        HeadManager.getInstance().setHead(localFaceId, headType, AnalyticsKeys.kbGifScreen);
        myHeadRecyclerView.setVisibility(View.GONE);
        friendsHeadRecyclerView.setVisibility(View.GONE);
        headChangeOverlay.setVisibility(View.GONE);
        changeHeadLayout.setVisibility(View.GONE);
        // Clears the Fresco memory cache and the bitmap cache so pages are not redrawn from images
        // built with the old head.
        Fresco.getImagePipeline().clearMemoryCaches();
        BitmapCache2.getInstance().clearCache();
        CharacterCache.getInstance().loadCharacters();
        if (mGifPagerAdapter != null) mGifPagerAdapter.resetStatusOfAdapters();
        if (mGifPagerAdapter != null) mGifPagerAdapter.updateAdapter(tabSelectedPosition);

        if(headRecyclerAdapter != null) {
          headRecyclerAdapter.setCharacters(AppUtils.getCharacterList(context));
          headRecyclerAdapter.setStories(AppUtils.getEmptyMascots(context));
        }
        if(friendsHeadRecyclerAdapter != null) friendsHeadRecyclerAdapter.setCharacters(AppUtils.getCharactersWithSelectedFirst(context));

        if (keyboardSwitcherInterface != null)
            keyboardSwitcherInterface.changeHeadInImageView();

        changedListener.onCharacterChanged(localFaceId, headType, bobbleType);
      }

    /**
     * Forwards the creation first, then asks the switcher to create a head with "gifs" as the
     * first source.
     */
    @Override
    public void onCharacterCreation(String source, long faceId) {
        changedListener.onCharacterCreation(source, faceId);
        createHead("gifs", source,faceId);
    }

    /**
     * Sets the tab indicator colour and radius, then picks dark or light backgrounds. A null theme
     * counts as light.
     */
    private void resetColors()
      {
        Theme currentTheme = KeyboardThemeManager.getInstance().getTheme();
        gifPager.setIndicatorColorResource(R.color.primary_color);
        gifPager.setIndicatorRadius(10);
          if(currentTheme != null && !currentTheme.isLightTheme()) {
              gifPager.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
              gifViewPager.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
          } else {
            gifPager.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
            gifViewPager.setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
          }
      }

      /**
       * Logs the render time of the tab at tabSelectedPosition; nothing happens without an
       * adapter.
       */
      private void logGifRenderingTime() {
          if(mGifPagerAdapter != null) mGifPagerAdapter.logRenderingTime(tabSelectedPosition);
      }

      /**
       * Clears the text on share through the switcher; ignored after selfDestroy.
       */
      @Override
      public void clearOtfText() {
          if (keyboardSwitcherInterface != null) {
              keyboardSwitcherInterface.clearTextOnShare();
          }
      }

      /**
       * Shows the share tip before passing the share to the switcher. The got-it listener set in
       * init hides the tip again.
       */
      @Override
    public void facebookShare()
      {
        facebookShareEducationLayout.setVisibility(View.VISIBLE);
        keyboardSwitcherInterface.facebookShare();
      }

      /**
       * Logs the banner click and invites through the switcher, but only while the switcher
       * reference is set.
       */
      @Override
      public void inviteFriend() {
          if (keyboardSwitcherInterface != null) {
            EventTracker.getInstance().logEventAt("keyboard view",
            "Banner invite friends clicked",
            "banner_invite_friends_clicked",
            "",
            System.currentTimeMillis() / 1000,
            Constants.StepCount.THREE);
              keyboardSwitcherInterface.inviteFriend();
          }
      }

    /**
     * Passed to the switcher only while its reference is set.
     */
    @Override
    public void loginUser(String source) {
        if (keyboardSwitcherInterface != null) {
            keyboardSwitcherInterface.loginUser(source);
        }
    }

    /**
     * Also reached from onCharacterCreation; dropped once selfDestroy has cleared the switcher.
     */
    @Override
    public void createHead(String source, String source2, long faceId) {
        if (keyboardSwitcherInterface != null) {
          keyboardSwitcherInterface.createHead(source, source2, faceId);
      }
    }

    /**
     * Returns the pager's current page, or -1 before loadView has run or after selfDestroy.
     */
    @Override
    public int getCurrentTabPosition() {
        if(gifViewPager != null) {
          return gifViewPager.getCurrentItem();
        } else {
          return -1;
        }
    }
  }
