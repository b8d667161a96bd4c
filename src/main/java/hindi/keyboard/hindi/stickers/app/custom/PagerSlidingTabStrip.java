/*
 * Mirrors a ViewPager in a horizontal row of tab views held in tabsContainer, rebuilt from the
 * pager's adapter by notifyDataSetChanged. The strip's own PageListener keeps currentPosition and
 * currentOffset in step with the pager, scrolls the row to keep the current tab centred and
 * redraws the sliding indicator, then passes each callback to the delegate listener. setViewPager
 * must come first, since rebuilding and tab clicks both use the pager. Child index and page
 * position stay equal because every page adds exactly one child, in order.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hindi.keyboard.hindi.stickers.app.listeners.ThemeListener;

/**
 * A scrolling row of tabs under a ViewPager: one tab a page, the current one underlined. A pager
 * adapter that provides its own tab views implements PagerTabCustomViewProvider; otherwise a tab
 * shows the page title. A tab view tagged "new" carries a red dot, which goes away, and is
 * reported to the red-dot listener, when its tab is selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by a pager adapter to supply each tab's view; a null return is replaced by an
     * empty View so child indices still match page positions.
     */
    public interface PagerTabCustomViewProvider {
        View getPageTabCustomView(int position);
    }

    /**
     * Tag value that marks a tab view for the red dot.
     */
    private static final String NEW_TAG = "new";

    /**
     * The row's only child; child i is the tab of page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private ViewPager pager;
    /**
     * Receives every page-change callback after the strip's own handling.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * Told, through removeImage, the position whose red dot was removed.
     */
    private ThemeListener redDotListener;
    /**
     * Page at the left of the indicator, as onScrolled and onPageSelected report it.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way to the next page; onDraw blends the two tabs' edges with it.
     */
    private float currentOffset;
    /**
     * Corner radius of the indicator; 0 by default, which draws a plain rectangle.
     */
    private float indicatorRadius;
    /**
     * Indicator thickness in pixels, set to 3dp in the constructor.
     */
    private int indicatorHeight;
    /**
     * Title colours as ARGB, black for the selected tab and grey for the others until setTabColors
     * replaces them.
     */
    private int selectedTextColor = 0xFF000000;
    private int unselectedTextColor = 0xFF808080;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the row to the strip's width when the tabs together are narrower than it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns it on so the indicator is drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // 3dp in pixels; at density 2 this is 6.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xFF666666);
    }

    public void setViewPager(ViewPager pager) {
        // Stored first because notifyDataSetChanged and the tab click handlers read it.
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    public void setOnRedDotImageRemoveListener(ThemeListener listener) {
        this.redDotListener = listener;
    }

    public void notifyDataSetChanged() {
        // Rebuilds from scratch with no views reused, so a dot removed earlier comes back if the
        // tab view is tagged "new" again.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            // The adapter's own views take precedence; only otherwise is a padded title TextView
            // built.
            if (adapter instanceof PagerTabCustomViewProvider) {
                tab = ((PagerTabCustomViewProvider) adapter).getPageTabCustomView(i);
            } else {
                TextView text = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                text.setText(title == null ? "" : title);
                text.setGravity(Gravity.CENTER);
                // 12dp each side, e.g. 36 pixels at density 3.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                text.setPadding(padding, 0, padding, 0);
                tab = text;
            }
            // A null custom view still takes index i as an empty View, keeping tabs and pages
            // aligned.
            if (tab == null) {
                tab = new View(getContext());
            }
            addTab(i, tab);
        }
        // Read from the pager, since a rebuild can happen while a page other than 0 is shown.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * Wraps a "new"-tagged tab with a red dot, wires its click to page selection, and inserts it
     * at its position.
     */
    private void addTab(final int position, View tab) {
        View tabView = tab;
        // Only a tag equal to "new" counts; the tab keeps its own tag, and the frame's tag later
        // holds the dot view.
        if (NEW_TAG.equals(tab.getTag())) {
            FrameLayout frame = new FrameLayout(getContext());
            if (tab.getLayoutParams() != null) {
                // The frame copies the tab's width and height so it sizes in the row as the bare
                // tab would; the tab then fills the frame.
                frame.setLayoutParams(new LinearLayout.LayoutParams(tab.getLayoutParams()));
            }
            frame.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFFF0000);
            dot.setBackground(circle);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            // An 8dp dot pinned to the frame's top end corner, drawn over the tab because it is
            // added after it.
            frame.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            // The dot view is kept as the frame's tag, which is where removeRedDot finds it.
            frame.setTag(dot);
            tabView = frame;
        }
        tabView.setFocusable(true);
        // position is captured when the tab is built, so a click always selects the page this tab
        // was made for.
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
                // Removed on click as well as in onPageSelected, since a click on the tab already
                // shown does not change the page.
                removeRedDot(position);
            }
        });
        // Keeps LinearLayout params the tab already has, such as a weight; any other kind, or
        // none, becomes wrap-content wide and full height.
        LinearLayout.LayoutParams params = tabView.getLayoutParams() instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) tabView.getLayoutParams()
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tabView, position, params);
    }

    /**
     * Acts only on a frame still holding its dot in the tag, so a second call for the same tab
     * does nothing and the listener hears each position at most once per rebuild.
     */
    private void removeRedDot(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab instanceof FrameLayout && tab.getTag() instanceof View) {
            ((FrameLayout) tab).removeView((View) tab.getTag());
            tab.setTag(null);
            if (redDotListener != null) {
                redDotListener.removeImage(position);
            }
        }
    }

    /**
     * Marks only the current tab selected; text colours are set only on bare TextViews, so custom
     * or framed tabs must style themselves from the selected state.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == currentPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == currentPosition ? selectedTextColor : unselectedTextColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child == null) {
            return;
        }
        // Centres the tab in the strip: tab left 300, width 100, strip width 400 and offset 0 give
        // 300 - (400 - 100) / 2 = 150.
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        // A negative target is cut to 0; for the far end, HorizontalScrollView's scrollTo limits
        // the value itself.
        scrollTo(Math.max(0, newScrollX), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs, or a position past the last tab, no indicator is drawn.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentOffset > 0f && next != null) {
            // Linear blend between the current and next tab's edges; offset 0.25, current left 0
            // and next left 200 give left 50.
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        int height = getHeight();
        // Along the bottom edge, indicatorHeight tall, in the row's content coordinates, which
        // match the tabs' getLeft values.
        indicatorRect.set(left, height - indicatorHeight, right, height);
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setIndicatorRadius(float radius) {
        indicatorRadius = radius;
        invalidate();
    }

    /**
     * Colours of the title tabs, as colour resources: the selected tab and the others.
     */
    public void setTabColors(int selectedColorRes, int unselectedColorRes) {
        // Resolved once here; tabs made later by notifyDataSetChanged get them through
        // updateTabStyles.
        selectedTextColor = ContextCompat.getColor(getContext(), selectedColorRes);
        unselectedTextColor = ContextCompat.getColor(getContext(), unselectedColorRes);
        updateTabStyles();
    }

    public void setStripBackgroundColor(int color) {
        // Colours the tab row, not the strip itself.
        tabsContainer.setBackgroundColor(color);
    }

    /**
     * Added to the pager by setViewPager; updates the strip's state first, then calls the delegate
     * listener.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the page at the left of the visible pair, so during a swipe back
            // this is already the lower page.
            currentPosition = position;
            currentOffset = positionOffset;
            View child = tabsContainer.getChildAt(position);
            // The scroll target moves with the swipe by the offset fraction of the current tab's
            // width, e.g. 0.5 of a 120-pixel tab adds 60.
            scrollToChild(position, child == null ? 0 : (int) (positionOffset * child.getWidth()));
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateTabStyles();
            // A page reached by swiping also loses its dot, and the listener is told.
            removeRedDot(position);
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the row is centred on the selected tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
