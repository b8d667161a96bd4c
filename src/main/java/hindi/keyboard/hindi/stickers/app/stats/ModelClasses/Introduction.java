/*
 * Stat subtype that adds no fields or methods of its own.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

public class Introduction extends Stat {
}
