/*
 * Adds nothing to Content and reuses the inherited type, id and timestamp.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class HeadCreationContent extends Content {
}
