/*
 * Renders up to five emoji strings into one of two inflated layouts and hides the slots it does
 * not fill. The constructor stores the list, type and layout flag, then calls setupViews. That
 * method binds five TextViews, trims the list to five entries, and chooses a fill routine. The
 * full layout, or any type other than SUMMARY, places the emojis by how many there are. The
 * compact SUMMARY case fills slots left to right. With an empty list, the count-based paths change
 * no view.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.EmojiUsage;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.Stat;

import java.util.List;

public class EmojiStatView extends RelativeLayout {

    private final Context context;
    /**
     * setupViews trims this list in place, so the caller's list loses every entry past index 4.
     */
    private List<EmojiUsage.Emojis> emojis;
    private RelativeLayout rootLayout;
    private Stat.Type type;
    private TextView[] emojiViews;
    /**
     * Only layer2 is ever hidden, by the one- and two-emoji fills, so those cases collapse to a
     * single row.
     */
    LinearLayout layer1, layer2;
    /**
     * Selects the inflated layout and also keeps a SUMMARY view on the count-based path when true.
     */
    boolean fullLayout = false;

    public EmojiStatView(Context context, List<EmojiUsage.Emojis> emojis, Stat.Type type, boolean fullLayout) {
        super(context);
        this.context = context;
        this.emojis = emojis;
        this.type = type;
        this.fullLayout = fullLayout;
        setupViews();
    }

    private void setupViews() {
        if (fullLayout)
            rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.emoji_stat_view, this);
        else
            rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.linear_emoji_stat_for_summary, this);
        layer1 = rootLayout.findViewById(R.id.layer_1);
        layer2 = rootLayout.findViewById(R.id.layer_2);
        emojiViews = new TextView[]{
                rootLayout.findViewById(R.id.emoji_0),
                rootLayout.findViewById(R.id.emoji_1),
                rootLayout.findViewById(R.id.emoji_2),
                rootLayout.findViewById(R.id.emoji_3),
                rootLayout.findViewById(R.id.emoji_4),
        };
        // Clearing the subList removes the extra entries from the backing list, so the fill
        // routines never index past the fifth entry.
        if (emojis.size() > 5)
            emojis.subList(5, emojis.size()).clear();

        // The STORY branch and the final else run the same switch; only SUMMARY with the compact
        // layout uses fillSummaryEmojis.
        if (type == Stat.Type.STORY) {
            switch (emojis.size()) {
                case 1:
                    fillOneEmoji();
                    break;
                case 2:
                    fillTwoEmojis();
                    break;
                case 3:
                    fillThreeEmojis();
                    break;
                case 4:
                    fillFourEmojis();
                    break;
                case 5:
                    fillFiveEmojis();
                    break;
            }
        } else if (type == Stat.Type.SUMMARY && fullLayout == false) {
            fillSummaryEmojis();
        } else {
            switch (emojis.size()) {
                case 1:
                    fillOneEmoji();
                    break;
                case 2:
                    fillTwoEmojis();
                    break;
                case 3:
                    fillThreeEmojis();
                    break;
                case 4:
                    fillFourEmojis();
                    break;
                case 5:
                    fillFiveEmojis();
                    break;
            }
        }

    }

    /**
     * Reads entries 0 to 4 with no bounds check, so it relies on the list holding exactly five
     * entries.
     */
    private void fillFiveEmojis() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < emojiViews.length; i++)
            emojiViews[i].setText(emojis.get(i).getEmoji());
    }

    /**
     * Slots 0 to 3 take entries 0 to 3 in order, and slot 4 is removed from layout with GONE.
     */
    private void fillFourEmojis() {
        int emoji = 0;
        for (int i = 0; i < emojiViews.length; i++) {
            if (i == 4) {
                emojiViews[i].setVisibility(GONE);
            } else {
                emojiViews[i].setText(emojis.get(emoji).getEmoji());
                emoji++;
            }
        }
    }

    /**
     * Skipping slots 1 and 4 puts entries 0, 1 and 2 into slots 0, 2 and 3.
     */
    private void fillThreeEmojis() {
        int emoji = 0;
        for (int i = 0; i < emojiViews.length; i++) {
            if (i == 1 || i == 4)
                emojiViews[i].setVisibility(GONE);
            else {
                emojiViews[i].setText(emojis.get(emoji).getEmoji());
                emoji++;
            }

        }
    }

    /**
     * Fills slots 0 and 1, hides slots 2 to 4, and hides the whole second row.
     */
    private void fillTwoEmojis() {
        int emoji = 0;
        for (int i = 0; i < emojiViews.length; i++) {
            if (i == 0 || i == 1) {
                emojiViews[i].setText(emojis.get(emoji).getEmoji());
                emoji++;
            } else {
                emojiViews[i].setVisibility(GONE);
            }

        }
        layer2.setVisibility(GONE);
    }

    /**
     * Only slot 0 keeps a value; every other slot and the second row are hidden.
     */
    private void fillOneEmoji() {
        int emoji = 0;
        for (int i = 0; i < emojiViews.length; i++) {
            if (i == 0) {
                emojiViews[i].setText(emojis.get(emoji).getEmoji());
                emoji++;
            } else {
                emojiViews[i].setVisibility(GONE);
            }

        }
        layer2.setVisibility(GONE);
    }

    /**
     * Fills slots in order until the list runs out. For example, three entries fill slots 0 to 2
     * and hide slots 3 and 4. Here emoji always equals i, so indexing by i reads the same entry.
     */
    private void fillSummaryEmojis() {
        int emoji = 0;
        for (int i = 0; i < emojiViews.length; i++) {
            if (emoji < emojis.size()) {
                emojiViews[i].setText(emojis.get(i).getEmoji());
                emoji++;

            } else {
                emojiViews[i].setVisibility(GONE);
            }
        }
    }

}
