/*
 * Shows caller-supplied views as pages in a ViewPager2, with a CircleIndicator beneath it,
 * inflated from a layout. The constructor wires the adapter, the indicator and a page callback.
 * That callback forwards each selection to the CrouselListener and, in infinite mode, schedules
 * the next page after pageDuration. The scheduled task advances the pager, whose selection fires
 * the callback again, so auto-scrolling keeps going by itself. pageCount comes from setViewList
 * and decides where the task wraps back to the first page.
 */
package com.zenrania.crousel.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.zenrania.crousel.CrouselListener;
import com.zenrania.crousel.R;
import com.zenrania.crousel.adapter.CrouselPagerAdapter;
import com.zenrania.crousel.indicator.CircleIndicator;

import java.util.ArrayList;

public final class CrouselView extends ConstraintLayout {
    private int currentPosition;
    public CrouselPagerAdapter viewPagerAdapter;
    private ViewPager2 viewPager;
    public CircleIndicator circleIndicator;
    private CrouselListener crouselListener;
    private boolean infiniteViewPager;
    /**
     * Delay in milliseconds between automatic page moves.
     */
    private long pageDuration = 2000;
    private Handler handler;
    private Runnable runnable;
    /**
     * Starts at 1 so that, before setViewList, the task wraps straight back to page 0.
     */
    private int pageCount = 1;

    public final CrouselPagerAdapter getViewPagerAdapter() {
        return this.viewPagerAdapter;
    }

    public final void setViewPagerAdapter(CrouselPagerAdapter crouselPagerAdapter) {
        this.viewPagerAdapter = crouselPagerAdapter;
    }

    public final CircleIndicator getCircleIndicator() {
        return this.circleIndicator;
    }

    public final void setCircleIndicator(CircleIndicator circleIndicator) {
        this.circleIndicator = circleIndicator;
    }

    public CrouselView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.crousel, this);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        viewPagerAdapter = new CrouselPagerAdapter(getContext());
        circleIndicator = (CircleIndicator) findViewById(R.id.indicator);
        // The no-argument Handler binds to the Looper of the thread that creates the view, so the
        // scroll task runs on that thread.
        handler = new Handler();
        // Moves to the next page; after the last page jumps back to the first one without animation
        runnable = new Runnable() {
            @Override
            public final void run() {
                // Starts from the pager's actual item rather than a stored counter, so a manual
                // swipe is taken into account. With 3 pages and item 2, the next index is 3, which
                // equals pageCount, so the pager jumps to 0 without animation.
                currentPosition = viewPager.getCurrentItem();
                currentPosition++;
                if (currentPosition == pageCount) {
                    currentPosition = 0;
                    viewPager.setCurrentItem(currentPosition, false);
                } else {
                    viewPager.setCurrentItem(currentPosition, true);
                }
            }
        };
        this.viewPager.setAdapter(this.viewPagerAdapter);
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                CrouselListener listener = crouselListener;
                if (listener != null) {
                    listener.onPageSelected(position);
                }
                // Removing any pending task before posting keeps only one scheduled move, however
                // often a page is selected.
                if (infiniteViewPager) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, pageDuration);
                }
            }
        });
        // The pager already has its adapter here, so the indicator binds and registers its page
        // callback. The observer registered next lets the dots be rebuilt when the adapter's item
        // count changes.
        this.circleIndicator.setViewPager(this.viewPager);
        this.viewPagerAdapter.registerAdapterDataObserver(this.circleIndicator.getAdapterDataObserver());
    }

    public final void setCircleIndicatorLayoutParams(ConstraintLayout.LayoutParams params) {
        this.circleIndicator.setLayoutParams(params);
    }

    public final void setInfiniteViewPager(boolean infiniteViewPager) {
        this.infiniteViewPager = infiniteViewPager;
    }

    public final void setPageDuration(long pageDuration) {
        this.pageDuration = pageDuration;
    }

    public final ViewPager2 getViewPager() {
        return this.viewPager;
    }

    public final void setCrouselListener(CrouselListener crouselListener) {
        this.crouselListener = crouselListener;
    }

    public final void setViewList(ArrayList<View> viewList) {
        // The list must not be null; its size sets where the auto-scroll wraps.
        this.pageCount = viewList.size();
        this.viewPagerAdapter.setViewList(viewList);
    }

    public final void stopAutoScroll() {
        if (this.handler != null) {
            if (this.runnable != null) {
                this.handler.removeCallbacks(this.runnable);
            }
        }
    }

    public final void startAutoScroll() {
        if (this.handler != null) {
            if (this.runnable != null) {
                // Starts one delayed move; later moves come from the page callback only when
                // infinite mode is on.
                this.handler.postDelayed(this.runnable, this.pageDuration);
            }
        }
    }
}
