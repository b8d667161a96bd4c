/*
 * Mutable usage record of a count and an ordering value. Callers here set mOrder from
 * System.currentTimeMillis(), so a larger value means a more recent use, and the maps update
 * records in place.
 */
package com.android.inputmethod.latin.emoji;

public class EmojiInfo {
    public int mFrequency = 0;
    public long mOrder = 0;

    public EmojiInfo(int mFrequency, long mOrder) {
        this.mFrequency = mFrequency;
        this.mOrder = mOrder;
    }

    public int getmFrequency() {
        return mFrequency;
    }

    public void setmFrequency(int mFrequency) {
        this.mFrequency = mFrequency;
    }

    public long getmOrder() {
        return mOrder;
    }

    public void setmOrder(long mOrder) {
        this.mOrder = mOrder;
    }
}
