/*
 * Extends the AppCompat spinner with two flags. userSelected turns true on any touch and stays
 * true until a caller resets it, so a selection listener can tell a user pick from a programmatic
 * one. updateOnSameSelection makes setSelection call the listener even when the position does not
 * change.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that knows whether a selection came from the user's touch, and that can report a
 * selection of the entry already selected.
 */
public class CustomSpinner extends AppCompatSpinner {

    private boolean userSelected;
    private boolean updateOnSameSelection;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set on every touch event, not only on item picks, and never cleared here; callers reset
        // it with setUserSelected(false).
        userSelected = true;
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelection(int position) {
        // Read before the super call, since after it the selected position always equals the
        // argument.
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        // Spinner fires no selection callback for an unchanged position, so the listener is called
        // here by hand with the same arguments it would get.
        if (same && updateOnSameSelection && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }

    public void setUpdateOnSameSelection(boolean updateOnSameSelection) {
        this.updateOnSameSelection = updateOnSameSelection;
    }
}
