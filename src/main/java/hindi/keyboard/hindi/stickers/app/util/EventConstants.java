package hindi.keyboard.hindi.stickers.app.util;

/**
 * Other names the code uses for an analytics event's Constants.StepCount.
 */
public final class EventConstants {

    private EventConstants() {
    }

    public static final class EventPriority {
        public static final Constants.StepCount ONE = Constants.StepCount.ONE;
        public static final Constants.StepCount TWO = Constants.StepCount.TWO;
        public static final Constants.StepCount THREE = Constants.StepCount.THREE;
    }

    public static final class PlotEvent {
        public static final Constants.StepCount ONE = Constants.StepCount.ONE;
        public static final Constants.StepCount TWO = Constants.StepCount.TWO;
        public static final Constants.StepCount THREE = Constants.StepCount.THREE;
    }
}
