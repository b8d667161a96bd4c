/*
 * Holds one public flag, enabled, which starts as true.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

public class ActivityFinishEvent {
    public boolean enabled = true;

    public ActivityFinishEvent() {}
}
