/*
 * Builds, themes and tears down the keyboard's emoji panel. The constructor registers for
 * input-start events and observes the bigmoji suggestion LiveData. loadView inflates the layout,
 * wires the paged emoji adapter, tab strip and backspace listener, and adds the panel to a parent
 * FrameLayout. A horizontal suggestion row is shown only when several conditions hold; it is
 * refreshed through a debounced PublishSubject that is fed on backspace key-up, emoji selection
 * and input restart. The calls must come in this order: constructor, then loadView, then
 * selfDestroy, which removes what the other two registered.
 */
package com.android.inputmethod.keyboard.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.render3.StickerEmojiPrefUpdater;
import hindi.keyboard.hindi.stickers.app.acid.AnalyticsLogger;
import hindi.keyboard.hindi.stickers.app.adapters2.HeadsAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.speechToTextIme.PushToTalkListener;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EmojiViewLoader extends RelativeLayout implements OnEmojiSelectListener,
        OnStartInputViewListener, PushToTalkListener {
    private static final String TAG = EmojiViewLoader.class.getSimpleName();
    private final AppPreferences bobblePrefs;

    private LinearLayout emojiKeyboardLayout;

    private ViewPager emojiViewPager;
    private PagerSlidingTabStrip emojiStrip;
    private ImageView backspace;
    private DeleteKeyOnTouchListener mDeleteKeyOnTouchListener;

    private EmojiPagerAdapter mEmojiPagerAdapter;
    private String mInputText = "";
    /**
     * Only empty strings are pushed here, so the value is ignored; each emission is just a refresh
     * tick that the subscription built in setEmojiInsertDelete debounces.
     */
    final PublishSubject<String> mEmojiInsertDelete = PublishSubject.create();
    /**
     * Defaults to 1 until loadView stores the caller's type; onKeyUp and onEmojiSelect reuse the
     * stored value.
     */
    private int mEmojiType = 1;
    /**
     * Supplied by the constructor and handed to the initial setEmojiDataNew call that runs when
     * the subscription is created.
     */
    private LinkedHashSet<String> mEmojiList = new LinkedHashSet<>();
    private Context context;
    private KeyboardSwitcher mKeyboardSwitcher;
    private FrameLayout stripMainLayout;
    private FrameLayout viewBack;
    private View view_separator_market;
    private FrameLayout viewPagerLayout;
    private StickerEmojiPrefUpdater stickerEmojiPrefUpdate;
    private KeyboardActionListener mKeyboardActionListener;
    /**
     * Holds the debounced subscription. It stays null until the first setEmojiInsertDelete call
     * and is disposed in onDetachedFromWindow.
     */
    private Disposable mPublicDispose;


    private RecyclerView bigmojiSuggestionsRV;
    private BigmojiSuggestionsAdaptor bigmojiSuggestionsAdaptor;
    HeadsAdapter.CharacterChangeListener changedListener;

    /**
     * Receives suggestion lists from the helper's LiveData. It does nothing until
     * setUpBigmojiSuggestion has created the adaptor; an empty list clears the helper's queue
     * instead of updating the row.
     */
    private Observer<List<Pair<String, Object>>> observerBigmoji = new Observer<List<Pair<String, Object>>>() {
        @Override
        public void onChanged(List<Pair<String, Object>> data) {
            if (bigmojiSuggestionsAdaptor == null || bigmojiSuggestionsRV == null || data == null) {
                return;
            }
            if (data.isEmpty()) {
                BigmojiSuggestionsHelper.getInstance().clearEmojiQueue();
            } else {
                bigmojiSuggestionsAdaptor.updateData(data);
            }
            // The layout animation is replayed only when the helper is not in gif/sticker mode.
            if (BigmojiSuggestionsHelper.getInstance().isForGifSticker) {
            } else {
                bigmojiSuggestionsRV.scheduleLayoutAnimation();
            }
        }
    };


    /**
     * observeForever has no lifecycle owner, so the observer stays registered until selfDestroy
     * removes it; the preference for the suggestion count is copied into the helper's static
     * limit.
     */
    public EmojiViewLoader(Context context, KeyboardSwitcher keyboardSwitcher, LinkedHashSet<String> mEmojiList) {
        super(context);
        this.context = context;
        bobblePrefs = BobbleApp.getInstance().getSettings();
        mKeyboardSwitcher = keyboardSwitcher;
        this.mEmojiList = mEmojiList;
        stickerEmojiPrefUpdate = EmojiStickerConfig.getInstance().getLayoutConfig();
        mKeyboardSwitcher.setStartInputListener(this);
        BigmojiSuggestionsHelper.getInstance().getAllItemsAsLiveData().observeForever(observerBigmoji);
        BigmojiSuggestionsHelper.MAX_EMOJIS = bobblePrefs.noOfBigmojiSuggestion().getValue();
    }


    public void addClickListener(HeadsAdapter.CharacterChangeListener listener) {
        changedListener = listener;
    }


    public interface KeyboardShiftListenerEmoji {
        void onStickerFromEmoji();

        void onGifFromEmoji();

        void onMainFromEmoji();

        String getPackageName();

        InputAttributes getInputAttributes();
    }

    /**
     * parentView must be a FrameLayout, because of the cast at the end. The layout is inflated
     * without a root and attached only after theming, adapter and listeners are set, and the
     * static IS_ON_EMOJI_PANEL flag is raised here.
     */
    @SuppressLint("NewApi")
    public void loadView(View parentView, KeyboardActionListener keyboardActionListener, int emojiType, String inputText) {
        emojiKeyboardLayout = (LinearLayout) LayoutInflater.from(context).inflate(hindi.keyboard.hindi.stickers.app.R.layout.layout_emoji_keyboard, null);
        emojiViewPager = (ViewPager) emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.emojiViewPager);
        emojiStrip = (PagerSlidingTabStrip) emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.emojiPagerIndicator);
        backspace = (ImageView) emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.backspace);
        stripMainLayout = (FrameLayout) emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.stripMainLayout);
        viewBack = (FrameLayout) emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.view_back);
        view_separator_market = emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.view_separator_market);
        viewPagerLayout = (FrameLayout) emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.viewPagerLayout);
        bigmojiSuggestionsRV = (RecyclerView) emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.bigmojiSuggestionRV);
        View suggestionLayout = emojiKeyboardLayout.findViewById(hindi.keyboard.hindi.stickers.app.R.id.seperator_suggestion);
        mInputText = inputText;
        mEmojiType = emojiType;

        // With no current theme this block is skipped, and only the styling from
        // resetStickerStripColor applies.
        Theme mTheme = KeyboardThemeManager.getInstance().getTheme();
        if (mTheme != null) {
            if (mTheme.isLightTheme()) {
                Drawable backspaceDrawable = DisplayUtils2.getVectorDrawable(context, hindi.keyboard.hindi.stickers.app.R.drawable.sym_keyboard_delete_lxx_light, context.getTheme());
                emojiViewPager.setBackgroundColor(Color.WHITE);
                bigmojiSuggestionsRV.setBackgroundColor(Color.WHITE);
                backspace.setImageDrawable(backspaceDrawable);
                emojiStrip.setIndicatorColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.dark_theme_bg));
                suggestionLayout.setBackgroundColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.separator_view_light));
            } else {
                Drawable backspaceDrawable = DisplayUtils2.getVectorDrawable(context, hindi.keyboard.hindi.stickers.app.R.drawable.sym_keyboard_delete_lxx_dark, context.getTheme());
                emojiViewPager.setBackgroundColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.background_dark));
                bigmojiSuggestionsRV.setBackgroundColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.background_dark));
                backspace.setImageDrawable(backspaceDrawable);
                emojiStrip.setIndicatorColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.light_theme_bg));
                suggestionLayout.setBackgroundColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.separator_view_dark));
            }

            // Replaces the indicator color chosen in the branch above with the theme's bar color
            // string; Color.parseColor throws IllegalArgumentException if that string is not a
            // valid color.
            emojiStrip.setIndicatorColor(Color.parseColor(mTheme.getBobbleBar()));

            Drawable drawableSettings;
            // From API 21 the platform loads vector drawables directly, while older versions go
            // through the compat helper; either way the light icon is applied, whatever the theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableSettings = ContextCompat.getDrawable(context, hindi.keyboard.hindi.stickers.app.R.drawable.sym_keyboard_delete_lxx_light);
            } else {
                drawableSettings = DisplayUtils2.getVectorDrawable(context, hindi.keyboard.hindi.stickers.app.R.drawable.sym_keyboard_delete_lxx_light, context.getTheme());

            }
            backspace.setImageDrawable(drawableSettings);
        }

        // Runs after the theme block, so its indicator color resource, radius of 10 and backspace
        // icon replace the ones set above.
        resetStickerStripColor();
        setUpBigmojiSuggestion(emojiType);


        mEmojiPagerAdapter = new EmojiPagerAdapter(context, stickerEmojiPrefUpdate, keyboardActionListener, emojiType, this);
        emojiViewPager.setAdapter(mEmojiPagerAdapter);
        emojiStrip.setViewPager(emojiViewPager);

        // open the first page only when personalised emojis exist
        if (!EmojiPersonalizationUtils.getAllEmojiMap(emojiType).isEmpty()) {
            emojiViewPager.setCurrentItem(0);
        } else {
            emojiViewPager.setCurrentItem(1);
        }

        emojiStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells the adapter which page became visible so it can update that page.
                if (mEmojiPagerAdapter != null) {
                    mEmojiPagerAdapter.updateAdapter(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // backspace
        mDeleteKeyOnTouchListener = new DeleteKeyOnTouchListener(context);
        mDeleteKeyOnTouchListener.setKeyboardActionListener(keyboardActionListener);
        backspace.setOnTouchListener(mDeleteKeyOnTouchListener);
        // Registers this loader for backspace events, so releasing the key reaches onKeyUp and
        // refreshes the suggestions.
        mDeleteKeyOnTouchListener.setOnBackSpaceEvent(this);
        KeyboardSwitcher.IS_ON_EMOJI_PANEL = true;

        ((FrameLayout) parentView).addView(emojiKeyboardLayout);
    }

    /**
     * The row is shown only if every condition holds: gif/sticker icons allowed, storage
     * permission, an eligible host app, portrait orientation, a host other than this app, the kill
     * switch on, and general text input. For example, in landscape the adaptor stays null, the row
     * is GONE and observerBigmoji returns early.
     */
    private void setUpBigmojiSuggestion(int emojiType) {
        if (Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon &&
                AppUtils.hasStoragePermission(context) && AppUtils.isEligibleUser(mKeyboardSwitcher.getCurrentPackageName()) &&
                context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE &&
                !mKeyboardSwitcher.getCurrentPackageName().equalsIgnoreCase("hindi.keyboard.hindi.stickers.app") &&//not inside this app itself
                KillSwitchPrefs.getInstance().isBigmojiSuggestionEnabled()
                && mKeyboardSwitcher.getInputAttributes().mIsGeneralTextInput) {
            BigmojiSuggestionsHelper.getInstance().isSuggestionVisible = true;
            // When EmojiCompat is ready, the pending input text is replaced by its
            // EmojiCompat-processed form.
            if (BobbleApp.emojiReady) {
                String emojiTextEmojiCompact = androidx.emoji.text.EmojiCompat.get().process(mInputText)
                        .toString();
                mInputText = emojiTextEmojiCompact;
            }
            bigmojiSuggestionsAdaptor = new BigmojiSuggestionsAdaptor(context, emojiType);
            bigmojiSuggestionsRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            bigmojiSuggestionsRV.setAdapter(bigmojiSuggestionsAdaptor);
            // Starts the debounced refresh pipeline and loads the first suggestions.
            setEmojiInsertDelete(emojiType);
        } else {
            bigmojiSuggestionsAdaptor = null;
            bigmojiSuggestionsRV.setVisibility(GONE);
        }
    }


    /**
     * A dark theme gets a dark strip, a light separator and the dark backspace icon; a light theme
     * or no theme gets the opposite. The indicator color and radius are set either way.
     */
    private void resetStickerStripColor() {
        Theme mTheme = KeyboardThemeManager.getInstance().getTheme();
        emojiStrip.setIndicatorColorResource(hindi.keyboard.hindi.stickers.app.R.color.selected_tab_color);
        emojiStrip.setIndicatorRadius(10);
        if (mTheme != null && !mTheme.isLightTheme()) {
            stripMainLayout.setBackgroundColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.dark_theme_bg));
            view_separator_market.setBackgroundColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.light_theme_bg));
            backspace.setImageDrawable(VectorDrawableCompat.create(context.getResources(), hindi.keyboard.hindi.stickers.app.R.drawable.sym_keyboard_delete_lxx_dark, null));
        } else {
            stripMainLayout.setBackgroundColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.light_theme_bg));
            view_separator_market.setBackgroundColor(ContextCompat.getColor(context, hindi.keyboard.hindi.stickers.app.R.color.dark_theme_bg));
            backspace.setImageDrawable(VectorDrawableCompat.create(context.getResources(), hindi.keyboard.hindi.stickers.app.R.drawable.sym_keyboard_delete_lxx_light, null));
        }
    }


    /**
     * isShown is true only while the view is attached and it and all its ancestors are visible.
     */
    public boolean isShowingEmojis() {
        return emojiKeyboardLayout != null && emojiKeyboardLayout.isShown();
    }

    public View getEmojiView() {
        return emojiKeyboardLayout;
    }

    /**
     * Expects loadView to have run, since backspace, mDeleteKeyOnTouchListener and
     * bigmojiSuggestionsRV are dereferenced without null checks. It detaches the panel, releases
     * the adapters and listeners, and resets the helper's shared state.
     */
    public void selfDestroy(View parentView) {
        if (emojiKeyboardLayout != null) {
            ((FrameLayout) parentView).removeView(emojiKeyboardLayout);
        }
        emojiKeyboardLayout = null;
        if (emojiViewPager != null) {
            emojiViewPager.setAdapter(null);
        }
        emojiViewPager = null;
        emojiStrip = null;
        if (mEmojiPagerAdapter != null) {
            mEmojiPagerAdapter.selfDestroy();
        }
        backspace.setOnTouchListener(null);
        backspace = null;
        mDeleteKeyOnTouchListener.removeKeyboardActionListener();
        context = null;
        mDeleteKeyOnTouchListener = null;
        // The start-input listener is cleared before the switcher reference is dropped, so the
        // switcher no longer calls back into this loader.
        mKeyboardSwitcher.setStartInputListener(null);
        mKeyboardSwitcher = null;
        bigmojiSuggestionsRV.setAdapter(null);
        BigmojiSuggestionsHelper.getInstance().clearEmojiQueue();
        // Undoes the observeForever registration made in the constructor.
        BigmojiSuggestionsHelper.getInstance().getAllItemsAsLiveData().removeObserver(observerBigmoji);
        BigmojiSuggestionsHelper.getInstance().isSuggestionVisible = false;
        BigmojiSuggestionsHelper.getInstance().clear();
        if (AppUtils.isActivityAlive(context)) {
            com.bumptech.glide.Glide.get(context).clearMemory();
        }
        observerBigmoji = null;
    }

    /**
     * Called when the backspace is released, so suggestions are recomputed after a delete.
     */
    @Override
    public void onKeyUp() {
        setEmojiInsertDelete(mEmojiType);
    }

    @Override
    public void onKeyDown(View key) {

    }

    @Override
    public void onEmojiSelect(String emoji) {
        setEmojiInsertDelete(mEmojiType);
    }


    /**
     * If no live subscription exists, the PublishSubject drops this tick, so an input restart
     * refreshes suggestions only after setEmojiInsertDelete has subscribed.
     */
    @Override
    public void onStartInputView(boolean restarting) {
        mEmojiInsertDelete.onNext("");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing here makes the next setEmojiInsertDelete call see a disposed subscription and
        // build a new one.
        BigmojiSuggestionsHelper.getInstance().isSuggestionVisible = false;
        if (mPublicDispose != null && !mPublicDispose.isDisposed()) {
            mPublicDispose.dispose();
        }
        super.onDetachedFromWindow();
    }

    /**
     * With a live subscription, it pushes a tick and scrolls the row back to the start. Otherwise
     * it subscribes anew: ticks within 400 ms collapse into one, so three quick key-ups at 0, 100
     * and 200 ms give a single lookup about 400 ms after the last one. The lookup runs off the
     * main thread and its result is delivered on the main thread. An error reaches the empty
     * handler and ends the subscription, which the next call rebuilds.
     */
    public void setEmojiInsertDelete(int emojiType) {
        if (mEmojiInsertDelete.hasObservers() && !mPublicDispose.isDisposed()) {
            mEmojiInsertDelete.onNext("");
            if (bigmojiSuggestionsRV != null && bigmojiSuggestionsRV.getAdapter() != null) {
                bigmojiSuggestionsRV.scrollToPosition(0);
            }
        } else {
            mPublicDispose = mEmojiInsertDelete.debounce(400L, TimeUnit.MILLISECONDS)
                    .map(inputText -> BigmojiSuggestionsHelper.getInstance().setEmojiDataNew(
                            emojiType, AnalyticsLogger.getInstance().getEmojiList(), false, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Object>) integers -> {
                        // The lookup result arrives as Object and is cast back to a list of emoji
                        // strings.
                        List<String> temp = (List<String>) integers;
                        // Null or empty results are dropped, so the suggestion row keeps its
                        // current contents.
                        if (StringUtils2.isNotEmpty(temp)) {
                            BigmojiSuggestionsHelper.getInstance().handleEmojisAdditionFromEmojiBar(temp);
                        }
                    }, throwable -> {

                    });
            // Runs synchronously on the calling thread with the flag set to true and the
            // constructor's emoji set, giving the initial suggestions without waiting for a tick.
            BigmojiSuggestionsHelper.getInstance().setEmojiDataNew(
                    emojiType, AnalyticsLogger.getInstance().getEmojiList(), true, mEmojiList);
        }
    }
}
