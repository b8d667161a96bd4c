/*
 * Feeds a RecyclerView with a language list in which row 0 is a divider, row 1 is a category
 * header, and each later row is languages.get(position - 2). getItemViewType picks an intent row
 * for a language with more than one layout and a download row otherwise. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder applies the same offset of two before
 * binding. A filtered list can replace the shown list while the full list from setLanguages is
 * kept for resetFilter. Row taps are reported to the Listener given to the constructor.
 */
package hindi.keyboard.hindi.stickers.app.languages.adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.roomDB.model.KeyboardLanguageModel;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType; they select both the inflated layout and the
     * bind method, so each one must appear in both switches.
     */
    private static final int VIEW_TYPE_CATEGORY = 0;
    private static final int VIEW_TYPE_DOWNLOAD = 1;
    private static final int VIEW_TYPE_INTENT = 2;
    private static final int VIEW_TYPE_DIVIDER = 3;

    /**
     * languages is the list that is counted and indexed for display, and unfilteredLanguages is
     * the last list passed to setLanguages. Both start empty, so getItemCount is 0 until a list is
     * set.
     */
    private List<KeyboardLanguageModel> languages = new ArrayList<>();
    private List<KeyboardLanguageModel> unfilteredLanguages = new ArrayList<>();
    private Listener listener;

    /**
     * onLanguageIntentClick fires when an intent row (a language with several layouts) is tapped;
     * onLanguageDownload fires 200 ms after a download row is tapped.
     */
    public interface Listener {
        void onLanguageIntentClick(KeyboardLanguageModel language);

        void onLanguageDownload(KeyboardLanguageModel language);
    }

    public LanguageAdapter(Listener listener) {
        this.listener = listener;

    }

    /**
     * Stores the same list reference in both fields, so until a filter is applied the shown list
     * and the full list are one object.
     */
    public void setLanguages(List<KeyboardLanguageModel> languages) {
        this.languages = languages;
        this.unfilteredLanguages = languages;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the shown list; unfilteredLanguages keeps the full list so it can be restored
     * later.
     */
    public void setFilteredLanguages(List<KeyboardLanguageModel> languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the full list back in and sends no change notification, so the view shows the
     * restored rows after the adapter is next notified.
     */
    public void resetFilter() {
        this.languages = unfilteredLanguages;
    }

    /**
     * Returns the currently shown list, which is the filtered one if a filter is active.
     */
    public List<KeyboardLanguageModel> getLanguages() {
        return languages;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_INTENT: {
                bindIntent((IntentViewHolder) holder, position - 2);
                break;
            }
            case VIEW_TYPE_DOWNLOAD: {
                bindDownload((DownloadViewHolder) holder, position - 2);
                break;
            }
            case VIEW_TYPE_CATEGORY: {
                bindCategory((CategoryViewHolder) holder, position);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, which also hides the divider and the header;
        // otherwise 3 languages give 5 rows.
        return languages != null && languages.size() > 0 ? languages.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The first two rows are the divider and the category header
        if (position == 0) {
            return VIEW_TYPE_DIVIDER;
        } else if (position == 1) {
            return VIEW_TYPE_CATEGORY;
        }
        int languagePosition = position - 2;
        if (isValidPosition(languagePosition)) {
            // A layout count of 0 or 1 gives a download row, and 2 or more gives an intent row.
            return languages.get(languagePosition).getLayoutCount() > 1 ? VIEW_TYPE_INTENT : VIEW_TYPE_DOWNLOAD;
        }


        // The base adapter returns 0, which equals VIEW_TYPE_CATEGORY, so a position with no
        // matching language is typed as a header.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Remains null for any viewType other than the four constants.
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        switch (viewType) {
            case VIEW_TYPE_DIVIDER: {
                view = inflater.inflate(R.layout.item_divider_preference, parent, false);
                viewHolder = new DividerViewHolder(view);
                break;
            }
            case VIEW_TYPE_INTENT: {
                view = inflater.inflate(R.layout.item_language_intent_preference, parent, false);
                viewHolder = new IntentViewHolder(view);
                break;
            }
            case VIEW_TYPE_DOWNLOAD: {
                view = inflater.inflate(R.layout.item_download_preference, parent, false);
                viewHolder = new DownloadViewHolder(view);
                break;
            }
            case VIEW_TYPE_CATEGORY: {
                view = inflater.inflate(R.layout.item_language_category_preference, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    private void bindCategory(CategoryViewHolder holder, int position) {
        // The header text does not depend on position.
        holder.title.setText(R.string.suggested_languages);
    }

    private void bindDownload(DownloadViewHolder holder, int position) {
        // position has already had the offset of two removed, so this checks it directly against
        // the list.
        if (!isValidPosition(position))
            return;

        KeyboardLanguageModel language = this.languages.get(position);
        holder.title.setText(language.getName());


        // A tap hides the download icon and shows the spinner, then after 200 ms swaps them back
        // and reports the language. The holder and language are captured here, so the callback
        // uses the values bound at this time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // Handler() attaches to the looper of the calling thread, which is the UI thread
                // inside onClick, so run() can touch the views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onLanguageDownload(language);
                        }
                    }
                }, 200);


            }
        });

        // The last language row hides its divider; with 4 languages, only index 3 has none.
        if (position == this.languages.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a language that has several layouts. The description lists the layouts that are not
     * yet downloaded, and a tap reports the language through onLanguageIntentClick.
     */
    private void bindIntent(IntentViewHolder holder, int position) {
        if (!isValidPosition(position))
            return;

        KeyboardLanguageModel language;
        // A null entry gets no title, description or click listener, but its divider is still set
        // below.
        if (this.languages.get(position) != null) {
            language = this.languages.get(position);
            holder.title.setText(language.getName());
            List<LayoutsModel> mLayoutsModels = language.getLayoutsModelList();
            if (mLayoutsModels != null && mLayoutsModels.size() > 1) {
                List<String> layouts = new ArrayList<>();
                for (LayoutsModel layout : mLayoutsModels) {
                    // Keeps the descriptions of layouts not yet downloaded, dropping duplicates
                    // and keeping list order.
                    if (!layout.isDownloaded() && !layouts.contains(layout.getDescription())) {
                        layouts.add(layout.getDescription());
                    }
                }
                StringBuilder layoutsText = new StringBuilder();
                // A single entry is shown bare; otherwise entries are numbered and joined by
                // newlines, so ["A","B"] becomes "1. A\n2. B". With no entries, the loop adds
                // nothing and the text is empty.
                if (layouts.size() == 1) {
                    layoutsText.append(layouts.get(0));
                } else {
                    int counter = 1;
                    for (String s : layouts) {
                        layoutsText.append(counter);
                        layoutsText.append(". ");
                        layoutsText.append(s);
                        if (counter != layouts.size()) {
                            layoutsText.append("\n");
                        }
                        counter++;
                    }
                }
                holder.description.setText(layoutsText.toString());
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLanguageIntentClick(language);
                    }
                }
            });
        }

        if (position == this.languages.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the header row's single title view.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Holds the views that the download tap toggles between the icon and the progress spinner.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private AppCompatImageView downloadButton;
        private View divider;
        private ProgressBar progressBar;

        DownloadViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textView);
            divider = itemView.findViewById(R.id.divider);
            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }
    }

    public static class IntentViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView title;
        private TextView description;

        IntentViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textView);
            description = itemView.findViewById(R.id.descriptionTextView);
            // Every intent row shows the arrow, so it needs no per-item binding.
            ImageView intentButton = itemView.findViewById(R.id.arrowButton);
            intentButton.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(R.id.divider);
        }

    }

    /**
     * Holds a row with no bound data; it exists only so that position 0 has its own holder type.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Takes an index that has already had the offset removed. It is false for a null list, a
     * negative index, or an index at or past the list size.
     */
    private boolean isValidPosition(int position) {
        return languages != null && position >= 0 && position < languages.size();
    }
}
