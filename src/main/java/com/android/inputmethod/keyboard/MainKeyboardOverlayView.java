/*
 * Draws a highlight over one pressed key, on a view layered above the keyboard and sized to match
 * it. The constructor registers the view with PointerTracker as its overlay drawing proxy.
 * invalidateKey stores the key and triggers a redraw, and onDraw picks one of four themed
 * state-list backgrounds for that key and paints it at the key's position. Whether the A or the B
 * set of builder methods makes those backgrounds is decided once, at construction, from
 * KeyboardPref; resetKeyBackgroundParams rebuilds them for the current theme. setmKeyBoard
 * supplies the keyboard whose occupied size drives measurement. The preview, trail and timer
 * callbacks do nothing.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.AppPrefs;

/***
 * Currently this View is being used in keyboard as second layer.
 * It draws only the highlight of the pressed key.
 */

public class MainKeyboardOverlayView extends View implements PointerTracker.DrawingProxy {
    private final String TAG = MainKeyboardOverlayView.class.getSimpleName();
    private Keyboard mKeyBoard;
    private final Rect mKeyBackgroundPadding;

    /**
     * The key to highlight on the next draw. When it is null, onDraw returns before painting
     * anything.
     */
    private Key pressedKey = null;
    /**
     * Read only once, in the constructor. A later change to the preference does not switch
     * variants for this view, and resetKeyBackgroundParams keeps using the same variant.
     */
    private final boolean isLayoutOptimisationEnabled;
    private StateListDrawable mFunctionalKeyBackground;
    private Drawable mKeyBackground;
    private StateListDrawable mEnterKeyBackground;
    private StateListDrawable mSpacebarBackground;
    private final int mDefaultKeyLabelFlags = 0;

    /**
     * Builds all four backgrounds up front, so onDraw only has to choose among them. The
     * key-border flag starts from the "keyBorderEnabled" app setting. It is overridden by the
     * theme's own value when the theme, its settings and that value are all non-null.
     */
    public MainKeyboardOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mKeyBackgroundPadding = new Rect();

        PointerTracker.setsOverlayDrawingProxy(this);

        BobbleApp.getInstance().getSettings();
        Theme curTheme = KeyboardThemeManager.getInstance().getTheme();

        boolean keyboardKeyBorder = AppPrefs.getBooleanSetting("keyBorderEnabled");

        if (curTheme != null && curTheme.getSettings() != null && curTheme.getSettings().getKeyboardKeyBorder() != null) {
            keyboardKeyBorder = curTheme.getSettings().getKeyboardKeyBorder();
        }

        isLayoutOptimisationEnabled = KeyboardPref.getInstance().isKbLayoutOptimisationEnabled();

