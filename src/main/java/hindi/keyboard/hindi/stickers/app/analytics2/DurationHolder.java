package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Tiny holder for a duration value.
 */
public class DurationHolder {
    /**
     * Mutable; the constructor only sets the initial value.
     */
    public long duration;

    public DurationHolder(long duration) {
        this.duration = duration;
    }
}
