package hindi.keyboard.hindi.stickers.app.util;

/**
 * Constants of heads ("bobbles") and of their stickers.
 */
public final class BobbleConstants {

    private BobbleConstants() {
    }

    /** Head type of a head made in real time on the server. */
    public static final int RT_HEAD_TYPE = 10;
    /** Sort orders above this value are head types themselves. */
    public static final long MAX_RT_HEAD_VALUE = Constants.MAX_RT_HEAD_VALUE;
    /** Number of digits of the head type in a sticker's cache key. */
    public static final int STICKER_BOBBLE_TYPE_CHARACTERS = 2;

    /** Another name the code uses for an analytics event's Constants.StepCount. */
    public static final class StepCount {
        public static final Constants.StepCount ONE = Constants.StepCount.ONE;
        public static final Constants.StepCount TWO = Constants.StepCount.TWO;
        public static final Constants.StepCount THREE = Constants.StepCount.THREE;
    }
}
