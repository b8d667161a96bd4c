/*
 * Holds two int bounds and tests membership; with start 3 and end 5, only 3 and 4 match.
 */
package hindi.keyboard.hindi.stickers.app.util;

public class IntRange {
    private int start;
    private int end;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    // Start is inclusive, end is exclusive
    public boolean contains(int number) {
        return number >= start && number < end;
    }
}
