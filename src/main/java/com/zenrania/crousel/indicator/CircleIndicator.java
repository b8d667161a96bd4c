/*
 * Ties the dot indicator to a ViewPager2. Page-change callbacks move the selection, and an adapter
 * observer rebuilds the dots when the number of items changes. setViewPager stores the pager,
 * builds the dots from its adapter count and current item, and registers the page callback. The
 * observer does not register itself: the owner has to register the object from
 * getAdapterDataObserver on the adapter.
 */
package com.zenrania.crousel.indicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class CircleIndicator extends BaseCircleIndicator {

    private ViewPager2 viewPager;

    /**
     * Ignores repeated selection of the current dot and selections while the adapter is missing or
     * empty, so no dot is animated for a page that does not exist.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (position == currentIndex
                    || viewPager.getAdapter() == null
                    || viewPager.getAdapter().getItemCount() <= 0) {
                return;
            }
            selectIndicator(position);
        }
    };

    /**
     * Each kind of item-range change is routed to onChanged, which compares only the total item
     * count with the number of dots.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }
            final RecyclerView.Adapter viewpagerAdapter = viewPager.getAdapter();
            final int itemCount = viewpagerAdapter != null ? viewpagerAdapter.getItemCount() : 0;
            // 如果Item数没变，则不需要重新创建
            final int currentIndicatorCount = getChildCount();
            if (itemCount == currentIndicatorCount) {
                return;
            }

            // The stored index is reset to the pager's current item while it still lies within the
            // new count, and to -1 otherwise; refresh then rebuilds the dots for the current item.
            if (currentIndex < itemCount) {
                currentIndex = viewPager.getCurrentItem();
            } else {
                currentIndex = -1;
            }
            refresh();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            onChanged();
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bind the indicator to a viewpager.
     */
    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        // A pager without an adapter is stored but gets no dots and no page callback.
        if (viewPager != null && viewPager.getAdapter() != null) {
            currentIndex = -1;
            refresh();
            // Unregistering first keeps a second call with the same pager from adding the callback
            // twice.
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);
            viewPager.registerOnPageChangeCallback(pageChangeListener);
            // Passes the current page through the callback so that the selection matches the pager
            // right after binding.
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    private void refresh() {
        // Reads the count at call time; a missing adapter gives zero dots.
        RecyclerView.Adapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        createIndicators(count, viewPager.getCurrentItem());
    }

    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        return adapterObserver;
    }
}
