package hindi.keyboard.hindi.stickers.app.util;

/**
 * Another name the keyboard views use for looking up an ad unit id in AdUnitIds.
 */
public final class AdUtils {

    private AdUtils() {
    }

    public static String getPlacementId(String network, String featureName, String placementName, String type, Constants.ShareTarget target) {
        return AdUnitIds.getAdUnitId(network, featureName, placementName, type, target);
    }
}
