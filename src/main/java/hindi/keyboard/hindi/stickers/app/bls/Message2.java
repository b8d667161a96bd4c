/*
 * Gson model of one message in DisplaySettings "messages". It maps the JSON keys "id" and "text"
 * to messageId and text.
 */
package hindi.keyboard.hindi.stickers.app.bls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message2 {

    @SerializedName("id")
    @Expose
    private String messageId;
    @SerializedName("text")
    @Expose
    private String text;

    public String getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }

}
