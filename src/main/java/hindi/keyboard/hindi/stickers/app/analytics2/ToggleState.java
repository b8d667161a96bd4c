/*
 * Holds a toggle's enabled and active flags, a count, a time in milliseconds and a shown flag, all
 * set by the constructor and read through getters.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Keeps Toggle State
 */
public class ToggleState {
    /**
     * The constructor always overwrites these false initializers; the fields are package-private,
     * so classes in this package can still change them.
     */
    boolean enabled = false, active = false;
    long timeMillis;
    int count;
    boolean shown;

    public ToggleState(boolean enabled, int count, long timeMillis, boolean shown, boolean active) {
        this.enabled = enabled;
        this.count = count;
        this.timeMillis = timeMillis;
        this.shown = shown;
        this.active = active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isActive() {
        return active;
    }
}
