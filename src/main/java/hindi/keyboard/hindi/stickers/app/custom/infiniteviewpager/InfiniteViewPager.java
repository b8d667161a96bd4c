/*
 * Wraps ViewPager so that paging can be switched off and an InfiniteAdapter can be scrolled as if
 * it had no end. Logical page numbers given to setCurrentItem are shifted by 100 times the
 * adapter's real count. getCurrentItem folds the raw position back with a modulo, so callers work
 * with indexes below the real count.
 */
package hindi.keyboard.hindi.stickers.app.custom.infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hindi.keyboard.hindi.stickers.app.util.AppUtils;

public class InfiniteViewPager extends ViewPager {
    private boolean pagingEnabled;

    public InfiniteViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // While paging is disabled, no event is consumed. Exceptions thrown by ViewPager here
            // are logged and swallowed, and the event is then reported as unhandled.
            if (this.pagingEnabled && super.onTouchEvent(motionEvent)) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            AppUtils.logException("InfiniteViewPager", e);
        } catch (IndexOutOfBoundsException e) {
            AppUtils.logException("InfiniteViewPager", e);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            boolean intercepted = false;
            if (this.pagingEnabled && super.onInterceptTouchEvent(motionEvent)) {
                intercepted = true;
            }
            return intercepted;
        } catch (IllegalArgumentException e) {
            AppUtils.logException("InfiniteViewPager", e);
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter) {
        super.setAdapter(pagerAdapter);
        // Resets to logical page 0, which setCurrentItem maps to the offset position.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        // Jumps without animation.
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter() != null && getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
        } else if (getAdapter() == null) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            // Example: a real count of 5 and item 2 give 500 + 2 % getCount(), which is 502
            // whenever the adapter reports more than 2 pages; getCurrentItem later returns 502 % 5
            // = 2.
            super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
        }
    }

    @Override
    public int getCurrentItem() {
        if (getAdapter() != null && getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        }
        int currentItem = super.getCurrentItem();
        if (getAdapter() == null || !(getAdapter() instanceof InfiniteAdapter)) {
            return super.getCurrentItem();
        }
        return currentItem % ((InfiniteAdapter) getAdapter()).getRealCount();
    }

    private int getOffsetAmount() {
        // Non-zero only for a non-empty InfiniteAdapter; plain, empty or missing adapters get no
        // offset.
        if (getAdapter() == null || getAdapter().getCount() != 0) {
            if (getAdapter() != null && (getAdapter() instanceof InfiniteAdapter)) {
                return ((InfiniteAdapter) getAdapter()).getRealCount() * 100;
            }
        }
        return 0;
    }
}
