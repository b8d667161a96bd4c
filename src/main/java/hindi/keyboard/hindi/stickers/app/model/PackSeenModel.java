/*
 * Wraps a single id. equals treats two instances as equal exactly when their ids match.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class PackSeenModel {

    long id;

    public PackSeenModel(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PackSeenModel &&
                this.id == ((PackSeenModel) obj).id);

    }
}
