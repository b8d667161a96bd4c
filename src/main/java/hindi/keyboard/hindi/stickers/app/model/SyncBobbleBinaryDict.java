/*
 * Groups a language, an anonymous chat string and two sync flags in public fields.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class SyncBobbleBinaryDict {

    public String anonymousChatString;
    public boolean createNewDict;
    public String language;
    public boolean forceSync;
}
