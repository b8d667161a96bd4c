/*
 * Action button that shows a menu item's icon, or its title when there is no icon, and reports
 * taps to a listener along with that item. A long press shows the item's title in a short toast
 * placed relative to the button. Both children take their drawable state, such as pressed, from
 * this view.
 */
package hindi.keyboard.hindi.stickers.app.custom.tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hindi.keyboard.hindi.stickers.app.R;

public class TooltipActionView extends FrameLayout {
    private MenuItem menuItem;
    private MenuItem.OnMenuItemClickListener clickListener;
    private TextView titleView;
    private ImageView iconView;

    public TooltipActionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setClickable(true);
        setLongClickable(true);
        // Children are the button width minus its padding, wrap their height and are centered.
        int childWidth = getResources().getDimensionPixelSize(R.dimen.action_button_width) - getResources().getDimensionPixelSize(R.dimen.action_button_padding);
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(childWidth, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.titleView = new TextView(context);
        this.iconView = new ImageView(context);
        this.titleView.setDuplicateParentStateEnabled(true);
        this.iconView.setDuplicateParentStateEnabled(true);
        addView(this.titleView, layoutParams);
        addView(this.iconView, layoutParams);
    }

    @Override
    public boolean performClick() {
        // The listener runs before super.performClick, so it fires even without an
        // OnClickListener; the return value still comes from super.
        if (this.clickListener != null) {
            this.clickListener.onMenuItemClick(this.menuItem);
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // With no menu item or an empty title nothing is shown, but the long click still goes to
        // super.
        if (!(this.menuItem == null || TextUtils.isEmpty(this.menuItem.getTitle()))) {
            int[] location = new int[2];
            Rect displayFrame = new Rect();
            getLocationOnScreen(location);
            getWindowVisibleDisplayFrame(displayFrame);
            Context context = getContext();
            int width = getWidth();
            int height = getHeight();
            // Vertical centre of the button in screen coordinates, checked against the height of
            // the visible window frame.
            int centerY = location[1] + (height / 2);
            // Example: a 1080-pixel-wide screen and a button at x 900 that is 100 wide give an end
            // offset of 1080 - 900 - 50 = 130.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            Toast toast = Toast.makeText(context, this.menuItem.getTitle(), Toast.LENGTH_SHORT);
            // Show the title under the button, or at the bottom when the button is low on screen
            if (centerY < displayFrame.height()) {
                // The x offset from the end edge lines the toast's
                // center up with the button's center.
                toast.setGravity(Gravity.TOP | Gravity.END, screenWidth - location[0] - (width / 2), height);
            } else {
                // Lower buttons get the toast centred horizontally at the bottom, lifted by the
                // button's height.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
            }
            toast.show();
        }
        return super.performLongClick();
    }

    public MenuItem getMenuItem() {
        return this.menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        // Setting the same item again does nothing. A different item must be non-null, because its
        // action view is read straight away.
        if (this.menuItem != menuItem) {
            this.menuItem = menuItem;
            View actionView = menuItem.getActionView();
            // Views are only filled when this view is the item's action view. The icon wins over
            // the title, and content shown for an earlier item is not cleared.
            if (actionView != null && actionView.equals(this)) {
                if (menuItem.getIcon() != null) {
                    this.iconView.setImageDrawable(menuItem.getIcon());
                } else if (menuItem.getTitle() != null) {
                    this.titleView.setText(menuItem.getTitle());
                }
            }
        }
    }

    public void setOnMenuItemClick(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        this.clickListener = onMenuItemClickListener;
    }
}
