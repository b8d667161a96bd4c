package hindi.keyboard.hindi.stickers.app.util;

/**
 * Ads; AdTarget is another name the code uses for the Constants.ShareTarget an ad is placed in.
 */
public final class BobbleAd {

    private BobbleAd() {
    }

    public static final class AdTarget {
        public static final Constants.ShareTarget APP = Constants.ShareTarget.APP;
        public static final Constants.ShareTarget KEYBOARD = Constants.ShareTarget.KEYBOARD;
    }
}
