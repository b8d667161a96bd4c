/*
 * After every layout, shrinks its text in one-pixel steps until the text, wrapped to the content
 * width, fits the content height. The size never goes below a floor given in sp.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that makes its text smaller, down to a floor, until it fits the view.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;
    /**
     * Captured once in the constructor from the XML or style size. Each fit starts again from this
     * ceiling, so text that gets shorter grows back up to it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size passed on is the content box: the view bounds minus compound padding, which
        // includes any drawables.
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    private void fitText(int width, int height) {
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        // A copy of the view's paint, so trial sizes never touch the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > minSize) {
            paint.setTextSize(size);
            // The layout wraps to the width, so only the height decides a fit. Example: with a
            // 48px ceiling and a 21px floor (8sp at density 2.625), text that is too tall at 48
            // and 47 but fits at 46 stops at 46.
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            if (layout.getHeight() <= height) {
                break;
            }
            size -= 1f;
        }
        // Skipping an unchanged size avoids a needless setTextSize and relayout. Math.max restores
        // the floor when the last step undershot it; for example, 21.5 minus 1 gives 20.5 against
        // a floor of 21.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
        }
    }
}
