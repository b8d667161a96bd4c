/*
 * Plain holder for one BODY row. id is a primitive long, so a new Body holds 0 until it is set,
 * while name may stay null.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * A head body; Cloth and Character refer to it through bodyId.
 */
public class Body {

    private long id;
    private String name;

    public Body() {
    }

    public Body(long id, String name) {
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

    public void setName(String name) {
        this.name = name;
    }

}
