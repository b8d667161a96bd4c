/*
 * The fields have no setters, so only reflection or deserialisation fills them; the getters hand
 * back the maps themselves, so a change through them alters this card.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

import java.util.HashMap;

/**
 * A stat card from the server, with its title and description by language code and its
 * background image.
 */
public class ExpressionStatCard extends StatCard {
    private HashMap<String, String> title;
    private HashMap<String, String> description;
    private String backgroundImageURL;

    public HashMap<String, String> getTitle() {
        return title;
    }

    public HashMap<String, String> getDescription() {
        return description;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }
}
