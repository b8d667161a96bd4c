/*
 * Draws a row or column of small dot views, one per page, and marks one of them as selected. The
 * selected dot gets the selected drawable, tinted when a color list is set, and plays a select
 * animation while the previous dot plays the unselect one. Construction reads XML attributes into
 * an IndicatorConfig, and applyConfig turns it into pixel sizes, four animators, drawables,
 * orientation and gravity. createIndicators rebuilds the children to a given count and snaps each
 * dot to its state at once, while selectIndicator animates a change of selection. Both keep
 * currentIndex, which updateDrawables reuses when the drawables change.
 */
package com.zenrania.crousel.indicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.zenrania.crousel.R;

class BaseCircleIndicator extends LinearLayout {

    protected int spacing;
    protected int itemWidth;
    protected int itemHeight;
    /**
     * -1 means no dot is selected; selectIndicator then has no previous dot to unselect.
     */
    protected int currentIndex;

    protected Animator unselectAnimator;
    protected Animator selectAnimator;
    /**
     * The zero-duration copies let createIndicators put dots straight into their final selected or
     * unselected look without a visible animation.
     */
    protected Animator unselectAnimatorNoDuration;
    protected Animator selectAnimatorNoDuration;

    protected int selectedDrawableRes;
    protected int unselectedDrawableRes;
    protected ColorStateList selectedColor;
    protected ColorStateList unselectedColor;

    private IndicatorCreatedListener childListener;

