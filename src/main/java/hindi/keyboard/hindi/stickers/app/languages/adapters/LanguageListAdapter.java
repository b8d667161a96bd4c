/*
 * Shows the languages the user has added, with a category header at position 0 and one row per
 * language after it. setLanguages stores one list as both the full and the displayed list.
 * setVisibleLanguages swaps only the displayed list, which drives the count and every bind, and
 * resetVisibleLanguages puts the full list back. Each row shows the name and the distinct
 * descriptions of its downloaded layouts, and the primary language's row also shows the codes
 * merged into it. Clicks on any row except the primary language's go to the
 * LanguageSelectListener.
 */
package hindi.keyboard.hindi.stickers.app.languages.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.roomDB.model.KeyboardLanguageModel;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter {
    /**
     * Full list from setLanguages, kept so resetVisibleLanguages can undo a filter.
     */
    private List<KeyboardLanguageModel> allLanguages = new ArrayList<>();
    /**
     * Displayed list read by getItemCount, isValidPosition and the bind methods.
     */
    private List<KeyboardLanguageModel> visibleLanguages = new ArrayList<>();
    private LanguageSelectListener listener;

    public LanguageListAdapter(LanguageSelectListener listener) {
        this.listener = listener;
    }

    public void setLanguages(List<KeyboardLanguageModel> languages) {
        visibleLanguages = languages;
        allLanguages = languages;
        notifyDataSetChanged();
    }

    public List<KeyboardLanguageModel> getVisibleLanguages() {
        return visibleLanguages;
    }

    public void setVisibleLanguages(List<KeyboardLanguageModel> list) {
        visibleLanguages = list;
        notifyDataSetChanged();
    }

    /**
     * Swaps the full list back without sending a change notification.
     */
    public void resetVisibleLanguages() {
        visibleLanguages = allLanguages;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case 0:
                bindAddedCategory((AddedCategoryViewHolder) holder, position);
                break;
            case 1:
                // position 0 is the category header
                bindLanguageViewHolder((LanguageViewHolder) holder, position - 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows, so the header disappears too. Otherwise there is
        // one more row than the list has entries, so 4 languages give 5 rows.
        return visibleLanguages != null && visibleLanguages.size() > 0 ? visibleLanguages.size() + 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.item_language_category_preference, parent, false);
                viewHolder = new AddedCategoryViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_language_preference, parent, false);
                viewHolder = new LanguageViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Position 0 always passes isValidPosition here, because this row exists only when the list is
     * non-empty.
     */
    private void bindAddedCategory(AddedCategoryViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        holder.title.setText(R.string.added_languages);
    }

    /**
     * Upper-cases only the first character, so "hi" gives "Hi"; a string that
     * StringUtils2.isNotEmpty rejects gives an empty string.
     */
    private String capitalize(String str) {
        if (StringUtils2.isNotEmpty(str)) {
            StringBuilder sb = new StringBuilder(str);
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            return sb.toString();
        }
        return "";
    }

    private void bindLanguageViewHolder(LanguageViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }

        KeyboardLanguageModel model = null;
        if (visibleLanguages.get(position) != null) {
            model = visibleLanguages.get(position);

            // Only the row whose id equals LanguageUtils.getPrimaryLanguageId gets the merged-code
            // label. Every other row clears it, so a reused view does not keep an old label.
            if (model.getId() == LanguageUtils.getPrimaryLanguageId()) {
                // the primary language lists the layouts merged into it, e.g. "En/Hi"
                String englishText = "";
                List<String> downloadedLanguages = LanguageUtils.getMergedLanguageCodes();
                Logger.log("MergedDownload", "Received reloadEnglishLayout:" + downloadedLanguages.toString());
                if (StringUtils2.isFalse(downloadedLanguages.isEmpty())) {
                    StringBuilder sb = new StringBuilder("En");
                    // Each code keeps only the text before its first underscore, so codes "hi_IN"
                    // and "mr" give "En/Hi/Mr".
                    for (String code : downloadedLanguages) {
                        sb.append("/");
                        sb.append(capitalize(code.split("_")[0]));
                    }
                    englishText = sb.toString();
                }

                // With codes to show, the name gets a trailing space and the codes appear in
                // brackets in the second view. Without them, the plain name is shown and that view
                // is hidden.
                if (!englishText.isEmpty()) {
                    holder.title.setText(String.format("%s ", model.getName()));
                    holder.englishDescription.setText(String.format("(%s)", englishText));
                    holder.englishDescription.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setText(model.getName());
                    holder.englishDescription.setText("");
                    holder.englishDescription.setVisibility(View.GONE);
                }
            } else {
                holder.title.setText(model.getName());
                holder.englishDescription.setText("");
                holder.englishDescription.setVisibility(View.GONE);
            }

            // Unlike the download lists, this collects the descriptions of layouts that are
            // downloaded, skipping repeats, and numbers them when there are several, as "1. A"
            // then "2. B".
            List<LayoutsModel> layoutModels = model.getLayoutsModelList();
            if (layoutModels != null && layoutModels.size() > 1) {
                List<String> descriptionList = new ArrayList<>();
                for (LayoutsModel layoutsModel : layoutModels) {
                    if (layoutsModel.isDownloaded() && !descriptionList.contains(layoutsModel.getDescription())) {
                        descriptionList.add(layoutsModel.getDescription());
                    }
                }
                StringBuilder sb = new StringBuilder();
                // A single description is shown without a number; with none at all the text is
                // empty but the view stays visible.
                if (descriptionList.size() == 1) {
                    sb.append(descriptionList.get(0));
                } else {
                    int count = 1;
                    for (String desc : descriptionList) {
                        sb.append(count);
                        sb.append(". ");
                        sb.append(desc);
                        if (count != descriptionList.size()) {
                            sb.append("\n");
                        }
                        count++;
                    }
                }
                holder.description.setText(sb.toString());
                holder.description.setVisibility(View.VISIBLE);

            } else {
                holder.description.setVisibility(View.GONE);
            }

            // getItemCount minus 2 is the index of the last language, because the header adds one
            // row. That row's divider turns INVISIBLE, which keeps its space in the layout.
            if (position == getItemCount() - 2) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        // A row counts as the primary language only when its model has a non-null name. Its more
        // button is then hidden, and both click handlers ignore taps on it.
        boolean isPrimaryLanguage = (model != null && model.getName() != null && model.getId() == LanguageUtils.getPrimaryLanguageId());
        holder.moreButton.setVisibility(isPrimaryLanguage ? View.GONE : View.VISIBLE);
        // The final copies let the anonymous listeners capture the model and the flag.
        if (model != null) {
            boolean finalIsPrimaryLanguage = isPrimaryLanguage;
            KeyboardLanguageModel finalModel = model;
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalIsPrimaryLanguage) {
                        onLanguageClicked(finalModel);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalIsPrimaryLanguage) {
                        onLanguageClicked(finalModel);
                    }
                }
            });
        }
    }

    private void onLanguageClicked(KeyboardLanguageModel language) {
        if (listener != null) {
            listener.onAddedLanguageSelected(language);
        }
    }

    /**
     * Bounds check against the displayed list.
     */
    private boolean isValidPosition(int position) {
        return visibleLanguages != null && position >= 0 && position < visibleLanguages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a language row, bound at position
        // minus 1.
        return position == 0 ? 0 : 1;
    }

    /**
     * Holder for a language row; englishDescription holds the bracketed merged codes.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView englishDescription;
        private TextView description;
        private AppCompatImageView moreButton;
        private View divider;

        LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            englishDescription = itemView.findViewById(R.id.englishDes);
            description = itemView.findViewById(R.id.descriptionTextView);
            moreButton = itemView.findViewById(R.id.buttonMore);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public static class AddedCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        AddedCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Called for taps on any added language other than the primary one.
     */
    public interface LanguageSelectListener {
        void onAddedLanguageSelected(KeyboardLanguageModel model);
    }
}
