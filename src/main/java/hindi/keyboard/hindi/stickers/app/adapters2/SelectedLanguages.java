/*
 * Lists keyboard layouts as selectable rows, followed by one trailing "add languages" row.
 * `setLanguages` replaces the list and preselects rows by download state, language and mode. Taps
 * then toggle single rows. Selection lives in a `SparseBooleanArray` keyed by row index, so it
 * only matches the list given to the latest `setLanguages` call. `getSelectedIds`,
 * `getSelectedLanguageIds` and `getUnselectedIds` read the choice back in list order.
 * `setListener` must be called before the add row is tapped.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.analytics3.OnboardingLogger;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectedLanguages extends RecyclerView.Adapter {

    /**
     * `setLanguages` replaces this by reference, so the adapter then shows the caller's own list
     * object.
     */
    private List<LayoutsModel> languages = new ArrayList<>();
    /**
     * Keys are row indexes into languages. They are cleared on each setLanguages call, since they
     * only refer to the current list.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * The bold face marks selected rows. The medium face at 295 marks unselected ones.
     */
    private final Typeface boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
    private final Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.BOLD);

    /**
     * Each call rebuilds the selection from scratch, then refreshes every row once.
     */
    public void setLanguages(int secondaryLanguage, List<LayoutsModel> recommendedLanguages) {
        languages.clear();
        languages = recommendedLanguages;
        selectedPositions.clear();

        // For the Hindi app, when the secondary language equals the primary one, every downloaded,
        // transliteration or Macaronian row is selected. Otherwise the selection is downloaded
        // rows plus rows of the secondary language in transliteration, Macaronian or Varnmala
        // mode. With `secondaryLanguage` 5, a transliteration row of language 5 is selected, but a
        // transliteration row of language 7 is selected only if it is downloaded.
        if (AppUtils.isHindiLanguage()) {
            if (secondaryLanguage == LanguageUtils.getPrimaryLanguageId()) {
                for (int i = 0; i < recommendedLanguages.size(); i++) {
                    if (recommendedLanguages.get(i).isDownloaded()) {
                        selectedPositions.put(i, true);
                    }
                    if (recommendedLanguages.get(i).isTransliterationMode()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).isMacaronian()) {
                        selectedPositions.put(i, true);
                    }
                }
            } else {
                for (int i = 0; i < recommendedLanguages.size(); i++) {
                    if (recommendedLanguages.get(i).isDownloaded()) {
                        selectedPositions.put(i, true);
                    }
                    if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isTransliterationMode()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isMacaronian()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isVarnmalaMode()) {
                        selectedPositions.put(i, true);
                    }
                }
            }
            notifyDataSetChanged();
        } else if (AppUtils.isHindiLanguage()) {
            if (secondaryLanguage == LanguageUtils.getPrimaryLanguageId()) {
                for (int i = 0; i < recommendedLanguages.size(); i++) {
                    if (recommendedLanguages.get(i).isDownloaded()) {
                        selectedPositions.put(i, true);
                    }
                    if (recommendedLanguages.get(i).isTransliterationMode()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).isMacaronian()) {
                        selectedPositions.put(i, true);
                    }
                }
            } else {
                for (int i = 0; i < recommendedLanguages.size(); i++) {
                    if (recommendedLanguages.get(i).isDownloaded()) {
                        selectedPositions.put(i, true);
                    }
                    if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isTransliterationMode()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isMacaronian()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isVarnmalaMode()) {
                        selectedPositions.put(i, true);
                    }
                }
            }
            notifyDataSetChanged();
        } else if (AppUtils.isHindiLanguage()) {
            if (secondaryLanguage == LanguageUtils.getPrimaryLanguageId()) {
                for (int i = 0; i < recommendedLanguages.size(); i++) {
                    if (recommendedLanguages.get(i).isDownloaded()) {
                        selectedPositions.put(i, true);
                    }
                    if (recommendedLanguages.get(i).isTransliterationMode()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).isMacaronian()) {
                        selectedPositions.put(i, true);
                    }
                }
            } else {
                for (int i = 0; i < recommendedLanguages.size(); i++) {
                    if (recommendedLanguages.get(i).isDownloaded()) {
                        selectedPositions.put(i, true);
                    }
                    if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isTransliterationMode()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isMacaronian()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isVarnmalaMode()) {
                        selectedPositions.put(i, true);
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            // Otherwise, a stored suggestion list of layout ids for the secondary language takes
            // priority. When it is non-empty, the selection is downloaded rows plus the secondary
            // language's rows whose layout id appears in that list.
            List<Long> suggestionList = LanguagePreferences.getInstance().getSuggestionLayoutList(secondaryLanguage);
            if (null != suggestionList && suggestionList.size() > 0) {
                for (int i = 0; i < languages.size(); i++) {
                    if (recommendedLanguages.get(i).isDownloaded()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && suggestionList.contains(recommendedLanguages.get(i).getId())) {
                        selectedPositions.put(i, true);
                    }
                }
            } else {
                // With no stored suggestions, the selection falls back to downloaded rows plus
                // secondary-language rows in transliteration, Macaronian or Varnmala mode.
                for (int i = 0; i < recommendedLanguages.size(); i++) {
                    if (recommendedLanguages.get(i).isDownloaded()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isTransliterationMode()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isMacaronian()) {
                        selectedPositions.put(i, true);
                    } else if (recommendedLanguages.get(i).getLanguageId() == secondaryLanguage && recommendedLanguages.get(i).isVarnmalaMode()) {
                        selectedPositions.put(i, true);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * View type 1 builds a holder with only `addButton` set, and any other type builds one with
     * only `languageName` set. Binding code must use the field that matches the row type.
     */
    public LanguageViewHolder createHolder(ViewGroup parent, int viewType) {
        View selectedItemView;
        LanguageViewHolder languageViewHolder;
        // view type 1 is the trailing "add languages" item
        if (viewType == 1) {
            selectedItemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_keyboard_languages_as_item_view, parent, false);
            languageViewHolder = new LanguageViewHolder(selectedItemView, true);
        } else {
            selectedItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_item_view_languages, parent, false);
            languageViewHolder = new LanguageViewHolder(selectedItemView, false);
        }
        return languageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LanguageViewHolder) holder, position);
    }

    public void bindHolder(final LanguageViewHolder holder, int position) {
        // The last adapter position is the add row, which has no entry in `languages` (its index
        // equals `languages.size()`). Only its button listener is bound there.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            holder.addButton.setOnClickListener(view -> onAddLanguagesClicked(view));
        } else {
            if (languages.get(position).isTransliterationMode()) {
                holder.languageName.setTypeface(Typeface.create("Roboto-Regular", Typeface.BOLD));
            }
            holder.languageName.setText(languages.get(position).getFullName());
            // The selection state drives both `setSelected`, for state-based drawables and
            // colours, and the typeface.
            if (selectedPositions.get(position, false)) {
                holder.languageName.setSelected(true);
                holder.languageName.setTypeface(boldTypeface);
            } else {
                holder.languageName.setSelected(false);
                holder.languageName.setTypeface(mediumTypeface);
            }
            // The lambda captures the holder, so a tap toggles whatever row the holder shows at
            // that moment.
            holder.languageName.setOnClickListener(view -> toggleLanguage(holder, view));
        }
    }

    public void setListener(AddLanguagesListener listener) {
        this.listener = listener;
    }

    /**
     * Requires a listener set through `setListener`. The tap is reported to it and then logged as
     * an onboarding event.
     */
    private void onAddLanguagesClicked(View view) {
        listener.onAddLanguagesTap();
        OnboardingLogger.events.logAddKbLayoutClicked();
    }

    private void toggleLanguage(final LanguageViewHolder holder, View view) {
        int adapterPosition = holder.getAdapterPosition();
        // A row whose layout id equals `LanguageUtils.getSecondaryLanguageId()` cannot be toggled
        // and keeps the state `setLanguages` gave it.
        if (languages.get(adapterPosition).getId() == LanguageUtils.getSecondaryLanguageId()) {
            return;
        }
        boolean selected = selectedPositions.get(adapterPosition, false);
        // Flips only this index. `notifyItemChanged` then rebinds just this row to update its
        // selected look and typeface.
        selectedPositions.put(adapterPosition, !selected);
        notifyItemChanged(adapterPosition);
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        TextView languageName;
        Button addButton;

        /**
         * `isAddItem` decides which single child view is looked up. The other field stays null.
         */
        public LanguageViewHolder(View itemView, boolean isAddItem) {
            super(itemView);
            this.itemView = itemView;
            if (!isAddItem)
                languageName = itemView.findViewById(R.id.selectedLanguage);
            else
                addButton = itemView.findViewById(R.id.addLanguage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The final row gets type 1 for the add item. All other rows use the adapter's default
        // type 0.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Three layouts give 4 rows: positions 0–2 for languages and 3 for the add row. A null or
        // empty list gives 0, so no add row is shown either.
        return null == languages || languages.size() <= 0 ? 0 : languages.size() + 1;
    }

    /**
     * Receives add-row taps. It is public and can also be assigned directly.
     */
    public AddLanguagesListener listener;

    /**
     * Returns layout ids of the selected rows, in list order.
     */
    public List<Long> getSelectedIds() {
        List<Long> layoutIds = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            if (selectedPositions.get(i, false)) {
                layoutIds.add(languages.get(i).getId());
            }
        }
        return layoutIds;
    }

    /**
     * Returns language ids instead of layout ids. Two selected layouts of one language add that
     * language id twice.
     */
    public List<Long> getSelectedLanguageIds() {
        List<Long> layoutIds = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            if (selectedPositions.get(i, false)) {
                layoutIds.add(languages.get(i).getLanguageId());
            }
        }
        return layoutIds;
    }

    /**
     * The complement of `getSelectedIds`: together the two lists cover every layout exactly once.
     */
    public List<Long> getUnselectedIds() {
        List<Long> layoutIds = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            if (!selectedPositions.get(i, false)) {
                layoutIds.add(languages.get(i).getId());
            }
        }
        return layoutIds;
    }

    public interface AddLanguagesListener {
        void onAddLanguagesTap();
    }

}
