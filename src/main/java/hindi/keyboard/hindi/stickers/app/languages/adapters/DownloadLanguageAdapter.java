/*
 * Adapts a list of keyboard languages into a RecyclerView with a divider row at position 0 and a
 * category header at position 1, followed by one row per language. setLanguages sorts the caller's
 * list by the first layout's local timestamp and stores it in both fields. setFilteredLanguages
 * swaps only allLanguages, which is what every count, type and bind reads, and
 * resetVisibleLanguages copies the stored list back into it. getItemViewType picks a download row
 * for languages with one layout and a selectable row for those with several, and
 * onCreateViewHolder and onBindViewHolder use the same numbers. Row clicks reach the
 * DownloadListener given to the constructor.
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
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadLanguageAdapter extends RecyclerView.Adapter {

    /**
     * List that drives getItemCount, getItemViewType and every bind; setFilteredLanguages replaces
     * it and resetVisibleLanguages restores it.
     */
    private List<KeyboardLanguageModel> allLanguages = new ArrayList<>();
    /**
     * Full sorted list from the last setLanguages call, kept so a filter can be undone; nothing
     * here reads it for display.
     */
    private List<KeyboardLanguageModel> visibleLanguages = new ArrayList<>();

    /**
     * Receives download requests and selections; each call site checks it for null, so with a null
     * listener clicks go nowhere.
     */
    private DownloadListener listener;

    public DownloadLanguageAdapter(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the given list in place, so the caller's own list is reordered, then makes it both the
     * displayed and the stored list. Each language must have at least one layout, because both the
     * logging loop and the comparator read get(0).
     */
    public void setLanguages(List<KeyboardLanguageModel> languages) {
        Logger.log("LanguageDebugging", "updateList");
        for (KeyboardLanguageModel l : languages) {
            LayoutsModel layoutsModel = l.getLayoutsModelList().get(0);
            Logger.log("LanguageDebugging", "id:" + l.id + ":name:" + l.getName() + ":timestamp:" + layoutsModel.getLocalTimestamp());
        }
        // Sorts ascending by local timestamp: first layouts stamped 5 and 3 compare as 1, so the
        // language stamped 3 comes first. Equal stamps compare as 0 and keep their order, since
        // Collections.sort is stable.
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
        // Both fields now point at the same list object and stay one list until
        // setFilteredLanguages swaps allLanguages.
        visibleLanguages = languages;
        notifyDataSetChanged();
    }

    /**
     * Shows a filtered list without touching visibleLanguages, so resetVisibleLanguages can bring
     * the full list back.
     */
    public void setFilteredLanguages(List<KeyboardLanguageModel> list) {
        allLanguages = list;
        notifyDataSetChanged();
    }

    /**
     * Restores the stored list as the displayed one but sends no change notification itself.
     */
    public void resetVisibleLanguages() {
        allLanguages = visibleLanguages;
    }

    public List<KeyboardLanguageModel> getLanguages() {
        return allLanguages;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type chosen in getItemViewType selects the bind method. Language rows subtract
        // 2 to turn the adapter position into a list index, and type 3 has nothing to bind.
        int type = holder.getItemViewType();

        // positions 0 and 1 are the divider and the category header
        switch (type) {
            case 0:
                bindAddMore((AddMoreViewHolder) holder, position);
                break;
            case 1:
                bindDownloadViewHolder((DownloadViewHolder) holder, position - 2);
                break;
            case 2:
                bindIntentViewHolder((LanguageIntentViewHolder) holder, position - 2);
                break;
            case 3:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows, so the divider and header disappear too.
        // Otherwise 2 rows are added: 3 languages give 5 rows, and positions 2 to 4 map to indices
        // 0 to 2.
        return allLanguages != null && allLanguages.size() > 0 ? allLanguages.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 3;
        } else if (position == 1) {
            return 0;
        } else {
            int index = position - 2;

            // A language with more than one layout gets type 2, the selectable row with
            // descriptions; one layout gives type 1, the download row. An index past the list
            // falls through to the superclass default.
            if (isValidPosition(index)) {
                KeyboardLanguageModel language = allLanguages.get(index);
                if (language.getLayoutCount() > 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // These view type numbers must match getItemViewType: 0 is the header, 1 the download row,
        // 2 the selectable row and 3 the divider.
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.item_language_category_preference, parent, false);
                viewHolder = new AddMoreViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_download_preference, parent, false);
                viewHolder = new DownloadViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_language_intent_preference, parent, false);
                viewHolder = new LanguageIntentViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_divider_preference, parent, false);
                viewHolder = new DividerViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Receives the raw adapter position 1, so the title is set only when the list has at least two
     * entries.
     */
    private void bindAddMore(AddMoreViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        holder.title.setText(R.string.add_more_languages);
    }

    private void bindDownloadViewHolder(DownloadViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        KeyboardLanguageModel model = allLanguages.get(position);
        holder.title.setText(model.getName());
        // The click swaps the download button for the progress bar for 200 ms, then restores it
        // and hands the model to the listener. The Handler is built inside the click, so it posts
        // to the looper of the thread handling that click.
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

        // Only the last language row hides its divider.
        if (position == allLanguages.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the distinct descriptions of layouts not yet downloaded. One description is shown as
     * is; several are numbered, so "A" and "B" become "1. A" and "2. B" on separate lines, with no
     * newline after the last.
     */
    private void bindIntentViewHolder(LanguageIntentViewHolder holder, int position) {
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
                // If every layout is downloaded the list is empty, the loop below adds nothing,
                // and the description view is shown with empty text.
                if (descriptionList.size() == 1) {
                    sb.append(descriptionList.get(0));
                } else {
                    int index = 1;
                    for (String desc : descriptionList) {
                        sb.append(index);
                        sb.append(". ");
                        sb.append(desc);
                        if (index != descriptionList.size()) {
                            sb.append("\n");
                        }
                        index++;
                    }
                }
                holder.description.setText(sb.toString());
                holder.description.setVisibility(View.VISIBLE);

            } else {
                holder.description.setVisibility(View.GONE);
            }
        }

        // The listener gets the item read from allLanguages at click time, at the index captured
        // during binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLanguageSelected(allLanguages.get(position));
                }
            }
        });

        if (position == allLanguages.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bounds check against allLanguages, used by every bind method and by getItemViewType, so an
     * out-of-range position binds nothing.
     */
    private boolean isValidPosition(int position) {
        return allLanguages != null && position >= 0 && position < allLanguages.size();
    }

    /**
     * Holder for rows with several layouts; it makes the arrow icon visible when created.
     */
    public static class LanguageIntentViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private View divider;

        LanguageIntentViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            description = itemView.findViewById(R.id.descriptionTextView);
            ImageView imgView = itemView.findViewById(R.id.arrowButton);
            imgView.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Holder for single-layout rows, holding the progress bar and download button that the click
     * handler swaps.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private View divider;

        private ProgressBar progressBar;

        private AppCompatImageView downloadButton;

        DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            divider = itemView.findViewById(R.id.divider);

            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class AddMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        AddMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Download rows call onDownloadRequested after their 200 ms delay, and selectable rows call
     * onLanguageSelected straight away.
     */
    public interface DownloadListener {
        void onDownloadRequested(KeyboardLanguageModel model);

        void onLanguageSelected(KeyboardLanguageModel model);
    }
}
