/*
 * Shows camera modes as a row of three labels (previous, current and next) and lets the user step
 * through them by tapping a side label or by swiping across the view. Modes are appended as
 * strings. Each layout pass fills the three labels from the list around the selected index,
 * measures them, and places the current label centred with its neighbours beside it, all on one
 * baseline near the bottom padding. A step first notifies the listener with the new mode string
 * and then lays the labels out again at once. The selection does not move while no listener is set
 * or input is locked.
 */
package com.brirera.camera;

import android.content.Context;
import android.content.res.Resources;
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
 * Mode selector view that allows the user to move between available
 * camera modes.
 */
public class KeyboardCameraModesView extends ViewGroup implements View.OnClickListener {

    /**
     * Receives the mode string taken from the list when a tap or swipe moves the selection; it is
     * called before the labels are laid out again.
     */
    public interface OnModeChangeListener {
        /**
         * Called whenever the selected mode changes.
         *
         * @param modeId Label of the newly selected mode.
         */
        void onModeSelected(String modeId);
    }

    /**
     * Read from the view's own attributes; the indexes 0, 1 and 2 used in initViews follow this
     * order.
     */
    private static final int[] TEXT_APPEARANCE_ATTRS = new int[] {
            android.R.attr.textAppearance,
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    /**
     * Looked up inside the resolved text appearance, not in the view's own attributes.
     */
    private static final int[] ALL_CAPS_ATTRS = new int[] {
            android.R.attr.textAllCaps
    };

    /**
     * Labels in insertion order; selectedIndex points into this list, and duplicate strings stay
     * as separate entries.
     */
    private ArrayList<String> modes;

    /**
     * Added as children in this order, so they are children 0, 1 and 2.
     */
    private TextView prevView, currentView, nextView;
    private float downX = 0, lastX = 0;
    private OnModeChangeListener modeListener;
    private float density = 1.0f;
    private int itemSpacing = 0;
    /**
     * Stays -1 until the first layout pass stores a position; onLayout shows index 0 while it is
     * -1.
     */
    private int selectedIndex = -1;
    /**
     * Offset used by the last placement; a repeat call with the same index and offset returns
     * without moving anything.
     */
    private float lastOffset = -1.0f;
    private int nonPrimaryAlpha = 0;
    private int primaryTextColor = 0;
    /**
     * Set while layoutChildren places the children.
     */
    private boolean layingOut = false;
    /**
     * Set while populateViews changes text and measures, so layout requests coming up from the
     * children are dropped instead of scheduling another pass.
     */
    private boolean suppressLayout = false;
    /**
     * Blocks selection changes only; touch events are still dispatched, and a long swipe still
     * becomes a cancel.
     */
    private boolean inputLocked = false;

    public KeyboardCameraModesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        modes = new ArrayList<>();
        initViews(context, attrs);
    }

    public KeyboardCameraModesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The next onLayout refills the labels, so a new entry next to the selection shows up there.
     */
    public void addMode(String modeId) {
        modes.add(modeId);
        requestLayout();
    }

    public void setModeChangeListener(OnModeChangeListener listener) {
        modeListener = listener;
    }

    public void setLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    @Override
    public void requestLayout() {
        // Dropped while populateViews runs, because setText on a child reaches this method through
        // the parent chain.
        if (!suppressLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Forced so that every layout refills and remeasures the labels from the current list;
        // before any selection, position 0 is shown with no offset.
        layoutChildren(selectedIndex == -1 ? 0 : selectedIndex, 0.f, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST and UNSPECIFIED widths throw, so the parent must pass an exact width.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Must measure with an exact width");
        }

        int minHeight = getMinHeight();
        int pad = getPaddingTop() + getPaddingBottom();

        // Each label may take at most 80% of the full width; for example, 1000 px allows 800 px
        // per label.
        int childWidth = (int) (widthSize * 0.80f);
        int hSpec = MeasureSpec.makeMeasureSpec(heightSize - pad, MeasureSpec.AT_MOST);
        int wSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);

        prevView.measure(wSpec, hSpec);
        currentView.measure(wSpec, hSpec);
        nextView.measure(wSpec, hSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }

        // Wraps to the current label plus vertical padding, but never below the background's
        // intrinsic height; a background without one reports a negative value, so the label height
        // wins.
        setMeasuredDimension(widthSize, Math.max(minHeight, currentView.getMeasuredHeight() + pad));
    }

