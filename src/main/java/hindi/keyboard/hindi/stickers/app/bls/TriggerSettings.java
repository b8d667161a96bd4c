/*
 * Gson model of what queues a campaign. CampaignManager requires "share" in actions before it
 * matches sticker or animation ids, which it compares as Long values. Bigmoji ids are Strings and
 * are matched without checking actions. Any of the lists may be null.
 */
package hindi.keyboard.hindi.stickers.app.bls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TriggerSettings {

    @SerializedName("actions")
    @Expose
    private List<String> actions;
    @SerializedName("stickerIds")
    @Expose
    private List<Long> stickerIds;
    @SerializedName("animationIds")
    @Expose
    private List<Long> animationIds;
    @SerializedName("bigmojiIds")
    @Expose
    private List<String> bigmojiIds;

    public List<String> getActions() {
        return actions;
    }

    public List<Long> getStickerIds() {
        return stickerIds;
    }

    public List<Long> getAnimationIds() {
        return animationIds;
    }

    public List<String> getBigmojiIds() {
        return bigmojiIds;
    }
}
