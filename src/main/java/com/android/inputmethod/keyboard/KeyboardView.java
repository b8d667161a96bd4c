/*
 * Draws a whole keyboard onto one canvas from the key geometry a Keyboard supplies, in colours
 * read from the current theme. applyTheme fills five paints and the view background. It runs at
 * construction and again on every setKeyboard, so a theme change shows only once a keyboard is
 * set. onMeasure sizes the view to the keyboard's occupied area plus padding, and onDraw paints
 * every key in that same padded space, layering the functional and pressed shades over the base
 * key colour. The keyboard and the pressed key are the only state that changes between draws.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;

/**
 * Draws a keyboard in the colours of the current theme (KeyboardThemeManager): its background
 * (the theme's colour or image), each key as a rounded rectangle with its label.
 */
public class KeyboardView extends View {
    /** Corner radius of the key shapes, in pixels. */
    public static final float KEY_BORDER_RADIUS = 12f;
    /** Corner radius of the action (enter) key before its height is known. */
    public static final float ACTION_BORDER_RADIUS = 30f;
    /** How much shorter than its row the space bar is drawn, top and bottom. */
    public static final int SPACE_BAR_HEIGHT_MARGIN = 8;

    /**
     * Null until setKeyboard; while null, the view measures by View's defaults and draws only its
     * background.
     */
    private Keyboard mKeyboard;
    private final Paint mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFunctionalKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPressedKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFunctionalLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every key in onDraw, so drawing allocates no rectangle per key.
     */
    private final RectF mKeyRect = new RectF();
    /**
     * Matched by identity in onDraw; null means no key is shaded as pressed.
     */
    private Key mPressedKey;

    public KeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mFunctionalLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Run here so the background and paints are set before any keyboard arrives.
        applyTheme();
    }

    /** A keyboard to draw, in the theme current now. */
    public void setKeyboard(final Keyboard keyboard) {
        mKeyboard = keyboard;
        // Re-reads the theme, then calls requestLayout because the measured size comes from the
        // new keyboard's occupied area.
        applyTheme();
        requestLayout();
        invalidate();
    }

    /**
     * The theme's colours: keys, functional keys (a shade over the key colour), labels, the
     * pressed key's shade, and the background: the theme's image (a custom photo, or its drawable)
     * or else its colour at its opacity.
     */
    private void applyTheme() {
        final Theme theme = KeyboardThemeManager.getInstance().getTheme();
        final boolean light = theme.isLightTheme();
        // Each colour string falls back to a fixed colour when parseColor rejects it, and whether
        // the theme is light chooses that fallback.
        mKeyPaint.setColor(parseColor(theme.getKeyBackgroundColor(), light ? Color.WHITE : Color.DKGRAY));
        // The functional shade is drawn over the key colour, so its transparent fallback leaves
        // functional keys looking like ordinary keys.
        mFunctionalKeyPaint.setColor(parseColor(theme.getFunctionalKeyBackgroundColor(), Color.TRANSPARENT));
        // A translucent black on light themes and a translucent white on dark ones, drawn over a
        // key to mark it pressed.
        mPressedKeyPaint.setColor(light ? 0x4D000000 : 0x4DFFFFFF);
        mLabelPaint.setColor(parseColor(theme.getKeyTextColor(), light ? Color.BLACK : Color.WHITE));
        // Defaults to the ordinary label colour, which is why mLabelPaint is set first.
        mFunctionalLabelPaint.setColor(parseColor(theme.getFunctionalTextColor(), mLabelPaint.getColor()));
        Drawable background = null;
        final String image = theme.getStoredThemeBackgroundImage();
        // A stored image path wins only if it names an existing file; if that file fails to
        // decode, the colour below is used, not the theme's drawable.
        if (StringUtils2.isNotEmpty(image) && new File(image).isFile()) {
            final Bitmap bitmap = BitmapFactory.decodeFile(image);
            if (null != bitmap) background = new BitmapDrawable(getResources(), bitmap);
        } else if (theme.getBackgroundImageDrawable() > 0) {
            background = ContextCompat.getDrawable(getContext(), theme.getBackgroundImageDrawable());
        }
        if (null == background) {
            final ColorDrawable color = new ColorDrawable(parseColor(theme.getKeyboardBackgroundColor(), Color.DKGRAY));
            // Opacity is clamped to 0..1 before scaling, e.g. 0.5 gives alpha 128 and 1.5 gives
            // 255.
            color.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, theme.getKeyboardBackgroundOpacity()))));
            background = color;
        }
        setBackground(background);
    }

    /**
     * Any RuntimeException from Color.parseColor, such as for an unrecognised string, yields the
     * fallback instead.
     */
    private static int parseColor(final String color, final int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    /**
     * Ignores which key changed and redraws the whole view, since onDraw always paints every key.
     */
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
        // Once a keyboard is set, only its occupied size plus padding is used; the measure specs
        // are not consulted.
        setMeasuredDimension(mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (null == mKeyboard) return;
        for (final Key key : mKeyboard.getKeys()) {
            final float left = getPaddingLeft() + key.getDrawX();
            // Keys are inset 2 px top and bottom and the space bar 8 px; e.g. y 100 and height 60
            // with no padding give 102..158, or 108..152 for the space bar.
            final float top = getPaddingTop() + key.getY() + (key.isSpacebar() ? SPACE_BAR_HEIGHT_MARGIN : 2);
            final float bottom = getPaddingTop() + key.getY() + key.getHeight() - (key.isSpacebar() ? SPACE_BAR_HEIGHT_MARGIN : 2);
            mKeyRect.set(left, top, left + key.getDrawWidth(), bottom);
            canvas.drawRoundRect(mKeyRect, KEY_BORDER_RADIUS, KEY_BORDER_RADIUS, mKeyPaint);
            // Layers stack in order: base key colour, then the functional shade, then the pressed
            // shade, so a pressed functional key shows all three.
            if (key.isFunctional()) {
                canvas.drawRoundRect(mKeyRect, KEY_BORDER_RADIUS, KEY_BORDER_RADIUS, mFunctionalKeyPaint);
            }
            if (key == mPressedKey) {
                canvas.drawRoundRect(mKeyRect, KEY_BORDER_RADIUS, KEY_BORDER_RADIUS, mPressedKeyPaint);
            }
            final String label = key.getLabel();
            if (null != label && !label.isEmpty()) {
                final Paint labelPaint = key.isFunctional() ? mFunctionalLabelPaint : mLabelPaint;
                // Text size is 40% of the key height, e.g. 24 px for a 60 px key.
                labelPaint.setTextSize(key.getHeight() * 0.4f);
                // Ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down to centre the glyphs vertically on the key.
                canvas.drawText(label, mKeyRect.centerX(),
                        mKeyRect.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
            }
        }
    }
}
