package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Posted when a rendered image is ready to be shared or saved: its path, the screen it came from
 * and the action ("share", "whatsappShare", "save").
 */
public class ShareEvent {

    private final String path;
    private final String source;
    private final String action;

    public ShareEvent(String path, String source, String action) {
        this.path = path;
        this.source = source;
        this.action = action;
    }

    public String getPath() {
        return path;
    }

    public String getSource() {
        return source;
    }

    public String getAction() {
        return action;
    }
}
