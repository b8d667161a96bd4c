package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;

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
    private List<ImpressionTracker> impressionTrackers;
    private List<ImpressionTracker> shareTrackers;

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

    public List<ImpressionTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<ImpressionTracker> getShareTrackers() {
        return shareTrackers;
    }
}
