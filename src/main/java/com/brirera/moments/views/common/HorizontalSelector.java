/*
 * Shows a list of string items as up to four single-line text views: the selected item near the
 * horizontal centre, the previous item to its left, the one before that further left, and the next
 * item to its right. selectPosition fills the texts and measures the children, and layoutViews
 * places them bottom-aligned on a common baseline; selectedIndex is assigned before layout so the
 * two do not recurse. Taps on a side view and horizontal swipes over 100 pixels call next or
 * previous, which notify the ModeChangeListener and lay out again; the locked flag blocks these
 * moves. Layout requests raised while texts change during selection are swallowed through
 * suppressLayout.
 */
package com.brirera.moments.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A widget for selecting one of a list of text items. The selected item is shown in the middle,
 * with its neighbours beside it; tapping a neighbour or swiping horizontally changes the selection.
 */
public class HorizontalSelector extends ViewGroup implements View.OnClickListener {

    /**
     * initViews reads these by position in this array: 0 is textAppearance, 1 is textSize, 2 is
     * textColor.
     */
    private static final int[] APPEARANCE_ATTRS = {
            android.R.attr.textAppearance,
            android.R.attr.textSize,
            android.R.attr.textColor
    };
    private static final int[] ALL_CAPS_ATTRS = {android.R.attr.textAllCaps};
    /**
     * touchDownX is recorded on ACTION_DOWN and compared with the ACTION_UP position to detect a
     * swipe.
     */
    private float touchDownX = 0, touchUpX = 0;
    private float density = 1;
    private int itemSpacing = 0;
    /**
     * Created once in initViews and reused; a selection change only swaps their texts and
     * farPrevView's visibility.
     */
    private TextView prevView, currentView, nextView, farPrevView;

    /**
     * Told the name of the item about to become selected, before the views move.
     */
    private ModeChangeListener modeChangeListener;
    /**
     * The currently selected index in [0, count)
     */
    private int selectedIndex = -1;
    /**
     * The scroll offset used at the time of the last layout.
     */
    private float scrollOffset = -1.0f;
    /**
     * The alpha value of the non-primary visible text.
     */
    private int nonPrimaryAlpha = 0;
    /**
     * The default text color.
     */
    private int primaryTextColor = 0;

    /**
     * A flag indicating whether we are currently laying out views, and therefore should not lay
     * them out again when {@link #selectPosition(int)} is called.
     */
    private boolean isLayingOut = false;
    /**
     * A flag preventing the view from triggering another layout when views are re-measured.
     */
    private boolean suppressLayout = false;

    /**
     * When true, next, previous and onClick return without changing the selection.
     */
    private boolean locked = false;
    private ArrayList<String> items = new ArrayList<>();

    /**
     * Children and styling are built here, so onMeasure can rely on all four text views existing.
     */
    public HorizontalSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * Items keep their insertion order, and that order defines previous and next.
     */
    public void addItem(String item) {
        // requestLayout leads to onLayout, which runs layoutViews for the current index, or index
        // 0 before anything is selected.
        items.add(item);
        requestLayout();
    }

    public synchronized void setModeChangeListener(ModeChangeListener modeChangeListener) {
        this.modeChangeListener = modeChangeListener;
    }

