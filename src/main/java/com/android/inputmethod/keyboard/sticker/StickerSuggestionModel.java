/*
 * Pairs a sticker id with a weight for ranking suggestions. Equality and hashing use only the id,
 * while ordering uses only the weight, highest first, so two instances with the same id but
 * different weights are equal yet do not compare as zero.
 */
package com.android.inputmethod.keyboard.sticker;

public class StickerSuggestionModel implements Comparable<StickerSuggestionModel> {

    private long stickerId;
    private double weight;


    public long getStickerId() {
        return stickerId;
    }

    public void setStickerId(long stickerId) {
        this.stickerId = stickerId;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public int compareTo(StickerSuggestionModel o) {
        // Sorts by descending weight. Weights are compared exactly, so even small differences
        // keep their order; for example 0.9 sorts before 0.2.
        return Double.compare(o.getWeight(), this.weight);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof StickerSuggestionModel) && this.stickerId == ((StickerSuggestionModel) obj).getStickerId();
    }

    @Override
    public int hashCode() {
        // Gives the same value as Long.hashCode for the id.
        return (int) (stickerId ^ (stickerId >>> 32));
    }
}
