/*
 * Collects carousel settings through chained setters and turns them into a CrouselView in build().
 * build() creates the view from the stored context and passes it the listener, page list and
 * infinite flag. It then applies the page duration, indicator layout parameters and indicator
 * drawables only when they differ from their unset markers. Each call to build() makes a new view
 * from the settings held at that moment.
 */
package com.zenrania.crousel;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrania.crousel.view.CrouselView;

import java.util.ArrayList;

public final class CrouselBuilder {
    private boolean infiniteViewPager;
    private long pageDuration;
    private ConstraintLayout.LayoutParams indicatorLayoutParams;
    private int selectedDrawableRes;
    private int unselectedDrawableRes;
    private Context context;
    private CrouselView crouselView;
    private ArrayList<View> viewList;
    private CrouselListener crouselListener;

    /**
     * -1 marks the page duration and both drawable resources as unset, so build() leaves the
     * view's own defaults in place, such as its 2000 ms page duration.
     */
    public CrouselBuilder() {
        selectedDrawableRes = -1;
        unselectedDrawableRes = -1;
        pageDuration = -1;
    }

    public final CrouselBuilder setViewList(ArrayList<View> viewList) {
        this.viewList = viewList;
        return this;
    }

    public final CrouselBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public final CrouselBuilder setInfiniteViewPager(boolean infiniteViewPager) {
        this.infiniteViewPager = infiniteViewPager;
        return this;
    }

    public final CrouselBuilder setPageDuration(long pageDuration) {
        this.pageDuration = pageDuration;
        return this;
    }

    public final CrouselBuilder setCrouselListener(CrouselListener crouselListener) {
        this.crouselListener = crouselListener;
        return this;
    }

    /**
     * The context must be set before this call because the view inflates its layout from it, and
     * the view list must not be null because the view reads its size.
     */
    public final View build() {
        crouselView = new CrouselView(context);
        crouselView.setCrouselListener(this.crouselListener);
        crouselView.setViewList(viewList);
        crouselView.setInfiniteViewPager(infiniteViewPager);
        if (pageDuration != -1) {
            crouselView.setPageDuration(pageDuration);
        }
        if (this.indicatorLayoutParams != null) {
            crouselView.setCircleIndicatorLayoutParams(indicatorLayoutParams);
        }
        // When only a selected resource is given, setDrawableRes uses that one drawable for both
        // the selected and unselected states.
        if (selectedDrawableRes != -1) {
            if (unselectedDrawableRes != -1) {
                crouselView.getCircleIndicator().setDrawables(selectedDrawableRes, unselectedDrawableRes);
            } else {
                crouselView.getCircleIndicator().setDrawableRes(selectedDrawableRes);
            }
        }
        return crouselView;
    }
}
