/*
 * Backs a RecyclerView grid of emoji cells: a tap types the emoji through the keyboard listener,
 * records its use and logs an analytics event, and an emoji with skin types can open a variant
 * popup whose choice comes back through onVariantSelection. A long press, when the sticker feature
 * is on, shows a shared popup view that grows the emoji while a CountDownTimer raises
 * mEmojiAsStickerCurrentPhase each tick. When the timer ends, or the finger lifts during the
 * press, sendBigMoji shares the emoji as an image or animation and then
 * mResetEmojiAnimationsAndOthers puts the popup, flag and phase back to their start.
 * EMOJI_AS_STICKER_PHASE_COUNT set to -1 switches the whole long-press path off, and every touch,
 * long-click and timer handler checks or depends on it.
 */
package com.android.inputmethod.keyboard.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.creators.BigMojiCreator;
import hindi.keyboard.hindi.stickers.app.bls.CampaignManager;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback;
import hindi.keyboard.hindi.stickers.app.render3.StickerEmojiPrefUpdater;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.listeners.ClickCallback;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs;
import hindi.keyboard.hindi.stickers.app.prompts.BigMojiInfo;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.prompts.SingleDoubleClickListener;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.StickerCategories;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.TypingStats;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shares one popup view, one phase counter, one long-press flag and one popup window across all
 * cells, so only one long press can be tracked at a time; each new press resets that state before
 * using it.
 */
public class EmojiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EmojiVariantPopup.VariantsPopupInterface {
    private final Context mContext;
    private final int category;
    /**
     * Stays null-tolerant in getItemCount, but updateList always assigns a non-null list.
     */
    private List<Emoji> currentItems;
    private final EmojiVariantPopup variantPopup;
    private int padding;
    private final LayoutInflater inflater;
    private final View stickerPopupView;
    private final EmojiTextView stickerPopupChildTextView;
    private final int emojiType;
    /**
     * Set once the category list has been loaded, so later updateList calls for a fixed category
     * do not reload or rebind it.
     */
    private boolean isUpdated = false;
    private KeyboardActionListener listener;
    private OnEmojiSelectListener mEmojiSelectListener;
    private PopupWindow popupWindowEmojiAsSticker;

    /**
     * Holds -1 when the sticker feature is off; otherwise the number of timer phases a long press
     * can reach.
     */
    private int EMOJI_AS_STICKER_PHASE_COUNT = 3;
    private Point mTouchEmojiPointActionDown = new Point(0, 0);
    private Point mTouchEmojiPointActionUp = new Point(0, 0);
    /**
     * Starts at 1 and is reset to 1 after every share, so it only counts ticks of the current
     * press.
     */
    private int mEmojiAsStickerCurrentPhase = 1;
    private int EMOJI_AS_STICKER_TIME_FACTOR = 300; // 300ms per phase
    private int mEmojiMaxWidth = 512;
    private int mEmojiMinWidth = 100;
    /**
     * True from an accepted long press until the reset that follows a share, and tells the release
     * handler whether a share is still pending.
     */
    private boolean isLongClickFlag = false;
    /**
     * Holds SystemClock.elapsedRealtime of the last accepted long press, used to ignore presses
     * that come too soon after it.
     */
    private long mLastOnLongClickTime = 0;

    /**
     * Builds the sticker popup view once here and reuses it for every long press; the preference
     * values read at the end fix the timing and size limits for the adapter's lifetime.
     */
    public EmojiGridAdapter(Context context, int category, KeyboardActionListener l,
                            StickerEmojiPrefUpdater prefUpdater, int padding,
                            int emojiType, OnEmojiSelectListener emojiSelectListener) {
        mContext = context;
        this.category = category;
        this.listener = l;
        this.mEmojiSelectListener = emojiSelectListener;
        this.currentItems = new ArrayList<>();
        variantPopup = new EmojiVariantPopup(this);
        this.padding = padding;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the content of a PopupWindow created later,
        // not part of the grid.
        stickerPopupView = inflater.inflate(R.layout.popup_emoji_as_sticker, null);
        stickerPopupChildTextView = (EmojiTextView) stickerPopupView.findViewById(R.id.popup_emoji_sticker_view);
        this.emojiType = emojiType;
        updatePreferences(prefUpdater);
    }

