/*
 * Carries a badge count and a visibility flag as public fields.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class StoryBadgeEvent {
    public int count;
    public boolean visibility;
}