    public BaseCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = -1;
        itemWidth = -1;
        itemHeight = -1;
        // The -1 markers are set before init so that applyConfig can replace them with real
        // values.
        currentIndex = -1;
        init(context, attrs);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = -1;
        itemWidth = -1;
        itemHeight = -1;
        currentIndex = -1;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        IndicatorConfig config = readConfig(context, attrs);
        applyConfig(config);
        if (isInEditMode()) {
            // In the layout editor there is no pager to bind, so three sample dots are drawn with
            // the middle one selected.
            createIndicators(3, 1);
        }
    }

    private IndicatorConfig readConfig(Context context, AttributeSet attrs) {
        IndicatorConfig config = new IndicatorConfig();

        if (attrs == null) {
            // Without attributes the IndicatorConfig defaults apply: horizontal, centered, the
            // default animator and drawable.
            return config;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseCircleIndicator);
        config.width = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_width, -1);
        config.height = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_height, -1);
        config.margin = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_margin, -1);
        config.animatorRes = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator,
                R.animator.scale_with_alpha);
        config.reverseAnimatorRes = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator_reverse, 0);
        config.selectedDrawableRes = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable, R.drawable.white_radius);
        // The unselected drawable falls back to the selected one, so one attribute styles both
        // states.
        config.unselectedDrawableRes = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable_unselected, config.selectedDrawableRes);
        // -1 for orientation or gravity means the attribute is absent; applyConfig maps it to
        // horizontal and centered.
        config.orientation = typedArray.getInt(R.styleable.BaseCircleIndicator_ci_orientation, -1);
        config.gravity = typedArray.getInt(R.styleable.BaseCircleIndicator_ci_gravity, -1);
        typedArray.recycle();

        return config;
    }

    public void applyConfig(IndicatorConfig config) {
        // 5 dp converted to pixels and rounded by adding 0.5 before truncation; at density 2.0
        // this gives 10.5, which becomes 10 px.
        int indicatorWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F,
                getResources().getDisplayMetrics()) + 0.5f);
        int indicatorHeight = indicatorWidth;
        int indicatorMargin = indicatorWidth;
        itemWidth = config.width < 0 ? indicatorWidth : config.width;
        itemHeight = config.height < 0 ? indicatorHeight : config.height;
        spacing = config.margin < 0 ? indicatorMargin : config.margin;

        // Separate animator instances are needed because one Animator has one target at a time,
        // and the select and unselect animations run on two dots at once.
        selectAnimator = createSelectAnimator(config);
        selectAnimatorNoDuration = createSelectAnimator(config);
        selectAnimatorNoDuration.setDuration(0);
        unselectAnimator = createUnselectAnimator(config);
        unselectAnimatorNoDuration = createUnselectAnimator(config);
        unselectAnimatorNoDuration.setDuration(0);

        selectedDrawableRes = config.selectedDrawableRes == 0 ? R.drawable.white_radius :
                config.selectedDrawableRes;
        // A zero unselected resource falls back to the config's selected resource.
        unselectedDrawableRes = config.unselectedDrawableRes == 0 ? config.selectedDrawableRes :
                config.unselectedDrawableRes;

        // Any orientation value other than VERTICAL, including -1, gives a horizontal row.
        setOrientation(config.orientation == VERTICAL ? VERTICAL : HORIZONTAL);
        setGravity(config.gravity >= 0 ? config.gravity : Gravity.CENTER);
    }

    public void setDrawableRes(int drawableRes) {
        setDrawables(drawableRes, drawableRes);
    }

    /**
     * Updates dots that already exist immediately, using currentIndex to choose which dot gets the
     * selected drawable.
     */
    public void setDrawables(int selectedRes, int unselectedRes) {
        this.selectedDrawableRes = selectedRes;
        this.unselectedDrawableRes = unselectedRes;
        updateDrawables();
    }

    public void setIndicatorCreatedListener(IndicatorCreatedListener listener) {
        this.childListener = listener;
    }

    protected Animator createSelectAnimator(IndicatorConfig config) {
        return AnimatorInflater.loadAnimator(getContext(), config.animatorRes);
    }

    protected Animator createUnselectAnimator(IndicatorConfig config) {
        Animator unselectAnimator;
        // With no reverse animator resource, the select animator is reused with
        // ReverseInterpolator so that unselecting plays it backwards.
        if (config.reverseAnimatorRes == 0) {
            unselectAnimator = AnimatorInflater.loadAnimator(getContext(), config.animatorRes);
            unselectAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectAnimator = AnimatorInflater.loadAnimator(getContext(), config.reverseAnimatorRes);
        }
        return unselectAnimator;
    }

    /**
     * applyConfig must have run first, since the zero-duration animators are used here; the
     * constructors ensure this.
     */
    public void createIndicators(int count, int currentPosition) {
        // A running animator is ended before it is retargeted, so that no earlier dot is left
        // halfway through an animation.
        if (selectAnimatorNoDuration.isRunning()) {
            selectAnimatorNoDuration.end();
            selectAnimatorNoDuration.cancel();
        }

        if (unselectAnimatorNoDuration.isRunning()) {
            unselectAnimatorNoDuration.end();
            unselectAnimatorNoDuration.cancel();
        }

        int childCount = getChildCount();
        // Existing children are reused: extra ones are removed from the end and missing ones are
        // appended. For example, going from 5 dots to 3 removes children 3 and 4.
        if (count < childCount) {
            removeViews(count, childCount - count);
        } else if (count > childCount) {
            int addCount = count - childCount;
            int orientation = getOrientation();
            for (int i = 0; i < addCount; i++) {
                addIndicatorView(orientation);
            }
        }

        View currentIndicator;
        for (int i = 0; i < count; i++) {
            currentIndicator = getChildAt(i);
            if (currentPosition == i) {
                applyDrawable(currentIndicator, selectedDrawableRes, selectedColor);
                selectAnimatorNoDuration.setTarget(currentIndicator);
                // Starting and then ending at once jumps the animator to its end values, applying
                // the final scale and alpha with no visible motion.
                selectAnimatorNoDuration.start();
                selectAnimatorNoDuration.end();
            } else {
                applyDrawable(currentIndicator, unselectedDrawableRes, unselectedColor);
                unselectAnimatorNoDuration.setTarget(currentIndicator);
                unselectAnimatorNoDuration.start();
                unselectAnimatorNoDuration.end();
            }
            if (childListener != null) {
                childListener.onBindChild(currentIndicator, i);
            }
        }
        // The index is stored even when it lies outside 0..count-1; no dot is shown as selected in
        // that case.
        currentIndex = currentPosition;
    }

    /**
     * Margins go on both sides along the orientation, so the gap between two neighbouring dots is
     * twice the spacing, for example 10 dp with the 5 dp default.
     */
    protected void addIndicatorView(int orientation) {
        View indicator = new View(getContext());
        LayoutParams params = generateDefaultLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        if (orientation == LinearLayout.HORIZONTAL) {
            params.leftMargin = spacing;
            params.rightMargin = spacing;
        } else {
            params.topMargin = spacing;
            params.bottomMargin = spacing;
        }
        addView(indicator, params);
    }

    public void selectIndicator(int selectIndex) {
        // Selecting the dot that is already current does nothing, which avoids replaying its
        // animation.
        if (currentIndex == selectIndex) {
            return;
        }

        // Any unfinished transition is completed first, so the dot it targeted keeps its final
        // state before the animator is moved to a new dot.
        if (unselectAnimator.isRunning()) {
            unselectAnimator.end();
            unselectAnimator.cancel();
        }

        if (selectAnimator.isRunning()) {
            selectAnimator.end();
            selectAnimator.cancel();
        }

        View currentIndicator;
        if (currentIndex >= 0) {
            currentIndicator = getChildAt(currentIndex);
            // getChildAt returns null for an index outside the children, so a stale index skips
            // the unselect step.
            if (currentIndicator != null) {
                applyDrawable(currentIndicator, unselectedDrawableRes, unselectedColor);
                unselectAnimator.setTarget(currentIndicator);
                unselectAnimator.start();
            }
        }

        currentIndicator = getChildAt(selectIndex);
        // An out-of-range selectIndex leaves every dot unselected but is still stored as
        // currentIndex.
        if (currentIndicator != null) {
            applyDrawable(currentIndicator, selectedDrawableRes, selectedColor);
            selectAnimator.setTarget(currentIndicator);
            selectAnimator.start();
        }

        currentIndex = selectIndex;
    }

    /**
     * Repaints every dot without animation, for use after the drawable resources change.
     */
    protected void updateDrawables() {
        final int count = getChildCount();
        if (count <= 0) {
            return;
        }
        View indicator;
        for (int i = 0; i < count; i++) {
            indicator = getChildAt(i);
            if (i == currentIndex) {
                applyDrawable(indicator, selectedDrawableRes, selectedColor);
            } else {
                applyDrawable(indicator, unselectedDrawableRes, unselectedColor);
            }
        }
    }

    private void applyDrawable(View indicator, int drawableRes, ColorStateList color) {
        // With a tint, the drawable is mutated before it is wrapped and tinted, so the tint does
        // not spread to other users of the same resource.
        if (color != null) {
            Drawable selectedDrawable = ContextCompat.getDrawable(getContext(), drawableRes).mutate();
            selectedDrawable = DrawableCompat.wrap(selectedDrawable);
            DrawableCompat.setTintList(selectedDrawable, color);
            ViewCompat.setBackground(indicator, selectedDrawable);
        } else {
            indicator.setBackgroundResource(drawableRes);
        }
    }

    // Runs an animation backwards
    protected static class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float v) {
            // Maps animation progress v to 1 - v, so 0.25 of the way through plays the frame at
            // 0.75 and the animation runs from end to start.
            return Math.abs(1.0f - v);
        }
    }

    /**
     * Called for each dot as createIndicators binds it, with the dot's index.
     */
    public interface IndicatorCreatedListener {
        void onBindChild(View indicator, int index);
    }
}
