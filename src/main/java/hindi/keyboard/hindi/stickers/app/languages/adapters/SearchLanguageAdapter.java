/*
 * Lists search results as language rows with no header or divider rows, so adapter positions are
 * list indices. setLanguages sorts the caller's list by the first layout's local timestamp and
 * makes it the displayed list. A language with one layout gets a download row; clicking it shows a
 * progress bar for 200 ms and then calls the SearchListener. A language with several layouts gets
 * a row that shows the distinct descriptions of its layouts not yet downloaded and reports the
 * selection at once. Every row hides its divider.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchLanguageAdapter extends RecyclerView.Adapter {

    /**
     * The list read by every count, type and bind.
     */
    private List<KeyboardLanguageModel> allLanguages = new ArrayList<>();
    private List<KeyboardLanguageModel> sortedLanguages = new ArrayList<>();

    private SearchListener listener;

    public SearchLanguageAdapter(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the list in place, which reorders the caller's list. Each language must have at least
     * one layout, because the comparator reads get(0).
     */
    public void setLanguages(List<KeyboardLanguageModel> languages) {

        // Sorts ascending by local timestamp, so with stamps 9 and 4 the language stamped 4 comes
        // first. Equal stamps compare as 0 and keep their order.
        Collections.sort(languages, new Comparator<KeyboardLanguageModel>() {
            @Override
            public int compare(KeyboardLanguageModel first, KeyboardLanguageModel second) {
                return compareByTimestamp(first, second);
            }

            public int compareByTimestamp(KeyboardLanguageModel left, KeyboardLanguageModel right) {
                LayoutsModel layoutsModelleft = left.getLayoutsModelList().get(0);
                LayoutsModel layoutsModelright = right.getLayoutsModelList().get(0);
                return layoutsModelleft.getLocalTimestamp() == layoutsModelright.getLocalTimestamp()
                    ? 0 :
                    layoutsModelleft.getLocalTimestamp() - layoutsModelright.getLocalTimestamp() > 0
                        ? 1
                        : -1;
            }
        });

        allLanguages = languages;
        sortedLanguages = languages;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions are passed through unchanged because there are no extra rows to skip; types 1
        // and 2 come from getItemViewType.
        int type = holder.getItemViewType();

        switch (type) {
            case 1:
                bindDownloadViewHolder((SearchDownloadViewHolder) holder, position);
                break;
            case 2:
                bindSearchViewHolder((SearchLanguageViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per language, and none for an empty or null list.
        return allLanguages != null && allLanguages.size() > 0 ? allLanguages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // More than one layout gives type 2, the selectable row; otherwise the result is type 1,
        // the download row. An index outside the list falls through to the superclass default.
        if (isValidPosition(position)) {
            KeyboardLanguageModel language = allLanguages.get(position);
            if (language.getLayoutCount() > 1) {
                return 2;
            } else {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // These type numbers must match getItemViewType; the layouts are the search versions of
        // the rows.
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.item_search_download_preference, parent, false);
                viewHolder = new SearchDownloadViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_search_language_preference, parent, false);
                viewHolder = new SearchLanguageViewHolder(view);
                break;
        }
        return viewHolder;
    }

    private void bindDownloadViewHolder(SearchDownloadViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        KeyboardLanguageModel model = allLanguages.get(position);

        holder.title.setText(model.getName());
        // The click hides the download button and shows the progress bar. After 200 ms, on a
        // Handler for the clicking thread's looper, it restores both views and passes the model
        // on.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);

                        if (listener != null) {
                            listener.onDownloadRequested(model);
                        }
                    }
                }, 200);
            }
        });

        // Search rows never show a divider.
        holder.divider.setVisibility(View.GONE);
    }

    /**
     * Builds the description from the distinct descriptions of layouts not yet downloaded. One is
     * shown plain; several appear as "1. A" and "2. B" on separate lines.
     */
    private void bindSearchViewHolder(SearchLanguageViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        if (allLanguages.get(position) != null) {
            KeyboardLanguageModel model = allLanguages.get(position);
            holder.title.setText(model.getName());

            List<LayoutsModel> layoutModels = model.getLayoutsModelList();

            if (layoutModels != null && layoutModels.size() > 1) {
                List<String> descriptionList = new ArrayList<>();
                for (LayoutsModel layoutsModel : layoutModels) {
                    if (!layoutsModel.isDownloaded() && !descriptionList.contains(layoutsModel.getDescription())) {
                        descriptionList.add(layoutsModel.getDescription());
                    }
                }
                StringBuilder sb = new StringBuilder();
                // If all layouts are downloaded the list is empty, so the text is empty but still
                // visible.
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
        }

        // The listener gets the language read from allLanguages at click time, at the index
        // captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLanguageSelected(allLanguages.get(position));
                }
            }
        });

        holder.divider.setVisibility(View.GONE);
    }

    /**
     * Bounds check used by getItemViewType and by both bind methods.
     */
    private boolean isValidPosition(int position) {
        return allLanguages != null && position >= 0 && position < allLanguages.size();
    }

    /**
     * Holder for rows with several layouts; it makes the arrow icon visible once created.
     */
    public static class SearchLanguageViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private View divider;

        SearchLanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            description = itemView.findViewById(R.id.descriptionTextView);
            ImageView imgView = itemView.findViewById(R.id.arrowButton);
            imgView.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Holder for single-layout rows; the click handler swaps its progress bar and download button.
     */
    public static class SearchDownloadViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private View divider;

        private ProgressBar progressBar;

        private AppCompatImageView downloadButton;

        SearchDownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            divider = itemView.findViewById(R.id.divider);

            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }
    }

    /**
     * onDownloadRequested fires on download rows after the 200 ms delay, and onLanguageSelected
     * fires at once on selectable rows.
     */
    public interface SearchListener {
        void onDownloadRequested(KeyboardLanguageModel model);

        void onLanguageSelected(KeyboardLanguageModel model);
    }
}
