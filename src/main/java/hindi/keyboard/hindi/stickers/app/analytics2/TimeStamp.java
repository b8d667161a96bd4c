package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Tiny holder for storing a timestamp (long).
 */
public class TimeStamp {
    /**
     * Plain mutable field; no unit is enforced beyond the name.
     */
    public long timeMillis;
}
