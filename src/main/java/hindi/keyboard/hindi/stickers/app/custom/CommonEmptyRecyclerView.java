package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list with an empty state that the keyboard panels and the GIF packs use; it shows and hides
 * itself against its empty and loader views as BuggyEmptyRecyclerView does.
 */
public class CommonEmptyRecyclerView extends BuggyEmptyRecyclerView {

    public CommonEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonEmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
