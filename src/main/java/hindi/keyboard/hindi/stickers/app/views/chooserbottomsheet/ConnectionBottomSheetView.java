/*
 * A text view that can add the custom state_over_content drawable state, so state-list drawables
 * and colours can restyle it while the title sits over content.
 */
package hindi.keyboard.hindi.stickers.app.views.chooserbottomsheet;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import hindi.keyboard.hindi.stickers.app.R;

public class ConnectionBottomSheetView extends AppCompatTextView {
    private static final int[] OVER_CONTENT_STATE = {R.attr.state_over_content};
    private boolean titleOverContent = false;

    public ConnectionBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room for the single added state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.titleOverContent) {
            mergeDrawableStates(drawableState, OVER_CONTENT_STATE);
        }
        return drawableState;
    }

    public void setTitleOverContent(boolean isOverContent) {
        this.titleOverContent = isOverContent;
        // Rebuilds the drawable state so that onCreateDrawableState runs again with the new flag.
        refreshDrawableState();
    }
}
