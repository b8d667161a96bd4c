/*
 * Carries one theme category as public fields with no accessors, so callers read and write them
 * directly. Both flags start false, and brandCampaignId may be null.
 */
package hindi.keyboard.hindi.stickers.app.api;

import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.model.Theme;

import java.util.List;

public class ApiThemeResponse {
    public int themeCategoryId;
    public String themeCategoryName;
    public int numPreviewThemes;
    public List<Theme> themes;
    public boolean displayExpandedView = false;
    public boolean isBannerAd = false;
    public String bannerImageURL;
    public Integer brandCampaignId;
    public List<ImpressionTracker> impressionTrackers;
}
