/*
 * Shows each Feedback option as a CheckBox built in code and keeps the ticks in the option
 * objects, not in the views. The two getters walk the list when called, so they reflect every tick
 * made so far, in list order. The list is kept by reference, so it is the caller's objects that
 * change.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.model.Feedback;

/**
 * The feedback options of the feedback dialog as check boxes; the dialog sends the ids (and logs
 * the texts) of the ticked ones.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.Holder> {

    private final Context context;
    private final List<Feedback> options;

    public FeedbackAdapter(Context context, List<Feedback> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Collects the ids of ticked options in list order; an empty array when nothing is ticked.
     */
    public JSONArray getSelectedOptions() {
        JSONArray ids = new JSONArray();
        for (Feedback option : options) {
            if (option.isSelected()) {
                ids.put(option.getOptionId());
            }
        }
        return ids;
    }

    /**
     * Same walk as getSelectedOptions but for the messages, so the two results line up index for
     * index.
     */
    public List<String> getSelectedOptionTexts() {
        List<String> texts = new ArrayList<>();
        for (Feedback option : options) {
            if (option.isSelected()) {
                texts.add(option.getFeedbackMessage());
            }
        }
        return texts;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Full width in the list, height fitted to the text.
        CheckBox box = new CheckBox(context);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Feedback option = options.get(position);
        // Removed first: a recycled box still has the previous option's listener, and setChecked
        // would write this option's state into that other option.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(option.getFeedbackMessage());
        holder.box.setChecked(option.isSelected());
        // The new listener captures this position's option, so ticks land on the right object.
        holder.box.setOnCheckedChangeListener((buttonView, isChecked) -> option.setSelected(isChecked));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox box;

        Holder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}
