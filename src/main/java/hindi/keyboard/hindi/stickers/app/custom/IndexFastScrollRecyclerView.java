/*
 * Pairs a RecyclerView with an IndexFastScrollDecoration that handles the index bar's drawing,
 * bounds and touches. The list forwards drawing, size changes and touch events to it, and each
 * public setter only passes a style value through. Because scroller() builds the decoration on
 * first use, any of these calls may be the one that creates it, with this list as its host.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list with an index bar (A, B, C, ...) along its right edge that IndexFastScrollDecoration
 * draws and handles; the adapter gives the sections as a SectionIndexer.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    /**
     * Default style values of the index bar: text size, bar width, vertical padding, preview
     * padding, corner radius, colours as hex strings, and alpha.
     */
    public static final int DEFAULT_TEXT_SIZE = 12;
    public static final float DEFAULT_BAR_WIDTH = 20f;
    public static final float DEFAULT_VERTICAL_PADDING = 5f;
    public static final int DEFAULT_BUBBLE_PADDING = 5;
    public static final int DEFAULT_CORNER_RADIUS = 5;
    public static final String DEFAULT_BACKGROUND_COLOR = "#000000";
    public static final String DEFAULT_TEXT_COLOR = "#FFFFFF";
    public static final float DEFAULT_ALPHA = 0.6f;

    /**
     * Null until scroller() first runs; setAdapter checks it to know whether the decoration
     * already exists.
     */
    private IndexFastScrollDecoration scroller;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every method goes through this lazy getter, so the decoration exists before use even if
     * drawing or a setter comes before setAdapter.
     */
    private IndexFastScrollDecoration scroller() {
        if (scroller == null) {
            scroller = new IndexFastScrollDecoration(getContext(), this);
        }
        return scroller;
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is drawn after the list's own content, so it sits above the items.
        super.draw(canvas);
        scroller().draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize is passed on so the decoration's bounds follow the list's new size.
        scroller().setBounds(w, h, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch the decoration consumes goes no further, so a drag on the bar does not also
        // scroll the list.
        if (scroller().handleTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch inside the bar's bounds is intercepted, so it reaches this list's onTouchEvent
        // instead of a child item.
        return scroller().isWithinBounds(ev.getX(), ev.getY()) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // A decoration made now takes the adapter from this list itself; only one made before
        // is handed the new one.
        if (scroller == null) {
            scroller();
        } else {
            scroller.setAdapter(adapter);
        }
    }

    public void setIndexTextSize(int size) {
        scroller().setTextSize(size);
    }

    public void setIndexbarWidth(float width) {
        scroller().setBarWidth(width);
    }

    public void setIndexbarMargin(float margin) {
        scroller().setVerticalPadding(margin);
    }

    public void setPreviewPadding(int padding) {
        scroller().setBubblePadding(padding);
    }

    public void setIndexBarCornerRadius(int radius) {
        scroller().setCornerRadius(radius);
    }

    public void setIndexBarTransparentValue(float alpha) {
        scroller().setAlpha(alpha);
    }

    public void setIndexBarVisibility(boolean visible) {
        scroller().setVisible(visible);
    }

    public void setIndexBarColor(String color) {
        scroller().setBackgroundColor(color);
    }

    public void setIndexBarTextColor(String color) {
        scroller().setTextColor(color);
    }
}
