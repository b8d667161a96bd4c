package hindi.keyboard.hindi.stickers.app.tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.model.CreateStickerTaskModel;
import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * The sticker rendering tasks of a screen and the time each step of their rendering took (in
 * seconds for the whole render, in milliseconds for the steps).
 */
public class StickerTaskList {

    private final List<CreateStickerTaskModel> tasks = new ArrayList<>();
    private final List<Double> renderTimes = new ArrayList<>();
    private final List<Double> templateTimes = new ArrayList<>();
    private final List<Double> faceDetectTimes = new ArrayList<>();
    private final List<Double> accessoryTimes = new ArrayList<>();
    private final List<Double> styleTimes = new ArrayList<>();
    private final List<Double> headRenderTimes = new ArrayList<>();
    private boolean rendered;

    public List<CreateStickerTaskModel> getTasks() {
        return tasks;
    }

    public List<Double> getRenderTimes() {
        return renderTimes;
    }

    public List<Double> getTemplateTimes() {
        return templateTimes;
    }

    public List<Double> getFaceDetectTimes() {
        return faceDetectTimes;
    }

    public List<Double> getAccessoryTimes() {
        return accessoryTimes;
    }

    public List<Double> getStyleTimes() {
        return styleTimes;
    }

    public List<Double> getHeadRenderTimes() {
        return headRenderTimes;
    }

    /** Set once a sticker of the list was rendered rather than taken from the cache. */
    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    /** Logs how a sticker of the list was rendered. */
    public void logEvent(JSONObject properties) {
        EventTracker.getInstance().logEventAt("Sticker rendering", "Sticker rendered", "sticker_rendered",
                properties.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }
}
