package com.android.inputmethod.keyboard.sticker;

/**
 * A sticker id paired with a ranking weight. Equality is by sticker id only, while ordering is by
 * weight.
 */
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
        // Sorts by descending weight. The difference is truncated to int, so weights less than 1
        // apart compare as equal; for example 0.9 against 0.2 gives 0.
        return (int) (o.getWeight() - this.weight);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof StickerSuggestionModel) && this.stickerId == ((StickerSuggestionModel) obj).getStickerId();
    }
}
