/*
 * Stat subtype adding one int total typing duration, stored as given with no unit conversion.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

public class TypingSummary extends Stat {

    private int totalTypingDuration;

    public int getTotalTypingDuration() {
        return totalTypingDuration;
    }

    public void setTotalTypingDuration(int totalTypingDuration) {
        this.totalTypingDuration = totalTypingDuration;
    }
}