    /**
     * Copies phase count, time factor and width limits from the updater, then forces the phase
     * count to -1 when the current input field cannot show the GIF and sticker icon or sticker
     * sharing is unsupported, which disables every long-press handler below.
     */
    private void updatePreferences(StickerEmojiPrefUpdater prefUpdater) {
        EMOJI_AS_STICKER_PHASE_COUNT = prefUpdater.getPhaseCount();
        EMOJI_AS_STICKER_TIME_FACTOR = prefUpdater.getTimeFactor();
        mEmojiMaxWidth = prefUpdater.getMaxWidth();
        mEmojiMinWidth = prefUpdater.getMinWidth();
        if (!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon || !AppUtils.isStickerSharingSupported(mContext)) {
            EMOJI_AS_STICKER_PHASE_COUNT = -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell uses the same layout and holder type, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoticon_grid_item, parent, false);
        return new ViewHolderOne(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        setUpViewHolderOne((ViewHolderOne) holder, position);
    }

    @Override
    public int getItemCount() {
        return currentItems == null ? 0 : currentItems.size();
    }

    /**
     * Binds text and listeners for one cell; a new timer and new listeners are made on every bind
     * and replace those of a recycled holder, and any exception is printed, leaving the cell
     * partly bound.
     */
    private void setUpViewHolderOne(ViewHolderOne holder, final int position) {
        try {
            // Reads the item at the holder's adapter position, while the listeners below use the
            // position captured at bind time for frequency and the variant popup.
            final Emoji emoji = this.currentItems.get(holder.getAdapterPosition());
            holder.emojiText.setText(emoji.getDefaultEmoji(emojiType));

            // Skin-type emojis get the variant marker and a single/double click callback; all
            // other emojis get a plain click that always types the emoji.
            if (emoji.hasSkinTypes(emojiType)) {
                holder.variantCheck.setVisibility(View.VISIBLE);
                ClickCallback callback = new ClickCallback() {
                    @Override
                    public void onSingleClick(View v) {
                        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1,
                                holder.emojiTextContainer);
                        // Until a skin type has been picked, a single tap opens the variant popup
                        // instead of typing, so the user chooses a tone first.
                        if (emoji.isSkinSelected() == false) {
                            onDoubleClick(v);
                        } else {
                            TypingStats.trackEmoji();
                            if (listener != null) {
                                listener.onTextInput(emoji.getDefaultEmoji(emojiType),
                                        0);
                            }
                            mEmojiSelectListener.onEmojiSelect(emoji.getEmoji());
                            // Here category is still the int field, because the local String of
                            // the same name is declared below; the -1 list is skipped when
                            // recording frequency.
                            if (category != -1)
                                AppUtils.insertEmojiToFrequency(currentItems.get(position));
                            // The emoji-clicked notice is sent only when the field is not an
                            // email, password or visible password field and a listener is set.
                            if (!Settings.getInstance().getCurrent().mInputAttributes.mIsEmail &&
                                    !Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField &&
                                    !Settings.getInstance().getCurrent().mInputAttributes.mIsVisiblePasswordField && listener != null)
                                listener.onEmojiClicked(true);
                            LayoutsModel mCurrentLayoutModel = ActiveLanguages.getInstance().getCurrentLayout();
                            String currentLanguage = mCurrentLayoutModel.getLanguageCode();
                            // Builds a label such as
                            // "language:<code>[_transliterated]::languageId:<id>::layoutId:<id>::dictionaryVersion:<v>",
                            // using the merged language code and adding the suffix only in
                            // transliteration mode.
                            String category = "language:" + (mCurrentLayoutModel.isTransliterationMode() ? LanguageUtils.appendMergedLanguages(currentLanguage) + "_transliterated" : LanguageUtils.appendMergedLanguages(currentLanguage)) +
                                    "::languageId:" + LanguageUtils.getCurrentLanguageId() +
                                    "::layoutId:" + LanguageUtils.getCurrentId() +
                                    "::dictionaryVersion:" + LanguageUtils.getLayoutVersionString();
                            if (emoji.getDefaultEmoji(emojiType) != null) {
                                // Prefixes the emoji, giving "emoji:<emoji>::language:...", so the
                                // logged label names both the emoji and the layout.
                                category = ("emoji:" + emoji.getDefaultEmoji(emojiType) + "::") + category;
                            }
                            // The timestamp here is in seconds, unlike the millisecond timestamp
                            // logged by sendBigMojiShareEvent.
                            EventTracker.getInstance().logEventAt("keyboard view", "Emoji shared", "emoji_layout", category, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }

                    }

                    @Override
                    public void onDoubleClick(View v) {
                        try {
                            // Opens the popup only when skin types exist, cancelling any pending
                            // input first so the popup choice starts clean; failures are printed
                            // rather than thrown into the click handler.
                            if (emoji.getSkinTypes(emojiType) != null) {
                                if (listener != null)
                                    listener.onCancelInput();
                                variantPopup.show(v, emoji, position, padding, emojiType);
                            }
                        } catch (Exception w) {
                            w.printStackTrace();
                        }
                    }

                };

                holder.emojiTextContainer.setOnClickListener(new SingleDoubleClickListener(callback));
                if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                    // Runs for time factor × phase count milliseconds and ticks every time factor;
                    // for example a factor of 300 and 3 phases gives a 900 ms timer ticking every
                    // 300 ms.
                    final CountDownTimer countDownTimer = new CountDownTimer(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT, EMOJI_AS_STICKER_TIME_FACTOR) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Every tick except one reporting exactly 1 ms left raises the phase,
                            // so a longer hold reaches a higher phase when the share happens.
                            if (millisUntilFinished != 1) {
                                mEmojiAsStickerCurrentPhase++;
                            }
                        }

                        @Override
                        public void onFinish() {
                            try {
                                // Shares before resetting because the share reads the current
                                // phase and plays feedback on the popup, and the reset sets the
                                // phase back to 1 and dismisses the popup.
                                sendBigMoji(holder.emojiText.getText().toString(), "global", position);
                                mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                            } catch (Exception a) {
                                a.printStackTrace();
                            }
                        }
                    };
                    holder.emojiTextContainer.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A press within 1200 ms of the last accepted one, or with the feature
                            // off, returns false so the press is not consumed and no popup
                            // appears.
                            if (SystemClock.elapsedRealtime() - mLastOnLongClickTime < 1200L ||
                                    EMOJI_AS_STICKER_PHASE_COUNT == -1) {
                                return false;
                            }
                            AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(holder.emojiText.getText().toString(), false);
                            mLastOnLongClickTime = SystemClock.elapsedRealtime();

                            //Reset emoji as sticker animations and values
                            mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);

                            // Set before the timer starts so that a release before the timer ends
                            // still triggers the share.
                            isLongClickFlag = true;
                            stickerPopupChildTextView.setText(holder.emojiText.getText().toString());
                            Rect frame = new Rect();
                            v.getGlobalVisibleRect(frame);
                            // Sizes the popup at 3 cell widths by 9 cell heights; a 100×100 cell
                            // gives a 300×900 popup.
                            popupWindowEmojiAsSticker = new PopupWindow(stickerPopupView,
                                    v.getWidth() * 3,
                                    v.getHeight() * 9, false);
                            popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                            // Places the popup one cell width left of the cell and 5.5 cell
                            // heights above its top; a cell at left 300, top 800 and 100 px square
                            // gives a popup at x 200, y 250, centred horizontally over the cell.
                            popupWindowEmojiAsSticker.showAtLocation(v, Gravity.TOP | Gravity.START, frame.left - v.getWidth(), (int) (frame.top - v.getHeight() * 5.5));
                            countDownTimer.start();
                            //Scale popup View
                            mScaleAndTranslatePopupTextView(stickerPopupChildTextView);
                            // Returning true consumes the long press, so the click listener does
                            // not also type the emoji.
                            return true;
                        }
                    });
                    holder.emojiTextContainer.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // With the feature off the touch is left alone; returning false in
                            // every case lets the click and long-click listeners still receive the
                            // event.
                            if (EMOJI_AS_STICKER_PHASE_COUNT == -1) {
                                return false;
                            }
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Records where the finger went down, paired with the release
                                // point below.
                                mTouchEmojiPointActionDown = new Point((int) event.getX(), (int) event.getY());
                            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                mTouchEmojiPointActionUp = new Point((int) event.getX(), (int) event.getY());
                                // Stops further ticks before deciding, so the phase is fixed at
                                // its value when the finger lifts.
                                countDownTimer.cancel();
                                double distance = Math.sqrt(Math.pow((mTouchEmojiPointActionDown.x - mTouchEmojiPointActionUp.x), 2) + Math.pow((mTouchEmojiPointActionDown.y - mTouchEmojiPointActionUp.y), 2));
                                // If the press is still pending, sharing happens now at the
                                // current phase; if the timer already finished, its reset cleared
                                // the flag and nothing is shared twice.
                                if (isLongClickFlag) {
                                    countDownTimer.onFinish();
                                }

                            }
                            return false;
                        }
                    });
                }
            } else {
                // INVISIBLE keeps the marker's space so plain cells line up with skin-type cells.
                holder.variantCheck.setVisibility(View.INVISIBLE);
                // Types the emoji on every tap with the same frequency, click-notice and analytics
                // steps as a single tap on a selected skin-type emoji.
                holder.emojiTextContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1,
                                holder.emojiTextContainer);
                        TypingStats.trackEmoji();
                        if (listener != null)
                            listener.onTextInput(emoji.getDefaultEmoji(emojiType),
                                    0);
                        mEmojiSelectListener.onEmojiSelect(emoji.getEmoji());
                        if (category != -1)
                            AppUtils.insertEmojiToFrequency(currentItems.get(position));
                        if (!Settings.getInstance().getCurrent().mInputAttributes.mIsEmail &&
                                !Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField &&
                                !Settings.getInstance().getCurrent().mInputAttributes.mIsVisiblePasswordField && listener != null)
                            listener.onEmojiClicked(true);
                        LayoutsModel mCurrentLayoutModel = ActiveLanguages.getInstance().getCurrentLayout();
                        String currentLanguage = mCurrentLayoutModel.getLanguageCode();
                        String category = "language:" + (mCurrentLayoutModel.isTransliterationMode() ? LanguageUtils.appendMergedLanguages(currentLanguage) + "_transliterated" : LanguageUtils.appendMergedLanguages(currentLanguage)) +
                                "::languageId:" + LanguageUtils.getCurrentLanguageId() +
                                "::layoutId:" + LanguageUtils.getCurrentId() +
                                "::dictionaryVersion:" + LanguageUtils.getLayoutVersionString();
                        if (emoji.getDefaultEmoji(emojiType) != null) {
                            category = ("emoji:" + emoji.getDefaultEmoji(emojiType) + "::") + category;
                        }
                        EventTracker.getInstance().logEventAt("keyboard view", "Emoji shared", "emoji_layout", category, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                });
                // Repeats the long-press setup of the skin-type branch, with the long-click
                // handler wrapped in a try block.
                if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                    final CountDownTimer countDownTimer = new CountDownTimer(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT, EMOJI_AS_STICKER_TIME_FACTOR) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished != 1) {
                                mEmojiAsStickerCurrentPhase++;
                            }
                        }

                        @Override
                        public void onFinish() {
                            try {
                                sendBigMoji(holder.emojiText.getText().toString(), "global", position);
                                mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                            } catch (Exception a) {
                                a.printStackTrace();
                            }
                        }
                    };
                    holder.emojiTextContainer.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Any exception is printed and the press is still reported as
                            // consumed, so the click listener does not fire after a failed popup.
                            try {
                                if (SystemClock.elapsedRealtime() - mLastOnLongClickTime < 1200L ||
                                        EMOJI_AS_STICKER_PHASE_COUNT == -1) {
                                    return false;
                                }
                                AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(holder.emojiText.getText().toString(), false);
                                mLastOnLongClickTime = SystemClock.elapsedRealtime();

                                // Reset emoji as sticker animations and values
                                mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);

                                isLongClickFlag = true;
                                stickerPopupChildTextView.setText(holder.emojiText.getText().toString());

                                Rect frame = new Rect();
                                v.getGlobalVisibleRect(frame);
                                popupWindowEmojiAsSticker = new PopupWindow(stickerPopupView,
                                        v.getWidth() * 3,
                                        v.getHeight() * 9, false);
                                popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                                popupWindowEmojiAsSticker.showAtLocation(v, Gravity.TOP | Gravity.START, frame.left - v.getWidth(), (int) (frame.top - v.getHeight() * 5.5));
                                countDownTimer.start();
                                //Scale popup View
                                mScaleAndTranslatePopupTextView(stickerPopupChildTextView);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached only after an exception, and still returns true.
                            return true;
                        }
                    });
                    holder.emojiTextContainer.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (EMOJI_AS_STICKER_PHASE_COUNT == -1) {
                                return false;
                            }
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                mTouchEmojiPointActionDown = new Point((int) event.getX(), (int) event.getY());
                            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                mTouchEmojiPointActionUp = new Point((int) event.getX(), (int) event.getY());
                                countDownTimer.cancel();
                                double distance = Math.sqrt(Math.pow((mTouchEmojiPointActionDown.x - mTouchEmojiPointActionUp.x), 2) + Math.pow((mTouchEmojiPointActionDown.y - mTouchEmojiPointActionUp.y), 2));
                                if (isLongClickFlag) {
                                    countDownTimer.onFinish();
                                }
                            }
                            return false;
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The -1 category shows the emojis held by the personalization map, capped at 40; 55 entries
     * become the first 40 as a view of the new list. Other categories load their list only on the
     * first call.
     */
    public void updateList() {
        if (category == -1) {
            // Rebuilt on every call because this list can change between calls, unlike the fixed
            // category lists.
            ArrayList<Emoji> list = new ArrayList<>(EmojiPersonalizationUtils.getAllEmojiMap(emojiType).keySet());
            if (list.size() > 40)
                this.currentItems = list.subList(0, 40);
            else
                this.currentItems = list;
            notifyDataSetChanged();
        } else if (!isUpdated) {
            this.currentItems = EmojiUnicodeMapper.getInstance().getEmoticonList(category, emojiType);
            notifyDataSetChanged();
            isUpdated = true;
        }
    }

    /**
     * Called back by the variant popup: records the chosen emoji in the frequency loader, types
     * it, plays feedback, rebinds the cell so it shows what getDefaultEmoji now returns, and tells
     * the select listener.
     */
    @Override
    public void onVariantSelection(Emoji emoji, int position) {
        TypingStats.trackEmoji();
        // Insert the emoji
        EmojiByFrequencyLoader.getInstance().insertEmoji(emoji.getEmoji());
        if (listener != null)
            listener.onTextInput(emoji.getDefaultEmoji(emojiType), 0);
        // Do haptic/audio feedback
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, null);
        notifyItemChanged(position);
        mEmojiSelectListener.onEmojiSelect(emoji.getEmoji());
    }

    /**
     * Holds the emoji text, the touch target container that carries all listeners, and the marker
     * shown for emojis with skin types.
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {

        public EmojiTextView emojiText;
        private RelativeLayout emojiTextContainer;
        private ImageView variantCheck;

        public ViewHolderOne(View itemView) {
            super(itemView);
            emojiText = itemView.findViewById(R.id.emojiText);
            emojiTextContainer = itemView.findViewById(R.id.emojiTextContiner);
            variantCheck = itemView.findViewById(R.id.variantAvailable);
        }
    }

    /**
     * Dismisses any open sticker popup and drops the keyboard listener; taps after this still run
     * but skip the calls guarded by a null listener check.
     */
    public void selfDestroy() {
        dismissPopupWindowEAS();
        listener = null;
    }

    /**
     * Nulls the window after dismissing so later checks in the share methods skip the haptic
     * feedback for a popup that is gone.
     */
    private void dismissPopupWindowEAS() {
        if (popupWindowEmojiAsSticker != null) {
            popupWindowEmojiAsSticker.dismiss();
            popupWindowEmojiAsSticker = null;
        }
    }

    private void performInitialStopSound() {
        AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound("Stop", false);
    }

    /**
     * Always stops the previous sound first, then plays the emoji's sound only if the press
     * reached phase 2 or higher and is still flagged as a long press.
     */
    private void performEmojiSound(String c) {
        performInitialStopSound();
        if (mEmojiAsStickerCurrentPhase > 1 && isLongClickFlag) {
            AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(c, true);
        }
    }

    /**
     * Plays the sound, then shares a static image; the analytics type and position are passed
     * through unchanged.
     */
    private void sendBigMojiSticker(String c, String anlyticsType, int pos_frequency) {
        performEmojiSound(c);
        shareBigMojiImage(c, anlyticsType, pos_frequency);
    }

    /**
     * Uses the configured image file for the emoji when one loads, typed "server"; otherwise, or
     * when no file is configured, it renders the emoji text, typed "unicode". The phase, width
     * limits and phase count go to both bitmap helpers, and the result is watermarked at 512.
     */
    private void shareBigMojiImage(final String c, final String anlyticsType, final int pos_frequency) {
        Bitmap bitmap;
        String type;
        Uri uri;
        if (EmojiStickerConfig.getInstance().getImageUrls().containsKey(c)) {
            Bitmap sentBitmap = BitmapUtils.loadFileScaled(EmojiStickerConfig.getInstance().getImageUrls().get(c), mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
            if (sentBitmap != null) {
                type = "server";
                bitmap = BitmapUtils.addWatermarkStickers(sentBitmap,
                        512, c, mContext);

            } else {
                type = "unicode";
                Bitmap emojiBitmap = BitmapUtils.renderEmojiBitmap(c, mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
                bitmap = BitmapUtils.addWatermarkStickers(emojiBitmap,
                        512, c, mContext);
            }
        } else {
            type = "unicode";
            Bitmap emojiBitmap = BitmapUtils.renderEmojiBitmap(c, mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
            bitmap = BitmapUtils.addWatermarkStickers(emojiBitmap,
                    512, c, mContext);
        }
        // A missing bitmap or URI ends the share silently, with no counters, events or campaign
        // updates.
        if (bitmap == null)
            return;
        uri = BitmapUtils.saveAsWebpUri(bitmap);

        if (uri == null)
            return;
        //sticker shared++
        AppSettings.getInstance().incrementStickerShares();
        AppUtils.shareStickerOrFallback(mContext, KeyboardSwitcher.getInstance().getCurrentPackageName(), "", uri, KeyboardSwitcher.getInstance());
        if (popupWindowEmojiAsSticker != null)
            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
        EmojiStickerPrefs.getInstance().setFeatureUsed(true);

        sendBigMojiShareEvent(c);
        // Only images loaded from the configured file add a campaign, and only when the config
        // maps this emoji to a non-empty store id.
        if (type.equalsIgnoreCase("server")) {
            HashMap<String, String> ids = EmojiStickerConfig.getInstance().getIds();
            if (ids != null && ids.containsKey(c)) {
                String storeId = ids.get(c);
                if (StringUtils2.isNotEmpty(storeId))
                    CampaignManager.getInstance().addBigmojiCampaigns(storeId);
            }
        }
    }

    /**
     * Tries three routes in order: a local animated WebP under the size limit shared directly,
     * then a GIF built by BigMojiCreator, then a static image through shareBigMojiImage whenever a
     * step has no file or sharing fails.
     */
    private void sendBigMojiAnimation(final String c, final String anlyticsType, final int pos_frequency) {
        performEmojiSound(c);

        final Uri uri;
        String path = EmojiStickerConfig.getInstance().getWebpUrls().get(c);
        // The WebP route needs the file to exist and be smaller than the configured maximum size;
        // otherwise control falls through to the GIF route.
        if (FileUtils2.drawableExists(mContext, path) && new File(path).length() < AppSettings.getInstance().getMaxAnimatedWebpShareSize()) {
            uri = AppUtils.getGifShareUri(mContext, path);
            DirectSharingListener directSharingListener = KeyboardSwitcher.getInstance();
            // Success counts only when shareGif returns true; a false result falls through to the
            // GIF route instead of returning.
            if (uri != null && directSharingListener != null && directSharingListener.shareGif(uri, "")) {
                AppSettings.getInstance().incrementStickerShares();
                EmojiStickerPrefs.getInstance().setFeatureUsed(true);
                sendBigMojiShareEvent(c);
                if (popupWindowEmojiAsSticker != null)
                    AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
                HashMap<String, String> ids = EmojiStickerConfig.getInstance().getIds();
                if (ids != null && ids.containsKey(c)) {
                    String storeId = ids.get(c);
                    if (StringUtils2.isNotEmpty(storeId))
                        CampaignManager.getInstance().addBigmojiCampaigns(storeId);
                }
                return;
            }
        }

        path = EmojiStickerConfig.getInstance().getGifUrls().get(c);

        // No GIF configured means the static image is shared, without playing the sound a second
        // time.
        if (StringUtils2.isNullOrEmpty(path)) {
            shareBigMojiImage(c, anlyticsType, pos_frequency);
            return;
        }

        BigMojiInfo bigMojiInfo = null;
        // An emoji key with an empty list leaves bigMojiInfo null and does not fall back to the
        // "default" watermark, which is used only when the key is absent.
        if (EmojiStickerConfig.getInstance().getWatermarks().containsKey(c)) {
            ArrayList<BigMojiInfo> bigMojiInfoList = EmojiStickerConfig.getInstance().getWatermarks().get(c);
            if (bigMojiInfoList != null && bigMojiInfoList.size() > 0) {
                bigMojiInfo = bigMojiInfoList.get(0);
            }
        } else {
            ArrayList<BigMojiInfo> bigMojiInfoList = EmojiStickerConfig.getInstance().getWatermarks().get("default");
            if (bigMojiInfoList != null && bigMojiInfoList.size() > 0) {
                bigMojiInfo = bigMojiInfoList.get(0);
            }
        }

        // The result arrives through the callback, so the counters, events and fallbacks below run
        // only when it is invoked.
        BigMojiCreator.create(c, path, bigMojiInfo, KeyboardSwitcher.getInstance().getCurrentPackageName(),
                new ResultCallback() {
                    @Override
                    public void onResult(String bitmapPath, boolean shared) {
                        // A null path means creation failed, so the static image is shared
                        // instead.
                        if (bitmapPath == null) {
                            shareBigMojiImage(c, anlyticsType, pos_frequency);
                            return;
                        }
                        Uri uri = AppUtils.getGifShareUri(mContext, bitmapPath);
                        DirectSharingListener directSharingListener = KeyboardSwitcher.getInstance();
                        if (uri != null && directSharingListener != null && directSharingListener.shareGif(uri, "")) {
                            // sticker shared++
                            AppSettings.getInstance().incrementStickerShares();
                            EmojiStickerPrefs.getInstance().setFeatureUsed(true);
                            sendBigMojiShareEvent(c);
                            if (popupWindowEmojiAsSticker != null)
                                AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
                            HashMap<String, String> ids = EmojiStickerConfig.getInstance().getIds();
                            if (ids != null && ids.containsKey(c)) {
                                String storeId = ids.get(c);
                                if (StringUtils2.isNotEmpty(storeId))
                                    CampaignManager.getInstance().addBigmojiCampaigns(storeId);
                            }
                        } else {
                            shareBigMojiImage(c, anlyticsType, pos_frequency);
                        }
                    }
                });
    }

    /**
     * Builds a JSON payload with the emoji, session id, target package and a 0/1 recent flag, logs
     * it with a millisecond timestamp, then fires any impression trackers configured for this
     * emoji; any failure is printed and skipped.
     */
    private void sendBigMojiShareEvent(String emojiId) {
        try {
            boolean isEmojiRecent = EmojiPersonalizationUtils.isRecentEmoji(emojiId, emojiType);
            JSONObject bigmojiJson = new JSONObject();
            bigmojiJson.put("emoji_id", emojiId);
            bigmojiJson.put("session_id", BrireRa.sessionId);
            bigmojiJson.put("shared_package", KeyboardSwitcher.getInstance().getCurrentPackageName());
            bigmojiJson.put("is_recent", (isEmojiRecent ? 1 : 0));
            EventTracker.getInstance().logEventAt("kb_emoji_screen", "content",
                    "bigmoji_shared", bigmojiJson.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);

            // The tracker string for the emoji is parsed into impression trackers and all are
            // logged together.
            HashMap<String, String> ss = EmojiStickerConfig.getInstance().getShareTrackers();
            if (ss != null){
                if (ss.get(emojiId) != null) {
                    String analytics_url = ss.get(emojiId);
                    java.util.List<ImpressionTracker> urlList = StickerCategories.parseImpressions(analytics_url);
                    ImpressionTracker.logMultiple(urlList, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the animated form only when the current app is WhatsApp and the emoji has a GIF or
     * WebP entry; every other case gets a static sticker, and the mood data is updated either way.
     */
    private void sendBigMoji(String c, String anlyticsType, int pos_frequency) {
        String packageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        boolean isWhatsApp = packageName != null && AppUtils.isWhatsAppPackage(packageName);

        boolean hasGif = EmojiStickerConfig.getInstance().getGifUrls().containsKey(c) ||
                EmojiStickerConfig.getInstance().getWebpUrls().containsKey(c);

        if (isWhatsApp && hasGif){
            sendBigMojiAnimation(c, anlyticsType, pos_frequency);
        }else {
            sendBigMojiSticker(c, anlyticsType, pos_frequency);
        }

        KeyboardSwitcher.getInstance().updateMoodData(c);
    }

    /**
     * Zero-duration animators snap the popup text back to scale 1 and translationY 0 at once; with
     * the popup dismissed, the flag cleared and the phase at 1, the next long press starts from a
     * known state.
     */
    private void mResetEmojiAnimationsAndOthers(TextView emojiTextView) {
        emojiTextView.clearAnimation();
        dismissPopupWindowEAS();
        isLongClickFlag = false;
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(emojiTextView, "scaleX", 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(emojiTextView, "scaleY", 1f);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(emojiTextView, "translationY", 0f);
        scaleXAnimator.setDuration(0);
        scaleYAnimator.setDuration(0);
        translateYAnimator.setDuration(0);
        AnimatorSet initialScaleAnimatorSet = new AnimatorSet();
        initialScaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translateYAnimator);
        initialScaleAnimatorSet.start();
        mEmojiAsStickerCurrentPhase = 1;
    }

    /**
     * Grows the popup text to four times its size and lifts it 194 px over the full timer length,
     * so it reaches full size as the timer ends; for a factor of 300 and 3 phases that is 900 ms.
     */
    private void mScaleAndTranslatePopupTextView(TextView emojiTextView) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(emojiTextView, "scaleX", 4.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(emojiTextView, "scaleY", 4.0f);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(emojiTextView, "translationY", -194.0f);
        // Shakes the text sideways between −5 and 5 px and back to 0.
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(emojiTextView, "translationX", 0, 3, 5, 3, 0, -3, -5, -3, 0);
        scaleXAnimator.setDuration((EMOJI_AS_STICKER_TIME_FACTOR) * EMOJI_AS_STICKER_PHASE_COUNT);
        scaleYAnimator.setDuration((EMOJI_AS_STICKER_TIME_FACTOR) * EMOJI_AS_STICKER_PHASE_COUNT);
        translateYAnimator.setDuration((EMOJI_AS_STICKER_TIME_FACTOR) * EMOJI_AS_STICKER_PHASE_COUNT);
        // Fifty repeats add to the first run, giving 51 runs of 50 ms, about 2550 ms of shaking,
        // with REVERSE making each run retrace the previous one.
        translateXAnimator.setRepeatCount(50);
        translateXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        translateXAnimator.setDuration(50);
        AnimatorSet finalAnimatorSet = new AnimatorSet();
        finalAnimatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translateYAnimator).with(translateXAnimator);
        finalAnimatorSet.start();
    }
}
