/*
 * Plain holder for one key/value pair of strings. MetaInfoDao builds it from the rows of the
 * META_INFO table and reads its fields back when it writes rows.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * A key/value entry of meta information about the stored data.
 */
public class MetaInfo {

    private String key;
    private String value;

    public MetaInfo() {
    }

    public MetaInfo(String key, String value) {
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

}
