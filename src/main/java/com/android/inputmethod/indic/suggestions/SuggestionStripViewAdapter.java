/*
 * Feeds the keyboard's suggestion strip, a RecyclerView, from a SuggestedWords list. By default
 * each word is its own item, bound by ViewHolderOne. Once a slot limit and a strip width are
 * known, a single item is shown instead: its LanguageSuggestionViewHolder lays up to five words
 * side by side, shrinking, squeezing or ellipsizing each one to an equal share of the width, and
 * drops trailing words when two or more slots are crowded. Both holders share the theme colors
 * loaded by setTextColor, the same color and bold rules, and onSuggestionCLick, which hands the
 * tapped word's info and index to the listener. updateSuggestionList and setSuggestionMaxWidth
 * change this shared state and trigger a full rebind, while onBindViewHolder reports each newly
 * shown position's algorithm type once per list.
 */
package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.SuggestedWords;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.TypingStats;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.model.Theme;

/*
Adapter for Suggestions
 */
public class SuggestionStripViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids: TYPE_BOBBLE selects one item per word, and TYPE_OTHER selects the single row
     * of up to five slots.
     */
    private static final int TYPE_BOBBLE = 1;
    private static final int TYPE_OTHER = TYPE_BOBBLE + 1;
    private final Context context;
    private final AppPreferences mbobblePrefs;
    private final SuggestionStripView.Listener mListener;
    /**
     * The current list, replaced only by updateSuggestionList with a non-empty list. Both holders
     * read it at bind time, and clicks read it at tap time, so a tap resolves its index against
     * whatever list is current at that moment.
     */
    private SuggestedWords suggestedWords;
    /**
     * Strip width in pixels, 0 until setSuggestionMaxWidth supplies a value. It serves as the row
     * width while the item view has not been laid out yet and still has width 0.
     */
    private int suggestionMaxWidth = 0;
    private static final int COMPOSING_WORD_POSITION = 0; //Word being composed, i.e. the typed word
    /**
     * Upper bound on slots in the one-row layout; bindSuggestionLanguage further caps it at the
     * list size and at 5.
     */
    int maxSuggestions = 0;
    /**
     * Highest adapter position whose algorithm type has already been reported. The value -1 means
     * none, so position 0 is reported first; it is reset to -1 on each accepted list update.
     */
    int maxPositionLogged=-1;

    /**
     * Filled from the theme by setTextColor and read by getSuggestionTextColor for every slot and
     * every item.
     */
    private int mColorValidTypedWord;
    private int mColorTypedWord;
    private int mColorAutoCorrect;
    private int mColorSuggested;

    //number of suggestions dropped from the strip when several of them get ellipsized
    private int suggestionToHide = 0;

    /**
     * Colors are read from the current theme here, so the very first bind already has them.
     */
    public SuggestionStripViewAdapter(Context context, SuggestedWords suggestedWords, SuggestionStripView.Listener mListener, int maxSuggestions) {
        this.context = context;
        this.suggestedWords = suggestedWords;
        this.mListener = mListener;
        this.maxSuggestions = maxSuggestions;
        mbobblePrefs = BobbleApp.getInstance().getSettings();
        setTextColor();
    }
    @Override
    public int getItemViewType(int position) {
        // The one-row layout is used only when a slot limit and a strip width are both known and
        // test mode is off. Otherwise a single item still uses the per-word layout and shows
        // position 0 only.
        return maxSuggestions > 0 && suggestionMaxWidth > 0 && !AppUtils.isTestMode() ? TYPE_OTHER :  TYPE_BOBBLE;
    }

    /**
     * Rebinds everything only when the width actually changes. A positive width together with
     * maxSuggestions > 0 switches getItemCount to 1 and, outside test mode, switches the view type
     * to the one-row layout.
     */
    public void setSuggestionMaxWidth(int suggestionMaxWidth) {
        if (this.suggestionMaxWidth != suggestionMaxWidth) {
            this.suggestionMaxWidth = suggestionMaxWidth;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The finally block logs after either branch, including when inflation throws.
        try {
            if (viewType == TYPE_OTHER) {
                // We inflate the view based on the viewType provided.
                View view = (LayoutInflater.from(context).inflate(R.layout.item_language_suggestion_strip, parent, false));
                return new SuggestionStripViewAdapter.LanguageSuggestionViewHolder(view);
            } else {
                View view = (LayoutInflater.from(context).inflate(R.layout.item_suggestion_strip, parent, false));
                return new SuggestionStripViewAdapter.ViewHolderOne(view);
            }
        } finally {
            Logger.log("Suggestion Time", "onCreateViewHolder: onCreateViewHolder");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // In the one-row layout getItemCount is 1, so only position 0 arrives here, and the row is
        // always bound with no hidden suggestions.
        if (holder instanceof SuggestionStripViewAdapter.ViewHolderOne) {
            ((SuggestionStripViewAdapter.ViewHolderOne) holder).bindViewHolder(position);
        } else {
            ((LanguageSuggestionViewHolder) holder).bindSuggestionLanguage(0);
        }

        // Only positions above the highest one so far are reported. For example, binding 0, 1, 2
        // and then 1 again reports three times, and binding 3 straight after 0 means 1 and 2 are
        // never reported until updateSuggestionList resets the counter.
        if (position > maxPositionLogged) {
            String word = suggestedWords.getSuggestedWordAlgoType(position);

            if (StringUtils2.isNotEmpty(word)) {
                // An empty typed word selects the candidate counter, and any typed text selects
                // the suggestion counter.
                boolean isPredictBarShown = StringUtils2.isEmpty(suggestedWords.mTypedWord);
                if (isPredictBarShown) TypingStats.trackCandidateShownAlgo(word);
                else TypingStats.trackSuggestionShownAlgo(word);
            }
            maxPositionLogged = position;
        }
        Logger.log("Suggestion Time", "onCreateViewHolder: updated onBindViewHolder");
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Logger.log("Suggestion Time", "onCreateViewHolder: updated onViewAttachedToWindow");
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Logger.log("Suggestion Time", "onCreateViewHolder: updated onAttachedToRecyclerView");
    }

    @Override
    public int getItemCount() {
        // Otherwise every entry of the list, including the typed word at 0, gets its own item.
        return (maxSuggestions > 0 && suggestionMaxWidth > 0) ? 1 : suggestedWords.size();
    }

    public void updateSuggestionList(SuggestedWords suggestedWords, int maxSuggestions) {
        // Null or empty lists are ignored, so the strip keeps showing the previous words. Colors
        // are re-read first, so a theme change since the last update applies to this bind.
        if (suggestedWords != null && suggestedWords.size() > 0) {
            setTextColor();
            maxPositionLogged=-1;
            this.suggestedWords = suggestedWords;
            this.maxSuggestions = maxSuggestions;
            notifyDataSetChanged();
        }
    }

    private void setTextColor() {
        // When no theme is returned, the previous colors stay. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, and that exception reaches the
        // constructor or updateSuggestionList.
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        if(theme != null) {
            mColorValidTypedWord = Color.parseColor(theme.getSuggestionsColorValidTypedWord()); // valid typed word
            mColorTypedWord = Color.parseColor(theme.getSuggestionsColorTypedWord()); // typed word
            mColorAutoCorrect = Color.parseColor(theme.getSuggestionsColorAutoCorrect()); // auto correct
            mColorSuggested = Color.parseColor(theme.getSuggestionsColorSuggested()); //suggested word
        }
    }

    private void onSuggestionCLick(int position) {
        try {
            // Any exception from the info lookup or from the listener is printed and swallowed, so
            // a tap never propagates it.
            mListener.pickSuggestionManually(suggestedWords.getInfo(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int applyAlpha(int color, float alpha) {
        // Scales the existing alpha rather than replacing it: alpha 200 with factor 0.5 gives 100,
        // and the cast truncates toward zero.
        int alphaBits = (int) (Color.alpha(color) * alpha);
        return Color.argb(alphaBits, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Picks one of the four theme colors for the word at pos.
     */
    private int getSuggestionTextColor(SuggestedWords suggestedWords, int pos) {
        boolean isTypedWord = false;
        try {
            // isKindOf(0) marks the typed word. If the lookup throws, the word is treated as a
            // plain suggestion.
            isTypedWord = suggestedWords.getInfo(pos).isKindOf(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int color;
        // Order matters here, because the auto-correct check wins even for a typed word at
        // position 1. For example, with mWillAutoCorrect set, pos 1 gets the auto-correct color; a
        // valid typed word at pos 0 gets the valid-typed color; and a non-typed word at pos 2 gets
        // the suggested color.
        if (pos == 1 && suggestedWords.mWillAutoCorrect)
            color = mColorAutoCorrect;
        else if (isTypedWord && suggestedWords.mTypedWordValid)//typedWordValidTextColor;
            color = mColorValidTypedWord;
        else if (isTypedWord)//typedWordTextColor;
            color = mColorTypedWord;
        else
            color = mColorSuggested;

        if (suggestedWords.mIsObsoleteSuggestions && !isTypedWord) 
            color = applyAlpha(color, 1F);

        return color;
    }

    /*
      Returns the first step at which the text fits in maxWidth:
      1 - 18sp, 1.0f scale
      2 - 17sp, 1.0f scale
      3 to 5 - 17sp, 0.7f scale
      6 - does not fit at any step
     */
    private int getStepForTextType(String text, int maxWidth, boolean isBold) {
        // i is incremented inside the condition, so the body sees the values 1 to 5, and a text
        // that never fits leaves the loop with i at 6. For example, a word measuring 300px at 18sp
        // against maxWidth 250 fails step 1, and if it fits at 17sp the loop breaks with i = 2.
        int i = 0;
        while (i++ < 5) {
            int fontSize = 18;
            if (i == 2)  fontSize = 17;
            else if (i > 2) fontSize = 17;

            // A fresh Paint is built at each step, so each measurement uses only the typeface,
            // scale and size set here and none of a TextView's other settings.
            Paint textPaint = new Paint();
            textPaint.setTypeface(isBold? Typeface.DEFAULT_BOLD: Typeface.DEFAULT);
            textPaint.setTextScaleX(i > 2?0.7f:1.0f);
            // Converts sp to pixels with the device's display metrics, matching how
            // TextView.setTextSize interprets COMPLEX_UNIT_SP.
            float _24dp =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,   context.getResources().getDisplayMetrics());
            textPaint.setTextSize(_24dp);

            if (maxWidth < AppUtils.measureTextWidth(text, textPaint)) continue;

            break;
        }

        return i;
    }

    //return ellipsized string for supplied width
    private String getEllipsizedText(int availableTextWidth, String text, TextPaint textPaint) {
        // The fit test always compares against the original availableTextWidth, while the
        // ellipsize target shrinks by 8px on each pass. For example, with available width 100 and
        // text 130px wide, the target becomes 92 and the text is ellipsized; if the result
        // measures 100 or less, the loop ends. Once the target would drop below 10px, the current
        // text is returned as it is.
        int maxTextWidth = availableTextWidth;
        while (maxTextWidth > 0 ) {
            if (AppUtils.measureTextWidth(text, textPaint) > availableTextWidth) {
                maxTextWidth -= (2 * 4);
                if (maxTextWidth < 10) break;
                text = TextUtils.ellipsize(text, textPaint, maxTextWidth, TextUtils.TruncateAt.MIDDLE).toString();
            }  else break;
        }
        return text;
    }
    /**
     * Holds the five text slots and four separators of the one-row item. Separator n sits between
     * slot n and slot n+1 and is shown or hidden together with slot n+1.
     */
    public class LanguageSuggestionViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSuggestion1;
        private final TextView tvSuggestion2;
        private final TextView tvSuggestion3;
        private final TextView tvSuggestion4;
        private final TextView tvSuggestion5;
        private final View separator1;
        private final View separator2;
        private final View separator3;
        private final View separator4;

        public LanguageSuggestionViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSuggestion1 = itemView.findViewById(R.id.tv_suggestion1);
            tvSuggestion2 = itemView.findViewById(R.id.tv_suggestion2);
            tvSuggestion3 = itemView.findViewById(R.id.tv_suggestion3);
            tvSuggestion4 = itemView.findViewById(R.id.tv_suggestion4);
            tvSuggestion5 = itemView.findViewById(R.id.tv_suggestion5);

            separator1 = itemView.findViewById(R.id.seperator1);
            separator2 = itemView.findViewById(R.id.seperator2);
            separator3 = itemView.findViewById(R.id.seperator3);
            separator4 = itemView.findViewById(R.id.seperator4);
        }

        /**
         * Here position is the number of trailing suggestions to drop, not an adapter position:
         * onBindViewHolder passes 0, and the crowded-slot path passes the raised suggestionToHide.
         */
        public void  bindSuggestionLanguage(int position) {
            int len = Math.min(Math.min(maxSuggestions, suggestedWords.size()), 5);

            // Drops suggestions only while at least one slot remains. For example, maxSuggestions
            // 5 and list size 8 give len 5, and position 2 then gives 3; when position is len or
            // more, len stays unchanged.
            if (position>0 && len>1 && len > position) len -= position;


            //equally all suggestions in a width.
            final int maxTextWidth = (itemView.getWidth() != 0 ? itemView.getWidth() : suggestionMaxWidth) / len  - DisplayUtils2.dpToPx(8, context);

            // maxTextWidth above is each slot's equal share minus an 8dp margin: a 1080px row with
            // len 4 at density 3 gives 270 − 24 = 246px. countEllipsized counts slots that reached
            // step 5 or found no fitting step; step 4 ellipsizes without being counted.
            int countEllipsized = 0;

            // Each index updates only its own slot. The slot for the last index also hides every
            // later slot and separator, so leftover views from a longer previous bind disappear.
            for (int index = 0; index < len; index++) {
                String text = suggestedWords.getLabel(index);
                if (index == 0) {
                    // Index 0 is the composing word, so slot 1 is always bold. The bold flag is
                    // also passed to the measurement, since bold text measures wider.
                    boolean isBold = index == COMPOSING_WORD_POSITION || (index == 1 && suggestedWords.mWillAutoCorrect);
                    tvSuggestion1.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
                    // Before the row has any width, maxTextWidth can be 0 or negative; step 1 then
                    // applies without any measuring.
                    final int step = maxTextWidth > 0 ? getStepForTextType(text, maxTextWidth, isBold) : 1;

                    tvSuggestion1.setTextColor(getSuggestionTextColor(suggestedWords, index));

                    final int clickedIndex = index;
                    tvSuggestion1.setOnClickListener(view -> onSuggestionCLick(clickedIndex));

                    //hide all next items
                    if (index == len - 1) {
                        tvSuggestion2.setVisibility(View.GONE);
                        tvSuggestion3.setVisibility(View.GONE);
                        tvSuggestion4.setVisibility(View.GONE);
                        tvSuggestion5.setVisibility(View.GONE);
                        separator1.setVisibility(View.GONE);
                        separator2.setVisibility(View.GONE);
                        separator3.setVisibility(View.GONE);
                        separator4.setVisibility(View.GONE);
                    }

                    // Each step maps to the same size and scale that getStepForTextType measured
                    // with. Steps 4 and above also ellipsize the text in the middle to the slot
                    // width.
                    if (step == 1) {
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion1.setTextScaleX(1.0f);
                    } else if (step == 2) {
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion1.setTextScaleX(1.0f);
                    } else if (step == 3) {
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion1.setTextScaleX(0.7f);
                    } else if (step == 4) {
                        tvSuggestion1.setTextScaleX(0.7f);
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion1.getPaint());
                    } else {
                        tvSuggestion1.setTextScaleX(0.7f);
                        tvSuggestion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                        // Slot 1 counts toward the crowded total but never triggers the rebind
                        // itself; a later crowded slot does.
                        countEllipsized++;
                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion1.getPaint());
                    }

                    tvSuggestion1.setText(text);
                }

                // Since index is 1 here, bold depends only on mWillAutoCorrect.
                if (index == 1) {
                    boolean isBold =  (index == COMPOSING_WORD_POSITION || (index == 1 && suggestedWords.mWillAutoCorrect));
                    tvSuggestion2.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
                    final int step = maxTextWidth > 0 ? getStepForTextType(text, maxTextWidth, isBold) : 1;

                    tvSuggestion2.setTextColor(getSuggestionTextColor(suggestedWords, index));

                    // Set back to VISIBLE because an earlier, shorter bind may have hidden this
                    // slot and its separator.
                    tvSuggestion2.setVisibility(View.VISIBLE);
                    separator1.setVisibility(View.VISIBLE);

                    if (step == 1) {
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion2.setTextScaleX(1.0f);
                    } else if (step == 2) {
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion2.setTextScaleX(1.0f);
                    } else if (step == 3) {
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion2.setTextScaleX(0.7f);
                    } else if (step == 4) {
                        tvSuggestion2.setTextScaleX(0.7f);
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion2.getPaint());
                    } else {
                        tvSuggestion2.setTextScaleX(0.7f);
                        tvSuggestion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        countEllipsized++;

                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion2.getPaint());

                        // After a second crowded slot, the whole row is rebound with
                        // suggestionToHide raised by one, so len shrinks and each slot gets more
                        // width. The inner call resets the counter to 0 when it finishes, and this
                        // outer pass then stops.
                        if (countEllipsized > 1 && len > position) {
                            bindSuggestionLanguage(++suggestionToHide);
                            return;
                        }
                    }
                    tvSuggestion2.setText(text);

                    final int clickedIndex = index;
                    tvSuggestion2.setOnClickListener(view -> onSuggestionCLick(clickedIndex));

                    if (index == len - 1) {
                        tvSuggestion3.setVisibility(View.GONE);
                        tvSuggestion4.setVisibility(View.GONE);
                        tvSuggestion5.setVisibility(View.GONE);

                        separator2.setVisibility(View.GONE);
                        separator3.setVisibility(View.GONE);
                        separator4.setVisibility(View.GONE);
                    }
                }

                if (index == 2) {
                    boolean isBold = (index == COMPOSING_WORD_POSITION || (index == 1 && suggestedWords.mWillAutoCorrect));
                    final int step = maxTextWidth > 0 ? getStepForTextType(text, maxTextWidth, isBold) : 1;

                    tvSuggestion3.setTextColor(getSuggestionTextColor(suggestedWords, index));

                    tvSuggestion3.setVisibility(View.VISIBLE);
                    separator2.setVisibility(View.VISIBLE);

                    tvSuggestion3.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);

                    if (step == 1) {
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion3.setTextScaleX(1.0f);
                    } else if (step == 2) {
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion3.setTextScaleX(1.0f);
                    } else if (step == 3) {
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion3.setTextScaleX(0.7f);
                    } else if (step == 4) {
                        tvSuggestion3.setTextScaleX(0.7f);
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion3.getPaint());
                    } else {
                        tvSuggestion3.setTextScaleX(0.7f);
                        tvSuggestion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        countEllipsized++;
                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion3.getPaint());

                        // Same rebind as for slot 2. For example, with len 5, if slots 1 and 3
                        // both reach step 5, bindSuggestionLanguage(1) lays out 4 wider slots.
                        if (countEllipsized > 1 && len > position) {
                            bindSuggestionLanguage(++suggestionToHide);
                            return;
                        }
                    }

                    tvSuggestion3.setText(text);

                    final int clickedIndex = index;
                    tvSuggestion3.setOnClickListener(view -> onSuggestionCLick(clickedIndex));

                    if (index == len - 1) {
                        tvSuggestion4.setVisibility(View.GONE);
                        tvSuggestion5.setVisibility(View.GONE);
                        separator3.setVisibility(View.GONE);
                        separator4.setVisibility(View.GONE);
                    }
                }

                if (index == 3) {
                    boolean isBold = (index == COMPOSING_WORD_POSITION || (index == 1 && suggestedWords.mWillAutoCorrect));
                    tvSuggestion4.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
                    final int step = maxTextWidth > 0 ? getStepForTextType(text, maxTextWidth, isBold) : 1;

                    tvSuggestion4.setVisibility(View.VISIBLE);
                    separator3.setVisibility(View.VISIBLE);

                    tvSuggestion4.setTextColor(getSuggestionTextColor(suggestedWords, index));

                    if (step == 1) {
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion4.setTextScaleX(1.0f);
                    } else if (step == 2) {
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion4.setTextScaleX(1.0f);
                    } else if (step == 3) {
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion4.setTextScaleX(0.7f);
                    } else if (step == 4) {
                        tvSuggestion4.setTextScaleX(0.7f);
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion4.getPaint());
                    } else {
                        tvSuggestion4.setTextScaleX(0.7f);
                        tvSuggestion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        countEllipsized++;

                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion4.getPaint());

                        // From slot 4 onward, the rebind also requires len > position + 1.
                        if (countEllipsized > 1 && len > position + 1) {
                            bindSuggestionLanguage(++suggestionToHide);
                            return;
                        }
                    }

                    tvSuggestion4.setText(text);

                    final int clickedIndex = index;
                    tvSuggestion4.setOnClickListener(view -> onSuggestionCLick(clickedIndex));

                    if (index == len - 1) {
                        tvSuggestion5.setVisibility(View.GONE);
                        separator4.setVisibility(View.GONE);
                    }
                }

                if (index == 4) {
                    boolean isBold = (index == COMPOSING_WORD_POSITION || (index == 1 && suggestedWords.mWillAutoCorrect));
                    tvSuggestion5.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);

                    final int step = maxTextWidth > 0 ? getStepForTextType(text, maxTextWidth, isBold) : 1;

                    tvSuggestion5.setTextColor(getSuggestionTextColor(suggestedWords, index));

                    tvSuggestion5.setVisibility(View.VISIBLE);
                    separator4.setVisibility(View.VISIBLE);
                    if (step == 1) {
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvSuggestion5.setTextScaleX(1.0f);
                    } else if (step == 2) {
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion5.setTextScaleX(1.0f);
                    } else if (step == 3) {
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvSuggestion5.setTextScaleX(0.7f);
                    } else if (step == 4) {
                        tvSuggestion5.setTextScaleX(0.7f);
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        text = getEllipsizedText(maxTextWidth, text, tvSuggestion5.getPaint());
                    } else {
                        tvSuggestion5.setTextScaleX(0.7f);
                        tvSuggestion5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        countEllipsized++;

                        // Slot 5 ellipsizes once, to its share minus a further 8dp, instead of
                        // shrinking step by step.
                        text = TextUtils.ellipsize(text, tvSuggestion5.getPaint(), maxTextWidth - DisplayUtils2.dpToPx(8, context), TextUtils.TruncateAt.MIDDLE).toString();
                        if (countEllipsized > 1 && len > position + 1) {
                            bindSuggestionLanguage(++suggestionToHide);
                            return;
                        }
                    }
                    tvSuggestion5.setText(text);

                    final int clickedIndex = index;
                    tvSuggestion5.setOnClickListener(view -> onSuggestionCLick(clickedIndex));
                }
            }

            // Reset after a full pass so the next bind starts with no hidden suggestions. During a
            // rebind, the inner call reaches this line before the outer call returns.
            suggestionToHide = 0;
        }
    }

    /**
     * Per-word item used when the one-row layout is off; each adapter position shows the label at
     * that same position.
     */
    public class ViewHolderOne extends RecyclerView.ViewHolder {
        private TextView wordSuggestion;
        public ViewHolderOne(View itemView) {
            super(itemView);

            wordSuggestion = itemView.findViewById(R.id.wordSuggestion);
        }

        private void  bindViewHolder(int position)
        {
            String text = suggestedWords.getLabel(position);

            wordSuggestion.setTextColor(getSuggestionTextColor(suggestedWords, position));

            // Bold marks the composing word at 0 and, when mWillAutoCorrect is set, the word at 1,
            // matching the one-row rule.
            if (position == COMPOSING_WORD_POSITION || (position == 1 && suggestedWords.mWillAutoCorrect))
                wordSuggestion.setTypeface(null, Typeface.BOLD);
            else
                wordSuggestion.setTypeface(null, Typeface.NORMAL);

            wordSuggestion.setText(text);
            // The lambda captures this bind's position. Each rebind replaces the listener, so a
            // recycled view picks the index it currently shows.
            wordSuggestion.setOnClickListener(view -> onSuggestionCLick(position));

            // Blank labels are hidden; any other label makes the view visible again.
            if (text.trim().isEmpty())
                wordSuggestion.setVisibility(View.GONE);
            else
                wordSuggestion.setVisibility(View.VISIBLE);
        }
    }
}
