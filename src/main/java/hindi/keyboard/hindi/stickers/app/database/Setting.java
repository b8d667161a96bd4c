/*
 * Plain holder for one key/value setting of strings. It is the row type that PreferencesDao reads
 * from and writes to the PREFERENCES table.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * A stored key/value setting of the app, kept in the PREFERENCES table.
 */
public class Setting {

    private String key;
    private String value;

    public Setting() {
    }

    public Setting(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The value as a string, as stored. */
    public String getStringValue() {
        return value;
    }

}
