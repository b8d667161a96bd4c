package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a keyboard: each key as a rounded rectangle with its label.
 */
public class KeyboardView extends View {
    /** Corner radius of the key shapes, in pixels. */
    public static final float KEY_BORDER_RADIUS = 12f;
    /** Corner radius of the action (enter) key before its height is known. */
    public static final float ACTION_BORDER_RADIUS = 30f;
    /** How much shorter than its row the space bar is drawn, top and bottom. */
    public static final int SPACE_BAR_HEIGHT_MARGIN = 8;

    private Keyboard mKeyboard;
    private final Paint mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFunctionalKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mKeyRect = new RectF();
    private Key mPressedKey;

    public KeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mKeyPaint.setColor(Color.WHITE);
        mFunctionalKeyPaint.setColor(Color.LTGRAY);
        mLabelPaint.setColor(Color.BLACK);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
    }

    public void setKeyboard(final Keyboard keyboard) {
        mKeyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    public void invalidateKey(final Key key) {
        invalidate();
    }

    protected void setPressedKey(final Key key) {
        mPressedKey = key;
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (null == mKeyboard) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (null == mKeyboard) return;
        for (final Key key : mKeyboard.getKeys()) {
            final float left = getPaddingLeft() + key.getDrawX();
            final float top = getPaddingTop() + key.getY() + (key.isSpacebar() ? SPACE_BAR_HEIGHT_MARGIN : 2);
            final float bottom = getPaddingTop() + key.getY() + key.getHeight() - (key.isSpacebar() ? SPACE_BAR_HEIGHT_MARGIN : 2);
            mKeyRect.set(left, top, left + key.getDrawWidth(), bottom);
            final Paint paint = key.isFunctional() || key == mPressedKey ? mFunctionalKeyPaint : mKeyPaint;
            canvas.drawRoundRect(mKeyRect, KEY_BORDER_RADIUS, KEY_BORDER_RADIUS, paint);
            final String label = key.getLabel();
            if (null != label && !label.isEmpty()) {
                mLabelPaint.setTextSize(key.getHeight() * 0.4f);
                canvas.drawText(label, mKeyRect.centerX(),
                        mKeyRect.centerY() - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2, mLabelPaint);
            }
        }
    }
}
