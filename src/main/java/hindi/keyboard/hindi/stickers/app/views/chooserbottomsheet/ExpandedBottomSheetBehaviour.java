/*
 * A BottomSheetBehavior that forces the expanded state each time the coordinator lays out the
 * sheet.
 */
package hindi.keyboard.hindi.stickers.app.views.chooserbottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ExpandedBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {
    public ExpandedBottomSheetBehaviour(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Restores an expanded state before each layout so the sheet is always shown expanded.
    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, V child, int layoutDirection) {
        // Saves the current state, wraps it in a SavedState marked STATE_EXPANDED and restores it.
        // This sets the state before super.onLayoutChild positions the sheet; in the reverse order
        // the layout would use the old state.
        super.onRestoreInstanceState(coordinatorLayout, child, new SavedState(super.onSaveInstanceState(coordinatorLayout, child), BottomSheetBehavior.STATE_EXPANDED));
        return super.onLayoutChild(coordinatorLayout, child, layoutDirection);
    }
}