        // Order matters in both branches. In variant B the enter background must exist before the
        // spacebar builder runs, and in variant A mKeyBackground must exist before it. Each
        // spacebar builder can return one of those same instances.
        if (isLayoutOptimisationEnabled) {
            mKeyBackground = setKeyBackgroundVariantB(curTheme);
            // Fills mKeyBackgroundPadding in place with the drawable's padding.
            // onDrawKeyBackground grows the highlight by this padding whenever it does not keep
            // the aspect ratio.
            mKeyBackground.getPadding(mKeyBackgroundPadding);
            mFunctionalKeyBackground = setFunctionalKeyBackgroundVariantB(curTheme);
            mEnterKeyBackground = setEnterKeyBackgroundVariantB(curTheme, keyboardKeyBorder);
            mSpacebarBackground = setSpaceKeyBackgroundVariantB();

        } else {
            // In variant A the spacebar background depends on the border flag. In variant B the
            // spacebar simply reuses the enter drawable.
            mKeyBackground = setKeyBackgroundVariantA(curTheme);
            mKeyBackground.getPadding(mKeyBackgroundPadding);
            mFunctionalKeyBackground = setFunctionalKeyBackgroundVariantA(curTheme);
            mEnterKeyBackground = setEnterKeyBackgroundVariantA(curTheme, keyboardKeyBorder);
            mSpacebarBackground = setSpaceKeyBackgroundVariantA(curTheme, keyboardKeyBorder);

        }
    }

    public MainKeyboardOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mainKeyboardViewStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyBoard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // With no keyboard set, the method above falls back to the default View measurement.
        // Otherwise the measure specs are ignored and the size is the keyboard's occupied area
        // plus this view's padding. For example, an occupied area of 1080x700 with 10 px padding
        // on every side measures 1100x720. Every pass also reports the size through
        // AppUtils.logManualException.
        int width = mKeyBoard.mOccupiedWidth + getPaddingLeft() + getPaddingRight();
        int height = mKeyBoard.mOccupiedHeight + getPaddingTop() + getPaddingBottom();

        // Log the measured dimensions
        logKeyboardViewDimensionsToCrashlytics(width, height);

        setMeasuredDimension(width, height);
    }

    /**
     *
     * @param canvas
     * We will use only one highlight feature from onDraw feature
     */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pressedKey == null) {
            return;
        }

        // Moves the origin to the key's top-left corner inside the padded view, so the background
        // can be drawn in key-local coordinates. The reverse translate after drawing restores the
        // origin.
        final int translateX = pressedKey.getDrawX() + getPaddingLeft();
        final int translateY = pressedKey.getY() + getPaddingTop();

        canvas.translate(translateX, translateY);

        Drawable background = null;

        //Since the background drawable change for variant B, we need to call selectBackground drawable separately.
        if (isLayoutOptimisationEnabled) {
            background = pressedKey.selectBackgroundDrawable(mKeyBackground, mFunctionalKeyBackground,
                    mEnterKeyBackground, mSpacebarBackground, isLayoutOptimisationEnabled);
        }
        else {
            // Variant A passes the regular key drawable in place of the enter drawable.
            background = pressedKey.selectBackgroundDrawable(mKeyBackground, mFunctionalKeyBackground, mKeyBackground,
                    mSpacebarBackground, isLayoutOptimisationEnabled);
        }

        // Nothing is drawn when no background drawable was selected.
        if (background != null) {
            // The legacy-shapes argument is read from BrireRa.keepAspectRatio on every draw. It
            // decides whether onDrawKeyBackground keeps the drawable's aspect ratio.
            onDrawKeyBackground(canvas, background, BrireRa.keepAspectRatio);
        }
        //Reset the canvas
        canvas.translate(-translateX, -translateY);
    }



    /**
     * Replaces any previous highlight, so at most one key is highlighted at a time, and passing
     * null clears it. invalidate redraws the whole view, not just the key's area.
     */
    @Override
    public void invalidateKey(Key keyToBeHighlighted) {
        Log.d(TAG,"invalidate key");
        pressedKey = keyToBeHighlighted;
        invalidate();
    }




    /**
     * Builds a state list with two entries. The first is a plain background-color entry, added
     * only when a theme exists. The second is a rounded pressed-state shape whose color depends
     * only on whether the theme is light; a null theme takes the non-light color. Color.parseColor
     * throws if the theme's background color string is not a valid color.
     */
    private StateListDrawable setKeyBackgroundVariantB(final Theme theme) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first entry whose state set matches, so this entry is checked
        // before the pressed one.
        if (theme != null)
            stateListDrawable.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);

        if (theme != null && theme.isLightTheme()) {

            shape.setColor(Color.parseColor("#4D000000"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);

        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);
        }

        return stateListDrawable;
    }


    /**
     * Builds the same structure as setKeyBackgroundVariantB: a theme background-color entry when a
     * theme is present, then a pressed shape with KEY_BORDER_RADIUS corners.
     */
    private StateListDrawable setKeyBackgroundVariantA(final Theme theme) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (theme != null)
            stateListDrawable.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);

        if (theme != null && theme.isLightTheme()) {

            shape.setColor(Color.parseColor("#4D000000"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);

        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);
        }

        return stateListDrawable;
    }


    /**
     * Like the key background, except that the corner radius follows the border flag. With borders
     * it is KEY_BORDER_RADIUS; without borders it is half the view height, which gives fully
     * rounded ends.
     */
    private StateListDrawable setEnterKeyBackgroundVariantB(final Theme theme, boolean keyboardKeyBorder) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (theme != null)
            stateListDrawable.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        if (keyboardKeyBorder) {
            shape.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);
        } else {
            float radius = KeyboardView.ACTION_BORDER_RADIUS; //Default while the view has no height yet
            // When called from the constructor the view has not been laid out yet, so its height
            // is 0 and ACTION_BORDER_RADIUS is used. A resetKeyBackgroundParams call after layout
            // gets half the height instead; for example, a height of 240 px gives a radius of 120.
            if (this.getHeight() > 0)
                radius = this.getHeight() / 2.0f;
            shape.setCornerRadius(radius);
        }

        if (theme != null && theme.isLightTheme()) {

            shape.setColor(Color.parseColor("#4D000000"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);

        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);
        }

        return stateListDrawable;
    }


    /**
     * Builds the same drawable as the variant B enter builder. However, onDraw's variant A branch
     * passes mKeyBackground in the enter slot instead of this drawable.
     */
    private StateListDrawable setEnterKeyBackgroundVariantA(final Theme theme, boolean keyboardKeyBorder) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (theme != null)
            stateListDrawable.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        if (keyboardKeyBorder) {
            shape.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);
        } else {
            float radius = KeyboardView.ACTION_BORDER_RADIUS; //Default while the view has no height yet
            if (this.getHeight() > 0)
                radius = this.getHeight() / 2.0f;
            shape.setCornerRadius(radius);
        }

        if (theme != null && theme.isLightTheme()) {

            shape.setColor(Color.parseColor("#4D000000"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);

        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);
        }

        return stateListDrawable;
    }


    /**
     * Functional keys get only the pressed-state shape. There is no theme background-color entry,
     * and the border flag plays no part.
     */
    private StateListDrawable setFunctionalKeyBackgroundVariantB(final Theme theme) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);

        if (theme != null && theme.isLightTheme()) {

            shape.setColor(Color.parseColor("#4D000000"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);

        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);
        }

        return stateListDrawable;
    }


    private StateListDrawable setFunctionalKeyBackgroundVariantA(final Theme theme) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);

        if (theme != null && theme.isLightTheme()) {

            shape.setColor(Color.parseColor("#4D000000"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);

        } else {
            shape.setColor(Color.parseColor("#4DFFFFFF"));

            int[] state = new int[]{android.R.attr.state_pressed};
            stateListDrawable.addState(state, shape);
        }

        return stateListDrawable;
    }


    /**
     * Returns the very same instance as mEnterKeyBackground, so it is null if called before that
     * field is set. Because the instance is shared, the bounds that onDrawKeyBackground sets for
     * one key type also apply to the other.
     */
    private StateListDrawable setSpaceKeyBackgroundVariantB() {
        return mEnterKeyBackground;
    }

    /**
     * With borders on and mKeyBackground already set, returns that same instance. Otherwise it
     * builds a pressed-state entry based on theme lightness and the border flag: a rounded shape
     * when borders are on, or a layered spacebar image when they are off.
     */
    private StateListDrawable setSpaceKeyBackgroundVariantA(final Theme theme, boolean keyboardKeyBorder) {
        Logger.log("KeyboardLayoutXYZ",TAG+"setSpaceKeyBackground");

        if (keyboardKeyBorder && mKeyBackground != null) {
            Logger.log("KeyboardLayoutXYZ",TAG+"setSpaceKeyBackground if");
            return ((StateListDrawable)mKeyBackground);
        }

        Logger.log("KeyboardLayoutXYZ",TAG+"setSpaceKeyBackground else");

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);

        // A fully transparent bottom layer that spans the whole bounds. It keeps the layered
        // drawable covering the full key while only the inset top layer is visible.
        GradientDrawable queueShape = new GradientDrawable();
        queueShape.setShape(GradientDrawable.RECTANGLE);

        queueShape.setColor(Color.parseColor("#00000000"));

        queueShape.setCornerRadius(KeyboardView.KEY_BORDER_RADIUS);

        // A null theme takes the non-light branch below.
        if (theme != null && theme.isLightTheme()) {

            if (keyboardKeyBorder) {

                shape.setColor(Color.parseColor("#4D000000"));
                int[] state = new int[]{android.R.attr.state_pressed};
                stateListDrawable.addState(state, shape);

                Logger.log("KeyboardLayoutXYZ",TAG+"setSpaceKeyBackground light wide");
            } else {
                Drawable[] layerDrawables = new Drawable[2];
                layerDrawables[0] = queueShape;
                layerDrawables[1] = getResources().getDrawable(R.drawable.btn_keyboard_spacebar_pressed);

                LayerDrawable layerDrawable = new LayerDrawable(layerDrawables);
                layerDrawable.setLayerInset(0, 0, 0, 0, 0);
                // Insets the pressed spacebar image by SPACE_BAR_HEIGHT_MARGIN at top and bottom.
                // For example, if the margin were 8 px, a 60 px tall key would show a 44 px tall
                // highlight, centred vertically.
                layerDrawable.setLayerInset(1, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN);
                int[] state = new int[]{android.R.attr.state_pressed};
                stateListDrawable.addState(state, layerDrawable);

                Logger.log("KeyboardLayoutXYZ",TAG+"setSpaceKeyBackground light narrow");
            }

        } else {

            if (keyboardKeyBorder) {

                shape.setColor(Color.parseColor("#4DFFFFFF"));

                int[] state = new int[]{android.R.attr.state_pressed};
                stateListDrawable.addState(state, shape);

                Logger.log("KeyboardLayoutXYZ",TAG+"setSpaceKeyBackground dark wide");
            } else {
                Drawable[] layerDrawables = new Drawable[2];
                layerDrawables[0] = queueShape;
                layerDrawables[1] = getResources().getDrawable(R.drawable.dark_btn_keyboard_spacebar_pressed);

                LayerDrawable layerDrawable = new LayerDrawable(layerDrawables);
                layerDrawable.setLayerInset(0, 0, 0, 0, 0);
                layerDrawable.setLayerInset(1, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN);
                int[] state = new int[]{android.R.attr.state_pressed};
                stateListDrawable.addState(state, layerDrawable);

                Logger.log("KeyboardLayoutXYZ",TAG+"setSpaceKeyBackground dark narrow");
            }

        }

        return stateListDrawable;
    }


    /**
     * Draws the given background for the pressed key.
     */

    protected void onDrawKeyBackground(final Canvas canvas, final Drawable background,
                                       final boolean useLegacyShapes) {
        // Sizes and positions the background relative to the key origin that onDraw set. The
        // drawable is scaled to fit and centred when three conditions hold: the key keeps its
        // background aspect ratio (checked with argument 0), it has no custom action label, and
        // legacy shapes are on. For example, a 100x60 key with a 40x40 intrinsic size gives ratio
        // min(2.5, 1.5) = 1.5, which makes a 60x60 drawable at offset (20, 0). Otherwise the
        // drawable covers the key, grown by mKeyBackgroundPadding on every side.
        final int keyWidth = pressedKey.getDrawWidth();
        final int keyHeight = pressedKey.getHeight();
        final int paddedKeyWidth, paddedKeyHeight;
        final int paddedKeyX, paddedKeyY;
        final int case_ALIGN_LEFT = 0;
        if (pressedKey.needsToKeepBackgroundAspectRatio(case_ALIGN_LEFT) && !pressedKey.hasCustomActionLabel()
                && useLegacyShapes) {
            final int intrinsicWidth = background.getIntrinsicWidth();
            final int intrinsicHeight = background.getIntrinsicHeight();
            // Keep aspect ratio
            final float ratio = Math.min((float) keyWidth / intrinsicWidth,
                    (float) keyHeight / intrinsicHeight);
            paddedKeyWidth = (int) (intrinsicWidth * ratio);
            paddedKeyHeight = (int) (intrinsicHeight * ratio);
            paddedKeyX = (keyWidth - paddedKeyWidth) / 2;
            paddedKeyY = (keyHeight - paddedKeyHeight) / 2;
        } else {
            final Rect padding = mKeyBackgroundPadding;
            paddedKeyX = -padding.left;
            paddedKeyY = -padding.top;
            paddedKeyWidth = keyWidth + padding.left + padding.right;
            paddedKeyHeight = keyHeight + padding.top + padding.bottom;
        }
        // Bounds always start at 0,0, so comparing right and bottom is enough to tell whether the
        // size changed. setBounds is only called when it did.
        final Rect bounds = background.getBounds();
        if (paddedKeyWidth != bounds.right || paddedKeyHeight != bounds.bottom) {
            background.setBounds(0, 0, paddedKeyWidth, paddedKeyHeight);
        }
        // This offset is undone right after drawing, so onDraw's own reverse translate brings the
        // canvas back to its original origin.
        canvas.translate(paddedKeyX, paddedKeyY);
        background.draw(canvas);
        canvas.translate(-paddedKeyX, -paddedKeyY);
    }

    /**
     * This view only paints the pressed-key highlight, so the preview and gesture-trail callbacks
     * below are left empty.
     */
    @Override
    public void showSlidingKeyInputPreview(PointerTracker tracker) {

    }

    @Override
    public void dismissSlidingKeyInputPreview() {

    }

    @Override
    public void showGestureTrail(PointerTracker tracker, boolean isInBatchRecognition) {

    }

    @Override
    public void showKeyPreview(Key key) {

    }

    @Override
    public void dismissKeyPreview(Key key) {

    }

    /**
     * Each call returns a new TimerProxy that starts and cancels nothing and answers false to both
     * of its state queries.
     */
    public PointerTracker.TimerProxy getDummyTimerProxy() {
        return new PointerTracker.TimerProxy(){

            @Override
            public void startTypingStateTimer(Key typedKey) {

            }

            @Override
            public boolean isTypingState() {
                return false;
            }

            @Override
            public void startKeyRepeatTimerOf(PointerTracker tracker, int nextRepeatCount, int delay) {

            }

            @Override
            public void startLongPressTimerOf(PointerTracker tracker, int delay) {

            }

            @Override
            public void cancelLongPressTimerOf(PointerTracker tracker) {

            }

            @Override
            public void cancelKeyTimersOf(PointerTracker tracker) {

            }

            @Override
            public void startDoubleTapShiftKeyTimer() {

            }

            @Override
            public void cancelDoubleTapShiftKeyTimer() {

            }

            @Override
            public boolean isInDoubleTapShiftKeyTimeout() {
                return false;
            }

            @Override
            public void cancelLongPressShiftKeyTimers() {

            }

            @Override
            public void startUpdateBatchInputTimer(PointerTracker tracker) {

            }

            @Override
            public void cancelUpdateBatchInputTimer(PointerTracker tracker) {

            }

            @Override
            public void cancelAllUpdateBatchInputTimers() {

            }
        };
    }

    /**
     * requestLayout makes onMeasure run again with the new keyboard's occupied size. Passing null
     * brings back the default measurement.
     */
    public void setmKeyBoard(Keyboard mKeyBoard) {
        this.mKeyBoard = mKeyBoard;
        requestLayout();
    }

    /**
     * Rebuilds every background from the current theme and border setting, using the variant
     * chosen at construction. The same ordering rules as in the constructor apply, and
     * mKeyBackgroundPadding is refilled in place.
     */
    public void resetKeyBackgroundParams(SharedPreferences sharedPreferences){
        final Theme curTheme = KeyboardThemeManager.getInstance().getTheme();

        boolean keyboardKeyBorder = AppPrefs.getBooleanSetting("keyBorderEnabled");

        if (curTheme != null && curTheme.getSettings() != null && curTheme.getSettings().getKeyboardKeyBorder() != null) {
            keyboardKeyBorder = curTheme.getSettings().getKeyboardKeyBorder();
        }

        if (isLayoutOptimisationEnabled) {
            mKeyBackground = setKeyBackgroundVariantB(curTheme);
            mKeyBackground.getPadding(mKeyBackgroundPadding);
            mFunctionalKeyBackground = setFunctionalKeyBackgroundVariantB(curTheme);
            mEnterKeyBackground = setEnterKeyBackgroundVariantB(curTheme, keyboardKeyBorder);
            mSpacebarBackground = setSpaceKeyBackgroundVariantB();

        } else {
            mKeyBackground = setKeyBackgroundVariantA(curTheme);
            mKeyBackground.getPadding(mKeyBackgroundPadding);
            mFunctionalKeyBackground = setFunctionalKeyBackgroundVariantA(curTheme);
            mEnterKeyBackground = setEnterKeyBackgroundVariantA(curTheme, keyboardKeyBorder);
            mSpacebarBackground = setSpaceKeyBackgroundVariantA(curTheme, keyboardKeyBorder);
        }
    }


    /**
     * Sends the size as a "w_<width>*h_<height>" message, tagged with the class name.
     */
    private void logKeyboardViewDimensionsToCrashlytics(int width, int height) {
        AppUtils.logManualException("experimanual_tag_" + TAG, "w_" + width + "*h_" + height);
    }
}
