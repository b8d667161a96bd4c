/*
 * Base of the stats card models: it holds only the type string, which callers read to tell card
 * kinds apart.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

/**
 * A card of the stats screen; its type says what it shows ("year_review", "mood_index",
 * "more_stats", ...).
 */
public class StatCard {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
