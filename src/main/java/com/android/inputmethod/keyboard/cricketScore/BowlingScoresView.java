/*
 * Shows one innings' balls as a row of square, centred, white-text score cells inside this
 * ConstraintLayout. `setData` is the entry point: it sets the end padding by ball count, then
 * fetches a cell for each ball through `getTextView`. `getTextView` reuses cached cells or creates
 * and constrains new ones. The two lists grow together and stay in the same order, so a list index
 * is also a cell's position in the chain. Cells left over from an earlier, longer list are hidden
 * rather than removed.
 */
package com.android.inputmethod.keyboard.cricketScore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Ball;

import java.util.ArrayList;
import java.util.List;

public class BowlingScoresView extends ConstraintLayout {

    /**
     * Cells in creation order; each is reused by position on later `setData` calls.
     */
    private final List<TextView> textViews = new ArrayList<>();
    /**
     * Ids parallel to `textViews`, kept so the whole chain can be rebuilt when a cell is added.
     */
    private final List<Integer> textViewIds = new ArrayList<>();
    private int scorePadding;
    /**
     * End padding as inflated from XML, restored when more than six balls are shown.
     */
    private int originalPadding;
    private int compressedPadding;

    public BowlingScoresView(Context context) {
        super(context);
    }

    public BowlingScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScorePadding(attrs);
    }

    public BowlingScoresView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScorePadding(attrs);
    }

    private void initScorePadding(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BowlingScoresView);
        // Read before any `setData` call changes the padding, so it holds the layout's own value.
        originalPadding = getPaddingEnd();
        // Index 1: score padding, index 0: compressed padding
        scorePadding = typedArray.getDimensionPixelSize(1, 0);
        // Falls back to the inflated end padding when the attribute is absent, so short rows then
        // keep the normal padding.
        compressedPadding = typedArray.getDimensionPixelSize(0, originalPadding);
        typedArray.recycle();
    }

    /**
     * Returns the cached cell when `index` is within the cache. `setData` asks for indexes in
     * order from 0, so a new cell is always created at `index == textViews.size()`.
     */
    private TextView getTextView(int index) {
        if (index < textViews.size()) {
            return textViews.get(index);
        }

        TextView textView = new TextView(getContext());
        textView.setId(generateViewId());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.bebasneueregular));
        // Width 0 lets the constraints set the width and -1 fills the parent's height; the 1:1
        // ratio below then makes each cell a square.
        textView.setLayoutParams(new Constraints.LayoutParams(0, -1));
        textView.setPadding(scorePadding, scorePadding, scorePadding, scorePadding);
        textView.setSingleLine();
        // -1 repeats the marquee without end for text too long for the cell.
        textView.setMarqueeRepeatLimit(-1);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        addView(textView);
        textViews.add(textView);
        textViewIds.add(textView.getId());

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.setDimensionRatio(textView.getId(), "1:1");
        if (index == 0) {
            // Anchor the first view's start to the parent's start
            constraintSet.connect(textView.getId(), 6, 0, 6);
            constraintSet.setHorizontalBias(textView.getId(), 0.0f);
        } else {
            // Chain all views horizontally between the parent's left and right
            constraintSet.createHorizontalChain(
                    0,
                    1,
                    0,
                    2,
                    listToArray(textViewIds),
                    null,
                    0
            );
        }
        // Applied right away, so the next cell's `clone` already sees this one's constraints.
        constraintSet.applyTo(this);

        return textView;
    }

    public void setData(List<Ball> balls) {
        // For example, 6 balls use the compressed end padding and 7 balls use the original one.
        if (balls.size() <= 6) {
            setPadding(getPaddingLeft(), getPaddingTop(), compressedPadding, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), originalPadding, getPaddingBottom());
        }

        int i = 0;
        for (; i < balls.size(); i++) {
            Ball ball = balls.get(i);
            TextView textView = getTextView(i);
            textView.setVisibility(VISIBLE);
            textView.setText(ball.getTypeDisplayString());

            // Adjust text size if this is a wide
            if (ball.getType().equals("wide")) {
                textView.setTextSize(12);
            } else {
                textView.setTextSize(14);
            }

            // Adjust background depending on type
            if (ball.getType().equals("wicket")) {
                textView.setBackgroundResource(R.drawable.ipl_ball_wicket_background);
            } else {
                if (balls.get(i).getRuns() >= 4) {
                    textView.setBackgroundResource(R.drawable.ipl_ball_boundary_background);
                } else {
                    textView.setBackgroundResource(R.drawable.ipl_ball_general_background);
                }
            }
        }

        // Continues from the first unused index, hiding cells beyond the current ball count.
        for (; i < textViews.size(); i++) {
            textViews.get(i).setVisibility(GONE);
        }
    }

    /**
     * Unboxes the ids in insertion order, which becomes the left-to-right chain order.
     */
    private int[] listToArray(List<Integer> integerList) {
        int[] intArray = new int[integerList.size()];
        for (int i = 0; i < integerList.size(); i++) {
            intArray[i] = integerList.get(i);
        }
        return intArray;
    }
}
