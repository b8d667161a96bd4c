/*
 * Holds a list of `CricketCampaignItem` as an `ArrayList`, adding typed overloads of the lookup
 * and removal methods. Each `Object` override first checks the argument's type and then calls its
 * typed overload. The typed overloads go straight to the `ArrayList` implementation. Removal by
 * position is routed through `removeAt`, and `size` through `getSize`.
 */
package com.android.inputmethod.keyboard.cricketScore;

import java.util.ArrayList;

public final class CricketCampaign extends ArrayList<CricketCampaignItem> {
    /**
     * Calls `super` directly, so the `Object` override below is not re-entered.
     */
    public boolean contains(CricketCampaignItem cricketCampaignItem) {
        return super.contains(cricketCampaignItem);
    }

    @Override
    public final boolean contains(Object cricketCampaignItem) {
        // `null` and other types fail `instanceof`, so they give false without searching, even if
        // a `null` entry was stored.
        if (cricketCampaignItem instanceof CricketCampaignItem) {
            return contains((CricketCampaignItem) cricketCampaignItem);
        }
        return false;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(CricketCampaignItem cricketCampaignItem) {
        return super.indexOf(cricketCampaignItem);
    }

    @Override
    public final int indexOf(Object cricketCampaignItem) {
        // Returns -1 for `null` or any other type, matching `ArrayList`'s "not found" value.
        if (cricketCampaignItem instanceof CricketCampaignItem) {
            return indexOf((CricketCampaignItem) cricketCampaignItem);
        }
        return -1;
    }

    public int lastIndexOf(CricketCampaignItem cricketCampaignItem) {
        return super.lastIndexOf(cricketCampaignItem);
    }

    @Override
    public final int lastIndexOf(Object cricketCampaignItem) {
        if (cricketCampaignItem instanceof CricketCampaignItem) {
            return lastIndexOf((CricketCampaignItem) cricketCampaignItem);
        }
        return -1;
    }

    @Override
    public final CricketCampaignItem remove(int index) {
        // Goes through `removeAt` so both names remove and return the element at `index`.
        return removeAt(index);
    }

    public boolean remove(CricketCampaignItem cricketCampaignItem) {
        return super.remove(cricketCampaignItem);
    }

    @Override
    public final boolean remove(Object cricketCampaignItem) {
        // Non-items, including `null`, are never removed and give false.
        if (cricketCampaignItem instanceof CricketCampaignItem) {
            return remove((CricketCampaignItem) cricketCampaignItem);
        }
        return false;
    }

    public CricketCampaignItem removeAt(int index) {
        return super.remove(index);
    }

    @Override
    public final int size() {
        return getSize();
    }
}
