/*
 * Draws a rounded index bar near the right edge of a RecyclerView, with section labels stacked
 * down it, and a centred bubble naming the section under the finger; touches on the bar pick a
 * section and scroll the list to it. The section labels come from an adapter that implements
 * SectionIndexer, and the class observes that adapter so data changes refresh the cached labels.
 * indexBounds is only built in setBounds, so that call must come before draw or handleTouchEvent,
 * which the host forwards its drawing and touch events to. A touch sets selectedSection and
 * scrolls the layout manager; the next draw shows the bubble and posts a delayed RecyclerView
 * invalidate through the handler.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollDecoration extends RecyclerView.AdapterDataObserver {
    /**
     * viewWidth and viewHeight come from the first two arguments of setBounds.
     */
    private int viewWidth;
    private int viewHeight;
    private float density;
    private float scaledDensity;
    private RectF indexBounds;
    /**
     * -1 means no section is being touched, and draw then skips the bubble.
     */
    private int selectedSection = -1;
    private boolean dragging = false;
    private RecyclerView recyclerView = null;
    private SectionIndexer sectionIndexer = null;
    private String[] sections = null;


    private int textSize = IndexFastScrollRecyclerView.DEFAULT_TEXT_SIZE;
    private float barWidthDp = IndexFastScrollRecyclerView.DEFAULT_BAR_WIDTH; // dp
    private float verticalPaddingDp = IndexFastScrollRecyclerView.DEFAULT_VERTICAL_PADDING; // dp
    private int bubblePaddingDp = IndexFastScrollRecyclerView.DEFAULT_BUBBLE_PADDING; // dp
    private int cornerRadius = IndexFastScrollRecyclerView.DEFAULT_CORNER_RADIUS; // dp
    private Typeface typeface = null;
    private Boolean visible = true;
    private String backgroundColor = IndexFastScrollRecyclerView.DEFAULT_BACKGROUND_COLOR;
    private String textColor = IndexFastScrollRecyclerView.DEFAULT_TEXT_COLOR;
    private int alpha = toAlpha(IndexFastScrollRecyclerView.DEFAULT_ALPHA);
    /**
     * Pixel sizes derived from the dp fields once, in the constructor.
     */
    private float barWidth;
    private float verticalPadding;
    private float bubblePadding;

    public IndexFastScrollDecoration(Context context, RecyclerView rv) {
        // density scales sizes and corner radii; scaledDensity scales text sizes.
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        recyclerView = rv;
        // If the adapter is not a SectionIndexer, sections stays null and draw paints only the
        // empty background bar.
        setAdapter(rv.getAdapter());
        // pixels
        barWidth = barWidthDp * density;
        verticalPadding = verticalPaddingDp * density;
        bubblePadding = bubblePaddingDp * density;
    }

    public void draw(Canvas canvas) {

        if (visible) {
            Paint backgroundPaint = new Paint();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            int color = Color.parseColor(backgroundColor);
            backgroundPaint.setColor(color);
            backgroundPaint.setAlpha(alpha);
            backgroundPaint.setAntiAlias(true);

            // The background is drawn before the sections check, so the bar still shows when there
            // are no labels.
            canvas.drawRoundRect(indexBounds, cornerRadius * density, cornerRadius * density, backgroundPaint);

            if (sections == null || sections.length <= 0)
                return;

            if (selectedSection >= 0) {
                // show bubble
                Paint bubblePaint = new Paint();
                bubblePaint.setColor(Color.BLACK);
                bubblePaint.setAlpha(96);
                bubblePaint.setAntiAlias(true);
                bubblePaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

                Paint textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(50 * scaledDensity);
                textPaint.setTypeface(typeface);

                float textWidth = textPaint.measureText(sections[selectedSection]);
                float descent = textPaint.descent();
                float ascent = textPaint.ascent();
                // The bubble is square: its side is twice the padding plus the text's line height,
                // e.g. 10 px padding, descent 10 and ascent -40 give 70 px.
                float size = bubblePadding * 2 + descent - ascent;

                // Left and top centre the bubble in the view's width and height.
                float left = (viewWidth - size) / 2;
                float right = left + size;
                float top;
                float bottom;
                top = (viewHeight - size) / 2;
                bottom = top + size;

                RectF rect = new RectF(left, top, right, bottom);

                canvas.drawRoundRect(rect, 5 * density, 5 * density, bubblePaint);

                // Draw text
                float x = rect.left + (size - textWidth) / 2 - 1;
                float y = rect.top + bubblePadding - textPaint.ascent() + 1;
                canvas.drawText(sections[selectedSection], x, y, textPaint);
                // Queues a RecyclerView redraw 300 ms later, so once ACTION_UP resets
                // selectedSection the bubble is cleared without waiting for another redraw.
                handleDelayedInvalidate(300);
            }

            // Draw section text
            Paint textPaint = new Paint();
            textPaint.setColor(Color.parseColor(textColor));
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize * scaledDensity);
            textPaint.setTypeface(typeface);

            // Each label gets an equal slot, e.g. a 500 px bar with 10 px padding and 26 sections
            // gives 480 / 26 ≈ 18.5 px.
            float sectionHeight = (indexBounds.height() - 2 * verticalPadding) / sections.length;
            float descent = textPaint.descent();
            float ascent = textPaint.ascent();
            // Centres the text's line height vertically inside its slot.
            float textPaddingTop = (sectionHeight - (descent - ascent)) / 2;

            for (int i = 0; i < sections.length; i++) {
                // Centres each label across the bar's width.
                float paddingLeft = (barWidth - textPaint.measureText(sections[i])) / 2;
                canvas.drawText(sections[i], indexBounds.left + paddingLeft, indexBounds.top + verticalPadding
                        + i * sectionHeight + textPaddingTop - textPaint.ascent(), textPaint);
            }
        }
    }

    public boolean handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down inside the bar starts a drag and consumes the event.
                if (isWithinBounds(ev.getX(), ev.getY())) {
                    dragging = true;
                    selectedSection = getSectionForY(ev.getY());
                    scrollToSelectedSection();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // A move outside the bar keeps the drag and consumes the event but leaves the
                    // selection unchanged.
                    if (isWithinBounds(ev.getX(), ev.getY())) {
                        selectedSection = getSectionForY(ev.getY());
                        scrollToSelectedSection();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ending a drag clears the selection, yet the up event is still reported as not
                // handled.
                if (dragging) {
                    dragging = false;
                    selectedSection = -1;
                }
                break;
        }

        return false;
    }

    private void scrollToSelectedSection() {
        // Needs sectionIndexer to be set, which setAdapter only does for SectionIndexer adapters.
        int position = sectionIndexer.getPositionForSection(selectedSection);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // LinearLayoutManager gets offset 0 so the section's first item sits at the top; other
        // managers only scroll it into view.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            lm.scrollToPosition(position);
        }

    }

    public void setBounds(int left, int top, int right, int bottom) {
        // The first two arguments are used as width and height; right and bottom are ignored.
        this.viewWidth = left;
        this.viewHeight = top;

        float barRight = viewWidth - verticalPadding;
        // The bar is inset by verticalPadding from the right, top and bottom, e.g. width 1080,
        // padding 15 and barWidth 60 span x 1005–1065.
        indexBounds = new RectF(barRight - barWidth, verticalPadding, barRight, viewHeight - verticalPadding);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Only SectionIndexer adapters are observed; the cast throws ClassCastException if
        // getSections does not return a String[].
        if (adapter instanceof SectionIndexer) {
            adapter.registerAdapterDataObserver(this);
            sectionIndexer = (SectionIndexer) adapter;
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Reloads the labels whenever the adapter reports a data change.
        sections = (String[]) sectionIndexer.getSections();
    }

    public boolean isWithinBounds(float x, float y) {
        // x is compared only with the left edge, so any touch right of that line at a matching
        // height counts as inside.
        return x >= indexBounds.left && y >= indexBounds.top && y <= indexBounds.top + indexBounds.height();
    }

    private int getSectionForY(float y) {
        if ((sections == null) || (sections.length == 0)) {
            return 0;
        }
        // Touches in the top padding map to the first section, and those in the bottom padding map
        // to the last.
        if (y < indexBounds.top + verticalPadding)
            return 0;
        if (y >= indexBounds.top + indexBounds.height() - verticalPadding) {
            return sections.length - 1;
        } else {
            // Divides by the slot height, e.g. top 10, padding 10, height 500, 26 sections: y 250
            // gives 230 / 18.46 ≈ 12.46, truncated to section 12.
            return (int) ((y - indexBounds.top - verticalPadding) / ((indexBounds.height() - 2 * verticalPadding) / sections.length));
        }
    }

    private void handleDelayedInvalidate(long duration) {
        handler.removeMessages(0);
        // Posts message 1 at uptime plus the delay; the handler turns it into a RecyclerView
        // invalidate.
        handler.sendEmptyMessageAtTime(1, SystemClock.uptimeMillis() + duration);
    }

    // font size
    public void setTextSize(int size) {
        this.textSize = size;
    }

    /**
     * Takes pixels directly, unlike the constructor's dp conversion.
     */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    /**
     * Also in pixels, and it shifts both the bar's inset and the label layout.
     */
    public void setVerticalPadding(float padding) {
        verticalPadding = padding;
    }

    public void setBubblePadding(int padding) {
        bubblePaddingDp = padding;
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    /**
     * Takes a fraction from 0 to 1 and stores the Paint alpha from 0 to 255.
     */
    public void setAlpha(float alpha) {
        this.alpha = toAlpha(alpha);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setBackgroundColor(String color) {
        this.backgroundColor = color;
    }

    public void setTextColor(String color) {
        this.textColor = color;
    }

    private int toAlpha(float alpha) {
        // Truncates, e.g. 0.6 gives 153 and 0.5 gives 127.
        return (int) (alpha * 255);
    }

    private int unusedIndex = -1;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * decoration.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                recyclerView.invalidate();
            }
        }

    };

}