    @Override
    public void requestLayout() {
        // setText on a child can propagate a layout request up to this view; while selectPosition
        // is rewriting texts, those requests are dropped.
        if (!suppressLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // -1 means nothing selected yet; index 0 differs from it, so layoutViews goes through
        // selectPosition and fills the texts.
        if (selectedIndex == -1) {
            layoutViews(0, 0.0f, true);
        } else {
            layoutViews(selectedIndex, 0.0f, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Require an exact width measure spec.
        if (widthMode != MeasureSpec.EXACTLY) {
            // Layout centres the current item within the given width, so a wrap-content width is
            // rejected.
            throw new IllegalStateException("Must measure with an exact width");
        }
        int minHeight = getMinHeight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Children may take up to 80% of the full width, e.g. 400 px of 500; selectPosition later
        // measures against the width minus padding.
        int childWidth = (int) (widthSize * 0.8f);
        int childMaxWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
        int childMaxHeightSpec = MeasureSpec.makeMeasureSpec(heightSize - verticalPadding, MeasureSpec.AT_MOST);
        prevView.measure(childMaxWidthSpec, childMaxHeightSpec);
        currentView.measure(childMaxWidthSpec, childMaxHeightSpec);
        nextView.measure(childMaxWidthSpec, childMaxHeightSpec);
        farPrevView.measure(childMaxWidthSpec, childMaxHeightSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            int width = widthSize;
            // Without an exact height: the larger of the background's intrinsic height and the
            // current item plus padding, e.g. background 48, text 40, padding 16 gives 56.
            int height = Math.max(minHeight, currentView.getMeasuredHeight() + verticalPadding);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        if (!locked) {
            // Clicks on currentView reach here but match no branch, so tapping the selected item
            // does nothing.
            if (view == prevView) {
                previous();
            } else if (view == nextView) {
                next();
            } else if (view == farPrevView) {
                previous();
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer actions match neither case and are
        // ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = ev.getX();
                float deltaX = touchUpX - touchDownX;
                // A raw 100 px threshold, not scaled by density; rightward is previous. E.g. down
                // at 300, up at 150 gives -150, so next is called.
                if (Math.abs(deltaX) > 100) {
                    if (deltaX > 0) {
                        previous();
                    } else {
                        next();
                    }
                }

                break;
        }
        // The event still goes to the children, so taps on the side views reach onClick.
        return super.dispatchTouchEvent(ev);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Density is used only to scale the item spacing below.
        density = context.getResources().getDisplayMetrics().density;
        prevView = new TextView(context);
        currentView = new TextView(context);
        nextView = new TextView(context);
        farPrevView = new TextView(context);

        // All text views are clickable and focusable.
        prevView.setClickable(true);
        currentView.setClickable(true);
        nextView.setClickable(true);
        farPrevView.setClickable(true);
        prevView.setFocusable(true);
        currentView.setFocusable(true);
        nextView.setFocusable(true);
        farPrevView.setFocusable(true);

        // All text views are click targets.
        prevView.setOnClickListener(this);
        currentView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        farPrevView.setOnClickListener(this);

        addView(prevView);
        addView(currentView);
        addView(nextView);
        addView(farPrevView);

       /*
        * Read the needed style attributes of the internal text views.
        */

        boolean textAllCaps = false;
        TypedArray array = context.obtainStyledAttributes(attrs, APPEARANCE_ATTRS);
        // Applied before size and colour so those attributes override the appearance.
        int textAppearance = array.getResourceId(0, 0);
        if (textAppearance != 0) {
            prevView.setTextAppearance(context, textAppearance);
            currentView.setTextAppearance(context, textAppearance);
            nextView.setTextAppearance(context, textAppearance);
            farPrevView.setTextAppearance(context, textAppearance);
        }
        int textDefaultSize = array.getDimensionPixelSize(1, 0);
        // A nonzero textSize attribute only decides whether sizes are set; all four views then get
        // 16 sp.
        if (textDefaultSize != 0) {
            setTextSizes(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        }
        if (array.hasValue(2)) {
            int primaryTextColor = array.getColor(2, 0);
            prevView.setTextColor(primaryTextColor);
            currentView.setTextColor(primaryTextColor);
            nextView.setTextColor(primaryTextColor);
            farPrevView.setTextColor(primaryTextColor);
        }
        array.recycle();

        // Remember the default text color.
        primaryTextColor = currentView.getTextColors().getDefaultColor();
        // Give the non-primary text views a little transparency.
        setNonPrimaryAlpha(0.6f);

        // Text does not wrap and is truncated at the end.
        prevView.setEllipsize(TextUtils.TruncateAt.END);
        currentView.setEllipsize(TextUtils.TruncateAt.END);
        nextView.setEllipsize(TextUtils.TruncateAt.END);
        farPrevView.setEllipsize(TextUtils.TruncateAt.END);

        if (textAppearance != 0) {
            // textAllCaps is read from the appearance style resource, not from the view's own
            // attributes.
            array = context.obtainStyledAttributes(textAppearance, ALL_CAPS_ATTRS);
            textAllCaps = array.getBoolean(0, false);
            array.recycle();
        }
        if (textAllCaps) {
            setSingleLineAllCaps(prevView);
            setSingleLineAllCaps(currentView);
            setSingleLineAllCaps(nextView);
            setSingleLineAllCaps(farPrevView);
        } else {
            prevView.setSingleLine();
            currentView.setSingleLine();
            nextView.setSingleLine();
            farPrevView.setSingleLine();
        }

        // 20 dp between items, e.g. 40 px at density 2.
        itemSpacing = (int) (20 * density);
    }

    private void setTextSizes(int units, float size) {
        prevView.setTextSize(units, size);
        currentView.setTextSize(units, size);
        nextView.setTextSize(units, size);
        farPrevView.setTextSize(units, size);
    }

    private void setSingleLineAllCaps(TextView textView) {
        textView.setSingleLine();
    }

    private void setNonPrimaryAlpha(float percentage) {
        // Alpha as a byte, then combined with the primary RGB: 0.6 gives 153 (0x99), so 0xFF202020
        // becomes 0x99202020. currentView keeps the full colour.
        nonPrimaryAlpha = (int) (percentage * 255) & 0xff;
        int nonPrimaryColor = (nonPrimaryAlpha << 24) | (primaryTextColor & 0x00ffffff);
        prevView.setTextColor(nonPrimaryColor);
        nextView.setTextColor(nonPrimaryColor);
        farPrevView.setTextColor(nonPrimaryColor);
    }

    private int getMinHeight() {
        Drawable background = getBackground();
        // With no background the minimum height is 0.
        return background != null ? background.getIntrinsicHeight() : 0;
    }

    /**
     * Texts past either end are null; e.g. with 3 items and index 2, prev shows item 1, far-prev
     * item 0, next is empty. farPrevView is GONE below index 2.
     */
    private void selectPosition(int newSelectedIndex) {
        int count = items.size();

        // Set before the texts change and cleared at the end, so changes made in this method do
        // not queue another layout.
        suppressLayout = true;
        String prevText = (newSelectedIndex < 1) ? null : items.get(newSelectedIndex - 1);
        String curText = (newSelectedIndex < count) ? items.get(newSelectedIndex) : null;
        String nextText = (newSelectedIndex + 1 < count) ? items.get(newSelectedIndex + 1) : null;
        String farPreText = (newSelectedIndex < 2) ? null : items.get(newSelectedIndex - 2);
        if (newSelectedIndex >= 2) {
            farPrevView.setVisibility(VISIBLE);
            farPrevView.setText(farPreText);
        } else {
            farPrevView.setVisibility(GONE);
        }
        prevView.setText(prevText);
        currentView.setText(curText);
        nextView.setText(nextText);

        // Measure the unsized components.
        int childWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        childWidth = (int) (childWidth * 0.8f);
        int childMaxWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
        int childMaxHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
        farPrevView.measure(childMaxWidthSpec, childMaxHeightSpec);
        prevView.measure(childMaxWidthSpec, childMaxHeightSpec);
        currentView.measure(childMaxWidthSpec, childMaxHeightSpec);
        nextView.measure(childMaxWidthSpec, childMaxHeightSpec);

        // Assigned before laying out, so layoutViews sees a matching index and does not call back
        // into this method.
        selectedIndex = newSelectedIndex;
        if (!isLayingOut) {
            layoutViews(newSelectedIndex, scrollOffset, false);
        }

        suppressLayout = false;
    }

    /**
     * Selects the index first if it differs; otherwise returns early unless forced or the scroll
     * offset changed since the last layout.
     */
    private void layoutViews(int newSelectedIndex, float scrollOffset, boolean force) {
        if (newSelectedIndex != selectedIndex) {
            selectPosition(newSelectedIndex);
        } else {
            // Skip the layout unless it is forced or the scroll offset has changed.
            if (!force && scrollOffset == this.scrollOffset) {
                return;
            }
        }

        isLayingOut = true;
        int prevWidth = prevView.getMeasuredWidth();
        int currentWidth = currentView.getMeasuredWidth();
        int nextWidth = nextView.getMeasuredWidth();
        int currentExtraWidth = currentWidth / 2;
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        int parentLeft = getPaddingLeft();
        int parentRight = getPaddingRight();
        int parentBottom = getPaddingBottom();

        // Calculate the horizontal center of the current view between its leftmost and
        // rightmost possible positions.
        int minCenterX = parentLeft + currentExtraWidth;
        int maxCenterX = parentWidth - parentRight - currentExtraWidth;
        // An offset of 0 gives 0.5, the midpoint between the extremes; offsets above 1 wrap down
        // by 1. E.g. width 600, no padding, current width 200: min 100, max 500, centre 300, so
        // current spans 200 to 400.
        float offset = 0.5f + scrollOffset;
        int centerX = maxCenterX - (int) ((maxCenterX - minCenterX) * ((offset > 1.0f) ? offset - 1.0f : offset));

        int currentLeft = centerX - currentExtraWidth;
        int currentRight = currentLeft + currentWidth;

        // Align the text views vertically at the bottom, on a common baseline.
        int currentBaseline = currentView.getBaseline();
        int prevBaseline = prevView.getBaseline();
        int nextBaseline = nextView.getBaseline();
        // Used to align the baseline of the text views.
        int maxBaseline = currentBaseline;
        maxBaseline = Math.max(maxBaseline, prevBaseline);
        maxBaseline = Math.max(maxBaseline, nextBaseline);
        // Each view is pushed down by the gap between its baseline and the largest one, e.g.
        // baselines 30 and 24 give prev an extra 6.
        int prevCurrentOffset = maxBaseline - prevBaseline;
        int currentOffset = maxBaseline - currentBaseline;
        int nextCurrentOffset = maxBaseline - nextBaseline;
        int prevFullHeight = prevView.getMeasuredHeight() + prevCurrentOffset;
        int currentFullHeight = currentView.getMeasuredHeight() + currentOffset;
        int nextFullHeight = nextView.getMeasuredHeight() + nextCurrentOffset;
        // Calculate the maximum spacer needed.
        int maxFullHeight = currentFullHeight;
        maxFullHeight = Math.max(maxFullHeight, prevFullHeight);
        maxFullHeight = Math.max(maxFullHeight, nextFullHeight);

        int usableHeight = parentHeight - parentBottom;
        int availableSpace = usableHeight - maxFullHeight;
        // Tops sit so every baseline lands at availableSpace plus maxBaseline, with the tallest
        // block touching the bottom padding; farPrevView uses currentView's top.
        int currentTop = availableSpace + currentOffset;
        int nextTop = availableSpace + nextCurrentOffset;
        int prevTop = availableSpace + prevCurrentOffset;


        // This is prevView's left edge, clamped to the left padding; farPrevView ends one spacing
        // left of it. E.g. currentLeft 200, spacing 40, prev width 80 give 80, so far-prev ends at
        // 40.
        int farPrevRight = currentLeft - itemSpacing - prevWidth;
        farPrevRight = Math.max(parentLeft, farPrevRight);
        // farPrevView sits one item spacing to the left of the prev slot.
        farPrevView.layout(farPrevRight - itemSpacing - farPrevView.getMeasuredWidth(), currentTop, farPrevRight - itemSpacing, currentTop + farPrevView.getMeasuredHeight());

        currentView.layout(currentLeft, currentTop, currentRight, currentTop + currentView.getMeasuredHeight());

        // prevRight holds the left coordinate handed to prevView.layout: one spacing plus prev's
        // width left of the current item, clamped so prev never starts before the left padding.
        int prevRight = currentLeft - itemSpacing - prevWidth;
        prevRight = Math.max(parentLeft, prevRight);
        prevView.layout(prevRight, prevTop, prevRight + prevWidth, prevTop + prevView.getMeasuredHeight());


        int nextLeft = currentRight + itemSpacing;
        // Keeps next inside the right padding: currentRight 400 plus spacing 40 gives 440, but
        // with width 600 and next width 200 it moves to 400.
        nextLeft = Math.min(parentWidth - parentRight - nextWidth, nextLeft);
        nextView.layout(nextLeft, nextTop, nextLeft + nextWidth, nextTop + nextView.getMeasuredHeight());
        // Stored for the early-exit comparison in the next call.
        this.scrollOffset = scrollOffset;
        isLayingOut = false;
    }

    public void next() {
        if (locked)
            return;
        // Also returns on an empty list, since -1 + 1 >= 0.
        if (selectedIndex + 1 >= items.size()) {
            return;
        }
        // Without a listener the selection simply advances. With a
        // listener, the listener is told the new item before the views move.
        if (modeChangeListener == null) {
            layoutViews(selectedIndex + 1, 0, true);
        }
        if (modeChangeListener != null) {
            // The listener sees the new item's name while selectedIndex still points at the old
            // one.
            modeChangeListener.onModeChanged(items.get(selectedIndex + 1));
            layoutViews(selectedIndex + 1, 0, true);
        }

    }


    public void previous() {
        if (locked)
            return;
        // Moves back only when a listener is set and something precedes the current item.
        if (modeChangeListener != null && selectedIndex >= 1) {
            modeChangeListener.onModeChanged(items.get(selectedIndex - 1));
            layoutViews(selectedIndex - 1, 0, true);
        }
    }


    public interface ModeChangeListener {
        /**
         * Receives the text of the item that is about to become selected.
         */
        void onModeChanged(String i);
    }

}
