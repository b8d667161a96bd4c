package hindi.keyboard.hindi.stickers.app.util;

/**
 * Another name the code uses for an analytics event's Constants.StepCount.
 */
public final class StepCount {

    private StepCount() {
    }

    public static final Constants.StepCount ONE = Constants.StepCount.ONE;
    public static final Constants.StepCount TWO = Constants.StepCount.TWO;
    public static final Constants.StepCount THREE = Constants.StepCount.THREE;
}
