/*
 * Pairs a numeric id with a name; setId can change the id afterwards, but the name is set only by
 * the two-argument constructor.
 */
package hindi.keyboard.hindi.stickers.app.database;

public class IdNamePair {

    private long id;

    private String name;

    public IdNamePair() {
    }

    public IdNamePair(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
