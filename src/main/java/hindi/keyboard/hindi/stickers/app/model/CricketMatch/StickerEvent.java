/*
 * An immutable holder built in one constructor call; the tracker arrays are kept as the same
 * JSONArray objects that were passed in, and the getters return those objects.
 */
package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

import org.json.JSONArray;

/**
 * A sticker shown for an event of a cricket match (a six, a wicket, ...), with its files, its
 * brand campaign, how long it shows and its trackers.
 */
public class StickerEvent {

    private String event;
    private String url;
    private String stickerGifUrl;
    private String stickerWebpUrl;
    private String brandCampaignId;
    private int displayDurationMs;
    private JSONArray impressionTrackers;
    private JSONArray shareTrackers;

    /**
     * Parameter order differs from field order: the WebP URL comes before the GIF URL, and the two
     * tracker arrays come before the campaign id and the duration, so callers must pass values in
     * exactly this order.
     */
    public StickerEvent(String event, String url, String stickerWebpUrl, String stickerGifUrl, JSONArray impressionTrackers,
                        JSONArray shareTrackers, String brandCampaignId, int displayDurationMs) {
        this.event = event;
        this.url = url;
        this.stickerWebpUrl = stickerWebpUrl;
        this.stickerGifUrl = stickerGifUrl;
        this.impressionTrackers = impressionTrackers;
        this.shareTrackers = shareTrackers;
        this.brandCampaignId = brandCampaignId;
        // Stored as given; nothing here checks that the duration is positive.
        this.displayDurationMs = displayDurationMs;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    public String getStickerGifUrl() {
        return stickerGifUrl;
    }

    public String getStickerWebpUrl() {
        return stickerWebpUrl;
    }

    public String getBrandCampaignId() {
        return brandCampaignId;
    }

    public int getDisplayDurationMs() {
        return displayDurationMs;
    }

    public JSONArray getImpressionTrackers() {
        return impressionTrackers;
    }

    public JSONArray getShareTrackers() {
        return shareTrackers;
    }
}
