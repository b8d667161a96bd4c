/*
 * Lists three mood values: happy, romantic and sad.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.model;

public enum MoodType {
    HAPPY,
    ROMANTIC,
    SAD
}
