/*
 * Shows a vertical stats card: a tinted box holding a random fact in the app's language, above a
 * RecyclerView backed by StatsCardAdapter. All setup runs once from the constructor, so the
 * adapter exists before any listener can be set. setExpressionViewInterface later hands the
 * listener to that existing adapter.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.dictionarypack.LocaleUtils;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.adapters2.StatsCardAdapter;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.Stat;
import hindi.keyboard.hindi.stickers.app.listeners.ExpressionViewListener;

import java.util.HashMap;

public class StatCardVertical extends ConstraintLayout {

    private final Context context;
    private StatsCardAdapter statsAdapter;
    /**
     * False when setupViews runs from the constructor, so the app-locale path and the application
     * location string are the ones taken there.
     */
    private boolean isKeyboardMode = false;
    private ExpressionViewListener expressionViewListener;

    public StatCardVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupViews();
    }

    public StatCardVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    /**
     * Stores the listener and forwards it to the adapter if one exists. Since the constructor
     * builds the adapter, any call made after construction reaches it.
     */
    public void setExpressionViewInterface(ExpressionViewListener expressionViewListener) {
        this.expressionViewListener = expressionViewListener;
        if(statsAdapter != null)
            statsAdapter.setListener(expressionViewListener);
    }

    private void setupViews() {

        View rootView = LayoutInflater.from(context).inflate(R.layout.stat_fragment_layout, this);
        ConstraintLayout fact_layout = rootView.findViewById(R.id.factLayout);
        Drawable background = ContextCompat.getDrawable(context, R.drawable.white_button_background_language);
        background.setColorFilter(getResources().getColor(R.color.retry_back_story), PorterDuff.Mode.MULTIPLY);
        fact_layout.setBackground(background);
        // Picks one fact map from the stored facts. It is looked up below by language code, with
        // the fact text as the value.
        HashMap<String, String> lang_fact_map = Stat.getRandomMap(ExpressionStatsPrefs.getInstance().getRandomFacts(),-1);
        if (!isKeyboardMode && !lang_fact_map.isEmpty()) {
            String localeString;

            if (!isKeyboardMode)
                localeString = BobbleApp.getInstance().getPrefs().appLocale().get();
            else
                localeString = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();

            // Keeps only the language part of the locale string, so hi_IN becomes hi, the key
            // looked up below.
            String language_code = LocaleUtils.constructLocaleFromString(localeString).getLanguage();

            TextView fact = fact_layout.findViewById(R.id.fact);

            // Fall back to English when there is no fact for the current language
            String fact_text = lang_fact_map.get(!lang_fact_map.containsKey(language_code) ? "en" : language_code);
            // Hides the box when the chosen entry is missing or empty, including when neither the
            // language nor en has a fact.
            if (StringUtils2.isEmpty(fact_text)) {
                fact_layout.setVisibility(View.GONE);
            } else {
                fact_layout.setVisibility(View.VISIBLE);
                fact.setText(fact_text);
            }
        } else {
            fact_layout.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.stat_recyclerview);

        // The location string passed to the adapter depends on keyboard mode.
        String location = isKeyboardMode ? "my_expression_stats_kb" :
                "my_expression_stats_application";

        // When called from the constructor, expressionViewListener is still null here; it is
        // supplied later through setExpressionViewInterface.
        statsAdapter = new StatsCardAdapter(context, false, isKeyboardMode, location, expressionViewListener,
                true);

        recyclerView.setAdapter(statsAdapter);
    }
}
