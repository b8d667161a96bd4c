/*
 * Inflates a layout with three progress items and gives each one a category's percentage and
 * emoji, in list order. Slots with no matching category keep whatever the layout defines.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.MoodIndex;

import java.util.List;

public class MoodStatView extends ConstraintLayout {
    private Context context;
    private List<MoodIndex.MoodCategories> categories;
    private ItemEmojiProgress[] progressBars;

    public MoodStatView(Context context, List<MoodIndex.MoodCategories> categories) {
        super(context);
        this.context = context;
        this.categories = categories;
        setupViews();
    }

    private void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.mood_stat_layout, this);
        progressBars = new ItemEmojiProgress[]{
                view.findViewById(R.id.itemEmojiProgress0),
                view.findViewById(R.id.itemEmojiProgress1),
                view.findViewById(R.id.itemEmojiProgress2),
        };

        // Stops at the shorter of the three bars and the category list, so a short list leaves the
        // later bars untouched and a long list has its extras ignored.
        for(int i = 0 ; i < progressBars.length && i < categories.size() ;  i++){
            ItemEmojiProgress progress = progressBars[i];
            progress.setProgress(categories.get(i).getPercentage());
            progress.setEmoji(categories.get(i).getEmoji());
        }
    }
}
