/*
 * Describes one toggle row; only the state changes after construction, and the constructor fixes
 * everything else.
 */
package hindi.keyboard.hindi.stickers.app.model;

/**
 * One switch of the settings list: what it sets, its icons for on and off, its texts and its state
 * (1 on, 0 off).
 */
public class SettingData {

    /**
     * LINK_SHARE and NOTIFICATION are the only kinds of setting a row can control.
     */
    public enum Type {
        LINK_SHARE, NOTIFICATION
    }

    private final Type type;
    private final String onIcon;
    private final String offIcon;
    private final String title;
    private final String description;
    /**
     * A plain int with no range check, so values other than 1 and 0 are stored as given.
     */
    private int state;

    public SettingData(Type type, String onIcon, String offIcon, String title, String description, int state) {
        this.type = type;
        this.onIcon = onIcon;
        this.offIcon = offIcon;
        this.title = title;
        this.description = description;
        this.state = state;
    }

    public Type getType() {
        return type;
    }

    public String getOnIcon() {
        return onIcon;
    }

    public String getOffIcon() {
        return offIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
