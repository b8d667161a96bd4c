/*
 * Holds one analytics event as a mutable bean, filled either through its setters or all at once by
 * the seven-argument constructor, and rendered as a JSON string by toString.
 */
package hindi.keyboard.hindi.stickers.app.database;

import org.json.JSONObject;

/**
 * Model object for an analytics event.
 * toString() gives its JSON form, without the id and the session id.
 */
public class AnalyticsEvent {
    /**
     * Boxed Long, so unlike the primitive eventTimestamp it can be null.
     */
    private Long id;
    private String screenName;
    private String eventAction;
    private String eventName;
    private String eventLabel;
    private long eventTimestamp;
    private String sessionId;

    public AnalyticsEvent() {
    }

    public AnalyticsEvent(Long id, String screenName, String eventAction, String eventName, String eventLabel, long eventTimestamp, String sessionId) {
        this.id = id;
        this.screenName = screenName;
        this.eventAction = eventAction;
        this.eventName = eventName;
        this.eventLabel = eventLabel;
        this.eventTimestamp = eventTimestamp;
        this.sessionId = sessionId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getEventAction() {
        return eventAction;
    }

    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    public void setEventTimestamp(long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Built anew on every call, so setter changes made after one toString show up in the next.
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's org.json removes a key when put receives null, so any null string field is
            // simply absent from the output.
            jsonObject.put("screenName", getScreenName());
            jsonObject.put("eventAction", getEventAction());
            jsonObject.put("eventName", getEventName());
            jsonObject.put("eventLabel", getEventLabel());
            // The timestamp is written as a JSON string, not a number: a value of 42 comes out as
            // "42".
            jsonObject.put("eventTimestamp", String.valueOf(getEventTimestamp()));
        } catch (Exception e) {
            return jsonObject.toString();
        } catch (Throwable throwable) {
            return jsonObject.toString();
        }
        return jsonObject.toString();
    }
}
