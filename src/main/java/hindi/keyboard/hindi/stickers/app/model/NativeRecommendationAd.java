/*
 * Holds the data for one recommendation entry as mutable fields with plain getters and setters and
 * no validation: text, links, preview size and lists of tracking URLs. Two extra boolean flags,
 * both starting false, record whether impression and click tracking have been handled for this
 * instance. Nothing in this class sets those flags on its own, so callers must set and check them
 * to avoid repeating the same tracking work. Lists are stored and returned by reference.
 */
package hindi.keyboard.hindi.stickers.app.model;

import java.util.List;

public class NativeRecommendationAd {
    private String recommendationType;
    private String source;
    private String actionType;
    private String placementLocation;
    private String placementType;
    private String previewResourceURL;
    private String previewResourceType;
    private String title;
    private String recommendationIdentifier;
    private String clickURL;
    private String appId;
    /**
     * Width and height stay 0 when their setters are never called. Any ratio computed from them
     * needs to handle a zero width or height.
     */
    private int previewResourceHeight ;
    private int previewResourceWidth ;
    /**
     * Either list is null until its setter runs, and the getters return the stored list itself,
     * not a copy.
     */
    private List<String> clickTrackingURLs;
    private List<String> impressionTrackingURLs;
    private String screenName;
    /**
     * These two flags are independent of the URL lists. Setting a flag to true does not clear or
     * change the lists, and setting it back to false is accepted.
     */
    private boolean isImpressionTrackingEventSent  = false;
    private boolean isClickTrackingEventInitiated =false;

    public void setImpressionTrackingEventSent(boolean impressionTrackingEventSent) {
        this.isImpressionTrackingEventSent = impressionTrackingEventSent;
    }

    public boolean isImpressionTrackingEventSent() {
        return isImpressionTrackingEventSent;
    }

    public boolean isClickTrackingEventInitiated() {
        return isClickTrackingEventInitiated;
    }

    public void setClickTrackingEventInitiated(boolean clickTrackingEventInitiated) {
        this.isClickTrackingEventInitiated = clickTrackingEventInitiated;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPlacementLocation() {
        return placementLocation;
    }

    public void setPlacementLocation(String placementLocation) {
        this.placementLocation = placementLocation;
    }

    public String getPlacementType() {
        return placementType;
    }

    public void setPlacementType(String placementType) {
        this.placementType = placementType;
    }

    public String getPreviewResourceURL() {
        return previewResourceURL;
    }

    public void setPreviewResourceURL(String previewResourceURL) {
        this.previewResourceURL = previewResourceURL;
    }

    public String getPreviewResourceType() {
        return previewResourceType;
    }

    public void setPreviewResourceType(String previewResourceType) {
        this.previewResourceType = previewResourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecommendationIdentifier() {
        return recommendationIdentifier;
    }

    public void setRecommendationIdentifier(String recommendationIdentifier) {
        this.recommendationIdentifier = recommendationIdentifier;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getPreviewResourceHeight() {
        return previewResourceHeight;
    }

    public void setPreviewResourceHeight(int previewResourceHeight) {
        this.previewResourceHeight = previewResourceHeight;
    }

    public int getPreviewResourceWidth() {
        return previewResourceWidth;
    }

    public void setPreviewResourceWidth(int previewResourceWidth) {
        this.previewResourceWidth = previewResourceWidth;
    }

    /**
     * Returns the same list object that was last passed to setClickTrackingURLs, so iterating it
     * while another caller replaces it through the setter still walks the old list.
     */
    public List<String> getClickTrackingURLs() {
        return clickTrackingURLs;
    }

    public void setClickTrackingURLs(List<String> clickTrackingURLs) {
        this.clickTrackingURLs = clickTrackingURLs;
    }

    public List<String> getImpressionTrackingURLs() {
        return impressionTrackingURLs;
    }

    public void setImpressionTrackingURLs(List<String> impressionTrackingURLs) {
        this.impressionTrackingURLs = impressionTrackingURLs;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getRecommendationType() {
        return recommendationType;
    }

    public void setRecommendationType(String recommendationType) {
        this.recommendationType = recommendationType;
    }

}