    @Override
    public void onClick(View v) {
        if (inputLocked) {
            return;
        }
        // Tapping the current label does nothing; only the side labels move the selection.
        if (v == prevView) {
            showPrevious();
        } else if (v == nextView) {
            showNext();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                lastX = ev.getX();
                // Raw pixels, not scaled by density: a down at 300 and an up at 450 give +150,
                // which passes the 100 threshold and selects the previous mode.
                float diff = lastX - downX;
                if (Math.abs(diff) > 100) {
                    if (diff > 0) {
                        showPrevious();
                    } else {
                        showNext();
                    }
                    // Marked as a cancel even when nothing moved, such as at either end of the
                    // list or while locked.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }

        // The event is always passed on; after a long swipe it arrives as a cancel, so no label
        // click fires.
        return super.dispatchTouchEvent(ev);
    }

    private void initViews(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        density = res.getDisplayMetrics().density;

        prevView = new TextView(context);
        currentView = new TextView(context);
        nextView = new TextView(context);

        prevView.setClickable(true);
        currentView.setClickable(true);
        nextView.setClickable(true);

        prevView.setFocusable(true);
        currentView.setFocusable(true);
        nextView.setFocusable(true);

        prevView.setOnClickListener(this);
        currentView.setOnClickListener(this);
        nextView.setOnClickListener(this);

        addView(prevView);
        addView(currentView);
        addView(nextView);

        int primaryItemTextAppearance = 0;
        // The text appearance is applied first, so an explicit textSize or textColor below
        // overrides it.
        TypedArray ta = context.obtainStyledAttributes(attrs, TEXT_APPEARANCE_ATTRS);
        primaryItemTextAppearance = ta.getResourceId(0, 0);

        if (primaryItemTextAppearance != 0) {
            prevView.setTextAppearance(context, primaryItemTextAppearance);
            currentView.setTextAppearance(context, primaryItemTextAppearance);
            nextView.setTextAppearance(context, primaryItemTextAppearance);
        }

        int textSize = ta.getDimensionPixelSize(1, 0);
        if (textSize != 0) {
            setItemTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // hasValue is needed because 0 is a valid colour and cannot mark a missing value.
        if (ta.hasValue(2)) {
            int itemColor = ta.getColor(2, 0);
            prevView.setTextColor(itemColor);
            currentView.setTextColor(itemColor);
            nextView.setTextColor(itemColor);
        }

        ta.recycle();

        // Read after all styling, so the side labels reuse the final default RGB of the current
        // label; setNonPrimaryAlpha depends on this value.
        primaryTextColor = currentView.getTextColors().getDefaultColor();
        // 0.6 times 255 gives 153, so the side labels show the primary colour at that alpha, as
        // one colour with no state variants.
        setNonPrimaryAlpha(0.6f);

        // Labels wider than the 80% limit are cut off with an ellipsis at the end.
        prevView.setEllipsize(TextUtils.TruncateAt.END);
        currentView.setEllipsize(TextUtils.TruncateAt.END);
        nextView.setEllipsize(TextUtils.TruncateAt.END);

        boolean allCaps = false;
        if (primaryItemTextAppearance != 0) {
            ta = context.obtainStyledAttributes(primaryItemTextAppearance, ALL_CAPS_ATTRS);
            allCaps = ta.getBoolean(0, false);
            ta.recycle();
        }

        if (allCaps) {
            setSingleLineAllCaps(prevView);
            setSingleLineAllCaps(currentView);
            setSingleLineAllCaps(nextView);
        } else {
            prevView.setSingleLine();
            currentView.setSingleLine();
            nextView.setSingleLine();
        }

        // Gap between labels, 20 dp in pixels; at density 2.0 it is 40 px.
        itemSpacing = (int) (20.0f * density);
    }

    private void setItemTextSize(int unit, float size) {
        prevView.setTextSize(unit, size);
        currentView.setTextSize(unit, size);
        nextView.setTextSize(unit, size);
    }

    private void setSingleLineAllCaps(TextView tv) {
        tv.setSingleLine();
    }

    private void setNonPrimaryAlpha(float alpha) {
        // The mask keeps the value within one byte.
        nonPrimaryAlpha = ((int) (alpha * 0xff)) & 0xff;
        int transColor = (nonPrimaryAlpha << 24) | (primaryTextColor & 0xFFFFFF);
        prevView.setTextColor(transColor);
        nextView.setTextColor(transColor);
    }

    private int getMinHeight() {
        Drawable myBackground = getBackground();
        return (myBackground != null) ? myBackground.getIntrinsicHeight() : 0;
    }

    /**
     * Positions past either end leave that label empty. With modes A, B and C at position 0, prev
     * is empty, current is A and next is B; with an empty list all three are empty.
     */
    private void populateViews(int selectedPosition) {
        final int modeCount = modes.size();

        suppressLayout = true;
        prevView.setText(selectedPosition >= 1 ? modes.get(selectedPosition - 1) : null);
        currentView.setText(selectedPosition < modeCount ? modes.get(selectedPosition) : null);
        nextView.setText(selectedPosition + 1 < modeCount ? modes.get(selectedPosition + 1) : null);

        // Children get 80% of the width inside the horizontal padding.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int childWidth = (int) (width * 0.80f);
        final int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
        final int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        prevView.measure(widthSpec, heightSpec);
        currentView.measure(widthSpec, heightSpec);
        nextView.measure(widthSpec, heightSpec);

        selectedIndex = selectedPosition;
        // Only layoutChildren calls this method, and it does so before setting layingOut, so this
        // call always runs. With the index just stored and lastOffset as the offset, it returns at
        // once and the outer call places the children.
        if (!layingOut) {
            layoutChildren(selectedPosition, lastOffset, false);
        }
        suppressLayout = false;
    }

    /**
     * A changed index or a forced pass repopulates and re-measures first. The same index with the same offset
     * returns early unless force is set.
     */
    private void layoutChildren(int selectedPosition, float positionOffset, boolean force) {
        if (selectedPosition != selectedIndex || force) {
            populateViews(selectedPosition);
        } else if (!force && positionOffset == lastOffset) {
            return;
        }

        layingOut = true;

        // Sizes come from the last populateViews, so an offset-only call reuses the earlier
        // measurements.
        final int prevWidth = prevView.getMeasuredWidth();
        final int currentWidth = currentView.getMeasuredWidth();
        final int nextWidth = nextView.getMeasuredWidth();
        final int halfCurrentWidth = currentWidth / 2;
        final int width = getWidth();
        final int height = getHeight();
        final int padLeft = getPaddingLeft();
        final int padRight = getPaddingRight();
        final int padBottom = getPaddingBottom();
        // Inner padding keeps the current label's centre at least half its width from each edge.
        final int innerPadRight = padRight + halfCurrentWidth;
        final int innerPadLeft = padLeft + halfCurrentWidth;
        // Offsets past a full step wrap back into the [0, 1] range
        final float offsetPercent = positionOffset + 0.5f;
        final float wrappedOffset = offsetPercent > 1.0f ? offsetPercent - 1.0f : offsetPercent;
        // Example: width 1000, no padding and a 200 px current label give inner pads of 100 and a
        // track of 800. Offset 0 becomes 0.5 and a centre offset of 400, so currentLeft is 400 and
        // the label spans 400 to 600.
        final int centerOffset = (int) ((width - innerPadLeft - innerPadRight) * wrappedOffset);
        final int currentLeft = width - innerPadRight - centerOffset - halfCurrentWidth;
        final int currentRight = currentLeft + currentWidth;

        final int prevBaseline = prevView.getBaseline();
        final int currentBaseline = currentView.getBaseline();
        final int nextBaseline = nextView.getBaseline();
        // Labels align on the lowest baseline: baselines 30, 40 and 30 give top offsets of 10, 0
        // and 10.
        final int maxBaseline = Math.max(Math.max(prevBaseline, currentBaseline), nextBaseline);
        final int prevTopOffset = maxBaseline - prevBaseline;
        final int currentTopOffset = maxBaseline - currentBaseline;
        final int nextTopOffset = maxBaseline - nextBaseline;

        final int prevBottomGap = prevView.getMeasuredHeight() + prevTopOffset;
        final int currentBottomGap = currentView.getMeasuredHeight() + currentTopOffset;
        final int nextBottomGap = nextView.getMeasuredHeight() + nextTopOffset;
        final int maxViewBottomGap = Math.max(Math.max(prevBottomGap, currentBottomGap),
                nextBottomGap);
        // The deepest label, after its baseline shift, ends at the bottom padding, so the row sits
        // at the bottom rather than centred vertically.
        final int topGap = (height - padBottom) - maxViewBottomGap;
        final int prevTop = topGap + prevTopOffset;
        final int currentTop = topGap + currentTopOffset;
        final int nextTop = topGap + nextTopOffset;

        currentView.layout(currentLeft, currentTop,
                currentRight, currentTop + currentView.getMeasuredHeight());

        // Clamped to the left padding, so a wide current label can overlap it; currentLeft 400,
        // spacing 40 and width 150 give 210.
        final int prevLeft = Math.max(padLeft,
                currentLeft - itemSpacing - prevWidth);
        prevView.layout(prevLeft, prevTop,
                prevLeft + prevWidth, prevTop + prevView.getMeasuredHeight());

        // Mirror of the left side: currentRight 600 plus 40 gives 640, unless that would push a
        // 150 px label past 850 in a 1000 px view.
        final int nextLeft = Math.min(width - padRight - nextWidth,
                currentRight + itemSpacing);
        nextView.layout(nextLeft, nextTop,
                nextLeft + nextWidth, nextTop + nextView.getMeasuredHeight());

        lastOffset = positionOffset;
        layingOut = false;
    }

    /**
     * Shows the next mode in the list.
     */
    private void showNext() {
        // Needs a listener as well as an unlocked state; before the first layout selectedIndex is
        // -1, so this would select index 0.
        if (!inputLocked && modeListener != null && selectedIndex + 1 < modes.size()) {
            modeListener.onModeSelected(modes.get(selectedIndex + 1));
            // Forced, so populateViews refills the labels for the new index, and the offset resets
            // to zero.
            layoutChildren(selectedIndex + 1, 0.0f, true);
        }
    }

    /**
     * Shows the previous mode in the list.
     */
    private void showPrevious() {
        // Index 0 has no previous mode, so nothing happens there.
        if (!inputLocked && modeListener != null && selectedIndex >= 1) {
            modeListener.onModeSelected(modes.get(selectedIndex - 1));
            layoutChildren(selectedIndex - 1, 0.0f, true);
        }
    }
}
