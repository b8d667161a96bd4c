/*
 * Describes one key's geometry, the code and text it emits, and its background kind. The
 * background kind is fixed in the constructor from the starting code. Code, label and output text
 * stay mutable, so the keyboard can reshape keys at run time through shifting or the modifyFor
 * methods. Hit testing uses the full rectangle, while drawing insets the face by the horizontal
 * gap, so a touch in the gap still lands on a key.
 */
package com.android.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

import com.android.inputmethod.indic.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One key of a keyboard layout: what it shows, the code it sends and where it is.
 */
public class Key {
    public static final int BACKGROUND_TYPE_NORMAL = 0;
    public static final int BACKGROUND_TYPE_FUNCTIONAL = 1;
    public static final int BACKGROUND_TYPE_ACTION = 2;
    public static final int BACKGROUND_TYPE_SPACEBAR = 3;

    private int mCode;
    private String mLabel;
    private String mOutputText;
    /**
     * Starts at 0 and changes only through setDeletePreviousCount.
     */
    private int mDeletePreviousCount;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private final int mHorizontalGap;
    private final int mBackgroundType;

    public Key(final String label, final int code, final String outputText, final int x, final int y,
               final int width, final int height, final int horizontalGap) {
        mLabel = label;
        mCode = code;
        mOutputText = outputText;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mHorizontalGap = horizontalGap;
        // Space and enter are checked before the negative-code test, so they keep their own kinds
        // even if those codes are negative.
        if (Constants.CODE_SPACE == code) {
            mBackgroundType = BACKGROUND_TYPE_SPACEBAR;
        } else if (Constants.CODE_ENTER == code) {
            mBackgroundType = BACKGROUND_TYPE_ACTION;
        } else if (code < 0) {
            mBackgroundType = BACKGROUND_TYPE_FUNCTIONAL;
        } else {
            mBackgroundType = BACKGROUND_TYPE_NORMAL;
        }
    }

    public int getCode() {
        return mCode;
    }

    /**
     * The background kind is not recomputed, so a key keeps its original look after its code
     * changes.
     */
    public void setCode(final int code) {
        mCode = code;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setKeyLabel(final String label) {
        mLabel = label;
    }

    public String getOutputText() {
        return mOutputText;
    }

    /** The key types nothing. */
    public void modifyForEmptyInput() {
        // After this, the key sends NOT_A_CODE with empty output text.
        mCode = Constants.NOT_A_CODE;
        mOutputText = "";
    }

    /** The key types text of more than one character. */
    public void modifyForLongInput(final String outputText) {
        // The code is left as it was.
        mOutputText = outputText;
    }

    /** The key types one code point. */
    public void modifyForShortInput(final int code) {
        mCode = code;
        // The output text is cleared so no earlier long text stays with the key.
        mOutputText = null;
    }

    /** How many characters before the cursor the key replaces (they merged into its label). */
    public int getDeletePreviousCount() {
        return mDeletePreviousCount;
    }

    public void setDeletePreviousCount(final int deletePreviousCount) {
        mDeletePreviousCount = deletePreviousCount;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Where the key's face starts: half the gap to its left neighbour is left empty. */
    public int getDrawX() {
        // E.g. mX 100 with a gap of 6 puts the face at 103; together with getDrawWidth (width -
        // 6), this leaves 3 pixels empty on each side.
        return mX + mHorizontalGap / 2;
    }

    public int getDrawWidth() {
        return mWidth - mHorizontalGap;
    }

    public boolean isFunctional() {
        return BACKGROUND_TYPE_FUNCTIONAL == mBackgroundType;
    }

    public boolean isSpacebar() {
        return BACKGROUND_TYPE_SPACEBAR == mBackgroundType;
    }

    public boolean isOnKey(final int x, final int y) {
        // The bounds are half-open: the right and bottom edge pixels belong to the neighbouring
        // key.
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }

    /** Distance from (x, y) to the key's rectangle, squared (0 inside). */
    public int squaredDistanceToEdge(final int x, final int y) {
        // Measures to the last pixel inside (mX + mWidth - 1), matching isOnKey; e.g. with mX 0
        // and width 100, a touch at x 105 gives dx 6, and one at x 95 gives dx 0.
        final int dx = x < mX ? mX - x : (x >= mX + mWidth ? x - (mX + mWidth - 1) : 0);
        final int dy = y < mY ? mY - y : (y >= mY + mHeight ? y - (mY + mHeight - 1) : 0);
        return dx * dx + dy * dy;
    }

    /**
     * Picks the background of the key's kind. With the layout optimisation the action (enter) key
     * has its own drawable; without it the action key is drawn as a functional one.
     */
    public Drawable selectBackgroundDrawable(final Drawable keyBackground,
                                             final Drawable functionalKeyBackground,
                                             final Drawable actionKeyBackground,
                                             final Drawable spacebarBackground,
                                             final boolean layoutOptimisation) {
        final Drawable background;
        switch (mBackgroundType) {
            case BACKGROUND_TYPE_FUNCTIONAL:
                background = functionalKeyBackground;
                break;
            case BACKGROUND_TYPE_ACTION:
                background = layoutOptimisation ? actionKeyBackground : functionalKeyBackground;
                break;
            case BACKGROUND_TYPE_SPACEBAR:
                background = spacebarBackground;
                break;
            default:
                background = keyBackground;
                break;
        }
        if (null != background) {
            // The chosen drawable is put into the pressed state in place; it is the same object
            // the caller passed in, so the change is seen wherever else it is drawn.
            background.setState(new int[]{android.R.attr.state_pressed});
        }
        return background;
    }

    /** Only the space bar keeps its background's aspect ratio. */
    public boolean needsToKeepBackgroundAspectRatio(final int defaultKeyLabelFlags) {
        // defaultKeyLabelFlags is not consulted.
        return isSpacebar();
    }

    /** The layouts label their action key with its symbol, never with the editor's action label. */
    public boolean hasCustomActionLabel() {
        return false;
    }

    public JSONObject toJSON() throws JSONException {
        // Only code, label and geometry are written; the output text, gap and delete count are
        // left out.
        final JSONObject json = new JSONObject();
        json.put("code", mCode);
        json.put("label", mLabel);
        json.put("x", mX);
        json.put("y", mY);
        json.put("width", mWidth);
        json.put("height", mHeight);
        return json;
    }

    @Override
    public String toString() {
        // Keys without a label print their numeric code.
        return null != mLabel ? mLabel : String.valueOf(mCode);
    }
}
