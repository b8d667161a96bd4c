/*
 * Keeps four parallel int arrays (x, y, pointer id, time) indexed by touch position, with mSize
 * counting the slots up to the highest index written. addPointerAt grows all four arrays together
 * through ensureCapacity before writing, so they always share one length. reset and set replace
 * the arrays outright rather than clearing them. The getters hand out the live coordinate arrays,
 * and only their first getPointerSize entries hold data.
 */
package com.android.inputmethod.indic;

import java.util.Arrays;

/**
 * Where each code point of the composed word was touched.
 */
public final class InputPointers {
    private final int mDefaultCapacity;
    private int[] mXCoordinates;
    private int[] mYCoordinates;
    private int[] mPointerIds;
    private int[] mTimes;
    private int mSize;

    public InputPointers(final int defaultCapacity) {
        mDefaultCapacity = defaultCapacity;
        reset();
    }

    /**
     * Writing past mSize leaves the skipped slots at their old values (zero after reset), and
     * mSize jumps to index + 1; e.g. size 2, then addPointerAt(5, ...) gives size 6.
     */
    public void addPointerAt(final int index, final int x, final int y, final int pointerId, final int time) {
        ensureCapacity(index + 1);
        mXCoordinates[index] = x;
        mYCoordinates[index] = y;
        mPointerIds[index] = pointerId;
        mTimes[index] = time;
        mSize = Math.max(mSize, index + 1);
    }

    /**
     * Whole arrays are copied, unused capacity included, so afterwards this instance shares no
     * array with ip.
     */
    public void set(final InputPointers ip) {
        mXCoordinates = Arrays.copyOf(ip.mXCoordinates, ip.mXCoordinates.length);
        mYCoordinates = Arrays.copyOf(ip.mYCoordinates, ip.mYCoordinates.length);
        mPointerIds = Arrays.copyOf(ip.mPointerIds, ip.mPointerIds.length);
        mTimes = Arrays.copyOf(ip.mTimes, ip.mTimes.length);
        mSize = ip.mSize;
    }

    public void copy(final InputPointers ip) {
        set(ip);
    }

    public void reset() {
        mXCoordinates = new int[mDefaultCapacity];
        mYCoordinates = new int[mDefaultCapacity];
        mPointerIds = new int[mDefaultCapacity];
        mTimes = new int[mDefaultCapacity];
        mSize = 0;
    }

    public int getPointerSize() {
        return mSize;
    }

    /**
     * Returns the live array, usually longer than getPointerSize; a caller's writes change this
     * object.
     */
    public int[] getXCoordinates() {
        return mXCoordinates;
    }

    public int[] getYCoordinates() {
        return mYCoordinates;
    }

    private void ensureCapacity(final int capacity) {
        if (capacity <= mXCoordinates.length) return;
        // Doubling keeps growth cheap: length 48 asked for 49 becomes 96, while a request for 200
        // gets exactly 200.
        final int newCapacity = Math.max(capacity, mXCoordinates.length * 2);
        mXCoordinates = Arrays.copyOf(mXCoordinates, newCapacity);
        mYCoordinates = Arrays.copyOf(mYCoordinates, newCapacity);
        mPointerIds = Arrays.copyOf(mPointerIds, newCapacity);
        mTimes = Arrays.copyOf(mTimes, newCapacity);
    }
}
