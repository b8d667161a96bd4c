/*
 * Carries one key or text event from the input logic into the word composer as an immutable
 * record: code point, key code, touch coordinates and repeat flag. Instances come only from the
 * factory methods. A delete is recognised by its key code, so delete events carry NOT_A_CODE as
 * their code point.
 */
package com.android.inputmethod.event;

import com.android.inputmethod.indic.Constants;

/**
 * One input event: a code point typed (or a functional key) with where it was touched.
 */
public final class Event {
    public final int mCodePoint;
    public final int mKeyCode;
    public final int mX;
    public final int mY;
    public final boolean mIsKeyRepeat;

    private Event(final int codePoint, final int keyCode, final int x, final int y, final boolean isKeyRepeat) {
        mCodePoint = codePoint;
        mKeyCode = keyCode;
        mX = x;
        mY = y;
        mIsKeyRepeat = isKeyRepeat;
    }

    public static Event createSoftwareKeypressEvent(final int codePoint, final int keyCode,
                                                    final int x, final int y, final boolean isKeyRepeat) {
        return new Event(codePoint, keyCode, x, y, isKeyRepeat);
    }

    /**
     * Text that arrives without a key press has no key code and no touch position, so both
     * coordinates are NOT_A_COORDINATE.
     */
    public static Event createEventForCodePointFromUnknownSource(final int codePoint) {
        return new Event(codePoint, Constants.NOT_A_CODE, Constants.NOT_A_COORDINATE,
                Constants.NOT_A_COORDINATE, false);
    }

    /**
     * Keeps the coordinates but sets no key code, so such an event is never taken for a delete.
     */
    public static Event createEventForCodePointFromAlreadyTypedText(final int codePoint, final int x, final int y) {
        return new Event(codePoint, Constants.NOT_A_CODE, x, y, false);
    }

    /**
     * Only mKeyCode is checked: a code point equal to -5 would not count as a delete.
     */
    public boolean isDelete() {
        return Constants.CODE_DELETE == mKeyCode;
    }
}
