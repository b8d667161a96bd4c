package hindi.keyboard.hindi.stickers.app.analytics;

/**
 * Another name the head creation screens use for the HeadCreationState.
 */
public final class HeadCreationBitmaps {

    private HeadCreationBitmaps() {
    }

    public static HeadCreationState getInstance() {
        return HeadCreationState.getInstance();
    }
}
